package com.rennovio.framework.ui.component.xamlgraphic;

import chrriis.common.Utils;
import chrriis.dj.nativeswing.NSOption;
import chrriis.dj.nativeswing.swtimpl.components.JWebBrowser;
import chrriis.dj.nativeswing.swtimpl.components.WebBrowserListener;

import com.rennovio.bacnet.Optional;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.messaging.IJavaScriptEngine;
import com.rennovio.framework.ui.component.messaging.JSTransport;
import com.rennovio.framework.ui.component.xamlgraphic.authorization.AuthorizationEndpoint;
import com.rennovio.framework.ui.component.xamlgraphic.authorization.UserViewAuthorizationEndpoint;
import com.rennovio.framework.ui.component.xamlgraphic.cov.COVEndpoint;
import com.rennovio.framework.ui.component.xamlgraphic.preferences.PreferencesEndpoint;
import com.rennovio.framework.ui.component.xamlgraphic.retrieval.RetrievalEndpoint;
import com.rennovio.framework.ui.component.xamlgraphic.siteinfo.SiteInfoEndpoint;

import java.lang.reflect.Array;
import java.util.Base64;
import java.util.concurrent.ExecutorService;

import javax.swing.SwingUtilities;

/**
 * Wrapper for a WebBrowser that allows the removal of listeners and manages the MessageEndpoints to close on
 * {@link #cleanUp()}
 */
public class DisposableWebBrowser extends JWebBrowser implements IDisposable, IJavaScriptEngine {

    private static final long serialVersionUID = 8107811776213006164L;

    /**
     * The transport used to exchange messages with the JavaScript of the loaded page
     */
    private final JSTransport jsTransport;

    /**
     * This is a reference to the COVEndpoint. We have a reference to it so we can close all of it's properties
     * and listeners
     */
    private final COVEndpoint covEndpoint;

    /**
     * This is the browser requestor that is used for closing and for factory creation.
     */
    private final DisposableWebBrowserOwner owner;

    /** Retrieval endpoint object */
    private final RetrievalEndpoint retrievalEndpoint;

    /** A dummy owner that has no functionality to allow self reset */
    private static final DisposableWebBrowserOwner DUMMY_REQUESTOR = new DisposableWebBrowserOwner() {

        @Override
        public void browserClosed(DisposableWebBrowser disposableWebBrowser) {
            // NOOP
        }
    };

    /**
     * Constructor that loads the listeners and endpoints
     * @param inOwner the owner for this instance
     */
    DisposableWebBrowser(DisposableWebBrowserOwner inOwner) {
        // destroyOnFinalization lets the native peer be released when the component is garbage
        // collected, and proxyComponentHierarchy allows the browser to be moved between Swing
        // containers.
        super(new NSOption[]{JWebBrowser.destroyOnFinalization(), JWebBrowser.proxyComponentHierarchy()});
        // The owner is required because shutDown always notifies it through browserClosed.
        if (inOwner == null) {
            throw new NullPointerException("Must pass an owner");
        }
        this.owner = inOwner;
        this.jsTransport = new JSTransport("");

        // The engine is registered before any endpoint is created, so the endpoints attach to a
        // transport that can already send to this browser.
        this.jsTransport.registerJavaScriptEngine(this);

        final ExecutorService threadPool = this.jsTransport.getThreadPool();

        final JavaScriptWebBrowserListener listener = new JavaScriptWebBrowserListener(this.jsTransport);
        addWebBrowserListener(listener);

        // The COV endpoint is kept in a field because LocationWebBrowserListener clears it when
        // the page navigates away and getCOVEndpoint exposes it. The other endpoints are not kept
        // in fields here.
        this.covEndpoint = new COVEndpoint(this.jsTransport, this.jsTransport.getThreadPool());

        LocationWebBrowserListener locationListener = new LocationWebBrowserListener(this.covEndpoint);
        addWebBrowserListener(locationListener);

        new PreferencesEndpoint(this.jsTransport, threadPool);
        new AuthorizationEndpoint(this.jsTransport, threadPool);
        new UserViewAuthorizationEndpoint(this.jsTransport, threadPool);
        new SiteInfoEndpoint(this.jsTransport, threadPool);
        this.retrievalEndpoint = new RetrievalEndpoint(this.jsTransport, threadPool);
    }

    /**
     * Returns the underlying {@link JSTransport} physical layer for which this immutable message receives and sends
     * messages
     * @return the {@link JSTransport}
     */
    public JSTransport getTransport() {
        return this.jsTransport;
    }

    /**
     * Returns the underlying {@link COVEndpoint} for which this immutable message receives and sends messages
     * @return the {@link COVEndpoint} for this DisposableWebBrowser
     */
    public COVEndpoint getCOVEndpoint() {
        return this.covEndpoint;
    }

