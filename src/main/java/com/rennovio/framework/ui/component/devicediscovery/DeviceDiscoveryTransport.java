/*
 * Sends device discovery requests through the client OS services and routes each asynchronous
 * reply back to the listener that made the request. A single instance is registered as the
 * receiver for the device discovery channel. startDiscovery and updateDiscovery send a message,
 * store the listener against the returned request number and arm a ten-second timeout.
 * receiveReply cancels that timeout and decodes a token or a device list, and a fresh thread hands
 * the result to the matching listener and drops that listener's entry. All access to the two
 * static maps is synchronized on the instance.
 */
package com.rennovio.framework.ui.component.devicediscovery;

import com.rennovio.domain.osservices.DomainServicesFactory;
import com.rennovio.domain.osservices.Message;
import com.rennovio.domain.osservices.PayloadHeader;
import com.rennovio.framework.ui.component.devicediscovery.mms.DeviceDiscoveryCancelMsg;
import com.rennovio.framework.ui.component.devicediscovery.mms.DeviceDiscoveryCancelMsgPayload;
import com.rennovio.framework.ui.component.devicediscovery.mms.DeviceDiscoveryItem;
import com.rennovio.framework.ui.component.devicediscovery.mms.DeviceDiscoveryStartMsg;
import com.rennovio.framework.ui.component.devicediscovery.mms.DeviceDiscoveryStartMsgPayload;
import com.rennovio.framework.ui.component.devicediscovery.mms.DeviceDiscoveryTokenMsg;
import com.rennovio.framework.ui.component.devicediscovery.mms.DeviceDiscoveryUpdateRequestMsg;
import com.rennovio.framework.ui.component.devicediscovery.mms.DeviceDiscoveryUpdateRequestMsgPayload;
import com.rennovio.framework.ui.component.devicediscovery.mms.DeviceDiscoveryUpdateResponseMsg;
import com.rennovio.framework.ui.component.osservices.ClientOSServices;
import com.rennovio.framework.ui.component.osservices.OSServicesFactory;
import com.rennovio.framework.ui.component.osservices.ReceiverTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DeviceDiscoveryTransport implements ReceiverTask
{
	private final static Logger logger = LogManager.getLogger(DeviceDiscoveryTransport.class);
	private Timer timeoutTimer = null;
	private static final long TIMEOUT = 10000;
	/**
	 * Holds one pending request per listener, so a new start or update call replaces the
	 * listener's previous request number. An entry leaves when a notification is delivered or when
	 * stopDiscovery runs.
	 */
	private static Map<DeviceDiscoveryResponseListener, Integer> idToInstanceMap = new HashMap<DeviceDiscoveryResponseListener, Integer>();
	/**
	 * Holds pending timeouts keyed by request number; entries are removed only by
	 * cancelTimeoutTask, not when a timeout fires.
	 */
	private static Map<Integer, TimeoutTask> idToTimerMap = new HashMap<Integer, TimeoutTask>();
	
	private static DeviceDiscoveryTransport INSTANCE = new DeviceDiscoveryTransport();
	
	/**
	 * Static initializers run in textual order, so INSTANCE is already assigned here and the
	 * registered receiver is not null.
	 */
	static
	{
		OSServicesFactory.getClientOSServices().registerTask(ClientOSServices.DEVICE_DISCOVERY, INSTANCE);
	}
	
	public static DeviceDiscoveryTransport instance ()
	{
		return INSTANCE;
	}
	
	private DeviceDiscoveryTransport()
	{
		super();
		
		// The timer is a daemon, so pending timeouts do not keep the JVM running.
		timeoutTimer = new Timer("DeviceDiscovery Timer",true);
	}
	
	/**
	 * Sends a register message. A reply of the register type is decoded as a token and delivered
	 * through deviceDiscoveryTokenReceived.
	 */
	public void startDiscovery(DeviceDiscoveryResponseListener listener)
	{		
		DeviceDiscoveryStartMsg m = new DeviceDiscoveryStartMsg();
		
		DeviceDiscoveryStartMsgPayload payload = new DeviceDiscoveryStartMsgPayload(m);
	
		int requestNum = OSServicesFactory.getClientOSServices().OSSendAsynchToDevice(PayloadHeader.REGISTER_MSG, 
				OSServicesFactory.getLoggedInDevice(), 
				ClientOSServices.DEVICE_DISCOVERY, ClientOSServices.DEVICE_DISCOVERY, true, payload);
	
		logger.debug("invokeId: " + requestNum);
		synchronized (INSTANCE)
		{

			idToInstanceMap.put(listener, requestNum);
		}
		
		TimeoutTask timeoutTask = new TimeoutTask(requestNum);
    
		synchronized (INSTANCE)
		{
			idToTimerMap.put(requestNum, timeoutTask);
		}
		timeoutTimer.schedule(timeoutTask, TIMEOUT); 
	}
	
	/**
	 * Cancels the listener's pending timeout and forgets the listener before sending the
	 * deregister message with the token, so no later reply or timeout for its old request reaches
	 * it.
	 */
	public void stopDiscovery(String token, DeviceDiscoveryResponseListener listener)
	{
		synchronized (INSTANCE)
		{
			Integer replyId = idToInstanceMap.get(listener);
			if(replyId != null)
			{
				cancelTimeoutTask(replyId);
			}
			
			idToInstanceMap.remove(listener);
		}
		
		OSServicesFactory.getClientOSServices().OSSendAsynchToDevice(PayloadHeader.DEREGISTER_MSG, 
				OSServicesFactory.getLoggedInDevice(), 
				ClientOSServices.DEVICE_DISCOVERY, ClientOSServices.DEVICE_DISCOVERY, false,
				new DeviceDiscoveryCancelMsgPayload( new DeviceDiscoveryCancelMsg(token) ));
	}

	/**
	 * Asks for the next batch of devices for a token. The value update reply arrives through
	 * deviceDiscoveryResponseReceived with its completion flag. Each notification removes the
	 * listener's entry, so one call yields at most one callback.
	 */
	public void updateDiscovery(String token, DeviceDiscoveryResponseListener listener)
	{
		DeviceDiscoveryUpdateRequestMsg m = new DeviceDiscoveryUpdateRequestMsg( token );
		
		DeviceDiscoveryUpdateRequestMsgPayload payload = new DeviceDiscoveryUpdateRequestMsgPayload(m);
		
		int requestNum = OSServicesFactory.getClientOSServices().OSSendAsynchToDevice(PayloadHeader.VALUE_UPDATE_MSG, 
				OSServicesFactory.getLoggedInDevice(), 
				ClientOSServices.DEVICE_DISCOVERY, ClientOSServices.DEVICE_DISCOVERY, true, payload);
		logger.debug("invokeId: " + requestNum);
		
		synchronized (INSTANCE)
		{
			idToInstanceMap.put(listener, requestNum);
		}

		
		TimeoutTask timeoutTask = new TimeoutTask(requestNum);
        
		synchronized (INSTANCE)
		{
			idToTimerMap.put(requestNum, timeoutTask);
		}
		
		timeoutTimer.schedule(timeoutTask, TIMEOUT); 
	}
	
	/**
	 * Cancelling a TimerTask that already ran has no effect, and the finally block removes the map
	 * entry even if cancel throws.
	 */
	private void cancelTimeoutTask(Integer replyId)
	{
		synchronized (INSTANCE)
		{
			TimeoutTask timeoutTask = idToTimerMap.get(replyId);
			if(timeoutTask != null)
			{
				try
				{
					timeoutTask.cancel();
				}
				
				finally
				{
					idToTimerMap.remove(replyId);
				}
			}
			else
			{
				logger.debug("No timer was found for reply id [" + replyId + "]");
			}
		}
	}
	
	/**
	 * Each notification runs on a new thread, so listener callbacks run off the reply and timer
	 * threads.
	 */
	private void notifyListeners(Object replyId, boolean complete, List<DeviceDiscoveryResult> results)
	{
		new Thread(new ListenerNotifierThread(replyId, complete, results)).start();
	}
	
	private void notifyListeners(Object replyId, String token)
	{
		new Thread(new ListenerNotifierThread(replyId, token)).start();
	}
	
	private static class ListenerNotifierThread implements Runnable
	{
		private enum NotificationType
		{
			Token,
			Devices;
		}
		
		private NotificationType typeOfNotification;
		private Object replyId = null;
		private List<DeviceDiscoveryResult> results = null;
		private boolean complete = false;
		private String token;
		
		public ListenerNotifierThread(Object replyId, String token)
		{
			this.typeOfNotification = NotificationType.Token;
			this.replyId = replyId;
			this.results = null;
			this.complete = false;
			this.token = token;
		}
		
		public ListenerNotifierThread(Object replyId, boolean complete, List<DeviceDiscoveryResult> results)
		{
			this.typeOfNotification = NotificationType.Devices;
			this.replyId = replyId;
			this.results = results;
			this.complete = complete;
			this.token = null;
		}
		
		/**
		 * Finds the listener whose stored request number equals replyId, removes it through the
		 * iterator so the loop does not hit a ConcurrentModificationException, and calls it while
		 * holding the INSTANCE lock. Only the first match is notified, and if none matches nothing
		 * happens. replyId is a boxed Integer, so equals compares numeric values.
		 */
		public void run()
		{
			synchronized (INSTANCE)
			{
				if(this.typeOfNotification == NotificationType.Token)
				{
					for (Iterator<DeviceDiscoveryResponseListener> iter = idToInstanceMap.keySet().iterator(); iter.hasNext(); )
					{
						DeviceDiscoveryResponseListener listener = iter.next();
						
						Integer i = idToInstanceMap.get(listener);
						
						if(i.equals(replyId))
						{
							iter.remove();
							listener.deviceDiscoveryTokenReceived(token);
							break;
						}
					}
				}
				else if(this.typeOfNotification == NotificationType.Devices)
				{
				
					for (Iterator<DeviceDiscoveryResponseListener> iter = idToInstanceMap.keySet().iterator(); iter.hasNext(); )
					{
						DeviceDiscoveryResponseListener listener = iter.next();
						
						Integer i = idToInstanceMap.get(listener);
						
						if(i.equals(replyId))
						{
							iter.remove();
							listener.deviceDiscoveryResponseReceived(complete, results);
							break;
						}
					}
				}
			}
		}
	}
	
	private class TimeoutTask extends TimerTask
	{
		private Integer replyId = 0;
		
		public TimeoutTask(Integer replyId)
		{
			this.replyId = replyId;
		}
		
		/**
		 * Reports a timed-out request as a finished discovery with an empty device list. Whichever
		 * of this and a real reply is delivered first removes the listener's entry, so the other
		 * is dropped.
		 */
		public void run()
		{
			logger.debug("Device Discovery has timed out while waiting for a reply with id [" + replyId + "]");
			System.out.println("Timeout!");
			
			synchronized (INSTANCE)
			{
				ArrayList<DeviceDiscoveryResult> results = new ArrayList<DeviceDiscoveryResult>();
				notifyListeners(replyId, true, results);
			}
		}	
	}

	@Override
	public void receiveReply(Object replyKey, Message message)
	{
		// The tracker id is cast to int to match the request number returned by
		// OSSendAsynchToDevice and stored in both maps; it is boxed to Integer when used as a key.
		int requestNum =  (int) message.getTheHeader().getRequestTrackerId();
		
		// A timeout pending for this request is stopped before the reply is handled.
		cancelTimeoutTask(requestNum);
		
    	PayloadHeader header = message.getTheHeader();
    	
    	if ( header == null )
    	{
    		logger.error("Invalid header received in Device Discovery reply.");
    		notifyListeners(requestNum, true, new ArrayList<DeviceDiscoveryResult>());
    		return;
    	}
 
    	// Value update replies carry the device lists that answer updateDiscovery, and register
    	// replies carry the token that answers startDiscovery. Any other type ends the request
    	// with a complete, empty result.
    	if ( header.getMsgType() == PayloadHeader.VALUE_UPDATE_MSG)
    	{
    		handleUpdateReply(requestNum, message.getTheContents());
    	}
    	
    	else if ( header.getMsgType() == PayloadHeader.REGISTER_MSG)
    	{
    		handleTokenMessage(requestNum, message.getTheContents());
    	}
    	else
    	{
    		logger.error("Unexpected message type.");
    		notifyListeners(requestNum, true, new ArrayList<DeviceDiscoveryResult>());
    		return;
    	}
	}


	private void handleUpdateReply(Object replyKey, Object payLoadFrame)
	{
		DeviceDiscoveryUpdateResponseMsg msg 
			= DomainServicesFactory.getDomainServices().decodeDeviceDiscoveryReplyMsgPayload(payLoadFrame);
    	
    	// A decode failure throws to the caller of receiveReply instead of notifying the listener.
    	if(msg == null)
    	{
    		throw new IllegalStateException("Unable to decode Device Discovery Reply Message.");
    	}
    	
    	List<DeviceDiscoveryResult> list = new ArrayList<DeviceDiscoveryResult>();
    	
    	// Each decoded item is converted to a DeviceDiscoveryResult; the completion flag comes
    	// from the message, not from the list size.
    	for(DeviceDiscoveryItem item : msg.getReplyItems() )
    	{
    		list.add(item.toDiscoveryResult());
    	}
    	
    	notifyListeners(replyKey, msg.discoveryComplete(), list);
	}

	private void handleTokenMessage(Object replyKey, Object payLoadFrame)
	{
		DeviceDiscoveryTokenMsg msg 
			= DomainServicesFactory.getDomainServices().decodeDeviceDiscoveryTokenMsgPayload(payLoadFrame);
    	
    	if(msg == null)
    	{
    		throw new IllegalStateException("Unable to decode Device Discovery Token Message.");
    	}
    	
    	notifyListeners(replyKey, msg.getToken());
	}
	
	@Override
	public void receiveRequest(Object replyKey, Message message)
	{
		// This receiver only handles replies, so incoming requests on the channel are rejected.
		throw new UnsupportedOperationException();
	}
}
