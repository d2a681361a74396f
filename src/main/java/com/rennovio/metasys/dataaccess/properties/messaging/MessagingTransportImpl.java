/*
 * Sends asynchronous read and write property requests to the logged-in device through the client
 * OS services, and routes each reply back to the client callback that issued it. Each send returns
 * an invoke id. Two maps guarded by mapsLock link that id to a holder of the callback and its
 * timeout task, and link the callback back to the id, so a callback can have at most one request
 * outstanding. A timer task for each request reports a read or write timeout unless a reply
 * cancels it first. Replies arrive through receiveReply, which cancels the timer, decodes the
 * payload by message type, forwards the result or mapped error to the MessagingReceiver set by
 * setMessagingCallback, and then drops the invoke id from both maps.
 */
package com.rennovio.metasys.dataaccess.properties.messaging;

import com.rennovio.domain.mve.Signature;
import com.rennovio.domain.objects.Objects;
import com.rennovio.domain.osservices.DomainServicesFactory;
import com.rennovio.domain.osservices.Message;
import com.rennovio.domain.osservices.PayloadHeader;
import com.rennovio.domain.propertiesaccess.ErrorResponsePayload;
import com.rennovio.domain.propertiesaccess.ReadAttributesResponsePayload;
import com.rennovio.domain.propertiesaccess.ReadPropertiesResponsePayload;
import com.rennovio.domain.propertiesaccess.WritePropertiesResponsePayload;
import com.rennovio.domain.sharedrep.Annotation;
import com.rennovio.domain.writepropertymultiple.WritePropertyMultipleResponseData;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.framework.ui.component.osservices.ClientOSServices;
import com.rennovio.framework.ui.component.osservices.OSServicesFactory;
import com.rennovio.framework.ui.component.osservices.ReceiverTask;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.dataaccess.properties.ItemReadRequestCallback;
import com.rennovio.metasys.dataaccess.properties.ItemRequestCallback;
import com.rennovio.metasys.dataaccess.properties.ItemWriteRequestCallback;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Registers itself as the ReceiverTask for OBJECT_BRIDGE_UI_TASK, the same task id it names as the
 * source of every request it sends, so replies to those requests come back to this instance.
 */
public class MessagingTransportImpl implements MessagingTransport, ReceiverTask {

    private static final Logger logger = LogManager.getLogger(
            MessagingTransportImpl.class );

    /**
     * Receives every decoded result, error and timeout. It stays null until setMessagingCallback
     * is called, and receiveReply throws IllegalStateException while it is null.
     */
    private MessagingReceiver messagingCallback = null;    // callback

    /**
     * Both maps are changed together under this lock so that each invoke id and its callback keep
     * pointing at each other. holderForInvokeId also takes this lock, and Java monitors are
     * reentrant, so methods that call it while already holding the lock do not deadlock.
     */
    private Object mapsLock = new Object(); // used to lock access to the following maps

    // Maps an ItemRequest callback reference to an 'invoke id', an integer value; used for looking up outstanding
    // read/write requests
    private Map<ItemRequestCallback, Integer> invokeIdByCallbackMap = null;

    // holder for the ItemRequestCallback and TimerTask needed by this class
    private Map<Integer, KeyedValueHolder> valueHolderByInvokeIdMap = null;

    /**
     * Created as a daemon timer, so pending timeout tasks do not keep the JVM from exiting. All
     * tasks run one at a time on its single background thread.
     */
    private Timer trackerTimeoutTimer = null;
    /**
     * Read once at construction; later changes to the property do not affect an existing instance.
     */
    private long trackerTimeoutMillis = MetasysProperties.getPropsDataAccessTrackerTimeoutMillis();

    // osservices error DetailCodes
    private static final int DETAIL_CODE_DEVICE_OFFLINE = 27;
    /**
     * These are the only detail codes that mapErrorCode translates; any other detail code is
     * passed through unchanged.
     */
    private static final int DETAIL_CODE_DEVICE_NOT_REGISTERED = 17;

