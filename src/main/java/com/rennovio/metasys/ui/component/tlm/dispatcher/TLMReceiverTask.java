/*
 * Adapter that forwards replies from the messaging layer to a dispatcher and ignores incoming
 * requests.
 */
package com.rennovio.metasys.ui.component.tlm.dispatcher;

import com.rennovio.domain.osservices.Message;
import com.rennovio.framework.ui.component.osservices.ReceiverTask;

public   class TLMReceiverTask implements ReceiverTask {

    /**
     * Although the constructor parameter is named as a listener, it is the dispatcher, and replies
     * go to its replyReceived.
     */
    private TLMDispatcher dispatcher;
    public TLMReceiverTask(TLMDispatcher tlmDispatcherListener) {
        this.dispatcher =tlmDispatcherListener;
    }

    public void receiveReply(Object clientObject, Message replyMessage) {
        dispatcher.replyReceived(clientObject, replyMessage);
    }

    public void receiveRequest(Object msgID, Message message) {
        //Not used.
    }

}
