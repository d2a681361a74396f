/*
 * Routes property read and write requests to a transport and delivers each outcome back to the
 * callback that was posted with the request. Requests and callbacks are kept in two mirrored maps
 * guarded by mapsLock. A request is registered before it is handed to the transport, and each
 * response, error or timeout removes the entry and is forwarded only if an entry was found.
 * Because removal returns the request once, a callback receives at most one outcome per
 * registration, and cancelling removes entries so that later messages are dropped. setTransport
 * must be called first, since posting and cancelling throw IllegalStateException without a
 * transport.
 */
package com.rennovio.metasys.dataaccess.properties.messaging;

import com.rennovio.domain.objects.Objects;
import com.rennovio.domain.writepropertymultiple.WritePropertyMultipleResponseData;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.metasys.dataaccess.properties.ItemReadRequest;
import com.rennovio.metasys.dataaccess.properties.ItemReadRequestCallback;
import com.rennovio.metasys.dataaccess.properties.ItemRequest;
import com.rennovio.metasys.dataaccess.properties.ItemRequestCallback;
import com.rennovio.metasys.dataaccess.properties.ItemWriteRequest;
import com.rennovio.metasys.dataaccess.properties.ItemWriteRequestCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MessagingManager implements MessagingManagerIF
{
  private static final Logger logger = LogManager.getLogger(MessagingManager.class);
  private MessagingTransport transport = null;
  /**
   * Every read and update of both maps happens while this lock is held, so each pair of updates
   * takes effect together.
   */
  private Object mapsLock = new Object();
  /**
   * Two views of one 1:1 relation. Callback-to-request answers incoming transport messages, and
   * request-to-callback serves cancellation by request.
   */
  private Map<ItemRequestCallback,ItemRequest> itemRequestByCallbackMap = new HashMap<ItemRequestCallback,ItemRequest>();
  private Map<ItemRequest,ItemRequestCallback> callbackByItemRequestMap = new HashMap<ItemRequest,ItemRequestCallback>();
  
  @Override
  public void setTransport(MessagingTransport transport)
  {
    this.transport = transport;
    // Registers this manager as the transport's receiver, so transport messages arrive at the
    // response, error and timeout methods below.
    transport.setMessagingCallback(this);
  }
  
  private void dumpMapsSummary()
  {
  }

  @Override
  public void cancelRequestsByCallback(Collection<ItemRequestCallback>  callbacks)
  {
    if (transport == null)
    {
      throw new IllegalStateException("You must set the transport reference first.");
    }
    
    // The transport is told to cancel before the entries are removed. A message it delivers after
    // the removal finds no entry and is dropped.
    transport.cancelRequests(callbacks);
    
    synchronized(mapsLock)
    {
      for(ItemRequestCallback callback : callbacks)
      {
        removeCallbackFromMap(callback);
      }
    }
    
    return;
  }
  
  @Override
  public void cancelRequestsByItemRequest(Collection<ItemReadRequest> itemRequests)
  {
    if (transport == null)
    {
      throw new IllegalStateException("You must set the transport reference first.");
    }
    
    synchronized(mapsLock)
    {
      // Callbacks are looked up and cancelled while the lock is held, so no response can consume
      // an entry between the lookup and the removal.
      Collection<ItemRequestCallback> callbacks = callbacksForItemRequests(itemRequests);
      transport.cancelRequests(callbacks);
      
      for(ItemRequest itemRequest : itemRequests)
      {
        removeCallbackFromMap(itemRequest);
      }
    }

    return;
  }

  /**
   * requires synchronized(mapsLock)
   */
  private Collection<ItemRequestCallback> callbacksForItemRequests(Collection<ItemReadRequest> itemRequests)
  {
    Collection<ItemRequestCallback> callbacks = new ArrayList<ItemRequestCallback>();
    
    for(ItemReadRequest itemRequest : itemRequests)
    {
      // Null requests are skipped rather than looked up.
      if(itemRequest != null)
      {
        callbacks.add(callbackByItemRequestMap.get(itemRequest));
      }
    }
    
    return callbacks;
  }
  
  @Override
  public void readPropertiesRequest(ItemReadRequest request, ItemReadRequestCallback callback)
  {
    dumpMapsSummary();
    
    if (transport == null)
    {
      throw new IllegalStateException("transport reference is null");
    }
    if (request == null)
    {
      throw new IllegalArgumentException("Null request");
    }
    if (callback == null)
    {
      throw new IllegalArgumentException("Null callback");
    }
    
    // Registered before the transport call because the transport does not block and may answer
    // quickly. A response arriving before registration would find no entry and be dropped.
    putCallbackInMap(request, callback); // So we can match up request with callback later on
    transport.readPropertiesRequest(request.getObjectReference(), request.getPropertyIds(), request.getArchiveName(), request.getCustomerId(), callback);
  }
 
  @Override
  public void readPropertiesResponse(ItemReadRequestCallback callback, Objects objects)
  {
    // Removing the entry both finds the request and consumes it, so a repeated response for the
    // same callback takes the null branch. The cast relies on read callbacks being registered with
    // read requests.
    ItemReadRequest itemRequest = (ItemReadRequest)removeCallbackFromMap(callback);
    if (itemRequest == null)
    {
      logger.debug("no read request for callback [" + callback + "]; not notifying callback of this response");
    }
    else
    {
      callback.readPropertiesResponse(itemRequest, objects);
    }
  }

  @Override
  public void readError(ItemReadRequestCallback callback, int errorCode)
  {
    ItemReadRequest itemRequest = (ItemReadRequest)removeCallbackFromMap(callback);
    
    if (itemRequest == null)
    {
      logger.debug("no read request for callback [" + callback + "]; not notifying callback of this response");
    }
    else
    {
      callback.error(itemRequest, errorCode);
    }
  }

  @Override
  public void readTimeout(ItemReadRequestCallback callback)
  {
    ItemReadRequest itemRequest = (ItemReadRequest)removeCallbackFromMap(callback);

    if (itemRequest == null)
    {
      logger.debug("no read request for callback [" + callback + "]; not notifying callback of this response");
    }
    else
    {
      callback.timeout(itemRequest);
    }
  }

  @Override
  public void writePropertiesRequest(ItemWriteRequest request, MVEData mveData, ItemWriteRequestCallback callback)
  {
    dumpMapsSummary();
    
    if (transport == null)
    {
      throw new IllegalStateException("transport reference is null");
    }
    if (request == null)
    {
      throw new IllegalArgumentException("null request");
    }
    if (callback == null)
    {
      throw new IllegalArgumentException("null callback");
    }
    
    // Registered first, for the same reason as in readPropertiesRequest.
    putCallbackInMap(request, callback); // So we can match up request with callback later on.
    transport.writePropertiesRequest(request.getUserName(), request.getObject(), request.getArchiveName(), request.getCustomerId(), mveData, callback);
  }

  @Override
  public void writePropertiesResponse(ItemWriteRequestCallback callback, WritePropertyMultipleResponseData writePropertyMultipleResponseData)
  {
    // Write outcomes follow the same consume-then-forward pattern as reads.
    ItemWriteRequest itemRequest = (ItemWriteRequest)removeCallbackFromMap(callback);
    
    if (itemRequest == null)
    {
      logger.debug("no write request for callback [" + callback + "]; not notifying callback of this response");
    }
    else
    {
      callback.writePropertiesResponse(itemRequest, writePropertyMultipleResponseData);
    }
  }

  @Override
  public void writeError(ItemWriteRequestCallback callback, int errorCode)
  {
    ItemWriteRequest itemRequest = (ItemWriteRequest)removeCallbackFromMap(callback);
    
    if (itemRequest == null)
    {
      logger.debug("no write request for callback [" + callback + "]; not notifying callback of this response");
    }
    else
    {
      callback.error(itemRequest, errorCode);
    }
  }

  @Override
  public void writeTimeout(ItemWriteRequestCallback callback)
  {
    ItemWriteRequest itemRequest = (ItemWriteRequest)removeCallbackFromMap(callback);
    
    if (itemRequest == null)
    {
      logger.debug("no write request for callback [" + callback + "]; not notifying callback of this response");
    }
    else
    {
      callback.timeout(itemRequest);
    }
  }

  /**
   * puts callback object to item request object in maps.
   * there is a 1:1 relationship.
   * @param itemRequest
   * @param callback
   */
  private void putCallbackInMap(ItemRequest itemRequest, ItemRequestCallback callback)
  {
    synchronized(mapsLock)
    {
      // containsValue scans every entry. A request that is already present only triggers a warning
      // and is still registered with the new callback.
      if (itemRequestByCallbackMap.containsValue(itemRequest))
      {
        logger.warn("itemRequest [" + itemRequest + "] is already in the map");
      }
      
      itemRequestByCallbackMap.put(callback, itemRequest);
      callbackByItemRequestMap.put(itemRequest, callback);
    }
  }
  
  /**
   * searches map for callback, removes it, and returns the item
   * @param callback
   * @return the removed item request, or null if none
   */
  private ItemRequest removeCallbackFromMap(ItemRequestCallback callback)
  {
    ItemRequest itemRequest = null;
    synchronized(mapsLock)
    {
      // An unknown callback yields null here, which the callers treat as an unmatched message.
      itemRequest = itemRequestByCallbackMap.remove(callback);
      callbackByItemRequestMap.remove(itemRequest);
    }
    return itemRequest;
  }
  
  /**
   * searches map for itemRequest, removes it
   * @param itemRequest
   */
  private void removeCallbackFromMap(ItemRequest itemRequest)
  {
    synchronized(mapsLock)
    {
      // Mirrors the method above but works from the request side; cancelRequestsByItemRequest uses
      // it.
      ItemRequestCallback callback = callbackByItemRequestMap.remove(itemRequest);
      itemRequestByCallbackMap.remove(callback);
    }
  }
  
}
