package com.rennovio.metasys.ui.component.tailoredsummary;

import com.rennovio.domain.osservices.DomainServicesFactory;
import com.rennovio.domain.osservices.Message;
import com.rennovio.domain.osservices.PayloadHeader;
import com.rennovio.domain.tailoredsummary.TSInfo;
import com.rennovio.domain.tailoredsummary.TailoredSummaryMmsRequest;
import com.rennovio.framework.ui.component.osservices.ClientOSServices;
import com.rennovio.framework.ui.component.osservices.OSServicesFactory;
import com.rennovio.framework.ui.component.osservices.ReceiverTask;
import com.rennovio.metasys.MetasysProperties;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 *
 *The purpose of this class is to hide the messaging contained within the view
 *from the object that is receiving the data.  The object simply needs to
 *get the TSTransport singleton and call the getViewData method, providing
 *the request and a listener to be notified of the reply.
 *
 */
public class TSTransport implements ReceiverTask {
	/**
	 * The map is keyed by listener, so one listener tracks only its latest request; a second
	 * getViewData call from the same listener replaces the earlier request id.
	 */
	private static Map<TSReplyListener,Object> idToInstanceMap = null;
	/**
	 * Holds one pending timeout task per outstanding request id; entries leave the map on reply,
	 * on error or when the listener is removed.
	 */
	private static Map<Object,TrackerTimeoutTimerTask> idToTimerMap = null;
	private static TSTransport theInstance = null;
	private static final Logger logger = LogManager.getLogger(TSTransport.class);
	
	//===== Tracking Timeout Timer =====//
	private Timer trackerTimeoutTimer = null;
	private long trackerTimeoutMillis = 0;

	//Static Fields
	static {
		// The instance is created before the maps, but its constructor does not touch them, so
		// this order is harmless; registration comes last so no reply can arrive before the maps
		// exist.
		TSTransport.theInstance = new TSTransport();

		TSTransport.idToInstanceMap = new HashMap<TSReplyListener,Object>();
		TSTransport.idToTimerMap = Collections.synchronizedMap(new HashMap<Object,TrackerTimeoutTimerTask>());
		
		// Registering with the OS services is what routes replies and requests to receiveReply and
		// receiveRequest.
		OSServicesFactory.getClientOSServices().registerTask(ClientOSServices.TAILORED_SUMMARY_TASK, TSTransport.theInstance);
	}

	/**
	 * Private Constructor, designed for singleton.
	 */
	private TSTransport() {
		// Read once here, so later property changes do not affect this singleton's timeout.
		trackerTimeoutMillis = MetasysProperties.getPropsDataAccessTrackerTimeoutMillis();

		//Create Tracking Timer (daemon)
		trackerTimeoutTimer = new Timer("TSTransport Timer", true);
	}

	/**
	 * Retrieves the instance of the TSTransport.  It is a singleton.
	 */
	public static TSTransport getInstance() {
		return TSTransport.theInstance;
	}

	/**
	 * This method will call to the transport layer to retrieve the tailored
	 * summary data.  If the data is returned, or an error occurs (such as
	 * a timeout), then the passed in listener will be called with the data
	 * or errors contained.
	 *
	 * @param tsPayload Contains all data needed to retrieve the data from the
	 * server.
	 *
	 * @param theListener Object that will be notified of the data or errors
	 * retrieved from the server.
	 */
	public void getViewData(TailoredSummaryMmsRequest tsPayload, TSReplyListener theListener) {
		//Send off an async to the MMP
		Object requestId = null;
		
		// The returned invoke id becomes the key that links the reply, the timeout task and the
		// listener together.
		requestId = (Object)OSServicesFactory.getClientOSServices().OSSendAsynchToDevice(
				PayloadHeader.REQUEST_TAILORED_SUMMARY, 
				OSServicesFactory.getLoggedInDevice(), 
				ClientOSServices.TAILORED_SUMMARY_TASK, 
				ClientOSServices.TAILORED_SUMMARY_TASK, 
				true,
				tsPayload);
		if(logger.isDebugEnabled()) {
			logger.debug("invokeId: " + requestId);
		}
		
		// The listener is stored after the send, so a reply handled before this line finds no
		// matching listener.
		TSTransport.idToInstanceMap.put(theListener, requestId);
		
		//Schedule tracker timeout task
		scheduleTrackerTimeoutTask(requestId);
	}
	