    /**
     * Registers for incoming messages as soon as the object is built, so a reply could reach
     * receiveReply before setMessagingCallback has run. Set the callback before sending any
     * request.
     */
    public MessagingTransportImpl()
    {
        invokeIdByCallbackMap = new HashMap<ItemRequestCallback, Integer>();
        valueHolderByInvokeIdMap = new HashMap<Integer, KeyedValueHolder>();
        trackerTimeoutTimer = new Timer( true );

        // register this class to receive incoming messages
        OSServicesFactory.getClientOSServices().registerTask(
                ClientOSServices.OBJECT_BRIDGE_UI_TASK,
                this );

        logger.info("tracker timeout millis value is [" + trackerTimeoutMillis + "]");
    }

    public void setMessagingCallback( MessagingReceiver messagingCallback )
    {
        this.messagingCallback = messagingCallback;
    }

    /**
     * Sends one read request and returns at once. The result later reaches the messaging callback
     * as readPropertiesResponse, readError or readTimeout, each called with the given
     * itemReadRequestCallback.
     */
    public void readPropertiesRequest(
            String path,
            List<Integer> propertyIds,
            String site,
            String user,
            ItemReadRequestCallback itemReadRequestCallback )
    {
        if ( null == itemReadRequestCallback )
        {
            throw new IllegalArgumentException( "null callback" );
        }

        // A given callback cannot be used for multiple outstanding read requests.
        if ( requestInProcessFor( itemReadRequestCallback ) )
        {
            throw new IllegalStateException( "client callback [" + itemReadRequestCallback + "] already has a request "
            + "in progress." );
        }

        int messageType = 0;
        // When serviceModeIsConfig returns false, the request is sent as a BACnet read and the
        // payload is built with that flag set; otherwise the XML read type is used. Replies are
        // dispatched on their message type, so each kind ends up in its own decoding handler.
        boolean isInServiceMode = !MetasysProperties.serviceModeIsConfig();
        if ( isInServiceMode )
        {
            messageType = PayloadHeader.READ_ATTRIBUTES_BACNET; // BACnet read properties request
        }
        else
        {
            messageType = PayloadHeader.READ_ATTRIBUTES_XML; // read properties request
        }

        // Build then send a 'read properties' request
        Object readPropertiesRequestPayload
                = DomainServicesFactory.getDomainServices().buildReadPropertiesRequestPayload(
                        path, propertyIds, site, user,
                        isInServiceMode );

        // The invoke id returned here is the key that the reply and the timeout task later use to
        // find the callback. The request goes to the task chosen by chooseTargetTaskId and names
        // OBJECT_BRIDGE_UI_TASK as the task to reply to.
        int invokeId =
            OSServicesFactory.getClientOSServices().OSSendAsynchToDevice(
                    messageType,
                    OSServicesFactory.getLoggedInDevice(),
                    chooseTargetTaskId(),
                    ClientOSServices.OBJECT_BRIDGE_UI_TASK,
                    true,
                    readPropertiesRequestPayload );

        // record the request
        addRequestToMaps( itemReadRequestCallback, invokeId, readPropertiesRequestPayload );

        // start tracker timeout timer
        scheduleTrackerTimeoutTask( invokeId, true );
    }

