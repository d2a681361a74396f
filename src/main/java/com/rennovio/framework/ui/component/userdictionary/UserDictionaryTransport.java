package com.rennovio.framework.ui.component.userdictionary;

import com.rennovio.bacnet.BACnetEncodableList;
import com.rennovio.domain.osservices.DomainServicesFactory;
import com.rennovio.domain.osservices.Message;
import com.rennovio.domain.osservices.PayloadHeader;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.enumDic.CustomEnumDictionary;
import com.rennovio.framework.enumDic.EnumDictionary;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.framework.ui.component.osservices.ClientOSServices;
import com.rennovio.framework.ui.component.osservices.OSServicesFactory;
import com.rennovio.framework.ui.component.osservices.ReceiverTask;
import com.rennovio.framework.ui.component.userdictionary.mms.EnumEntry;
import com.rennovio.framework.ui.component.userdictionary.mms.UserDictionaryMsg;
import com.rennovio.framework.ui.component.userdictionary.mms.UserDictionaryMsgEncoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 
 * The UserDictionaryTransport class is used for creation and transport of 
 * User Dictionary MMS Messages. It is configured once instance across the application.
 * 
 *
 */
public class UserDictionaryTransport implements ReceiverTask {

    private static final Logger logger = LogManager.getLogger(UserDictionaryTransport.class);

	/**
	 * Keyed by listener, so each listener tracks at most one pending request; a second request
	 * from the same listener replaces the first id.
	 */
	private static Map<UserDictionaryReplyListener, Integer> idToInstanceMap = null;
	private static Map<Integer, TrackerTimeoutTimerTask> idToTimerMap = null;
	private Timer trackerTimeoutTimer = null;

	/**
	 * The Enumeration ID used for MMS failures.
	 */
	private static final int ERROR_SET = 0xFFFF;

	/**
	 * The amount of time to wait for the server to respond before notifying
	 * the listener that the server did not respond in time (1 minute).
	 */
	private static final long TRACKER_TIMEOUT_MILLIS = 1000 * 60;

	/**
	 * Shared empty entry list sent with every delete request.
	 */
	private static final BACnetEncodableList<EnumEntry> emptyDictionarySet = new BACnetEncodableList<EnumEntry>();

	/**
	 * Created before the static block below runs, so the instance already exists when it is
	 * registered as the handler for task 56.
	 */
	private static UserDictionaryTransport theInstance = new UserDictionaryTransport();

	static {
		idToInstanceMap = new HashMap<UserDictionaryReplyListener, Integer>();
		idToTimerMap = Collections.synchronizedMap(new HashMap<Integer, TrackerTimeoutTimerTask>());
		OSServicesFactory.getClientOSServices().registerTask(ClientOSServices.USERDICTIONARY_TASK, theInstance);
	}

	UserDictionaryTransport() {
		// Daemon timer thread, so pending timeouts never keep the JVM alive.
		trackerTimeoutTimer = new Timer("UserDictionary Timer", true);
	}

	/**
	 * The instance method is used to obtain the singleton of this class.
	 */
	public static UserDictionaryTransport instance() {
		return theInstance;
	}

	/**
	 * Saves a custom dictionary set to the server.
	 * @exception IllegalArgumentException is thrown if any of the parameters are null
	 */
	public void saveSCTUserDictionary(CustomEnumDictionary dictionary, String archiveName,
								String customerId, FullyQualifiedReference siteDeviceFQR,
								UserDictionaryReplyListener uListener) throws IllegalArgumentException
	{										
		if(dictionary == null){
			logger.debug("Dictionary is null and a required value");
			throw new IllegalArgumentException();
		}
			
		if(archiveName == null || archiveName.isEmpty()){
			logger.debug("ArchiveName is empty or null and a required value");
			throw new IllegalArgumentException();
		}
			
		if(FrameworkProperties.isCloudDeployment() && ( customerId == null || customerId.isEmpty())){
			logger.debug("CustomerId is empty or null and a required value for SCT Cloud");
			throw new IllegalArgumentException();
		}
			
		if(siteDeviceFQR == null || siteDeviceFQR.isEmpty()){
			logger.debug("siteDeviceFQR is empty or null and a required value");
			throw new IllegalArgumentException();
		}
		
		// A dictionary with exactly two entries is sent as boolean. The cloud-only customerId
		// check applies only to saves.
		saveUserDictionary(dictionary, (dictionary.entrySet().size() == Integer.valueOf(2)) , 
				archiveName, customerId, siteDeviceFQR, null, uListener);
	}

