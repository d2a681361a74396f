/*
 * Loads java.util.Properties for one resource path, either over HTTP(S) from the framework server
 * address or, in unit-test mode, from the class path through a shared class loader. loadProperties
 * retries the server fetch while the server answers 403, and stops on 200 or any other status. A
 * 407 proxy challenge prompts the user for proxy credentials in a modal dialog until they are
 * accepted or the dialog is cancelled. getURL and resourceExists use the same server-or-class-path
 * choice.
 */
package com.rennovio.framework.comm;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.comm.https.SSLContextFactory;
import com.rennovio.framework.command.remote.ProxyAuthenticator;
import com.rennovio.framework.command.remote.ProxyProperties;
import com.rennovio.framework.command.remote.ProxyUserNamePasswordDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownServiceException;
import java.util.Properties;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The Class ServerResourceConnection.
 */
public class ServerResourceConnection {
    
    /** The logger. */
    private static final Logger logger = LogManager.getLogger(ServerResourceConnection.class);
    
    /** The max retry. */
    private final int MAX_RETRY = 5;

    /** The file location. */
    private final String fileLocation;

    /** The class loader. */
    private static ClassLoader classLoader;

    /**
     * Instantiates a new server resource connection.
     * 
     * @param location
     *            the location
     */
    public ServerResourceConnection(final String location) {
        // A null location becomes the empty string, so the server URL is then the bare server
        // address.
        this.fileLocation = (location == null) ? "" : location;
        // The loader is set here only if no earlier constructor or setClassLoader call has set it,
        // so a loader given through setClassLoader is kept.
        if (classLoader == null) {
            classLoader = ServerResourceConnection.class.getClassLoader();
        }
    }

    /**
     * Load properties.
     * 
     * @param properties
     *            the properties
     */
    public void loadProperties(final Properties properties) {
        // In unit-test mode the network is skipped entirely and the file is read from the class
        // path.
        if (!FrameworkProperties.getUnitTestMode()) {
            int status;
            // Attempts run for i = 1 to 5, and only 403 leads to another attempt. With five 403
            // answers the log shows "retrying #1" to "#4" and then "aborting", and each of the
            // five attempts is followed by a 200 ms pause.
            for (int i = 1; i <= MAX_RETRY; i++) {
                status = loadServerProperties(properties);
                if (status == HttpURLConnection.HTTP_OK) {
                    break;
                } else if (status != HttpURLConnection.HTTP_FORBIDDEN) {
                    logger.debug(" Load Resource failed with status " + status);
                    break;
                } else {
                    String retry = ((i < MAX_RETRY) ? ", retrying #" + i : ", aborting");
                    logger.debug(" Load Resource failed with status " + status + retry);
                    try {
                        logger.debug(Thread.currentThread().getName());
                        // An interrupt during the pause is only logged, and the loop goes on.
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        logger.debug("Load Resource Retry Interupded", e);
                    }
                }
            }
        } else {
            loadLocalProperties(properties);
        }
    }

    /**
     * Load local properties.
     * 
     * @param properties
     *            the properties
     */
    private void loadLocalProperties(final Properties properties) {

        if (properties == null) {
            throw new IllegalArgumentException("properties");
        }

        try {
            // A resource that cannot be found makes getURL return null. The exception this causes
            // is caught and logged like any other read failure, so nothing is thrown to the
            // caller.
            InputStream stream = getInputStream();
            properties.load(stream);
            stream.close();
        } catch (Exception e) {
            logger.error("Unable to read properties file:  " + this.fileLocation, e);
        }
    }