    /**
     * Write counterpart of readPropertiesRequest. It is always sent as WRITE_ATTRIBUTES_XML, and
     * the result comes back as writePropertiesResponse, writeError or writeTimeout.
     */
    public void writePropertiesRequest(
            String path,
            com.rennovio.domain.getview.Object objectValue,
            String site,
            String user,
            MVEData sigHeader,
            ItemWriteRequestCallback itemWriteRequestCallback )
    {
        if ( null == itemWriteRequestCallback )
        {
            throw new IllegalArgumentException( "null callback" );
        }

        // A given callback cannot be used for multiple outstanding write requests.
        if ( requestInProcessFor( itemWriteRequestCallback ) )
        {
            throw new IllegalStateException( "client callback [" + itemWriteRequestCallback + "] already has a request "
            + "in progress." );
        }

        Signature signature = null;
        Annotation annotation = null;
        // A null sigHeader sends the request with both the signature and the annotation null.
        if (sigHeader != null ) {
            signature = sigHeader.getSigHeader();
            annotation = sigHeader.getAnnotation();
        }


        Object writePropertiesRequestPayload
                = DomainServicesFactory.getDomainServices().buildWritePropertiesRequestPayload(
                        path, objectValue, site, user,
                        signature, annotation );

        int invokeId = OSServicesFactory.getClientOSServices().OSSendAsynchToDevice(
                PayloadHeader.WRITE_ATTRIBUTES_XML, // write properties request
                OSServicesFactory.getLoggedInDevice(),
                chooseTargetTaskId(),
                ClientOSServices.OBJECT_BRIDGE_UI_TASK,
                true,
                writePropertiesRequestPayload );
        // An invoke id of -1 means the send was refused because messaging is shutting down.
        // Throwing here keeps that id out of the maps, and no timer is started for it.
        if ( invokeId == -1 )
        {
        	throw new IllegalStateException( "Messaging system shutting down." );
        }

        // record the request
        addRequestToMaps( itemWriteRequestCallback, invokeId, writePropertiesRequestPayload );

        // start tracker timeout timer
        scheduleTrackerTimeoutTask( invokeId, false );
    }

    /**
     * Stores the task in the holder before scheduling it, so that cancelTrackerTimeoutTask can
     * find it when the reply arrives. This must run after addRequestToMaps; otherwise
     * holderForInvokeId returns null and no reply could cancel the task.
     */
    private void scheduleTrackerTimeoutTask( int invokeId, boolean isRead )
    {
        TrackerTimeoutTimerTask timeoutTask = new TrackerTimeoutTimerTask( invokeId, isRead );
        KeyedValueHolder valueHolder = holderForInvokeId( invokeId );
        if ( null != valueHolder )
        {
            valueHolder.timerTask = timeoutTask;
        }

        trackerTimeoutTimer.schedule(
                timeoutTask,
                this.trackerTimeoutMillis );
    }

    /**
     * TimerTask.cancel only stops a task that has not started yet. A task that is already running
     * still finishes, and its finally block removes the invoke id. The holder itself stays in the
     * map, so handlers can still look up the callback afterwards.
     */
    private void cancelTrackerTimeoutTask( Object invokeId )
    {
        KeyedValueHolder valueHolder = holderForInvokeId( invokeId );
        if ( ( null != valueHolder ) && ( null != valueHolder.timerTask ) )
        {
            try
            {
                valueHolder.timerTask.cancel();
            }
            finally
            {
                // clear out the the timer task reference regardless of the outcome of the cancel() call
                valueHolder.timerTask = null;
            }
        }
        else
        {
            logger.debug( "no tracker timeout task reference found for invoke id ["
                    + invokeId + "]" );
        }
    }

    /**
     * Worked cases: if isAlwaysUseObjectBridgeTask is true, or the service mode is config, the
     * target is OBJECT_BRIDGE_TASK. Only when both are false does the request go to
     * OBJECT_BRIDGE_ROUTER_TASK.
     */
    private int chooseTargetTaskId()
    {
        if ( MetasysProperties.isAlwaysUseObjectBridgeTask() )
        {
            logger.debug( "Currently configured (via MetasysProperties) to always use "
                    + "ClientOSServices.OBJECT_BRIDGE_TASK");

            return ClientOSServices.OBJECT_BRIDGE_TASK;
        }
        else
        {
            if ( MetasysProperties.serviceModeIsConfig() )
            {
                return ClientOSServices.OBJECT_BRIDGE_TASK;
            }
            else
            {
                return ClientOSServices.OBJECT_BRIDGE_ROUTER_TASK;
            }
        }
    }

