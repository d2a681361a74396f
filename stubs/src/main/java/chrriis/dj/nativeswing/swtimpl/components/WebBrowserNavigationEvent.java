// Stand-in for the outside native browser library: the event of a web browser going to a location.
package chrriis.dj.nativeswing.swtimpl.components;

import java.util.EventObject;

public class WebBrowserNavigationEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    private final String newResourceLocation;

    public WebBrowserNavigationEvent(JWebBrowser webBrowser, String newResourceLocation) {
        super(webBrowser);
        this.newResourceLocation = newResourceLocation;
    }
}
