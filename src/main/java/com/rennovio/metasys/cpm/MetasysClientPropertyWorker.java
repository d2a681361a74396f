package com.rennovio.metasys.cpm;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.readpropertiesmultiple.Item;
import com.rennovio.domain.readpropertiesmultiple.ReadProperties;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesInputs;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesProp;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertyMultipleResult;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.remote.ApacheSOAPDispatcher;
import com.rennovio.framework.command.remote.SOAPFaultException;
import com.rennovio.framework.cpm.CPMListener;
import com.rennovio.framework.cpm.ClientPropertyWorker;
import com.rennovio.framework.cpm.ListenerNotifyWorker;
import com.rennovio.framework.ui.component.CPMException;
import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.DirectableComponentHelper;
import com.rennovio.framework.ui.component.event.CPMReadPropertiesEvent;
import com.rennovio.framework.util.DateUtil;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.soap.Fault;

public class MetasysClientPropertyWorker  extends ClientPropertyWorker implements DirectableComponent
{
	private static final String THROTTLE_HOLD_STEADY = "HoldSteady";
	private static final String THROTTLE_SLOW_DOWN = "SlowDown";
	private static final String THROTTLE_SPEED_UP = "OkToSpeedUp";

	private DirectableComponentHelper dcHelper = new DirectableComponentHelper();
	
	private static final Logger logger = LogManager.getLogger(MetasysClientPropertyWorker.class);

	/**
	 * List map linking object references to their corresponding instances of ReadPropertiesProp.
	 */
	private Map<String, Set<ReadPropertiesProp>> objectNameToReadPropertiesPropMap;
	
	private ReadPropertyMultipleResult pollResultData;
	
	private MetasysClientPropertyWorkerLogger theLoggerThread = null;

	public MetasysClientPropertyWorker()
	{
		super();

		objectNameToReadPropertiesPropMap = new HashMap<String, Set<ReadPropertiesProp>>();
	}

	/**
	 * @param listener com.rennovio.framework.ui.component.ComponentChangedListener
	 */
	public void addComponentChangedListener(ComponentChangedListener listener)
	{
		dcHelper.addComponentChangedListener(listener);
	}

	protected int extractPropertyIdFromRegistrationObject(Object regObject)
	{
		return ((ReadPropertiesProp)regObject).getId();
	}

	/**
	 * @param eventObject EventObject
	 */
	public void fireComponentChangedEvent(EventObject eventObject)
	{
		dcHelper.fireComponentChangedEvent(eventObject);
	}

	private void handleError(Property p)
	{
		// report only if an error object actually exists!
		com.rennovio.domain.core.Error e = p.getError();
		if (null != e)
		{
		    String message = new StringBuffer("CPM could not retrieve data for property with ID = '" +
		                                            p.getId() + "' for object reference = '" + getReference() +
		                                            "'.  Details: " + e).toString();
			logger.error(message);
		}
	}

	protected Object makePropertyRegistrationObject(int propertyId)
	{
		ReadPropertiesProp prop1 = new ReadPropertiesProp();
		prop1.setId(Integer.valueOf(propertyId));
		
		return prop1;
	}