	public void saveUserDictionary(CustomEnumDictionary dictionary, MVEData mveData,
								UserDictionaryReplyListener uListener) throws IllegalArgumentException
	{
		if(dictionary == null){
			logger.debug("Dictionary is null and a required value");
			throw new IllegalArgumentException();
		}
		
		saveUserDictionary(dictionary, (dictionary.entrySet().size() == Integer.valueOf(2)), null, 
				null, null, mveData, uListener);
	}
				
	private void saveUserDictionary(CustomEnumDictionary dictionary, boolean isBoolean,
								String archiveName, String customerId, FullyQualifiedReference siteDeviceFQR,
								MVEData mveData, UserDictionaryReplyListener uListener) 
	{		
		List<EnumEntry> mmsEnumEntries = getDictionaryEntries(dictionary);

		BACnetEncodableList<EnumEntry> dictList = new BACnetEncodableList<EnumEntry>(mmsEnumEntries);
        // An id of -1 is sent as ERROR_SET (0xFFFF, 65535).
        Long dictionaryId = (long) (dictionary.getDictionaryId() == -1?ERROR_SET:dictionary.getDictionaryId());
        
        String selectedDeviceFQR = null;
		if(siteDeviceFQR != null)
			selectedDeviceFQR = siteDeviceFQR.getSiteDeviceReference(); 
        
		UserDictionaryMsg userDictionaryMsg = new UserDictionaryMsg(dictList,
				dictionaryId,
				isBoolean,
				dictionary.getSetName(),
				archiveName,
				customerId,
				selectedDeviceFQR);

		UserDictionaryMsgEncoder encoderTask = new UserDictionaryMsgEncoder(userDictionaryMsg);
		Integer myInvokeId;
		// The reply is matched to this request by the returned invoke id.
		myInvokeId = OSServicesFactory.getClientOSServices().OSSendAsynchToDevice(PayloadHeader.USER_DICTIONARY_SITE, 
				OSServicesFactory.getLoggedInDevice(), ClientOSServices.USERDICTIONARY_TASK, 
				ClientOSServices.USERDICTIONARY_TASK, true, encoderTask);
		logger.debug("invokeId: " + myInvokeId);
		// Listener map access is guarded by the singleton's lock, the same lock the notifier
		// thread takes.
		synchronized (theInstance) {
			idToInstanceMap.put(uListener, myInvokeId);
		}
		
		// Once the request has been sent, we need to make sure we process it correctly.
		// We'll keep a time out timer going that will kill this request after a specified
		// amount of time.
		scheduleTrackerTimeoutTask(myInvokeId);
	}

	
	/**
 	 * Deletes a dictionary set from the server.
	 * @exception IllegalArgumentException is thrown if parameters are null or empty
	 */
	public void deleteSCTUserDictionary(CustomEnumDictionary dictionary, String archiveName,
								String customerId, FullyQualifiedReference siteDeviceFQR,
								UserDictionaryReplyListener uListener) throws IllegalArgumentException
	{
		if(dictionary == null){
			logger.debug("Dictionary is null and a required value");
			throw new IllegalArgumentException();
		}
			
		if(archiveName == null || archiveName.isEmpty()){
			logger.debug("ArchiveName is empty or null and a required value");
			throw new IllegalArgumentException();
		}
			
		// Unlike save, only null is rejected here; an empty reference is accepted.
		if(siteDeviceFQR == null){
			logger.debug("siteDeviceFQR is empty or null and a required value");
			throw new IllegalArgumentException();
		}
		
		deleteUserDictionary(dictionary, (dictionary.entrySet().size() == Integer.valueOf(2)), 
				archiveName, customerId, siteDeviceFQR, null, uListener);
	}

	public void deleteUserDictionary(CustomEnumDictionary dictionary, MVEData mveData,
								UserDictionaryReplyListener uListener) throws IllegalArgumentException
	{	
		if(dictionary == null){
			logger.debug("Dictionary is null and a required value");
			throw new IllegalArgumentException();
		}
		
		deleteUserDictionary(dictionary, (dictionary.entrySet().size() == Integer.valueOf(2)),
				null, null, null,
				mveData, uListener);
	}

