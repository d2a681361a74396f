/*
 * Immutable event holding either a decoded reply or an exception, never both; which one depends on
 * the constructor used. isError is true only when the event was built with a non-null exception.
 * Both kinds carry the invoke id and the dispatcher that fired them.
 */
package com.rennovio.metasys.ui.component.tlm.dispatcher;

import com.rennovio.framework.ui.component.tlm.mms.TLMReplyObject;
import com.rennovio.metasys.ui.component.tlm.exception.TLMException;

public class TLMDispatcherEvent {
    private final TLMException exception;
    private final TLMReplyObject replyObject;
    /**
     * Holds the clientObject supplied with the reply, so listeners can pair the event with the
     * request they sent.
     */
    private final Object invokeId;
    private final TLMDispatcher source;


    public TLMDispatcherEvent(Object invokeId, TLMDispatcher source, TLMException exception) {
        this.source = source;
        this.replyObject = null;
        this.invokeId =invokeId;
        this.exception =exception;
        
    }

    public TLMDispatcherEvent(Object invokeId, TLMDispatcher source, TLMReplyObject replyObject) {
        this.source = source;
        this.replyObject = replyObject;
        this.invokeId =invokeId;
        this.exception =null;
    }

    public TLMException getException() {
        return exception;
    }

    /**
     * Null for error events.
     */
    public TLMReplyObject getReplyObject() {
        return replyObject;
    }

    public TLMDispatcher getSource() {
        return source;
    }

    public boolean isError()    {
    return exception != null;
    }

    public Object getInvokeId() {
        return invokeId;

    }
}