    /**
     * Stops waiting on the given callbacks by removing their entries from both maps and cancelling
     * their timeout tasks. A reply that still arrives afterwards finds no callback and notifies no
     * one. Callbacks that have no outstanding request are skipped.
     */
    public void cancelRequests( Collection<ItemRequestCallback> itemRequestCallbacks )
    {
        if ( ( null == itemRequestCallbacks ) || ( itemRequestCallbacks.size() < 1 ) )
        {
            logger.debug( "callbackList was null or contained no elements; doing nothing" );
            return;
        }

        synchronized( mapsLock )
        {
            Integer invokeId = null;
            for ( ItemRequestCallback itemRequestCallback : itemRequestCallbacks )
            {
                // Remove one at a time from both maps
                invokeId = invokeIdByCallbackMap.remove( itemRequestCallback );

                if ( null != invokeId )
                {
                    // Must run before the holder is removed on the next line, because
                    // cancelTrackerTimeoutTask finds the timer task through
                    // valueHolderByInvokeIdMap.
                    cancelTrackerTimeoutTask( invokeId );

                    valueHolderByInvokeIdMap.remove( invokeId );
                }
            }
        }
    }

    /**
     * Throws IllegalStateException if the invoke id or the callback is already recorded. The
     * callers check the callback earlier without the lock, so this check, made under the lock, is
     * the one that holds when two threads race.
     */
    private void addRequestToMaps( ItemRequestCallback itemRequestCallback, int invokeId, Object payload )
    {
        synchronized( mapsLock )
        {
            // Map the invoke id to a holder for the client callback, and the callback back to the invoke id.
            if ( valueHolderByInvokeIdMap.containsKey( invokeId ) )
            {
                throw new IllegalStateException( "callback already has request in progress"
                        + " for invoke id ["
                        + invokeId
                        + "]" );
            }

            valueHolderByInvokeIdMap.put(
                    invokeId,
                    new KeyedValueHolder( itemRequestCallback ) );

            if ( invokeIdByCallbackMap.containsKey( itemRequestCallback ) )
            {
                throw new IllegalStateException( "callback already has request in progress"
                        + " for invoke id ["
                        + invokeIdByCallbackMap.get( itemRequestCallback )
                        + "]; cannot add invokeId ["
                        + invokeId
                        + "]" );
            }

            invokeIdByCallbackMap.put(
                    itemRequestCallback,
                    invokeId );
        }
    }

    /**
     * Removes the holder by invoke id, then removes its callback's reverse entry. An id that is no
     * longer present, because it was answered, timed out or cancelled, changes nothing, so calling
     * this twice for the same id is harmless.
     */
    private void removeInvokeIdFromMaps( Object invokeId )
    {
        KeyedValueHolder valueHolder = null;
        synchronized( mapsLock )
        {
            valueHolder = valueHolderByInvokeIdMap.remove( invokeId );
            if (valueHolder != null)
            {
                invokeIdByCallbackMap.remove( valueHolder.itemRequestCallback );
            }
        }
    }

    /**
     * The answer can change as soon as the lock is released, because a reply, a timeout or
     * cancelRequests may remove the entry at any time.
     */
    public boolean requestInProcessFor( ItemRequestCallback itemRequestCallback )
    {
        boolean retval = false;
        synchronized( mapsLock )
        {
            retval = invokeIdByCallbackMap.containsKey( itemRequestCallback );
        }
        return retval;
    }