	/**
	 * This method handles the data received by the transport mechanism.
	 */
	public void receiveReply(Object replyID, Message msgToProcess) {
		//cancel tracker timeout task
		cancelTrackerTimeoutTask(replyID);
		
		// The timeout is cancelled before the message is validated, so a malformed reply still
		// stops the pending timeout error.
		PayloadHeader theHeader = msgToProcess.getTheHeader();
		Object theContents = msgToProcess.getTheContents();
		
		if(theHeader == null) {
			logger.error("Bad Header");
			// A missing header is reported to the listener as an error instead of leaving it
			// waiting.
			readError(replyID, 400);
			return;
		}
		
		// Only message type 42 carries tailored summary data; any other type is sent to the
		// listener as error 269.
		if(theHeader.getMsgType() == PayloadHeader.REQUEST_TAILORED_SUMMARY) {
			handlePayload(replyID, theContents);
		}
		else {
			logger.error("Unexpected Msg Type.");
			readError(replyID, 269);
		}
	}
	
	/**
	 * This method handles requests received by the transport mechanism and
	 * replies to the sender if a reply is needed.
	 */
	public void receiveRequest(Object requestID, Message reqMsgToProcess) {
		// The id is kept under a separate name because the acknowledgement below must go back to
		// the original sender.
		Object replyTo = requestID;
		
		//cancel tracker timeout task
		cancelTrackerTimeoutTask(requestID);
		
		PayloadHeader theHeader = reqMsgToProcess.getTheHeader();
		Object theContents = reqMsgToProcess.getTheContents();
		
		if(theHeader == null) {
			logger.error("Bad Header");
			readError(requestID, 400);
			return;
		}
		
		if(theHeader.getMsgType() == PayloadHeader.REQUEST_TAILORED_SUMMARY) {
			handlePayload(requestID, theContents);
		}
		else {
			logger.error("Unexpected Msg Type.");
			readError(requestID, 269);
		}

		//Check if we need to ACK or reply back to the calling party
		if(theHeader.isReplyNeeded()) {
			OSServicesFactory.getClientOSServices().OSReplyToDevice(replyTo, 0);
		}
	}
	
	/**
	 * Handles the payload from the received request and reply methods.
	 */
	private void handlePayload(Object id, Object data) {
		// Decode the Payload
		TSInfo theData = DomainServicesFactory.getDomainServices().decodeTailoredSumResponsePayload(data);
		
		// A decode failure throws instead of notifying, so the listener stays registered and
		// receives nothing.
		if(theData != null){
			if(logger.isDebugEnabled()) {
				logger.debug("replyId: " + id);
			}
			notifyListeners(id, theData);
		}
		else {
			// The timeout was already cancelled by the caller, so no timeout error will follow
			// this exception either.
			throw new IllegalStateException("Unable to Decode Tailored Summary Msg.");
		}
	}
	
	/**
	 * This just notifies the listeners of the new data in the list
	 * so they can get (pull) the data from the MMP.
	 * @param id Id of the new message that was received.
	 * @param theData The new data received from the server.
	 */
	private void notifyListeners(Object id, TSInfo theData) {
		// Send the received data to the listener
		SwingUtilities.invokeLater(new ListenerNotifierThread(id, theData));
	}
	
	/**
	 * Removes the listener from the map.
	 * @param removeMe Object to de-register with this class.
	 */
	public void removeListener(TSReplyListener removeMe) {
		// The request id is looked up before removal because it is the key of the timer map.
		Object previousVal = idToInstanceMap.get(removeMe);
		
		if(previousVal != null) {
			// Cancel any tracker task
			cancelTrackerTimeoutTask(previousVal);
		}
		
		idToInstanceMap.remove(removeMe);
	}
	