	private void deleteUserDictionary(CustomEnumDictionary dictionary, boolean isBoolean,
								String archiveName, String customerId, FullyQualifiedReference siteDeviceFQR,
								MVEData mveData, UserDictionaryReplyListener uListener)
	{						
		String selectedDeviceFQR = null;
		if(siteDeviceFQR != null)
			selectedDeviceFQR = siteDeviceFQR.getSiteDeviceReference(); 
		
		// A delete is a message with an empty entry list and the dictionary's raw id, without the
		// -1 mapping.
		UserDictionaryMsg userDictionaryMsg = new UserDictionaryMsg(emptyDictionarySet, 
				 dictionary.getDictionaryId(), isBoolean, dictionary.getSetName(),
				 archiveName, customerId, selectedDeviceFQR);

		UserDictionaryMsgEncoder encoderTask = new UserDictionaryMsgEncoder(userDictionaryMsg);
		Integer myInvokeId = OSServicesFactory.getClientOSServices().OSSendAsynchToDevice(PayloadHeader.USER_DICTIONARY_SITE, 
				OSServicesFactory.getLoggedInDevice(), ClientOSServices.USERDICTIONARY_TASK, 
				ClientOSServices.USERDICTIONARY_TASK, true, encoderTask);

		logger.debug("invokeId: " + myInvokeId);
		synchronized (theInstance) {
			idToInstanceMap.put(uListener, myInvokeId);
		}
		
		// Once the request has been sent, we need to make sure we process it correctly.
		// We'll keep a time out timer going that will kill this request after a specified
		// amount of time.
		scheduleTrackerTimeoutTask(myInvokeId);
	}


	/**
	 * A utility method for converting an EnumDictionary to a List of EnumEntry
	 * for transport to BackOffice server.
	 */
	private List<EnumEntry> getDictionaryEntries(EnumDictionary dictionary) {
		// Get the mms enum entries
		List<EnumEntry> mmsEnumEntries = new ArrayList<EnumEntry>();
		Iterator<Map.Entry<Integer, String> > it = dictionary.entrySet().iterator();
		Map.Entry<Integer, String> currentEntry = null;
		while (it.hasNext()) {
			currentEntry = it.next();
			mmsEnumEntries.add(new EnumEntry(currentEntry.getKey(),
							currentEntry.getValue()));
		}
		// Entries are sent sorted by EnumEntry's natural order, whatever order the dictionary
		// iterates in.
		Collections.sort(mmsEnumEntries);
		
		return mmsEnumEntries;
	}

	/**
	 * This is a method by which this device can listen for data responses from
	 * OSServices. It does not implement the normal "request" style method since
	 * this task will never receive a request from backoffice.
	 * 
	 * @param recievedMessage
	 *            the message with the request
	 * @param replyId
	 *            the id of the message. This id corresponds to the id passed in
	 *            when the task originally sent the message out on the wire to
	 *            BackOffice.
	 */
	public void receiveReply(Object replyId, Message recievedMessage) 
	{
		// Cancel the task that keeps tabs on how long we're waiting for the
		// server to respond to the message.
		cancelTrackerTimeoutTask((Integer)replyId);

		PayloadHeader theHeader = recievedMessage.getTheHeader();
		Object theContents = recievedMessage.getTheContents();

		if (theHeader == null) {
            logger.error("Bad Header");
			// notify the listeners that they shouldn't expect any data
			notifyListeners(replyId, 400);
		} else if (theHeader.getMsgType() == PayloadHeader.USER_DICTIONARY_SITE) {
			handleReply(replyId, theContents);
		} else {
			logger.error("Unexpected Msg Type.");
			// notify the listeners that they shouldn't expect any data
			notifyListeners(replyId, 269);
		}
	}

	/**
	 * This is a method by which this device can listen for data requests from
	 * OSServices. The UserDictionaryTransport class tracks no requests from
	 * BackOffice and therefore, will throw an unsupported operation exception.
	 */
	public void receiveRequest(Object replyId, Message receivedRequest) {
		throw new UnsupportedOperationException();
	}