	private List<CPMListener> notifyListeners (String objectReference, Property newProp)
	{
		List<CPMListener> listenersNotified = new ArrayList<CPMListener>();

		// iterate through all property change listeners checking for and notifying
		String propKey = getPropKey(objectReference, newProp.getId());
		synchronized (listenerMap)
		{
			// Every registered listener is checked, so one property update can notify several
			// listeners.
			for (CPMListener listener : (Set<CPMListener>)(Set)listenerMap.keySet())
			{
				Map map = (Map)listenerMap.get(listener);
				if (map.containsKey(propKey))
				{
					// The new value is stored even when equal, but only a real change queues a
					// notification on the Swing thread.
					Object oldVal = map.put(propKey, newProp);
					if (!newProp.equals(oldVal))
					{
						// it was really updated
						listenersNotified.add(listener);
						SwingUtilities.invokeLater(new ListenerNotifyWorker(newProp, oldVal, listener));
					}					
				}
			}
		}
		
		return listenersNotified;
	}

	
	protected boolean pollForData()
	{
		// If we're logged into site or UV is enabled, skip the device check.
		boolean forcedPoll = (FrameworkProperties.isLoggedIntoSite() || FrameworkProperties.hasUserView);
		
		// If we're not allowed to force a poll, run some checks.
		if (!forcedPoll && listenerMap.size() > 0)
		{
			// Only the first key of the first listener is used to decide the target device, so all
			// keys are taken to belong to one host device.
			Map map = (Map)listenerMap.values().iterator().next();
			String propertyKey = (String)map.keySet().iterator().next();
			// If we're offsite, we'll still need to know which device we're polling for.
			String refFullyQualified = WizardUtil.getHostDeviceFullRef(getObjectName(propertyKey));
			
			// If we're not set for a particular device, proceed with the poll.
			String deviceReference = FrameworkProperties.getRootDeviceReference();
			if (deviceReference != null)
			{
				// If we are set for a device, ensure that it matches our target device.
				// Otherwise, log the error and KILL the poll.
				if (deviceReference.compareToIgnoreCase(refFullyQualified) != 0)
				{
					ApacheSOAPDispatcher.LogToFile("Read Aborted due to off-device request (" + refFullyQualified + ") on NON-site director (" + deviceReference + ")", false);
				
					return false;
				}
			}
		}

		// Clean out last mapping (which is only used for related fault processing)
		objectNameToReadPropertiesPropMap.clear();

		if (listenerMap.size() > 0)
		{
			try
			{
				// perform the actual read (poll) operation mining its
				// results below
				ApacheSOAPDispatcher.LogToFile("Pre-CPM Read", false);
				// The read happens inside this event; a listener is expected to fill
				// pollResultData or soapFaultException before it returns.
				fireComponentChangedEvent(new CPMReadPropertiesEvent(this));
				ApacheSOAPDispatcher.LogToFile("Post-CPM Read", false);
				
				// With neither a result nor a fault, a synthetic fault with detail entry 432 is
				// handled as if the server had sent it.
				if (pollResultData == null && soapFaultException == null)
				{
					Fault tmpFault = new Fault();
					Vector tmpVector = new Vector<Integer>(1);
					tmpVector.add(new Integer(432));
					tmpFault.setDetailEntries(tmpVector);
					
					SOAPFaultException tmpException = new SOAPFaultException(tmpFault);
					handleFault(tmpException);
				}

				// The device joins the error pool only when no items came back and no fault was
				// recorded; any fault or any data clears it.
				if ((null == pollResultData || null == pollResultData.getItems()) && soapFaultException == null)
				{
					CPMErrorMessagingPool.addErrorDevice(getReference());
				}
				else
				{
					CPMErrorMessagingPool.removeErrorDevice(getReference());
				}
			}
			catch (Exception e)
			{
				String message = new StringBuffer(" CPM worker '" + getReference() +
				                                  "' failed to execute poll.").toString();
				logger.error(message + " " + DateUtil.getGMTString(new Date()), e); // this is legitimately an exception so should log it
			}

			// we'll fall through here even if an error or no data occurs
			return true;
		}
		
		// no active listener registrations
		if (logger.isDebugEnabled())
		{
			logger.debug(getReference() + " cpm worker has no active registrations--not firing poll event");
		}
		synchronized (listenerMap)
		{
			synchronized (suspendedListenerMap)
			{
				// Both maps are locked so no listener can be added or resumed between the check
				// and marking the worker dead.
				if (listenerMap.size() == 0 && suspendedListenerMap.size() == 0)
				{
					// no active listeners and no suspended listeners--no
					// more listeners are coming--discontinue polling
					setIsDead(true);
					logger.debug(getReference() + " cpm worker has no registrations. " +
					            "Discontinue polling.");
				}
			}
		}
		
		return false;
	}

	protected Object processAddListenerReturnValue(Object data, String objectReference, int propertyId,
	        CPMListener pcl)
	{
		// A property is sent to the new listener even if other listeners already hold the same
		// value.
		if (data instanceof Property)
		{
			// Data should be notified whatever prior knowledge there is
			SwingUtilities.invokeLater(new ListenerNotifyWorker(data, null, pcl));
		}
		else if (data instanceof SOAPFaultException)
		{
			logger.error("MCPW reporting Fault -- " + objectReference);
			
			// fault so alert the listener and swallow the return data
			pcl.handleFault(objectReference, propertyId, data);
			// The fault goes to the listener only; returning null keeps it from being cached as
			// data.
			data = null;
		}

		return data;
	}