    /**
     * Load server properties.
     * 
     * @param properties
     *            the properties
     * @return status of the connection
     */
    private int loadServerProperties(final Properties properties) {
        // Starts at 404, so a failure before any response (a bad URL or a connect error) reaches
        // loadProperties as 404 and is not retried.
        int responseCode = HttpURLConnection.HTTP_NOT_FOUND;
        URL url = null;
        HttpURLConnection connection;

        try {
            // The resource path is appended as-is to the server address string, with no separator
            // added.
            url = new URL(FrameworkProperties.getServerAddressString() + this.fileLocation);
            // When both proxy username and password are known, they are installed as the JVM-wide
            // default Authenticator, which then applies to every later URL connection in the
            // process.
            ProxyProperties.initializeProxyProperties(FrameworkProperties.getHostAddress());
            if (ProxyProperties.getProxyUsername() != null && ProxyProperties.getProxyPassword() != null) {
                Authenticator.setDefault(new ProxyAuthenticator(ProxyProperties.getProxyUsername(), ProxyProperties
                        .getProxyPassword()));
            }

            SSLContextFactory.initialize();

            connection = (HttpURLConnection) url.openConnection();
            // Caching is turned off, so each attempt fetches the file from the server and not from
            // a cached copy.
            connection.setUseCaches(false);

            responseCode = connection.getResponseCode();

            if (responseCode != HttpURLConnection.HTTP_OK) {
                logger.debug("ServerResourceConnection Returned Header: " + connection.getHeaderField(0));
                logger.debug("ServerResourceConnection Returned " + responseCode + " " + connection.getResponseMessage());
            }
            // Each new 407 answer shows the dialog again, stores the entered credentials, installs
            // them and reopens the URL. Cancelling leaves the loop with the code still 407.
            while (responseCode == HttpURLConnection.HTTP_PROXY_AUTH) {
                ProxyUserNamePasswordDialog dialog = new ProxyUserNamePasswordDialog(JOptionPane.getRootFrame(), true);
                dialog.setLocationRelativeTo(JOptionPane.getRootFrame());
                dialog.setVisible(true);
                if (dialog.isCancled()) {
                    break;
                }
                ProxyProperties.setProxyUsername(dialog.getUserName());
                ProxyProperties.setProxyPassword(dialog.getPassword());
                ProxyProperties.setProxyAuthenticator();
                connection = (HttpURLConnection) url.openConnection();
                connection.setUseCaches(false);
                responseCode = connection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_PROXY_AUTH) {
                    logger.error("Invalid Proxy Server Username or Password");
                }
            }
            // Reached for every status. HttpURLConnection throws IOException here for codes of 400
            // and above; that exception is logged below, and the code is still returned so
            // loadProperties can decide whether to retry.
            InputStream stream = connection.getInputStream();
            properties.load(stream);

            stream.close();
        } catch (MalformedURLException mue) {
            if (url != null) {
                logger.error("Unable to read properties file:  " + url.toString(), mue);
            } else {
                logger.error("Unable to read properties file.", mue);
            }
        } catch (IOException ex) {
            // Only the URL goes to the error log; the full exception is logged at debug level.
            if (url != null) {
                logger.error("Unable to read properties file:  " + url.toString());
                logger.debug("Unable to read properties file.", ex);
            } else {
                logger.error("Unable to read properties file.");
                logger.debug("Unable to read properties file.", ex);
            }
        }
        return responseCode;
    }

    /**
     * Gets the the stream.
     * 
     * @return the the stream
     * @throws IOException Signals that an I/O exception has occurred.
     * @throws IllegalStateException the illegal state exception
     * @throws UnknownServiceException the unknown service exception
     */
    public InputStream getInputStream() throws IOException, IllegalStateException, UnknownServiceException {
        // getURL can return null when the resource is missing, and this line then throws
        // NullPointerException rather than IOException.
        URLConnection connection = getURL().openConnection();
        connection.setUseCaches(false);
        return connection.getInputStream();
    }

    /**
     * Sets the class loader.
     * 
     * @param newClassLoader
     *            the new class loader
     */
    public static void setClassLoader(final ClassLoader newClassLoader) {
        // The field is static, so this replaces the loader for every instance, including instances
        // already created.
        classLoader = newClassLoader;
    }

    /**
     * Gets the url.
     * 
     * @return the url
     */
    public URL getURL() {
        // Uses the same unit-test switch as loadProperties: the class path in tests, the server
        // otherwise.
        if (FrameworkProperties.getUnitTestMode()) {
            return getLocalURL();
        }
        return getServerURL();
    }

    /**
     * Gets the server url.
     * 
     * @return the server url
     */
    private URL getServerURL() {
        try {
            // The extra existence request means a 404 or an unreachable server yields null, and a
            // malformed address yields null as well.
            URL url = new URL(FrameworkProperties.getServerAddressString() + this.fileLocation);
            if (!urlExists(url)) {
                return null;
            }
            return url;
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /**
     * Gets the local url.
     * 
     * @return the local url
     */
    private URL getLocalURL() {
        // Resolves fileLocation as a class-path resource name through the shared loader, giving
        // null when it is not found.
        return classLoader.getResource(this.fileLocation);
    }

    /**
     * Resource exists.
     * 
     * @return true, if successful
     */
    public boolean resourceExists() {
        // On the server path this check costs one HTTP request.
        return (getURL() != null);
    }

    /**
     * Url exists.
     * 
     * @param url
     *            the url
     * @return true, if successful
     */
    private boolean urlExists(final URL url) {
        // Any response code other than 404, such as 403, 407 or 500, counts as existing; false
        // comes only from a 404 or from an IOException.
        HttpURLConnection connection;
        try {
            connection = (HttpURLConnection) url.openConnection();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        return true;
    }

}
