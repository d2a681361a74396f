/*
 * Sends WriteAttributes requests through the client OS services and hands each reply, or a
 * timeout, to the listener registered for that request's invoke id. send encodes and sends the
 * request, then stores the listener and schedules a TrackerTimeoutTask on the shared Timer.
 * receiveReply cancels that task, decodes the reply and notifies the listener, while a timeout
 * notifies it with a synthesized reply instead. Both paths use a ListenerNotifierThread that
 * removes the listener under the INSTANCE lock, so a listener is called at most once per invoke
 * id.
 */
package com.rennovio.framework.ui.component.writeattributes;

import com.rennovio.domain.osservices.DomainServicesFactory;
import com.rennovio.domain.osservices.Message;
import com.rennovio.domain.osservices.PayloadHeader;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.ui.component.osservices.ClientOSServices;
import com.rennovio.framework.ui.component.osservices.OSServicesFactory;
import com.rennovio.framework.ui.component.osservices.ReceiverTask;
import com.rennovio.framework.ui.component.writeattributes.mms.WriteAttributesObject;
import com.rennovio.framework.ui.component.writeattributes.mms.WriteAttributesReply;
import com.rennovio.framework.ui.component.writeattributes.mms.WriteAttributesRequest;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class WriteAttributesTransport implements ReceiverTask
{
    private static final Logger logger = LogManager.getLogger(WriteAttributesTransport.class);

    /**
     * Delay after which an unanswered request is completed by its TrackerTimeoutTask; it is read
     * once, when the class loads.
     */
    private final static long TIMEOUT_MILLIS = MetasysProperties
            .getPropsDataAccessTrackerTimeoutMillis();

    /**
     * Pending listeners by invoke id. The map itself is unsynchronized, so send and
     * ListenerNotifierThread touch it only while holding the INSTANCE monitor.
     */
    private static Map<Integer, IWriteAttributesListener> invokeIdToListenerMap;

    private static Map<Integer, TrackerTimeoutTask> invokeIdToTimerMap;

    /**
     * One Timer serves every request, and java.util.Timer runs its tasks one after another on a
     * single background thread, so a timeout task must not run listener code itself.
     */
    private static Timer trackerTimeoutTimer = new Timer();

    public static WriteAttributesTransport INSTANCE;

    static
    {
        INSTANCE = new WriteAttributesTransport();

        // Both maps are assigned before registerTask runs, so a reply that arrives through that
        // registration finds them already in place.
        invokeIdToListenerMap = new HashMap<Integer, IWriteAttributesListener>();

        // Synchronized, as the sender, the receiver and the timer thread each change it.
        invokeIdToTimerMap = Collections.synchronizedMap(new HashMap<Integer, WriteAttributesTransport.TrackerTimeoutTask>());

        // OBJECT_INTERFACE_SERVICE_TASK is the WriteAttributes message task
        OSServicesFactory.getClientOSServices().registerTask(ClientOSServices.OBJECT_INTERFACE_SERVICE_TASK, INSTANCE);
    }

    /**
     * Returns the invoke id from the send call, or -1 when none was obtained. With -1 or a null
     * listener, nothing is tracked and no timeout is scheduled.
     */
    public int send(WriteAttributesRequest request, IWriteAttributesListener listener)
    {
        int invokedID = -1;

        if (FrameworkProperties.isLoggedIntoSite())
        {
            // Only the first object's FQR selects the gateway host, so the whole encoded request
            // goes to that one host.
            WriteAttributesObject obj = request.getObjects().get(0);
            String gatewayName = WizardUtil.getHostNameOfDevice(obj.getObjectFQR());
            invokedID = OSServicesFactory
                    .getClientOSServices()
                    .OSSendRoutedMsg(gatewayName,
                                     PayloadHeader.WRITE_ATTRIBUTES,
                                     OSServicesFactory.getLoggedInDevice(),
                                     ClientOSServices.OBJECT_INTERFACE_SERVICE_TASK,
                                     ClientOSServices.OBJECT_INTERFACE_SERVICE_TASK,
                                     true,
                                     request.getEncoder().encode(request));
        }
        else
        {
            // goto the default gateway destination id
            invokedID = OSServicesFactory
                    .getClientOSServices()
                    .OSSendAsynchToDevice(PayloadHeader.WRITE_ATTRIBUTES,
                                          OSServicesFactory.getLoggedInDevice(),
                                          ClientOSServices.OBJECT_INTERFACE_SERVICE_TASK,
                                          ClientOSServices.OBJECT_INTERFACE_SERVICE_TASK,
                                          true,
                                          request.getEncoder().encode(request));
        }

        if (invokedID != -1 && listener != null)
        {
            // The put happens under the lock that ListenerNotifierThread takes for its
            // check-and-remove, so the two never interleave.
            synchronized (INSTANCE)
            {
                invokeIdToListenerMap.put(invokedID, listener);
                scheduleTimeoutTask(invokedID);
            }
        }

        return invokedID;
    }

    /**
     * Schedules the timeout task to run if it is never completed.
     * 
     * @param invokeId the invokeId associated with the timeout task
     */
    private void scheduleTimeoutTask(Integer invokeId)
    {
        // The task is recorded before it is scheduled, so cancelTimeoutTask can find it even when
        // a reply follows at once.
        TrackerTimeoutTask task = new TrackerTimeoutTask(invokeId);
        invokeIdToTimerMap.put(invokeId, task);
        trackerTimeoutTimer.schedule(task, TIMEOUT_MILLIS);
    }

    /**
     * Cancels (stops) the {@link TrackerTimeoutTask} associated with the given replyId
     * 
     * @param replyId the replyId to get and then cancel the task
     */
    private void cancelTimeoutTask(Integer replyId)
    {
        // An id with no entry, either never tracked or already timed out, is ignored.
        if (invokeIdToTimerMap.containsKey(replyId))
        {
            TrackerTimeoutTask task = invokeIdToTimerMap.get(replyId);
            if (task != null)
            {
                try
                {
                    // TimerTask.cancel stops a task that has not run yet. If the task has already
                    // fired, the notifier's check-and-remove still keeps the listener from being
                    // called twice.
                    task.cancel();
                }
                finally
                {
                    task = null;
                    invokeIdToTimerMap.remove(replyId);
                }
            }
            else
            {
                logger.debug("Attempted to cancel timeout for a reply [" + replyId
                        + "] which has no timeout task.");
            }
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.rennovio.framework.ui.component.osservices.ReceiverTask#receiveRequest(java.lang.Object,
     *      com.rennovio.domain.osservices.Message)
     */
    @Override
    public void receiveRequest(Object context, Message message)
    {
        // Requests should never be received here.
        throw new UnsupportedOperationException();
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.rennovio.framework.ui.component.osservices.ReceiverTask#receiveReply(java.lang.Object,
     *      com.rennovio.domain.osservices.Message)
     */
    @Override
    public void receiveReply(Object context, Message message)
    {
        // The context is treated as the invoke id under which send registered the listener; a
        // context of any other type fails this cast.
        Integer invokeId = (Integer)context;
        PayloadHeader theHeader = message.getTheHeader();
        Object theContents = message.getTheContents();

        if (theHeader == null)
        {
            throw new IllegalStateException("Bad Header.");
        }

        if (theHeader.getMsgType() == PayloadHeader.WRITE_ATTRIBUTES)
        {
            // Cancelling before decoding narrows the window in which the timer could also fire for
            // this id. If it does fire, only one of the two notifications finds the listener.
            cancelTimeoutTask(invokeId);

            WriteAttributesReply reply = DomainServicesFactory.getDomainServices()
                    .decodeWriteAttributesReply(theContents);

            // A reply that decodes to null is still reported, as a status-only reply with status
            // 400, so the listener is not left waiting for the timeout.
            if (reply == null)
            {
                reply = new WriteAttributesReply(400L);
            }

            notifyListeners(invokeId, reply);

            // This check runs after notifyListeners, so the listener has already been handed the
            // reply when this exception is thrown.
            if (theHeader.isReplyNeeded())
            {
                throw new IllegalArgumentException("No Reply available when required-by-server for WriteAttributesReply.");
            }
        }
        else
        {
            // Any other message type is rejected without cancelling the timeout, which then
            // completes the request.
            throw new UnsupportedOperationException("Unexpected Msg Type.");
        }

    }

    private void notifyListeners(Integer invokeId, WriteAttributesReply reply)
    {
        // Each notification runs on a fresh thread, so listener code never runs on the receiving
        // thread or on the shared Timer thread.
        new Thread(new ListenerNotifierThread(invokeId, reply)).start();
    }

    private static class ListenerNotifierThread implements Runnable
    {
        private final Integer replyId;

        private final WriteAttributesReply reply;

        public ListenerNotifierThread(Integer replyId, WriteAttributesReply reply)
        {
            this.replyId = replyId;
            this.reply = reply;
        }

        @Override
        public void run()
        {
            IWriteAttributesListener listener = null;

            // Lookup and removal happen together under the INSTANCE lock. Whichever of the reply
            // and timeout notifications arrives first takes the listener, and the other finds none
            // and only logs.
            synchronized (INSTANCE)
            {
                if (invokeIdToListenerMap.containsKey(this.replyId))
                {
                    listener = invokeIdToListenerMap.get(this.replyId);
                    invokeIdToListenerMap.remove(this.replyId);
                }
            }

            // The listener is called outside the lock, so a slow listener does not hold up send or
            // other notifiers.
            if (listener != null)
            {
                listener.handleReply(this.reply, this.replyId);
            }
            else
            {
                logger.debug("WriteAttributes with ID [" + this.replyId + "] has no listener.");
            }
        }
    }

    /**
     * This is an inner class rather than a static one because run calls the instance method
     * notifyListeners.
     */
    private class TrackerTimeoutTask extends TimerTask
    {
        private Integer replyId = 0;

        public TrackerTimeoutTask(Integer replyId)
        {
            this.replyId = replyId;
        }

        @Override
        public void run()
        {
            // The task removes its own entry, so a later cancelTimeoutTask for this id finds
            // nothing to cancel.
            invokeIdToTimerMap.remove(this.replyId);
            // A timeout is reported as a status-only reply with status 33822, through the same
            // notifier path as a received reply.
            notifyListeners(this.replyId, new WriteAttributesReply(33822L));
        }
    }
}
