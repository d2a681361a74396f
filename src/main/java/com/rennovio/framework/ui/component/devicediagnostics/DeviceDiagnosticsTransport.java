/*
 * Sends diagnostics messages to the logged-in device and routes each reply to the listener that
 * sent the request. Each send records the listener against the reply id returned by the OS
 * services and schedules a timeout task for that id. A reply or a timeout fires a fresh thread
 * that looks up the listener under the INSTANCE lock, removes it and calls it. Both static maps
 * are shared by every caller and are read and written only while holding that lock. The single
 * instance registers itself as the receiver for device diagnostics when the class loads.
 */
package com.rennovio.framework.ui.component.devicediagnostics;

import com.rennovio.domain.osservices.DomainServicesFactory;
import com.rennovio.domain.osservices.Message;
import com.rennovio.domain.osservices.PayloadHeader;
import com.rennovio.framework.ui.component.devicediagnostics.mms.DeviceDiagnosticsMessage;
import com.rennovio.framework.ui.component.devicediagnostics.mms.DeviceDiagnosticsMessagePayload;
import com.rennovio.framework.ui.component.devicediagnostics.mms.IDeviceDiagnosticsMessageBody;
import com.rennovio.framework.ui.component.devicediagnostics.mms.messagetypes.MessageTypes;
import com.rennovio.framework.ui.component.osservices.ClientOSServices;
import com.rennovio.framework.ui.component.osservices.OSServicesFactory;
import com.rennovio.framework.ui.component.osservices.ReceiverTask;
import com.rennovio.metasys.MetasysProperties;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Singleton responsible for handling Device Diagnostics API transport.
 * 
 */
public class DeviceDiagnosticsTransport implements ReceiverTask {
	private static final Logger logger = LogManager.getLogger(DeviceDiagnosticsTransport.class);

	private Timer timeoutTimer = null;
	/**
	 * Every request uses this same timeout, read once at class load.
	 */
	private static final long  TIMEOUT = MetasysProperties.getPropsDataAccessTrackerTimeoutMillis(); // in milliseconds
	/**
	 * Keyed by listener, so one listener waits on at most one reply id at a time; sending again
	 * with the same listener replaces its id.
	 */
	private static Map<DeviceDiagnosticsResponseListener, Integer> idToInstanceMap = new HashMap<DeviceDiagnosticsResponseListener, Integer>(); // to keep track of the reply ids for the destinations.
	private static Map<Integer, TimeoutTask> idToTimerMap = new HashMap<Integer, TimeoutTask>(); // to keep track of the timeout tasks per reply id.

	/**
	 * Static initializers run in textual order, so INSTANCE already exists when the block below
	 * registers it.
	 */
	private static DeviceDiagnosticsTransport INSTANCE = new DeviceDiagnosticsTransport();

	static {
		OSServicesFactory.getClientOSServices().registerTask(ClientOSServices.DEVICE_DIAGNOSTICS, INSTANCE);
	}

	public static DeviceDiagnosticsTransport instance() {
		return INSTANCE;
	}

	private DeviceDiagnosticsTransport() {
		// A daemon timer thread does not keep the JVM running.
		timeoutTimer = new Timer("DeviceDiagnostics Timer",true);
	}	
	
	/**
	 * This method notifies the caller of the reply.
	 * @param replyId
	 * @param messageType
	 * @param token
	 * @param body
	 */
	private void notifyListeners(Object replyId, MessageTypes messageType, String token, IDeviceDiagnosticsMessageBody body) {
		(new Thread(new ListenerNotifierThread(replyId, messageType, token, body))).start();
	}
	
	/**
	 * Called before a reply is handled so that a reply beating the timeout does not also get an
	 * End notification.
	 */
	private void cancelTimeoutTask(Integer replyId) {
		synchronized(INSTANCE) {
			TimeoutTask task = idToTimerMap.get(replyId);
			if(task != null) {
				try {
					task.cancel();
				} finally {
					// In finally, so the entry goes even if cancel throws.
					idToTimerMap.remove(replyId);
				}
			}
			else {
				logger.debug("No timer was found for reply id [" + replyId + "]");
			}
		}
	}
	
