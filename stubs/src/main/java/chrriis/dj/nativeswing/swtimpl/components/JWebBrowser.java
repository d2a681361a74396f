// Stand-in for the outside native browser library: a web browser. This stand-in hands the page on to
// JavaFX's web view (a browser that runs scripts), shown in the Swing panel under a location bar, and
// created when the panel is first shown. Going to a location tells the listeners before
// (locationChanging) and, once the page has loaded, after (locationChanged); executeJavascript runs
// the script in the page; a page sends a command with sendNSCommand(name, args...), which reaches the
// listeners' commandReceived on the Swing thread.
package chrriis.dj.nativeswing.swtimpl.components;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import chrriis.dj.nativeswing.NSOption;
import javafx.application.Platform;
import javafx.concurrent.Worker;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

public class JWebBrowser extends JPanel {
    private static final long serialVersionUID = 1L;

    /** Defines sendNSCommand in each page loaded, handing its arguments to the bridge. */
    private static final String COMMAND_FUNCTION = "window.sendNSCommand = function(name) {"
            + " var args = []; for (var i = 1; i < arguments.length; i++) { args.push(String(arguments[i])); }"
            + " nativeSwingBridge.command(String(name), args.join('\\u0000'), args.length); };";

    private final List<WebBrowserListener> listeners = new ArrayList<WebBrowserListener>();
    private final JTextField locationBar = new JTextField();
    private final NSOption[] options;
    /** The bridge the pages' sendNSCommand calls; held here so that the web view keeps it. */
    private final Bridge bridge = new Bridge();
    /** Scripts and a location asked for before the web view exists, run once it does. */
    private final List<String> pendingScripts = new ArrayList<String>();
    private JFXPanel view;
    private WebEngine engine;
    private String location;

    public JWebBrowser(NSOption... options) {
        super(new BorderLayout());
        this.options = options;
        locationBar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                navigate(locationBar.getText());
            }
        });
        add(locationBar, BorderLayout.NORTH);
    }

    /** Creates the web view when the panel is first shown, and goes to the location asked for so far. */
    @Override
    public void addNotify() {
        super.addNotify();
        if (view != null) {
            return;
        }
        Platform.setImplicitExit(false);
        view = new JFXPanel();
        add(view, BorderLayout.CENTER);
        revalidate();
        Platform.runLater(new Runnable() {
            public void run() {
                WebView web = new WebView();
                synchronized (pendingScripts) {
                    engine = web.getEngine();
                }
                engine.getLoadWorker().stateProperty().addListener((observable, old, state) -> {
                    if (state == Worker.State.SUCCEEDED) {
                        setWindowMember("nativeSwingBridge", bridge);
                        engine.executeScript(COMMAND_FUNCTION);
                        final String loaded = engine.getLocation();
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                fireLocationChanged(loaded);
                            }
                        });
                    }
                });
                view.setScene(new Scene(web));
                load(location);
                synchronized (pendingScripts) {
                    for (String script : pendingScripts) {
                        engine.executeScript(script);
                    }
                    pendingScripts.clear();
                }
            }
        });
    }

    /**
     * Sets a member of the page's window object (a netscape.javascript.JSObject, which code compiled
     * for Java 8 reaches by reflection, through that public class: the window's own class is not public).
     */
    private void setWindowMember(String name, Object value) {
        Object window = engine.executeScript("window");
        try {
            Class.forName("netscape.javascript.JSObject").getMethod("setMember", String.class, Object.class)
                    .invoke(window, name, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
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

    /** Goes to the location (null shows an empty page); the page loads in the web view. */
    public boolean navigate(String resourceLocation) {
        WebBrowserNavigationEvent event = new WebBrowserNavigationEvent(this, resourceLocation);
        for (WebBrowserListener l : getWebBrowserListeners()) {
            l.locationChanging(event);
        }
        location = resourceLocation;
        locationBar.setText(resourceLocation == null ? "" : resourceLocation);
        reloadPage();
        return true;
    }

    public void reloadPage() {
        final String target = location;
        if (engine != null) {
            Platform.runLater(new Runnable() {
                public void run() {
                    load(target);
                }
            });
        }
    }

    private void load(String target) {
        if (target == null || target.isEmpty()) {
            engine.loadContent("");
        } else {
            engine.load(target);
        }
    }

    private void fireLocationChanged(String loaded) {
        WebBrowserNavigationEvent event = new WebBrowserNavigationEvent(this, loaded);
        for (WebBrowserListener l : getWebBrowserListeners()) {
            l.locationChanged(event);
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

    /** Runs the script in the page shown (once the web view exists). */
    public void executeJavascript(final String javascript) {
        synchronized (pendingScripts) {
            if (engine == null) {
                pendingScripts.add(javascript);
                return;
            }
        }
        Platform.runLater(new Runnable() {
            public void run() {
                engine.executeScript(javascript);
            }
        });
    }

    /** Drops the page shown. */
    public void disposeNativePeer() {
        location = null;
        reloadPage();
    }

    /** What a page's sendNSCommand calls: hands the command to the listeners on the Swing thread. */
    public final class Bridge {

        public void command(final String name, String joinedArguments, int count) {
            final Object[] parameters = count == 0 ? new Object[0] : joinedArguments.split("\u0000", -1);
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    WebBrowserCommandEvent event = new WebBrowserCommandEvent(JWebBrowser.this, name, parameters);
                    for (WebBrowserListener l : getWebBrowserListeners()) {
                        l.commandReceived(event);
                    }
                }
            });
        }
    }
}