	/**
	 * This method is used to deal with reply message type from BackOffice
	 * server.
	 */
	private void handleReply(Object id, Object theContents) {
		UserDictionaryMsg mmsUserDictionary = DomainServicesFactory.getDomainServices().
				decodeUserDictionaryMsgPayload(theContents);
		int theReplyStatus = 0;
		
		// An undecodable payload throws before any listener is told, so that listener's entry
		// stays in the map.
		if(mmsUserDictionary == null){
			throw new IllegalStateException("Unable to Decode User Dictionary Msg.");
		}
		
		// The server reports a failure by echoing ERROR_SET as the id; this maps to status 256.
		if (mmsUserDictionary.getDictionaryId() == ERROR_SET){
			theReplyStatus = 256;
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug("replyId: " + id);
		}

		notifyListeners(id, theReplyStatus);
	}

	/**
	 * Schedules the low level tracker timer task when a request is first sent
	 * out to the BackOffice server.
	 * 
	 * @param replyId
	 *            ID of the reply that is awaited on.
	 */
	private void scheduleTrackerTimeoutTask(Integer replyId) {
		// Any earlier task under the same id is replaced in the map without being cancelled.
		TrackerTimeoutTimerTask timerTask = new TrackerTimeoutTimerTask(replyId);
		idToTimerMap.put(replyId, timerTask);
		trackerTimeoutTimer.schedule(timerTask, TRACKER_TIMEOUT_MILLIS);
	}
	
	/**
	 * This is the cancel method for the low level tracker timer task that is
	 * scheduled when an request is first sent out to the BackOffice server.
	 * 
	 * @param replyId
	 *            ID of the reply that was awaited on. The response came back!
	 *            Leave me alone!
	 */
	private void cancelTrackerTimeoutTask(Integer replyId) {
		// A missing task means the timeout already fired or the id is unknown.
		TrackerTimeoutTimerTask timerTask = idToTimerMap.get(replyId);
		if (timerTask != null) {		
			try {
				timerTask.cancel();
				timerTask = null;
			} finally {
				idToTimerMap.remove(replyId);
			}	
		}
		else {
			logger.debug("no tracker timeout task reference found for reply id ["
							+ replyId + "]");
		}
	}
	
	/**
	 * The TrackerTimeoutTimerTask is a low level class to track requests that
	 * have been sent out to the server. If the server returns in a certain
	 * amount of time, then this task's refrences are canceled out. If not,
	 * then this task will take care of notifying the listeners.
	 */
	private class TrackerTimeoutTimerTask extends TimerTask {
		private Integer replyId = 0;
		
		public TrackerTimeoutTimerTask(Integer replyId) {
			this.replyId = replyId;
		}
		
		public void run() { 
			logger.debug("tracker timeout on reply id [" + replyId + "]");
			// Removes itself so a late reply finds no task to cancel; the listener is then already
			// gone, so the late reply notifies no one.
			idToTimerMap.remove(replyId);
			notifyListeners(replyId, 33822);
		}
	}

	private void notifyListeners(Object replyId, int theReplyStatus) {
        // Each notification runs on its own new thread, so listener callbacks never run on the
        // timer or receiver thread.
        Thread listenerNotifierThread = new Thread(new ListenerNotifierThread(replyId, theReplyStatus));
        listenerNotifierThread.start();
    }

	/**
	 * The is a class that is used by the UserDictionaryTransport to notify all
	 * interested listeners that a response was received.
	 */
	private static class ListenerNotifierThread implements Runnable {
		private Object replyId = null;
		private Integer replyStatus = null;

		public ListenerNotifierThread(Object replyId, int theReplyStatus) {
			this.replyId = replyId;
			replyStatus = theReplyStatus;
		}
		
		public void run() {

			synchronized (theInstance) {
				Iterator<UserDictionaryReplyListener> listeners = idToInstanceMap.keySet().iterator();

				while (listeners.hasNext()) {
					UserDictionaryReplyListener listener = listeners.next();
					// replyId is an Object, so equals compares boxed Integers by value.
					if (idToInstanceMap.get(listener).equals(replyId)) {
						if(listener != null){
							listeners.remove();
							// The callback runs while the singleton lock is held; a listener that
							// starts a new request from the callback waits on no other thread,
							// since Java locks are reentrant.
							listener.saveReply(replyStatus);
							break;
						} else {
							logger.error(
									"Could not find listener to notify of new data for: "
											+ replyId);
						}
					}
				}
			}
		}
	}

}
