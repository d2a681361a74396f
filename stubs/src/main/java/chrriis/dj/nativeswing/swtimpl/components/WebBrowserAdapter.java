// Stand-in for the outside native browser library: a web browser listener that does nothing.
package chrriis.dj.nativeswing.swtimpl.components;

public class WebBrowserAdapter implements WebBrowserListener {
    public void locationChanging(WebBrowserNavigationEvent e) {
    }

    public void locationChanged(WebBrowserNavigationEvent e) {
    }

    public void commandReceived(WebBrowserCommandEvent e) {
    }
}