    /**
     * Called by the OS services for each reply. The reply message type is checked before the
     * message type. For example, a header with replyMsgType ERROR_MSG and msgType
     * READ_ATTRIBUTES_XML goes to the error handler, not the read handler.
     */
    public void receiveReply( Object invokeId, Message message )
    {
        if ( null == messagingCallback )
        {
            throw new IllegalStateException( "You have not set the messaging callback reference" );
        }

        PayloadHeader header = message.getTheHeader();
        Object contents = message.getTheContents();

        if (null == header)
        {
            throw new IllegalStateException( "Bad Header." );
        }

        // Any reply for this invoke id stops the tracker timeout task.
        cancelTrackerTimeoutTask( invokeId );

        // Check to see if it's an error response, otherwise process according to msg type
        if ( header.getReplyMsgType() == PayloadHeader.ERROR_MSG )
        {
            handleErrorResponsePayload( invokeId, contents );
        }
        else
        {
            // Only the three request types this class sends, plus ERROR_MSG, are handled; any
            // other type throws UnsupportedOperationException.
            switch ( header.getMsgType() )
            {
                case PayloadHeader.ERROR_MSG: // error response
                    handleErrorResponsePayload( invokeId, contents );
                    break;

                case PayloadHeader.READ_ATTRIBUTES_XML: // read properties response
                    handleReadPropertiesResponsePayload( invokeId, contents );
                    break;

                case PayloadHeader.WRITE_ATTRIBUTES_XML: // write properties response
                    handleWritePropertiesResponsePayload( invokeId, contents );
                    break;

                case PayloadHeader.READ_ATTRIBUTES_BACNET: // BACnet read properties response
                    handleBacnetReadPropertiesResponse( invokeId, contents );
                    break;

                default:
                    throw new UnsupportedOperationException( "Unexpected Msg Type. ["
                            + header.getMsgType()
                            + "]" );
            }
        }
    }

    /**
     * Every handler follows the same steps: decode the payload, look up the callback, report only
     * if it is still registered, then remove the invoke id so both maps drop the finished request.
     */
    private void handleWritePropertiesResponsePayload( Object invokeId, Object contents )
    {
        // convert byte[] to a java object
        WritePropertiesResponsePayload payload =
            DomainServicesFactory.getDomainServices().decodeWritePropertiesResponsePayload( contents );

        if ( null == payload )
        {
            throw new IllegalStateException( "Unable to Decode Msg." );
        }

        ItemRequestCallback responseCallback =
            callbackForInvokeId( invokeId );

        if ( responseCallback != null ) // if null then the user canceled awaiting a response
        {
            issueWriteReply( responseCallback, invokeId, payload );
        }
        removeInvokeIdFromMaps( invokeId );
    }

    /**
     * BACnet reads pass the decoded payload's objects through the same issueReadReply path as XML
     * reads, so clients receive the same Objects type for both.
     */
    private void handleBacnetReadPropertiesResponse( Object invokeId, Object contents )
    {
        // convert byte[] to a java object
        ReadAttributesResponsePayload payload =
            DomainServicesFactory.getDomainServices().decodeBacnetReadPropertiesResponsePayload( contents );

        if ( null == payload )
        {
            throw new IllegalStateException( "Unable to Decode Msg." );
        }
        ItemRequestCallback responseCallback = callbackForInvokeId( invokeId );
        if ( responseCallback != null ) // if null then the user canceled awaiting a response
        {
            issueReadReply(
                    responseCallback,
                    invokeId,
                    payload.getObjects() );
        }
        removeInvokeIdFromMaps( invokeId );
    }

    private void handleReadPropertiesResponsePayload( Object invokeId, Object contents )
    {
        // convert byte[] to a java object
        ReadPropertiesResponsePayload payload =
            DomainServicesFactory.getDomainServices().decodeReadPropertiesResponsePayload( contents );

        if ( null == payload )
        {
            throw new IllegalStateException( "Unable to Decode Msg." );
        }

        ItemRequestCallback responseCallback = callbackForInvokeId( invokeId );
        if ( responseCallback != null ) // if null then the user canceled awaiting a response
        {
            // The XML payload is converted to a business object and cast to Objects before it is
            // reported.
            issueReadReply( responseCallback, invokeId, (Objects) payload.asBusinessObject() );
        }
        removeInvokeIdFromMaps( invokeId );
    }