	/*
	 * Sends a Device Diagnostics Message to the logged in device.
	 */
    public void sendDiagnosticsRequest(MessageTypes messageType, String token, IDeviceDiagnosticsMessageBody body, DeviceDiagnosticsResponseListener listener) {
        DeviceDiagnosticsMessage message = new DeviceDiagnosticsMessage(token, messageType, body);
        
        //Create a payload with DeviceDiagnostics message
        DeviceDiagnosticsMessagePayload payload = new DeviceDiagnosticsMessagePayload(message);
        
        // The returned reply id is the key that later ties the device's reply and the timeout task
        // back to this listener.
        int replyId = OSServicesFactory.getClientOSServices().OSSendAsynchToDevice(PayloadHeader.DIAGNOSTICS_MSG, OSServicesFactory.getLoggedInDevice(), ClientOSServices.DEVICE_DIAGNOSTICS, ClientOSServices.DEVICE_DIAGNOSTICS, true, payload);
        // Flushes the queue so the request goes out now rather than waiting for a later batch.
        OSServicesFactory.getClientOSServices().sendAllMessagesNow();

        //Register the listener and a timer task
        synchronized(INSTANCE) {
        	idToInstanceMap.put(listener,replyId);
        }

        TimeoutTask task = new TimeoutTask(replyId);
        
        synchronized(INSTANCE) {
        	idToTimerMap.put(replyId, task);
        }

        // If no reply cancels the task first, it fires after TIMEOUT milliseconds.
        timeoutTimer.schedule(task, TIMEOUT);
    }
    
    private class TimeoutTask extends TimerTask {
    	private Integer replyId = 0;
    	public TimeoutTask(Integer replyId) {
    		this.replyId = replyId;
    	}

    	@Override
    	public void run() {
    		logger.debug("Device Diagnostics has timed out while waiting for a reply with id [" + replyId + "]");
    		
    		synchronized(INSTANCE) {
    			// The End type with null token and body is how listeners learn that the wait ran
    			// out.
    			notifyListeners(replyId, MessageTypes.End, null, null);
    		}
    	}
    }
    
    /*
     * Handle Device Diagnostics Reply message from Device
     */
	@Override
	public void receiveReply(Object source, Message message) {
		// The header's request tracker id equals the reply id that the send returned.
		int replyId = (int)message.getTheHeader().getRequestTrackerId();
		
		cancelTimeoutTask(replyId);
		
		PayloadHeader theHeader = message.getTheHeader();
		// A null message type is delivered to the listener for a missing header.
		if (theHeader == null) {
			logger.error("Invalid header received in Device Diagnostics reply.");
			notifyListeners(replyId, null, null, null);
		} else if (theHeader.getMsgType() == PayloadHeader.DIAGNOSTICS_MSG) {
			handleReply(replyId, message.getTheContents());
		} else {
			logger.error("Unexpected message type.");
			notifyListeners(replyId, MessageTypes.End, null, null);
		}
	}
	
	/**
	 * Handle the Device Diagnostics reply from devices.
	 * @param replyId
	 * @param contents
	 */
	private void handleReply(Object replyId, Object contents) {
        // Decoding ends up in DeviceDiagnosticsMessage.Encoder, which picks the body class from
        // the message type.
        DeviceDiagnosticsMessage message = DomainServicesFactory.getDomainServices().decodeDeviceDiagnosticsMsg(contents);
 
		if (message == null) {
			throw new IllegalStateException("Unable to decode Device Diagnostics Message.");
		}

		notifyListeners(replyId, message.getMessageType(), message.getToken(), message.getBody());
	}

	@Override
	public void receiveRequest(Object source, Message message) {
		logger.error("Receiving requests is not supported by the this endpoint.");
		// This endpoint only sends requests and accepts replies.
		throw new UnsupportedOperationException();
	};
        
    /**
     * This static inner class provides a runnable for notifying the listener registered for a reply id
     */
	private static class ListenerNotifierThread implements Runnable {
		/**
		 * The reply id arrives boxed as an Integer and is matched with equals against the map's
		 * Integer values.
		 */
		private Object replyId = null;
		MessageTypes type;String token;IDeviceDiagnosticsMessageBody body;

		public ListenerNotifierThread(Object replyId, MessageTypes type, String token, IDeviceDiagnosticsMessageBody body) {
			this.replyId = replyId;
			this.type = type;
			this.token = token;
			this.body = body;
		}
		
		@Override
        public void run() {
			// The listener runs while this lock is held; it can still call sendDiagnosticsRequest,
			// since the lock is reentrant on this thread.
			synchronized(INSTANCE) {
				Set<DeviceDiagnosticsResponseListener> listeners = idToInstanceMap.keySet();
				for (Iterator<DeviceDiagnosticsResponseListener> i = listeners.iterator(); i.hasNext();) {
                	DeviceDiagnosticsResponseListener listener = i.next();
                   
					if (idToInstanceMap.get(listener).equals(replyId)) {
	    				// Removed before the call, so a listener that sends again during the call
	    				// registers afresh under its new reply id.
	    				i.remove();
	    				listener.messageReceived(token, type, body);
	    				// Stopping here keeps the iterator from being used after the listener may
	    				// have changed the map.
	    				break;
					}
				}
			}
        }
    }
}
