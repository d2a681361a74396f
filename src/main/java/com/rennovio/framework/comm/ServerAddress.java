package com.rennovio.framework.comm;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.metasys.ServiceMode;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;

public class ServerAddress {

    private final URL serverAddress;

    public ServerAddress(final String serverAddress) {
        try {
            // A malformed address is rethrown as IllegalArgumentException without the cause, so
            // serverAddress is never null after construction.
            this.serverAddress = new URL(serverAddress);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("Invalid server address provided.");
        }
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Class identity, not instanceof, so subclasses never equal this class.
        if (getClass() != obj.getClass()) {
            return false;
        }
        ServerAddress other = (ServerAddress) obj;
        if (serverAddress == null) {
            if (other.serverAddress != null) {
                return false;
            }
        } else if (!serverAddress.equals(other.serverAddress)) {
            return false;
        }
        return true;
    }
    
     /**
     * Determines if the address entered is the same as local host.
     * @return true if the address is the same as local host. 
     */
    public boolean isLocalhost() {
        try {
            // True only when the resolved host address belongs to a network interface of this
            // machine.
            return NetworkInterface.getByInetAddress(InetAddress.getByName(getHostName())) != null;
        } catch (final UnknownHostException e) {
            return false;
        } catch (final SocketException e) {
            return false;
        }
    }

    /**
     * Get the hostName of the network element from the URL.
     * 
     * @return hostName.
     */
    public String getHostName() {

        String urlString = getServerAddressString();

        String name = urlString
                .substring(urlString.indexOf("http://") == 0 ? "http://".length() : "https://".length());
        if (name.charAt(name.length() - 1) != '/') {
            // A trailing slash is added so the service mode root locations, compared as suffixes,
            // can match.
            name = name.concat("/");
        }

        for (ServiceMode mode : ServiceMode.values()) {

            String root = mode.getRootLocation();

            if (name.endsWith(root)) {
                // The first matching root is stripped and the result is returned as is, possibly
                // still ending with a slash.
                name = name.substring(0, name.length() - root.length());
                return name;
            }
        }

        if (name.charAt(name.length() - 1) == '/') {
            // Without a matching root, the added slash is dropped again.
            name = name.substring(0, name.length() - 1);
        }

        return name;
    }

    /**
     * Returns a server URL that does not contain any paths or the ending slash.
     * @return the url stripped of its ending slash and paths.
     */
    public String getOnlyHostString() {
        // Protocol comes from framework properties, not from this URL.
        return FrameworkProperties.getProtocol() + getHostName();
    }

    /**
     * Gets the server address as a string.
     * @return the server address.
     */
    public String getServerAddressString() {
        return serverAddress.toString();
    }

    /**
     * @return the serverAddress
     */
    public URL getServerAddressURL() {
        return serverAddress;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((serverAddress == null) ? 0 : serverAddress.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "ServerAddress: " + getServerAddressString();
    }

}