	/**
	 * Runs the polling loop of the superclass, then clears this device from the
	 * error pool and stops the logger thread if there is one.
	 */
	@Override
	public void run()
	{
	    super.run();
		
		// Runs once the polling loop has finished, so a stopped worker never leaves its device in
		// the error pool.
		CPMErrorMessagingPool.removeErrorDevice(getReference());
		
		if (theLoggerThread != null)
		{
			try
			{
				theLoggerThread.stopLoggerThread();
				theLoggerThread = null;
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * @param objRef String
	 * @param updatedProp Property
	 */
	private void processPolledProperty(String objRef, Property updatedProp)
	{
		/*  keep this debug line just for future debugging of such a problem */
		if (logger.isDebugEnabled() && objRef == null)
		{
			StringBuffer msg = new StringBuffer("CPM '" + getReference() + "' was provided a null objectRef ");
			msg.append("for propId=").append(updatedProp.getId());

			logger.debug(msg.toString());
		}

		// The reference is copied onto the property so listeners can tell which object it came
		// from.
		updatedProp.setObjectReference(objRef); // put it here too!

		// first handle tracking objects used for fault processing
		removeFromPollRequestInfo(objRef, updatedProp);

		// then handle error, update, and notify listeners
		handleError(updatedProp);

		// notify all registered listeners
		notifyListeners(objRef, updatedProp);
	}

	/**
	 * Does nothing when the result or its item collection is null; no throttle change is made then
	 * and the result is not cleared.
	 */
	protected void processPollResults()
	{
		// if either the overall result, or the collection/data were null, then we
		// have a problem or need to break out of polling for now
		if (null == pollResultData || null == pollResultData.getItems())
		{
			if (logger.isDebugEnabled())
			{
				logger.debug(getReference() + " CPM POLL RESULT " +
				            (null == pollResultData ? "DATA" : "COLLECTION") + " WAS NULL");
			}
		}
		else
		{

			Collection pollResultCollection = pollResultData.getItems().getItems();
	
			if (logger.isDebugEnabled())
			{
				logger.debug("CPM Processing result for Device: " + getReference());
			}
	
			for (Iterator i = pollResultCollection.iterator(); i.hasNext();)
			{
				Item results = (Item)i.next();
				com.rennovio.domain.getview.Object polledObject = results.getObject(); // the object

				if (null == polledObject)
				{
					continue;
				}
	
				if (logger.isDebugEnabled())
				{
					logger.debug("   CPM Processing result for Object: " + polledObject.getRef());
				}
	
				Collection properties = polledObject.getProperty();
				if (null != properties)
				{
					Collection collectionProperties = properties;
					for (Iterator j = collectionProperties.iterator(); j.hasNext();)
					{
						try
						{
							Property property = (Property)j.next();
							
							 processPolledProperty(polledObject.getRef(), property);
			
						} catch (Exception e) {
							logger.error("We had a problem in CPM - continueing with other properties.");
							logger.error(e);
						}
						// this will make sure that no other property is affected by problems with one property
					} // END field processing loop								
				} // END - if fields was not null, process fields				
			} // END object processing loop					

			// now we want to know which requested properties failed and remove them
			// from property change registrations
			processUnreceivedProps();
			
			processThrottle();
			
			// clean up pollResultData after it is processed. the next time it is used a new reference will be assigned
			setPollResultData(null);

		} // else - we had something to process

	}


	private void processThrottle()
	{
		// see if we need to adjust our poll rate
		if (null != pollResultData && !THROTTLE_HOLD_STEADY.equals(pollResultData.getThrottle()))
		{
			// we definitely need an adjustment and likely a change to pollDelay which only impacts polls in
			// the future (../never affects the thread that actually sends out the current poll request)
			if (THROTTLE_SLOW_DOWN.equals(pollResultData.getThrottle()) && getPollDelay() < getMaxPollDelay())
			{
				// we actually will increase the delay--slow down
				setNewPollDelay(true);
			}
			else if (THROTTLE_SPEED_UP.equals(pollResultData.getThrottle()) && getPollDelay() > getMinPollDelay())
			{
				// we actually will decrease the delay--speed up
				setNewPollDelay(false);
			}
			else
			{
				String message = new StringBuffer("CPM Throttle set to invalid value '" +
												  pollResultData.getThrottle() + "'. Holding poll delay steady.").toString();
				logger.warn(message);
			}
		}
	}

	/**
	 * This is an interesting case.  It occurs when a particular object included in the previous poll request
	 * returned no properties.  This is just like a normal updated property except its status is set to -1,
	 * and the notified listeners are unregistered afterwards.
	 */
	private void processUnreceivedProps()
	{
		for (String objectName : objectNameToReadPropertiesPropMap.keySet())
		{
            // prop list is an iterator of ReadPropertiesProp's
 			java.util.Iterator propList = objectNameToReadPropertiesPropMap.get(objectName).iterator();

			while (propList.hasNext())
			{
                ReadPropertiesProp rof = (ReadPropertiesProp)propList.next();
				Property updatedProp = new Property();
				updatedProp.setId(rof.getId());
				updatedProp.setObjectReference(objectName);
				// we'll create a CPM error related status here
				updatedProp.setStatus(-1);
				// we do need some properly initialized Data
				Data data = new Data();
				data.setString("");
				updatedProp.setData(data);
				// Only listeners that saw a change are removed; a listener whose stored value
				// already equalled this placeholder stays registered.
				for (CPMListener listener : notifyListeners(objectName, updatedProp))
				{
					removePropertyChangeListener(objectName, updatedProp.getId(), listener);
				}
            }
		}
	}

	/**
	 * @param listener com.rennovio.framework.ui.component.ComponentChangedListener
	 */
	public void removeComponentChangedListener(ComponentChangedListener listener)
	{
		dcHelper.removeComponentChangedListener(listener);
	}

	private void removeFromPollRequestInfo(String objRef, Property prop)
	{
		Set propList = objectNameToReadPropertiesPropMap.get(objRef);
		if (null != propList)
		{
			for (Iterator i=propList.iterator(); i.hasNext(); )
			{
				ReadPropertiesProp r = (ReadPropertiesProp)i.next();
				// Only the first match is removed, and the method returns at once, so removing
				// from the set while iterating over it is never followed by another next() call.
				if (r.getId().equals(prop.getId()))
				{
					// do our removal work
					propList.remove(r);
					// if there are no more properties in the map, remove the entire object key from the map
					if (0 == propList.size())
					{
						// Dropping the empty set keeps the object out of the unreceived-properties
						// pass.
						objectNameToReadPropertiesPropMap.remove(objRef);
					}
					return;
				}
			}
		}
	}


	/**
	 * @param shouldBeIncreased true to increase the poll delay, false to decrease it
	 */
	private void setNewPollDelay(boolean shouldBeIncreased)
	{
		int multiplier = shouldBeIncreased ? 1 : -1;
	    // Scales the delay by the factor in either direction. Example: delay 1000, factor 0.5
	    // gives 1500 when slowing and 500 when speeding up, then it is clamped to the min and max
	    // bounds.
	    long newDelay = (long)(getPollDelay() + (getPollDelay() * getPollDelayAdjustmentFactor() * multiplier));

	    if (newDelay > getMaxPollDelay())
	    {
	        newDelay = getMaxPollDelay();
	    }
	    else if (newDelay < getMinPollDelay())
        {
	        newDelay = getMinPollDelay();
        }

	    try
	    {
	        setPollDelay(newDelay);
	    }
	    catch (CPMException f)
	    {
	        String message = new StringBuffer("Failed to ").append(shouldBeIncreased ? "increase" : "decrease").
	                               append(" the CPM poll delay.  Setting delay back to initial value of ").
	                               append(getInitialPollDelay()).append(" milli seconds.").toString();
	        logger.error(message);

	        try
	        {
	            // Fallback to the configured initial delay; if that is rejected too, a
	            // RuntimeException is thrown.
	            setPollDelay(getInitialPollDelay());
	        }
	        catch (CPMException shouldNeverHappen)
	        {
	        	// hopefully this scenario WILL NEVER OCCUR
	            throw new RuntimeException("Programming error. Initial CPM poll delay must be > 0.");
	        }
	    }
	}

	protected long getInitialPollDelay()
	{
		return FrameworkProperties.cpmPollDelayInitial;
	}

	protected long getMaxPollDelay()
	{
		return FrameworkProperties.cpmPollDelayMax;
	}

	protected long getMinPollDelay()
	{
		return FrameworkProperties.cpmPollDelayMin;
	}

	/**
	 * @return the ReadProperties request for all registered properties
	 */
	public Object getObjectPollInfo()
	{
		ReadProperties ro = new ReadProperties();
		
		Collection colReadObjectsItems = new ArrayList();
		// temporary mapping from obj ref to prop id's which will be converted into ReadPropertiesInputs objects
		// later
		Map mapObjRef2Prop = new HashMap();

		// Holding the lock keeps the listener set unchanged while the request is built.
		synchronized (listenerMap)
		{
			// loop thru the listenerMap collecting properties for poll
			Iterator listenerMapIterator = (listenerMap.values()).iterator();
			while (listenerMapIterator.hasNext())
			{
				Map propertyChangeListenerPropertyKeyMap = (Map)listenerMapIterator.next();
	
				Iterator propertyKeyIterator = (propertyChangeListenerPropertyKeyMap.keySet()).iterator();
	
				// loop thru the registered properties for one listener
				while (propertyKeyIterator.hasNext())
				{
					String propKey = (String)propertyKeyIterator.next();
					String objRef = getObjectName(propKey);
					int propId = getPropertyId(propKey);
	
					// set used to collect prop id's for this obj ref
					Set propIdSet = (Set)mapObjRef2Prop.get(objRef);
	
					// first time finding this obj ref so need initialize new set and add it to map
					if (null == propIdSet)
					{
						propIdSet = new HashSet();
						mapObjRef2Prop.put(objRef, propIdSet);
					}
					// Several listeners on one property add equal ids, so the request holds each
					// id once only if ReadPropertiesProp defines equality.
					propIdSet.add(makePropertyRegistrationObject( propId));
				} // END property processing loop
			} // END listener processing loop
		}

		// iterate through map so we can build one ReadPropertiesInputs
		// per object being requested
		Iterator objRefIterator = mapObjRef2Prop.keySet().iterator();
		while (objRefIterator.hasNext())
		{
			String objRef = (String)objRefIterator.next();

            ReadPropertiesInputs roi = new ReadPropertiesInputs();
            roi.setName(objRef);
			Set actualPropSet = (Set)mapObjRef2Prop.get(objRef);
			roi.setReadProps(actualPropSet);
            colReadObjectsItems.add(roi);

			// track requests between poll and callback
            objectNameToReadPropertiesPropMap.put(objRef, actualPropSet);
		}

        ro.setObjects(colReadObjectsItems);

		return ro;
	}
	
	protected float getPollDelayAdjustmentFactor()
	{
		return FrameworkProperties.cpmAdjustmentFactor;
	}

	public void setPollResultData(ReadPropertyMultipleResult pollResultData) {
		this.pollResultData = pollResultData;
	}
	
	/**
	 * Daemon thread that periodically writes the mapping and listener counts of this worker to the log file.
	 */
	private class MetasysClientPropertyWorkerLogger extends Thread
	{
		/**
		 * Not volatile, so the logger thread may not see the stop request right away.
		 */
		boolean threadStopVariable = false;
		
		MetasysClientPropertyWorkerLogger()
		{
			super();
			
			setDaemon(true);
			
			setName("MetasysClientPropertyWorkerLogger");
		}
		
		
		public void stopLoggerThread()
		{
			threadStopVariable = true; 
		}
		
		@Override
		public void run()
		{
			while (!threadStopVariable)
			{
				try
				{
					ApacheSOAPDispatcher.LogToFile("***** Metasys CPM Worker Logger " + MetasysClientPropertyWorker.this.getReference() + " " +
					            "pollRequestObjectNameToReadPropertiesPropSetMapping = " + MetasysClientPropertyWorker.this.objectNameToReadPropertiesPropMap.size() + " " +
					            "listenerMap = " + MetasysClientPropertyWorker.this.listenerMap.size() + " " +
			                    "suspendedListenerMap = " + MetasysClientPropertyWorker.this.suspendedListenerMap.size(), true);
					
					// Writes the counts about every 20 seconds until told to stop; errors are
					// ignored so the loop keeps going.
					Thread.sleep(20000L);
				}
				catch (Exception e)
				{
				}
			}
		}
		
	}
}
