package com.rennovio.metasys.ui.component.equipmentdiscovery;

import com.rennovio.domain.core.Error;
import com.rennovio.domain.equipmentdiscovery.EquipmentDiscoveryMmsReply;
import com.rennovio.domain.equipmentdiscovery.EquipmentDiscoveryMmsRequestEncoder;
import com.rennovio.domain.osservices.DomainServicesFactory;
import com.rennovio.domain.osservices.Message;
import com.rennovio.domain.osservices.PayloadHeader;
import com.rennovio.framework.ui.component.osservices.ClientOSServices;
import com.rennovio.framework.ui.component.osservices.OSServicesFactory;
import com.rennovio.framework.ui.component.osservices.ReceiverTask;
import com.rennovio.framework.util.constants.StatusConstants;
import com.rennovio.metasys.MetasysProperties;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Singleton that sends equipment discovery requests and routes each reply to the listener
 * registered under its invoke ID. Every request also starts a timeout task. The first notification
 * removes the listener; later ones for that ID only log an error.
 */
public class EquipmentDiscoveryTransport implements ReceiverTask {
  private static Map<Integer, EquipmentDiscoveryReplyListener> idToInstanceMap = null;
  private static Map<Integer, TrackerTimeoutTimerTask> idToTimerMap = null;
  private static EquipmentDiscoveryTransport theInstance = null;

  private static final Logger logger = LogManager.getLogger(EquipmentDiscoveryTransport.class);

  static {
    theInstance = new EquipmentDiscoveryTransport();
    idToInstanceMap = new HashMap<Integer, EquipmentDiscoveryReplyListener>();
    idToTimerMap = Collections.synchronizedMap(new HashMap<Integer, TrackerTimeoutTimerTask>());
    OSServicesFactory.getClientOSServices().registerTask(ClientOSServices.EQUIPMENT_DISCOVERY_TASK, theInstance);
  }

  // Timer used for tracking tracker timeout expiration
  private Timer trackerTimeoutTimer = null;
  // Length of time to wait before canceling tracking a transport reply ID
  private long trackerTimeoutMillis = MetasysProperties.getPropsDataAccessTrackerTimeoutMillis();

  /*
   * Constructor
   */
  private EquipmentDiscoveryTransport() {
    // create the tracker timeout timer object
    this.trackerTimeoutTimer = new Timer("EquipmentDiscoveryTransport Timer", true);
  }

  /**
   * Get the Singleton instance of this class
   *
   * @return instance of this class
   */
  public static EquipmentDiscoveryTransport getInstance() {
    return theInstance;
  }

  // /////////////////////////////////////////////////////////////
  // Outgoing messages
  // /////////////////////////////////////////////////////////////

  public int discoverEquipment(EquipmentDiscoveryMmsRequestEncoder encoder, EquipmentDiscoveryReplyListener eventListener) {
    // The returned invoke ID keys both the listener and the timeout task.
    int invokeId = OSServicesFactory.getClientOSServices().OSSendAsynchToDevice(PayloadHeader.REQUEST_EQUIPMENT_DISCOVERY,
        OSServicesFactory.getLoggedInDevice(), ClientOSServices.EQUIPMENT_DISCOVERY_TASK,
        ClientOSServices.EQUIPMENT_DISCOVERY_TASK, true, (Object) encoder);

    logger.debug("invokeId: " + invokeId);

    idToInstanceMap.put(invokeId, eventListener);

    scheduleTrackerTimeoutTask(invokeId);

    return invokeId;
  }

  // /////////////////////////////////////////////////////////////
  // Incoming messages
  // /////////////////////////////////////////////////////////////

  /**
   * Handles a reply message delivered for an outstanding equipment discovery request.
   *
   * @param id the transport ID of the message
   * @param msg the serialized message data
   */
  public void receiveReply(Object id, Message msg) {
    Integer replyId = (Integer) id;

    // Cancelled first so the timeout does not also report an error for a reply that arrived.
    this.cancelTrackerTimeoutTask(replyId);

    // Get the header contents and do not process if the message is invalid
    PayloadHeader header = msg.getTheHeader();
    Object payload = msg.getTheContents();

    if (header == null) {
      logger.error("Bad Header");
      // A reply without a header reaches the listener as an error instead of leaving it waiting.
      this.readError(replyId, StatusConstants.REPLY_FAILED);
      return;
    }

    if (header.getMsgType() == PayloadHeader.REQUEST_EQUIPMENT_DISCOVERY) {
      this.handlePayload(replyId, payload);
    } else {
      logger.error("Unexpected Msg Type.");
      this.readError(replyId, StatusConstants.TYPE_MISMATCH);
    }
  }