    /**
     * Returns the attached {@link RetrievalEndpoint}
     * @return the {@link RetrievalEndpoint} for this DisposableWebBrowser
     */
    public RetrievalEndpoint getRetrievalEndpoint(){
        return this.retrievalEndpoint;
    }


    /**
     * Cleans up the browser resources before disposing of
     */
    @Override
    public void cleanUp() {
        WebBrowserListener[] listeners = this.getWebBrowserListeners();
        for(WebBrowserListener aL : listeners){
            this.removeWebBrowserListener(aL);
        }
        // Passing the dummy owner, which is never this.owner, makes shutDown notify the real owner
        // that this browser closed.
        this.shutDown(DUMMY_REQUESTOR);
    }

    public void navigate(Optional<String> url){
        if (url.hasValue) {
           super.navigate(url.getValue());
        }
    }

    /**
     * Packaged so only {@link DisposableWebBrowserFactory} can call it.
     * <p/>
     * Logic for shutting down the browser
     */
    void shutDown(DisposableWebBrowserOwner in) {
        this.removeAll();
        // The native peer must be disposed on the event dispatch thread. Off that thread, disposal
        // is queued, and the listeners are not removed in that case.
        if (SwingUtilities.isEventDispatchThread()) {
            disposeNativePeer();
            WebBrowserListener[] listeners = this.getWebBrowserListeners();
            for(WebBrowserListener aL : listeners){
                removeWebBrowserListener(aL);
            }
        }
        else {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    disposeNativePeer();
                }
            });
        }
        // The owner is skipped only when it is the caller itself, for example the factory while it
        // is clearing its own list, so no removal is re-entered.
        if (this.owner != in) {
            this.owner.browserClosed(this);
        }
    }

    @Override
    public void eval(String javascript) {
        evaluateOnProperThread(javascript);
    }

    /**
     * Sends the message to the page in the browser
     *
     * @param data the binary contents to send to the browser encoded in base64 using
     * {@link Base64#getEncoder()}.{@link Base64.Encoder#encodeToString(byte[])}
     *
     */
    @Override
    public void sendMessage(byte[] data) {
        // Binary data is passed to the page as a Base64 string argument to
        // sendMessageToSilverlight, for example "sendMessageToSilverlight('AAEC')".
        final String base64Encoded = Base64.getEncoder().encodeToString(data);
        final String javascript = createJavascriptCall("sendMessageToSilverlight", base64Encoded);
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    executeJavascript(javascript);
                }
            });
        }
        else {
            executeJavascript(javascript);
        }
    }

    /**
     * Evaluates the javascript on the browser
     * @param javascript the javascript to execute
     */
    private void evaluate(String javascript) {
        executeJavascript(javascript);
    }

    /**
     * Evaluates the javascript on the browser later on the Swing event dispatch thread
     * @param javascript the javascript to execute
     */
    private void evaluateOnProperThread(final String javascript) {
        // This always defers, even when already on the event dispatch thread, so evaluation never
        // runs synchronously inside the caller.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                evaluate(javascript);
            }
        });
    }

    /**
     * Creates a Javascript function call based on the passed parameters
     * @param functionName the name of the function to call
     * @param args the function arguments
     * @return the Javascript function call
     */
    private static String createJavascriptCall(String functionName, Object... args) {
        StringBuilder b = new StringBuilder();
        b.append(functionName).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                b.append(", ");
            }
            b.append(convertJavaToJavascript(args[i]));
        }
        b.append(")");
        return b.toString();
    }

    /**
     * Converts a Java object into a form suitable for passing to Javascript as a literal
     * @param o object to convert
     * @return converted object
     */
    private static String convertJavaToJavascript(Object o) {
        if (o == null) {
            return "null";
        }
        if (o instanceof Boolean || o instanceof Number) {
            return o.toString();
        }
        if (o.getClass().isArray()) {
            StringBuilder b = new StringBuilder();
            b.append('[');
            for (int i = 0, len = Array.getLength(o); i < len; i++) {
                if (i > 0) {
                    b.append(", ");
                }
                b.append(convertJavaToJavascript(Array.get(o, i)));
            }
            b.append(']');
            return b.toString();
        }
        // Strings that URL encoding leaves unchanged are emitted as quoted literals. Any other
        // string is URL-encoded and wrapped in unescape(...), which keeps quotes and special
        // characters from breaking the generated script.
        String s = o.toString();
        String escapedUrl = Utils.encodeURL(s);
        if (s.equals(escapedUrl)) {
            return "'" + s + "'";
        }
        return "unescape('" + escapedUrl + "')";
    }

}
