// Stand-in for the outside native browser library: a listener of a web browser's events.
package chrriis.dj.nativeswing.swtimpl.components;

import java.util.EventListener;

public interface WebBrowserListener extends EventListener {
    /** Before the browser goes to a new location. */
    void locationChanging(WebBrowserNavigationEvent e);

    /** After the browser went to a new location. */
    void locationChanged(WebBrowserNavigationEvent e);

    /** A command sent by the page. */
    void commandReceived(WebBrowserCommandEvent e);
}
