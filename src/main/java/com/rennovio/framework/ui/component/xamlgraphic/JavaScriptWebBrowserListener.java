package com.rennovio.framework.ui.component.xamlgraphic;

import chrriis.dj.nativeswing.swtimpl.components.WebBrowserAdapter;
import chrriis.dj.nativeswing.swtimpl.components.WebBrowserCommandEvent;

import com.rennovio.framework.ui.component.messaging.JSTransport;

/**
 * Listens for messages from JavaScript and forwards them to a JSTransport
 */
public class JavaScriptWebBrowserListener extends WebBrowserAdapter {

    private final JSTransport jsTransport;

    /**
     * Constructor for the listener
     * @param jsTransport the transport to forward messages to
     */
    public JavaScriptWebBrowserListener(JSTransport jsTransport) {
        this.jsTransport = jsTransport;
    }

    @Override
    public void commandReceived(WebBrowserCommandEvent e) {
        // Every browser command is forwarded to the transport unfiltered.
        this.jsTransport.receive(e.getCommand());
    }
}