	/**
	 * This method will start an internal timer that will generate an error
	 * when no reply arrives within the assigned properties timeout value.
	 * 
	 * @param reqId Id of the request to track.
	 */
	private void scheduleTrackerTimeoutTask(Object reqId) {
		TrackerTimeoutTimerTask task = new TrackerTimeoutTimerTask(reqId);
		TSTransport.idToTimerMap.put(reqId, task);
		trackerTimeoutTimer.schedule(task, trackerTimeoutMillis);
	}
	
	/**
	 * This method is called to cancel the tracking timeout.
	 * 
	 * @param reqId Id of the request to stop tracking.
	 */
	private void cancelTrackerTimeoutTask(Object reqId) {
		// Replies for ids that were never tracked, or already timed out, find no task and only log
		// at debug level.
		TrackerTimeoutTimerTask task = TSTransport.idToTimerMap.get(reqId);
		
		if(task != null) {
			try {
				task.cancel();
			}
			finally {
				task = null;
				// Removal happens in finally so the map entry is dropped even if cancel throws.
				TSTransport.idToTimerMap.remove(reqId);
			}
		} else {
			logger.debug("no tracker timeout task reference found for reply id [" + reqId + "]");
		}
	}
	
	/**
	 * This informs the listeners of the error associated with their request.
	 */
	public void readError(Object id, int theError) {
		//Clean up the timer
		idToTimerMap.remove(id);

		// Example: on a timeout, code 33822 reaches the listener inside an otherwise empty TSInfo.
		com.rennovio.domain.core.Error error = new com.rennovio.domain.core.Error();
		error.setCode(theError);

		TSInfo info = new TSInfo();
		info.setError(error);
		
		// Send the error to the listener
		notifyListeners(id, info);
	}
	
	/**
	 * This runs in the event dispatcher thread, so that it does not
	 * alter the object unexpectedly in the thread of the transport
	 * mechanism.
	 */
	private class ListenerNotifierThread implements Runnable {
		/**
		 * Instances are queued with SwingUtilities.invokeLater, so run executes later on the event
		 * dispatch thread.
		 */
		private Object replyId = null;
		private TSInfo payload = null;
		
		public ListenerNotifierThread(Object newReplyId, TSInfo newPayload) {
			replyId = newReplyId;
			payload = newPayload;
		}
		
		public void run() {
			// The listener is matched by scanning for the stored request id, because the map is
			// keyed by listener rather than by id.
			for(TSReplyListener listener:TSTransport.idToInstanceMap.keySet()) {
				// The get is called on each key taken from the key set, so a key whose stored id
				// is null makes this equals call throw.
				if(TSTransport.idToInstanceMap.get(listener).equals(replyId)) {
					if(listener != null) {
						// The entry is removed before updateData, so each listener is notified at
						// most once per request; the loop then breaks at once, which keeps the
						// iteration valid after the removal.
						TSTransport.idToInstanceMap.remove(listener);
						listener.updateData(payload);

						//There is only one matching object
						break;
					}
					else {
						logger.error("Could not find listener to notify of new data for: " + replyId);
					}
				}
			}
		}
	}
	
	/**
	 * This class will handle the case of not receiving a response within
	 * the timeout period.  If it is not cancelled within the timeout, then it
	 * will generate an error.
	 */
	private class TrackerTimeoutTimerTask extends TimerTask {
		/**
		 * The field is replaced by the constructor argument before it is ever read.
		 */
		private Object replyId = 0;
		
		public TrackerTimeoutTimerTask(Object newReplyId) {
			replyId = newReplyId;
		}
		
		public void run() {
			logger.debug("tracker timeout on reply id [" + replyId + "]");
			// The timeout goes through the same error path as a bad reply, so the listener sees a
			// TSInfo that carries an error code.
			readError(replyId, 33822);
		}
	}
}
