/*
 * Sends asynchronous get-controllers requests to the logged-in device and routes each answer back
 * to the listener that asked for it, keyed by the invoke id the send returns. readFieldControllers
 * stores the callback and arms a timeout task for that id. receiveReply or receiveRequest cancels
 * the task, checks the header and decodes the payload, while readError builds an error reply
 * instead. Every outcome reaches the listener through one path queued on the Swing event thread.
 * The static maps are synchronized because the calling, timer and Swing threads all touch them.
 */
package com.rennovio.metasys.ui.component.rapidarchive;

import com.rennovio.domain.osservices.DomainServicesFactory;
import com.rennovio.domain.osservices.Message;
import com.rennovio.domain.osservices.PayloadHeader;
import com.rennovio.domain.rapidarchive.RapidArchiveMmsReply;
import com.rennovio.domain.rapidarchive.RapidArchiveMmsRequestEncoder;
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

public class RapidArchiveTransport implements ReceiverTask {

    /**
     * Callback per outstanding invoke id; an entry leaves the map only when the Swing-thread
     * notifier delivers to it.
     */
    private static Map<Integer, RapidArchiveReplyListener> idToInstanceMap = null;
    /**
     * Pending timeout task per invoke id. The entry is cancelled and removed when a message
     * arrives, and removed by readError.
     */
    private static Map<Integer, TrackerTimeoutTimerTask> idToTimerMap = null;

    private static RapidArchiveTransport theInstance = null;

    private static final Logger logger = LogManager.getLogger(RapidArchiveTransport.class);

    private Timer trackerTimeoutTimer = null;
    /**
     * Read once, when the single instance is built, and used as the delay for every request's
     * timeout.
     */
    private long trackerTimeoutMillis = MetasysProperties.getPropsDataAccessTrackerTimeoutMillis();

    static {
        theInstance = new RapidArchiveTransport();
        idToInstanceMap = Collections.synchronizedMap(new HashMap<Integer, RapidArchiveReplyListener>());
        idToTimerMap = Collections.synchronizedMap(new HashMap<Integer, TrackerTimeoutTimerTask>());
        // Registration comes last, so the instance and both maps already exist by the time this
        // task can be handed messages.
        OSServicesFactory.getClientOSServices().registerTask(ClientOSServices.SCT_RAPID_ARCHIVE_CREATION_TASK, theInstance);
    }

    /** Don't allow instantiation outside */
    private RapidArchiveTransport() {
        // Daemon thread, so pending timeouts never keep the JVM running.
        this.trackerTimeoutTimer = new Timer("RapidArchiveTransport Timer", true);
    }

    /** Static 'instance' method */
    public static RapidArchiveTransport getInstance() {
        return theInstance;
    }

    public Integer readFieldControllers(final RapidArchiveMmsRequestEncoder aRequest, final RapidArchiveReplyListener aCallback) {
        // The returned invoke id is the key that later replies, timeouts and errors are matched
        // against.
        final int invokeId = OSServicesFactory.getClientOSServices().OSSendAsynchToDevice(PayloadHeader.SCT_RAC_GET_CONTROLLERS,
                                                                                         OSServicesFactory.getLoggedInDevice(), ClientOSServices.SCT_RAPID_ARCHIVE_CREATION_TASK,
                                                                                         ClientOSServices.SCT_RAPID_ARCHIVE_CREATION_TASK, true, aRequest);
        if (logger.isDebugEnabled()) {
            logger.debug("invokeId: " + invokeId);
        }
        // The callback is stored before the timeout is armed, so an error raised by the timeout
        // can find it.
        RapidArchiveTransport.idToInstanceMap.put(invokeId, aCallback);
        this.scheduleTrackerTimeoutTask(invokeId);
        return invokeId;
    }

    /**
     * Cancels the timeout first so it cannot also report an error. A missing header reports code
     * 400 and any message type other than get-controllers reports 269, both through readError
     * instead of decoding.
     */
    public void receiveReply(final Object aReplyId, final Message aMessage) {
        final Integer replyId = (Integer) aReplyId;
        this.cancelTrackerTimeoutTask(replyId);
        final PayloadHeader header = aMessage.getTheHeader();
        final Object payloadObj = aMessage.getTheContents();

        if (header == null) {
            logger.error("Bad Header");
            this.readError(replyId, 400);
            return;
        }
        if (header.getMsgType() != PayloadHeader.SCT_RAC_GET_CONTROLLERS) { // unexpected
            logger.error("Unexpected Msg Type.");
            this.readError(replyId, 269);
            return;
        }
        this.handlePayload(replyId, payloadObj);
    }