    private void handleErrorResponsePayload( Object invokeId, Object contents )
    {
        // convert byte[] to a java object
        ErrorResponsePayload payload =
            DomainServicesFactory.getDomainServices().decodeErrorResponsePayload( contents );

        if ( null == payload )
        {
            throw new IllegalStateException( "Unable to Decode Msg." );
        }

        com.rennovio.metasys.dataaccess.properties.ItemRequestCallback responseCallback = callbackForInvokeId( invokeId );

        if ( responseCallback != null ) // if null then the user canceled awaiting a response
        {
            issueErrorReply( responseCallback, invokeId, payload );
        }
        removeInvokeIdFromMaps( invokeId );
    }

    /**
     * An Objects value that carries errors is reported as readError with the first error's code,
     * instead of as a response. The callback is cast to ItemReadRequestCallback, so this method
     * serves read requests only.
     */
    private void issueReadReply( ItemRequestCallback responseCallback, Object invokeId, Objects objects )
    {
        if (null != objects.getError())
        {
            messagingCallback.readError((ItemReadRequestCallback)responseCallback, convertToIntError(objects.getError()));
        }
        else
        {
            messagingCallback.readPropertiesResponse( (ItemReadRequestCallback) responseCallback,
                    objects );
        }
    }

    /**
     * Routes by the callback's type because the decoded error payload is handled the same way for
     * reads and writes. The callback type decides whether readError or writeError is called.
     */
    private void issueErrorReply( ItemRequestCallback callback,
            Object invokeId,
            ErrorResponsePayload payload )
    {
        if ( callback instanceof ItemReadRequestCallback )
        {
            messagingCallback.readError( (ItemReadRequestCallback) callback,
                    mapErrorCode( payload ) );
        }
        else if ( callback instanceof ItemWriteRequestCallback )
        {
            messagingCallback.writeError( (ItemWriteRequestCallback) callback,
                    mapErrorCode( payload ) );
        }
        else
        {
            throw new IllegalStateException( "Unexpected item request callback type ["
                    + callback.getClass() + "]" );
        }
    }

    /**
     * Worked cases: detail code 17 gives 423 and detail code 27 gives 432. Any other code, for
     * example 5, is narrowed to int with intValue, returned as 5, and a warning is logged.
     */
    private int mapErrorCode( ErrorResponsePayload payload )
    {
        int retval = 0;

        if ( payload.getDetailCode()
                == DETAIL_CODE_DEVICE_NOT_REGISTERED )
        {
            retval = 423;
        }
        else if ( payload.getDetailCode()
                == DETAIL_CODE_DEVICE_OFFLINE )
        {
            retval = 432;
        }
        else
        {
            retval = new Long( payload.getDetailCode() ).intValue();
            logger.warn( "Cannot map detail code [" + retval
                    + "] from error response payload; using unmapped value instead." );
        }

        return retval;
    }

    /**
     * Converts the decoded payload to WritePropertyMultipleResponseData and hands it over. The
     * callback is cast to ItemWriteRequestCallback.
     */
    private void issueWriteReply( ItemRequestCallback responseCallback, Object invokeId,
            WritePropertiesResponsePayload payload )
    {
        WritePropertyMultipleResponseData responseDataObject = payload.asBusinessObject();

        messagingCallback.writePropertiesResponse( (ItemWriteRequestCallback) responseCallback,
                responseDataObject );
    }

    /**
     * Returns the code of the first error the collection's iterator yields. An empty collection
     * makes next() throw NoSuchElementException.
     */
    private int convertToIntError(Collection<com.rennovio.domain.core.Error> errors  )
    {
        // only a single error is reported, so just deal with the first one
        return errors.iterator().next().getCode();
    }


    /**
     * Looks up the holder of the callback and timer task for an invoke id.
     *
     * @param invokeId
     * @return the holder, or null if none is registered
     */
    private KeyedValueHolder holderForInvokeId( Object invokeId )
    {
        // The debug lines also appear on normal paths, for example when a timer task or
        // cancelTrackerTimeoutTask looks up an id that a reply or cancelRequests has already
        // removed.
        synchronized( mapsLock )
        {
            KeyedValueHolder keyedValueHolder =
                valueHolderByInvokeIdMap.get( invokeId );

            if ( null == keyedValueHolder )
            {
                logger.debug( "****************************************************************" );
                logger.debug( "********************************* No callback for invoke id (from response) ["
                        + invokeId + "]; this might not be a problem if client cancelled any outstanding read requests" );
                logger.debug( "****************************************************************" );
            }

            return keyedValueHolder;
        }
    }