  /**
   * Handles a request message delivered to this task, replying to the device when the header asks for it.
   *
   * @param id the transport ID of the message
   * @param msg the serialized message data
   */
  public void receiveRequest(Object id, Message msg) {
    Integer replyId = (Integer) id;

    this.cancelTrackerTimeoutTask(replyId);

    // get the header contents and do not process if the message is invalid
    PayloadHeader header = msg.getTheHeader();
    Object payload = msg.getTheContents();

    if (header == null) {
      logger.error("Bad Header");
      this.readError(replyId, StatusConstants.REPLY_FAILED);
      return;
    }

    // only equipment discovery payloads are processed
    if (header.getMsgType() == PayloadHeader.REQUEST_EQUIPMENT_DISCOVERY) {
      this.handlePayload(replyId, payload);
    } else {
      logger.error("Unexpected Msg Type.");
      this.readError(replyId, StatusConstants.TYPE_MISMATCH);
    }

    // send a reply when the sender asked for one
    if (header.isReplyNeeded()) {
      // Sent after handling, including when the payload could not be decoded.
      OSServicesFactory.getClientOSServices().OSReplyToDevice(replyId.intValue(), 0);
    }
  }

  /**
   * Called when a response message has been received and needs to be processed.
   */
  private void handlePayload(Integer replyId, Object payload) {
    // Get the mms reply
    EquipmentDiscoveryMmsReply mmsReply = DomainServicesFactory.getDomainServices().decodeEquipmentDiscoveryResponsePayload(payload);

    if (mmsReply == null) {
      // The timeout was already cancelled by the caller, so the listener is notified with an error.
      logger.error("Unable to Decode Equipment Discovery Msg.");
      this.readError(replyId, StatusConstants.REPLY_FAILED);
    } else {
      logger.debug("replyId: " + replyId);
      this.notifyListeners(replyId, mmsReply);
    }
  }

  /**
   * Notifies the listeners of new data
   */
  private void notifyListeners(Integer replyId, EquipmentDiscoveryMmsReply payload) {
    // Each notification runs on a new thread, so listener code never runs on the transport or
    // timer thread.
    new Thread(new ListenerNotifierThread(replyId, payload)).start();
  }

  // ////////////////////////////////////////
  // Utility functions
  // ////////////////////////////////////////

  /**
   * Schedules a TimerTask to kill transport sessions that do not receive a reply to a message
   *
   * @param replyId the reply id of the request
   */
  private void scheduleTrackerTimeoutTask(Integer replyId) {
    // create the timeout timer task
    TrackerTimeoutTimerTask task = new TrackerTimeoutTimerTask(replyId);
    // track the timer task
    idToTimerMap.put(replyId, task);
    // set the tracker timeout timer to fire later on
    this.trackerTimeoutTimer.schedule(task, trackerTimeoutMillis);
  }

  /**
   * Cancels the transport session tracker timeout task associated with a particular reply id.
   *
   * @param replyId the reply id of the request that was received
   */
  private void cancelTrackerTimeoutTask(Integer replyId) {
    // find the task that matches the given reply id and cancel it
    TrackerTimeoutTimerTask task = idToTimerMap.get(replyId);

    // With no task the ID has already timed out or was not sent through discoverEquipment; the
    // reply is still handled.
    if (task != null) {
      try {
        task.cancel();
      } finally {
        task = null;
        // untrack the task
        idToTimerMap.remove(replyId);
      }
    } else {
      logger.debug("no tracker timeout task reference found for reply id [" + replyId + "]");
    }
  }

  /**
   * Handles when something bad happened while processing the incoming payload message
   *
   * @param replyId the id of the request that was received
   */
  public void readError(Integer replyId, int errorCode) {
    // remove the tracker timer for this reply id
    idToTimerMap.remove(replyId);

    // the response cannot be processed so for now we are just going to return error so that we do not sit
    // around waiting for that data to respond. The tracking should be cancelled

    // create an error object
    Error reply = new Error();
    // set the error code appropriately
    reply.setCode(errorCode);
    // call the listeners with the error object
    this.notifyListeners(replyId, new EquipmentDiscoveryMmsReply(reply));
  }

  /**
   * Runnable that notifies the listener of a reply on its own thread
   */
  private class ListenerNotifierThread implements Runnable {
    // Id of the request
    private Integer replyId = null;
    // Object payload to give to the listeners when notifying
    private EquipmentDiscoveryMmsReply payload = null;

    public ListenerNotifierThread(Integer replyId, EquipmentDiscoveryMmsReply payload) {
      this.replyId = replyId;
      this.payload = payload;
    }

    public void run() {
      EquipmentDiscoveryReplyListener listener = idToInstanceMap.get(replyId);

      if (listener != null) {
        // Removed before the call, so a later reply or timeout for the same ID finds no listener.
        idToInstanceMap.remove(replyId);
        listener.updateData(replyId, payload);
      } else {
        logger.error("Could not find listener to notify of new data for: " + replyId);
      }
    }
  }

  /**
   * Inner class used to track and report an error when a transport reply ID is taking too long to process
   */
  private class TrackerTimeoutTimerTask extends TimerTask {
    // Id of the reply for data that is being loaded
    private Integer replyId = Integer.valueOf(0);

    /*
     * Constructor
     */
    public TrackerTimeoutTimerTask(Integer replyId) {
      this.replyId = replyId;
    }

    /**
     * Override of TimerTask run method
     */
    @Override
    public void run() {
      // Runs after trackerTimeoutMillis without a reply. readError also drops this ID's timer
      // entry.
      logger.debug("tracker timeout on reply id [" + replyId + "]");

      // we timed out waiting for a response, respond that we got this error
      readError(replyId, StatusConstants.TIMEOUT);
    }
  }
}