    /**
     * Same checks as receiveReply, but an unexpected type still reaches the acknowledgement below.
     * A missing header returns before any acknowledgement is sent.
     */
    public void receiveRequest(final Object aReplyId, final Message aMessage) {
        final Integer replyId = (Integer) aReplyId;
        this.cancelTrackerTimeoutTask(replyId);
        final PayloadHeader header = aMessage.getTheHeader();
        final Object payloadObj = aMessage.getTheContents();

        if (header == null) {
            logger.error("Bad Header");
            this.readError(replyId, 400);
            return;
        }
        if (header.getMsgType() == PayloadHeader.SCT_RAC_GET_CONTROLLERS) {
            this.handlePayload(replyId, payloadObj);
        } else { // unexpected
            logger.error("Unexpected Msg Type.");
            this.readError(replyId, 269);
        }
        // Acknowledged with 0 only after the listener notification or error has been queued.
        if (header.isReplyNeeded()) {
            OSServicesFactory.getClientOSServices().OSReplyToDevice(replyId, 0);
        }
    }

    /**
     * A null decode throws IllegalStateException to whoever delivered the message, and no listener
     * is notified for that id.
     */
    private void handlePayload(final Integer aReplyId, final Object aPayloadObject) {
        final RapidArchiveMmsReply msg = DomainServicesFactory.getDomainServices().decodeRapidArchiveResponsePayload(aPayloadObject);
        if (msg == null) {
            throw new IllegalStateException("Unable to Decode Rapid Archive Msg.");
        } else {
            if (logger.isDebugEnabled()) {
                logger.debug("replyId: " + aReplyId);
            }
            this.notifyListeners(aReplyId, msg);
        }
    }

    private void notifyListeners(final Integer replyId, final RapidArchiveMmsReply replyObj) {
        // Delivery is deferred to the Swing event thread, so listeners may update UI components
        // directly.
        SwingUtilities.invokeLater(new ListenerNotifierThread(replyId, replyObj));
    }

    /** Class for Notifying the listeners. */
    private class ListenerNotifierThread implements Runnable {

        private Integer replyId = null;
        private RapidArchiveMmsReply payload = null;

        public ListenerNotifierThread(final Integer aReplyId, final RapidArchiveMmsReply aPayload) {
            this.replyId = aReplyId;
            this.payload = aPayload;
        }

        @Override
        public void run() {
            final RapidArchiveReplyListener listener =  RapidArchiveTransport.idToInstanceMap.get(this.replyId);
            if (listener != null) {
                // Removing before the call makes each callback fire at most once; a later
                // notification for the same id falls to the error log below.
                RapidArchiveTransport.idToInstanceMap.remove(this.replyId);
                listener.updateData(this.replyId, this.payload);
            } else {
                logger.error("Could not find listener to notify of new data for: " + replyId);
            }
        }
    }

    private void scheduleTrackerTimeoutTask(final Integer aReplyId) {
        final TrackerTimeoutTimerTask task = new TrackerTimeoutTimerTask(aReplyId);
        // A put for an id that is already present replaces the earlier task in the map.
        idToTimerMap.put(aReplyId, task);
        this.trackerTimeoutTimer.schedule(task, trackerTimeoutMillis);
    }

    private void cancelTrackerTimeoutTask(final Object aReplyId) {
        final TrackerTimeoutTimerTask task = idToTimerMap.get(aReplyId);
        if (task != null) {
            try {
                task.cancel();
            } finally {
                // The finally block guarantees the map entry is dropped even if cancel fails.
                idToTimerMap.remove(aReplyId);
            }
        } else {
            // This happens when the entry is already gone, for example after readError removed it.
            logger.debug("no tracker timeout task reference found for reply id [" + aReplyId + "]");
        }
    }

    /**
     * Wraps the error code in an error reply delivered through the same notifier as real data, so
     * the listener gets exactly one updateData call per id either way. A timeout arrives here with
     * code 33822.
     */
    public void readError(final Integer aReplyId, final int aErrorCode) {
        RapidArchiveTransport.idToTimerMap.remove(aReplyId);
        final com.rennovio.domain.core.Error cErrPayload = new com.rennovio.domain.core.Error();
        cErrPayload.setCode(aErrorCode);
        final RapidArchiveMmsReply errorPayload = new RapidArchiveMmsReply(cErrPayload);
        this.notifyListeners(aReplyId, errorPayload);
    }

    /** Reports a timeout error when no reply arrives in time. */
    private class TrackerTimeoutTimerTask extends TimerTask {

        /**
         * The initial 0 is always overwritten by the constructor.
         */
        private Integer replyId = 0;

        public TrackerTimeoutTimerTask(final Integer aInvokeId) {
            this.replyId = aInvokeId;
        }

        @Override
        public void run() {
            logger.debug("tracker timeout on reply id ["+ this.replyId + "]");
            // Runs on the timer thread; readError re-posts to the Swing thread, so the listener
            // still runs on the event thread.
            RapidArchiveTransport.this.readError(replyId, 33822);
        }
    }

}
