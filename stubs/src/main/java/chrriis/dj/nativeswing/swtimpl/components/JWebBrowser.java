// Stand-in for the outside native browser library: a web browser. This stand-in is a Swing panel that
// shows the page at the location it is sent to (HTML as a plain editor pane renders it; no scripts run)
// under a location bar. Going to a location, by navigate or by a link, tells the listeners before
// (locationChanging) and after (locationChanged).
package chrriis.dj.nativeswing.swtimpl.components;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import chrriis.dj.nativeswing.NSOption;

public class JWebBrowser extends JPanel {
    private static final long serialVersionUID = 1L;

    private final List<WebBrowserListener> listeners = new ArrayList<WebBrowserListener>();
    private final JEditorPane page = new JEditorPane();
    private final JTextField locationBar = new JTextField();
    private final NSOption[] options;
    private String location;

    public JWebBrowser(NSOption... options) {
        super(new BorderLayout());
        this.options = options;
        page.setEditable(false);
        page.setContentType("text/html");
        page.addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent e) {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    navigate(e.getURL() != null ? e.getURL().toExternalForm() : e.getDescription());
                }
            }
        });
        locationBar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                navigate(locationBar.getText());
            }
        });
        add(locationBar, BorderLayout.NORTH);
        add(new JScrollPane(page), BorderLayout.CENTER);
    }

    /** The option to dispose of the native peer when the browser is garbage collected. */
    public static NSOption destroyOnFinalization() {
        return new NSOption("destroyOnFinalization");
    }

    /** The option to let the browser take part in the component hierarchy like a Swing component. */
    public static NSOption proxyComponentHierarchy() {
        return new NSOption("proxyComponentHierarchy");
    }

    public NSOption[] getOptions() {
        return options.clone();
    }

    public void addWebBrowserListener(WebBrowserListener listener) {
        listeners.add(listener);
    }

    public void removeWebBrowserListener(WebBrowserListener listener) {
        listeners.remove(listener);
    }

    public WebBrowserListener[] getWebBrowserListeners() {
        return listeners.toArray(new WebBrowserListener[listeners.size()]);
    }

    /** Goes to the location (null shows an empty page); false if the page could not be loaded. */
    public boolean navigate(String resourceLocation) {
        WebBrowserNavigationEvent event = new WebBrowserNavigationEvent(this, resourceLocation);
        for (WebBrowserListener l : getWebBrowserListeners()) {
            l.locationChanging(event);
        }
        location = resourceLocation;
        locationBar.setText(resourceLocation == null ? "" : resourceLocation);
        boolean loaded = load();
        for (WebBrowserListener l : getWebBrowserListeners()) {
            l.locationChanged(event);
        }
        return loaded;
    }

    public void reloadPage() {
        load();
    }

    private boolean load() {
        try {
            if (location == null || location.isEmpty()) {
                page.setText("");
            } else {
                page.setPage(location);
            }
            return true;
        } catch (IOException e) {
            page.setText("<html><body>" + e.toString().replace("&", "&amp;").replace("<", "&lt;") + "</body></html>");
            return false;
        }
    }

    /** Shows or hides the location bar. */
    public void setBarsVisible(boolean visible) {
        locationBar.setVisible(visible);
        revalidate();
    }

    /**
     * The value as a JavaScript literal: null, booleans and numbers as they are, arrays as [a, b],
     * anything else as a quoted string.
     */
    public static String convertJavaObjectToJavascript(Object javaObject) {
        if (javaObject == null) {
            return "null";
        }
        if (javaObject instanceof Boolean || javaObject instanceof Number) {
            return javaObject.toString();
        }
        if (javaObject.getClass().isArray()) {
            StringBuilder b = new StringBuilder("[");
            for (int i = 0; i < java.lang.reflect.Array.getLength(javaObject); i++) {
                if (i > 0) {
                    b.append(", ");
                }
                b.append(convertJavaObjectToJavascript(java.lang.reflect.Array.get(javaObject, i)));
            }
            return b.append(']').toString();
        }
        String s = javaObject.toString().replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n")
                .replace("\r", "\\r");
        return "'" + s + "'";
    }

    /** The plain panel runs no scripts, so the script is not run. */
    public void executeJavascript(String javascript) {
    }

    /** Drops the page shown. */
    public void disposeNativePeer() {
        location = null;
        page.setText("");
    }
}
