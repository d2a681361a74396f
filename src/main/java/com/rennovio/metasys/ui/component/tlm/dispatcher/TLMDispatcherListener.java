/*
 * Callback for dispatcher events; every listener receives every event, including error events.
 */
package com.rennovio.metasys.ui.component.tlm.dispatcher;

public interface TLMDispatcherListener {
    void replyReceived(TLMDispatcherEvent dispatcherEvent);

}
