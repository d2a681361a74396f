/*
 * Writes the properties of a batch of objects through a messaging manager and blocks the caller
 * until every object has a result. The constructor rejects null, empty or duplicate object
 * references, because results are kept in a map keyed by reference. execute() holds this object's
 * monitor, posts one write per object with its own callback handler, and then waits. The handlers
 * take the same monitor, record a response, error or timeout against the reference, and call
 * notifyAll so that execute checks again whether every entry has a result. A session that becomes
 * invalid stops the posting or the wait early.
 */
package com.rennovio.metasys.dataaccess.properties;

import com.rennovio.domain.objects.Objects;
import com.rennovio.domain.writepropertymultiple.WritePropertyMultipleResponseData;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.framework.mve.MVEUtil;
import com.rennovio.framework.ui.component.osservices.OSServicesFactory;
import com.rennovio.metasys.dataaccess.properties.messaging.MessagingManagerIF;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class WriteItemsProcessor
{
  private Logger logger = LogManager.getLogger(WriteItemsProcessor.class);
  /**
   * Keyed by object reference. execute adds one holder per object before posting its write, and
   * the callback methods fill that holder in. The map is read and written only under this
   * processor's lock.
   */
  private Map<String, WriteItemResponseHolder> responseByObjectReferenceMap = null;
  private String userName = null;
  private Objects objects = null;
  private String archiveName = null;
  private String customerId = null;
  private MessagingManagerIF messagingManager = null; 
  
  /**
   * Writes against online data: the archive name and customer id are passed on as null.
   */
  public WriteItemsProcessor(String userName, Objects objects, MessagingManagerIF messagingManager)
  {
    this(userName, objects, null, null, messagingManager);
  }
  
  public WriteItemsProcessor(String userName, Objects objects, String archiveName, String customerId, MessagingManagerIF messagingManager)
  {
    super();
    // All checks run before any field is set, so an invalid argument throws
    // IllegalArgumentException and no partly built processor is left behind.
    if (userName == null || userName.length() < 1)
    {
      throw new IllegalArgumentException("invalid userName");
    }
    if (objects == null)
    {
      throw new IllegalArgumentException("invalid objects reference");
    }
    verifyObjectsState(objects); // verifies all object references exist and are not duplicated
    
    this.userName = userName;
    this.objects = objects;
    this.archiveName = archiveName;
    this.customerId = customerId;
    this.messagingManager = messagingManager;
    
    this.responseByObjectReferenceMap = new HashMap<String, WriteItemResponseHolder> ();
  }
  
  // verify that Objects Errors is null
  // verify that Objects Object is not empty, is not null, and has no null refs
  // verify object references are unique
  private void verifyObjectsState(Objects objects)
  {
    if(objects.getError() != null)
    {
      throw new IllegalArgumentException("Errors collection is not null.");
    }
    
    if(objects.getObject() == null)
    {
      throw new IllegalArgumentException("Object collection is null.");
    }
    
    if(objects.getObject().size() < 1)
    {
      throw new IllegalArgumentException("Object collection is empty.");
    }
    
    // Verify not null or zero length object references.
    // Also verify no duplicate object references.
    String[] objectRefs = new String[objects.getObject().size()];
    int index = 0;
    for (com.rennovio.domain.getview.Object obj : objects.getObject())
    {
      if (obj.getRef() == null || obj.getRef().length() < 1)
      {
        throw new IllegalArgumentException("Null or zero length object reference.");
      }
      objectRefs[index++] = obj.getRef();
    }
    
    // Sorting puts equal references next to each other, so one pass over neighbours finds any
    // duplicate. For example, refs b, a, b sort to a, b, b, and the check at i = 2 throws naming
    // b.
    Arrays.sort(objectRefs);
    for (int i = 1; i < objectRefs.length; i++)
    {
      if (objectRefs[i-1].equals(objectRefs[i]))
      {
        throw new IllegalArgumentException("Duplicate object reference [" + objectRefs[i] + "] detected");
      }
    }
  }
  
  /**
   * Perform message posting, block until responses are received
   * @param mveData if null, do MVE now.  If not null use this.
   * This allows batching of multiple MVE calls
   * @return List of WritePropertiesResponse
   */
  public List<WritePropertiesResponse> execute(MVEData mveData)
  {
    logger.debug("execute(): starting");
    ItemWriteRequestCallbackHandler itemWriteRequestCallback = null;
    
    List<WritePropertiesResponse> retval = null;
    
    // NOTE - "this" is used as a lock similar to an exclusive transaction on a database
    synchronized(this)
    {
      // Do this MVE if not provided as input
      MVEData mve = mveData;
      
      // With no MVEData supplied, the first object whose reference yields non-null MVE data
      // decides it for the whole batch. If every call returns null, mve stays null.
      if (mve == null)
      {
        for (com.rennovio.domain.getview.Object obj : objects.getObject())
        {
          mve = MVEUtil.performValidationIfRequired(obj.getRef());
          // A canceled validation makes execute return null before any write is posted.
          if (mve != null && mve.wasCanceled())
          {
            // we don't have a status code, user canceled, we are done.
            return null;
          }
          else if (mve != null)
          { 
            break;
          }
        }
      }
      
      for (com.rennovio.domain.getview.Object obj : objects.getObject())
      {
        // Checked before each post so that a session ending mid-batch stops further writes.
        // execute then returns null rather than a partial list.
        if (FrameworkProperties.getSessionInvalidated())
        {
          return null;
        }
        
        // Each object gets its own handler instance, so MessagingManager, which keys its maps by
        // callback, can tell the requests apart.
        itemWriteRequestCallback = new ItemWriteRequestCallbackHandler(this);
        WriteItemResponseHolder requestHolder = new WriteItemResponseHolder();
        requestHolder.setItemWriteRequestCallback(itemWriteRequestCallback);
        responseByObjectReferenceMap.put(obj.getRef(), new WriteItemResponseHolder());
        
        // do mve if object properties require it
        MVEData mv = MVEUtil.requiresValidation(obj.getRef()) ? mve : null;
        try
        {
          // Objects whose reference needs no validation are posted with null MVE data; the rest
          // share the batch's mve.
          messagingManager.writePropertiesRequest(new ItemWriteRequest(userName, obj, archiveName, customerId), mv, requestHolder.getItemWriteRequestCallback());
          if (FrameworkProperties.getSessionInvalidated())
          {
            return null;
          }
        }
        catch (Exception e) 
        {
          // Any exception from posting ends execute with null. Writes already posted are not
          // cancelled here, and their later callbacks only update the map.
          logger.debug("Write Items exception has occurred:" + e.getMessage());
          return null;
        }
      } // for objects
      
      OSServicesFactory.getClientOSServices().sendAllMessagesNow();
      
      // Wait for all the write request responses before proceeding
      while(!isFinished())
      {
        try
        {
          // wait releases this lock so that callback handlers on other threads can record results
          // and call notifyAll. Each wake checks isFinished again, and an interrupt is only
          // logged, so the waiting continues.
          wait();
        }
        catch(InterruptedException intEx)
        {
          logger.debug("execute()'s wait interrupted. " + intEx.getMessage());
        }
      }
      
      // All responses have been received so build the return value List<> of WritePropertiesResponse
      retval = buildResponseList();
    } // synchronize(this)
    
    logger.debug("execute(): finished");
    
    // Return the response list
    return retval;
  }
  
  private List<WritePropertiesResponse> buildResponseList()
  {
    List<WritePropertiesResponse> readResponseList = new ArrayList<WritePropertiesResponse> ();
            
    // The order follows HashMap iteration, not the order of the input objects, so results are
    // matched by getObjectReference.
    for (String objectReference : responseByObjectReferenceMap.keySet())
    {
      // When an invalidated session ends the wait, some holders may not have a response yet, and
      // their entries carry whatever getResponse returns at that point.
      readResponseList.add(new WritePropertiesResponseImpl(objectReference, responseByObjectReferenceMap.get(objectReference).getResponse()));
    }

    return readResponseList;
  }
  
  /**
   * Called by the callback handler while it holds this processor's lock. A null response throws
   * IllegalStateException before the handler reaches notifyAll.
   */
  public void itemWriteResponseReceived(ItemWriteRequest request, WritePropertyMultipleResponseData writeResponse)
  {
    if (writeResponse == null)
    {
      throw new IllegalStateException("null response");
    }
    
    WriteItemResponseHolder responseHolder = null;
    
    responseHolder = responseByObjectReferenceMap.get(request.getObject().getRef());
    // A reference that is not in the map is logged and ignored, and every holder stays unchanged.
    if (responseHolder == null)
    {
      logger.error("No match found in item response maps for object referecne [" + request.getObject().getRef() + "]");
      return;
    }
    
    logger.debug("Set response received for object reference [" + request.getObject().getRef() + "]");
    responseHolder.setResponse(writeResponse);
  }
  
  /**
   * Turns an error code into a response that names the object as failed, so errors appear to the
   * caller as ordinary entries in the result list.
   */
  public void itemWriteError(ItemWriteRequest request, int errorCode)
  {
    WriteItemResponseHolder responseHolder = null;
    
    responseHolder = responseByObjectReferenceMap.get(request.getObject().getRef());
    if (responseHolder == null)
    {
      logger.error("No match found in item response maps for object referecne [" + request.getObject().getRef() + "]");
      return;
    }
    
    logger.debug("Set response received for object reference [" + request.getObject().getRef() + "]");
    
    WritePropertyMultipleResponseData wpmData = new WritePropertyMultipleResponseData();
    wpmData.setFailedObject(request.getObject().getRef());
    wpmData.setStatusCode(errorCode);
    responseHolder.setResponse(wpmData);
  }
  
  /**
   * Works like itemWriteError but with a fixed status code, so a timed-out object also counts as
   * answered and cannot stall the wait.
   */
  public void itemWriteTimeout(ItemWriteRequest request)
  {
    WriteItemResponseHolder responseHolder = null;
    
    responseHolder = responseByObjectReferenceMap.get(request.getObject().getRef());
    if (responseHolder == null)
    {
      logger.error("No match found in item response maps for object referecne [" + request.getObject().getRef() + "]");
      return;
    }
    
    logger.debug("Set response received for object reference [" + request.getObject().getRef() + "]");
    
    WritePropertyMultipleResponseData wpmData = new WritePropertyMultipleResponseData();
    wpmData.setFailedObject(request.getObject().getRef());
    wpmData.setStatusCode(33822);  // timeout status code
    responseHolder.setResponse(wpmData);
  }
  
  // Determine if maps are filled
  private boolean isFinished()
  {
    if(FrameworkProperties.getSessionInvalidated())
    {
      return true; // stop anything we are doing, session ending.
    }
    
    WriteItemResponseHolder responseHolder = null;
    boolean finished = true; // start out optimistic
    
    // Stops at the first holder without a response. With A answered and B pending, it logs B and
    // returns false.
    for (String objectReference : responseByObjectReferenceMap.keySet())
    {
      responseHolder = responseByObjectReferenceMap.get(objectReference);
      if(!responseHolder.isResponseReceived())
      {
        logger.debug("Still waiting for response for object ref [" + objectReference + "]");
        finished = false;
        break;
      }
    }
    
    return finished;
  }
  
  /**
   * Holds the reference and result exactly as they were given; it has no setters.
   */
  private class WritePropertiesResponseImpl implements WritePropertiesResponse
  {
    private String objectReference = null;
    private WritePropertyMultipleResponseData response = null;
    
    public WritePropertiesResponseImpl(String objectReference, WritePropertyMultipleResponseData response)
    {
      super();
      this.objectReference = objectReference;
      this.response = response;
    }

    @Override
    public String getObjectReference() 
    {
      return objectReference;
    }

    @Override
    public WritePropertyMultipleResponseData getResponse()
    {
      return response;
    }
  }
  
  /**
   * Passes messaging callbacks into the processor. Each method records the outcome under the
   * processor's monitor, which is the same monitor execute waits on.
   */
  private class ItemWriteRequestCallbackHandler implements ItemWriteRequestCallback
  {
    private WriteItemsProcessor processor = null;

    public ItemWriteRequestCallbackHandler(WriteItemsProcessor processor)
    {
      super();
      if (processor == null)
      {
        throw new IllegalArgumentException("Null processor lock reference");
      }
      this.processor = processor;
    }

    @Override
    public void error(ItemWriteRequest request, int errorCode)
    {
      // Using the WriteItemsProcessor object as the lock.
      synchronized(processor)
      {
        processor.itemWriteError(request, errorCode);
        // Wakes the waiting execute, which then checks isFinished again.
        processor.notifyAll();
      }
    }

    @Override
    public void timeout(ItemWriteRequest request)
    {
      // Using the WriteItemsProcessor object as the lock.
      synchronized(processor)
      {
        processor.itemWriteTimeout(request);
        processor.notifyAll();
      }
    }

    @Override
    public void writePropertiesResponse(ItemWriteRequest request, WritePropertyMultipleResponseData writePropertyMultipleResponseData)
    {
      // Using the WriteItemsProcessor object as the lock.
      synchronized(processor)
      {
        processor.itemWriteResponseReceived(request, writePropertyMultipleResponseData);
        processor.notifyAll();
      }
    }
    
  }
}
