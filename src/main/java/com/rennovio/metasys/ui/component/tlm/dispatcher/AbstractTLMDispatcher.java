/*
 * Common reply handling for trend dispatchers. Each instance creates one receiver task pointing
 * back at itself, and the messaging layer hands replies to that task. replyReceived decodes each
 * reply and broadcasts an event to every registered listener. BACnet decoding failures become
 * error events instead of being thrown, so listeners must check isError. The listener list is
 * synchronized, so registration and removal can come from other threads.
 */
package com.rennovio.metasys.ui.component.tlm.dispatcher;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.domain.osservices.Message;
import com.rennovio.framework.ui.component.osservices.ReceiverTask;
import com.rennovio.framework.ui.component.tlm.mms.TLMReplyObject;
import com.rennovio.metasys.ui.component.tlm.common.TLMDataHelper;
import com.rennovio.metasys.ui.component.tlm.exception.TLMException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class AbstractTLMDispatcher  implements TLMDispatcher{
   Logger log = LogManager.getLogger(AbstractTLMDispatcher.class);

    /**
     * Additions and removals lock the list; fireReplyReceived copies it before iterating.
     */
    protected List<TLMDispatcherListener> listeners = Collections.synchronizedList(new ArrayList<TLMDispatcherListener>());

    protected final ReceiverTask receiver;

    /**
     * The receiver gets a reference to this object while it is still being constructed;
     * registerTask in a subclass attaches it to the messaging layer.
     */
    public AbstractTLMDispatcher() {
        receiver =  new TLMReceiverTask(this);
    }
    public void addDispatcherListener(TLMDispatcherListener tlmDispatcherListener) {
       listeners.add(tlmDispatcherListener);
    }

    /**
     * Delivers to a copy of the listeners taken under the list's lock, so a listener added or
     * removed during delivery does not disturb this loop.
     */
    private void fireReplyReceived(TLMDispatcherEvent tlmDispatcherEvent) {

        for(TLMDispatcherListener listener: new ArrayList<TLMDispatcherListener>(listeners)) {
           listener.replyReceived(tlmDispatcherEvent);
        }

    }

    public void removeDispatcherListener(TLMDispatcherListener tlmDispatcherListener) {

        listeners.remove(tlmDispatcherListener);
    }

    /**
     * clientObject is passed on unchanged as the event's invoke id, which lets listeners match the
     * reply to their own request.
     */
    public void replyReceived(Object clientObject, Message replyMessage) {
        try {
            TLMReplyObject replyObject = TLMDataHelper.decodeReplyObject(replyMessage);

            TLMDispatcherEvent event = new TLMDispatcherEvent(clientObject, this, replyObject);
            fireReplyReceived(event);



        } catch (BACnetException e) {
           log.error(e.getMessage(), e);
           // The BACnet exception is wrapped in a TLMException, so listeners see one error type.
           // Runtime exceptions from decoding or from a listener are not caught and reach the
           // caller.
           TLMDispatcherEvent event  = new TLMDispatcherEvent(clientObject, this, new TLMException(e));
           fireReplyReceived(event);


        }
    }
}
