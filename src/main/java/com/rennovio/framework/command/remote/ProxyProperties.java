package com.rennovio.framework.command.remote;

import com.rennovio.framework.FrameworkProperties;

import java.net.Authenticator;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.soap.transport.http.SOAPHTTPConnection;

/**
 * This class sets up the proxy information needed to connect to the Web Service
 * from behind a firewall.  The information is retrieved from the default
 * ProxySelector.
 * 
 */
public class ProxyProperties {
	// Default HTTP port if the port is -1
	private static final int DEFAULT_HTTP_PORT = 80;
	
	/**
	 * Set only after a proxy lookup that succeeds without a URI error, so a bad URI lets later
	 * calls try again.
	 */
	private static boolean isInitialized = false;
	
	private static final Logger logger = LogManager.getLogger(ProxyProperties.class);

	private static String proxyUsername;

	private static String proxyPassword;

	/**
	 * Null means a direct connection. It is public and mutable, so other code can change it.
	 */
	public static InetSocketAddress proxySocketAddress = null;

	static {
		// Runs once at class load, so FrameworkProperties must already have the host address at
		// that point.
		initializeProxyProperties();
	}

	/**
	 * Main method to access the proxy properties.  It determines the proxy for
	 * the configured host address and stores it in the system properties.
	 */
	static void initializeProxyProperties() {
		
		initializeProxyProperties( FrameworkProperties.getHostAddress() );
		// Installs a JVM-wide default Authenticator. Credentials read now are null unless the
		// setters ran before class load, so this must be called again after setting them.
		setProxyAuthenticator();
		Properties props = System.getProperties();
		
		if ( proxySocketAddress != null ) {
			// Add determined proxy to system properties
			props.setProperty( "http.proxyHost", proxySocketAddress.getHostName() );
			// Sets JVM-wide system properties, which affect all HTTP connections in the process,
			// not only the SOAP ones.
			props.setProperty( "http.proxyPort", String.valueOf( proxySocketAddress.getPort() ) );
		}
	}
	
	/**
	 * Sets the Proxy Authenticator with the current stored credentials
	 */
	public static void setProxyAuthenticator() {
		ProxyAuthenticator auth = new ProxyAuthenticator( proxyUsername, proxyPassword );
		// Replaces any default Authenticator already installed in the JVM.
		Authenticator.setDefault( auth );
	}
	
	/**
	 * Method to Access the proxy properties. It asks the default ProxySelector
	 * for the proxy to use for the given web service URL.
	 */
	public static void initializeProxyProperties(String wsURL) {
		if (!isInitialized) {
			try {
				URI uri = new URI(wsURL);
				
				// use ProxySelector to get the proxy info
				ProxySelector ps = ProxySelector.getDefault();
				List<Proxy> proxies = ps.select(uri);
				// If the selector reports zero or several proxies, none is chosen and the
				// connection goes direct, yet the properties still count as initialized.
				if (proxies.size() == 1) {
					// there should only be one reported
					Proxy proxy = proxies.get(0);
					if (proxy.type() == Proxy.Type.DIRECT) {
						// direct connections don't need a proxy
						proxySocketAddress = null;
					} else if (proxy.address() instanceof InetSocketAddress) {						
						// getHostName may trigger a reverse DNS lookup when the proxy address was
						// given as an IP.
						proxySocketAddress = (InetSocketAddress) proxy.address();
					} else {
						// address of an unexpected type
						proxySocketAddress = null;
						logger.error("proxy address was not an InetSocketAddress");
					}
				}					
				isInitialized = true;				
			} catch (URISyntaxException e) {
				logger.error("Invalid WS URI", e);
			}
		}
	}

	/**
	 * try to make a direct connection to the host using a socket
	 * 
	 * @param uri
	 *            URI to the Engine
	 * @return boolean : true if we can reach the host directly, otherwise false
	 */
	private static boolean tryDirect(URI uri) {
		boolean result = false;
		try {
			Socket socket = new Socket(uri.getHost(), uri.getPort() == -1 ?
			        DEFAULT_HTTP_PORT : uri.getPort());
			result = socket.isConnected();
			socket.close();
		} catch (ConnectException e) {
			// expected when no direct connection is possible
			logger.info("Unable to make a direct connection.", e);
		} catch (Exception e) {
			logger.error("Unexpected error trying to make direct connection.", e);
		}
		return result;
	}
		
	/**
	 * Sets the proxy information requested by the WebServices
	 * 
	 * @param connection
	 *            The SOAP connection to set the proxy information on.
	 */
	public static void setConnectionProperties(SOAPHTTPConnection connection) {
		if (proxySocketAddress != null) {
			connection.setProxyHost(proxySocketAddress.getHostName());
			connection.setProxyPort(proxySocketAddress.getPort());
			// Credentials are only sent when both are set; a username alone is ignored.
			if (proxyUsername != null && proxyPassword != null) {
				connection.setProxyUserName(proxyUsername);
				connection.setProxyPassword(proxyPassword);
			}
		}
	}
	
	/**
	 * The getter for the proxy password
	 * 
	 * @return returnString: User entered password
	 */
	public static String getProxyPassword() {
		return proxyPassword;
	}
	
	/**
	 * Accessor to set the Proxy password
	 * 
	 * @param password The password to set
	 */
	public static void setProxyPassword(String password) {
		proxyPassword = password;
	}

	/**
	 * The getter for the proxy username
	 * 
	 * @return returnString: User entered username
	 */
	public static String getProxyUsername() {
		return proxyUsername;
	}
	
	/**
	 * Setter for the Proxy Username
	 * 
	 * @param string: Username from the Credentials
	 */
	public static void setProxyUsername(String string) {
		proxyUsername = string;
	}

	/**
	 * Determines if the program has the information required to access the web
	 * Service
	 * 
	 * @return boolean: True if it has the info.
	 */
	public static boolean hasCredentials() {
		// Checks only the password, so a null username still counts as having credentials.
		return proxyPassword != null;
	}
	

}