    /**
     * Returns null once the request has been cancelled, answered or timed out; the handlers and
     * the timer task take null to mean that nobody is waiting.
     */
    private ItemRequestCallback callbackForInvokeId( Object invokeId )
    {
        KeyedValueHolder keyedValueHolder = holderForInvokeId( invokeId );
        return ( null == keyedValueHolder ? null : keyedValueHolder.itemRequestCallback );
    }

    private TimerTask timerTaskForInvokeId( Object invokeId )
    {
        KeyedValueHolder keyedValueHolder = holderForInvokeId( invokeId );
        return ( null == keyedValueHolder ? null : keyedValueHolder.timerTask );
    }

    /**
     * Incoming requests, as opposed to replies, are not handled here: after logging entry and
     * exit, the method always throws UnsupportedOperationException.
     */
    public void receiveRequest( Object invokeId, Message message )
    {
        // TODO Any use for this in the data access stream under any
        // circumstances?
        logger.debug( "receiveRequest: enter" );
        logger.debug( "receiveRequest: exit" );
        throw new UnsupportedOperationException( "todo: implement receiveRequest" );
    }


    // Wrapper class for an ItemRequestCallback and a TimerTask
    private class KeyedValueHolder
    {
        /**
         * Set once at construction; this holder is the only link from an invoke id to its client
         * callback.
         */
        public ItemRequestCallback itemRequestCallback;
        /**
         * Null until scheduleTrackerTimeoutTask sets it, and set back to null by
         * cancelTrackerTimeoutTask.
         */
        public TimerTask timerTask;

        public KeyedValueHolder( ItemRequestCallback itemRequestCallback )
        {
            this.itemRequestCallback = itemRequestCallback;
        }
    }

    private class TrackerTimeoutTimerTask extends TimerTask
    {
        private int invokeId = 0;
        /**
         * Selects readTimeout or writeTimeout and the matching cast, so it must agree with the
         * kind of callback recorded for the invoke id.
         */
        private boolean isRead = false;

        /**
         * Timer task that when run, looks up the reply callback for the invoke id and reports
         * a read or write timeout to the messaging callback.
         *
         * @param invokeId
         * @param isRead
         */
        public TrackerTimeoutTimerTask( int invokeId, boolean isRead )
        {
            this.invokeId = invokeId;
            this.isRead = isRead;
        }

        /**
         * @see TimerTask#run()
         */
        @Override
        public void run()
        {
            // Runs on the timer's thread rather than the caller's, so the messaging callback's
            // timeout methods are invoked from that thread.
            try
            {
                logger.debug( "tracker timeout on invoke id ["
                    + invokeId + "]" );

                // lookup the callback for this invoke id
                ItemRequestCallback itemRequestCallback
                        = callbackForInvokeId( invokeId );

                // A null callback here means a reply or cancelRequests removed the entry before
                // the timeout fired, so nothing is reported.
                if ( null == itemRequestCallback )
                {
                    logger.debug( "tracker timeout timer: found no callback for invoke id ["
                            + invokeId + "]" );
                }
                else
                {
                    // call the client callback method to report the timeout
                    if ( this.isRead )
                    {
                        messagingCallback.readTimeout(
                                (ItemReadRequestCallback) itemRequestCallback );
                    }
                    else
                    {
                        messagingCallback.writeTimeout(
                                (ItemWriteRequestCallback) itemRequestCallback );
                    }
                }
            }
            finally
            {
                // whatever happens, remove the invoke id from the maps, so that a late-coming
                // response will be treated as a "no callback for invoke id" case, and not be reported
                // to a 'timed out' client callback.
                removeInvokeIdFromMaps( this.invokeId );
            }
        }
    }

}
