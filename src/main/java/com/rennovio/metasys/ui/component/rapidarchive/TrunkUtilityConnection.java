/*
 * Immutable value holding the settings for one trunk connection: the connection kind, trunk
 * number, login and host fields, and the network and port numbers. equals and hashCode compare
 * every field except trunkNumber, so two connections that differ only in trunk number are equal
 * and hash alike. ConnectionType pairs each kind with a localized label for display in selection
 * lists, and its own equality ignores that label.
 */
package com.rennovio.metasys.ui.component.rapidarchive;

import com.rennovio.framework.i18n.LangStringResources;

public class TrunkUtilityConnection {

    private final ConnectionType.ConnectionTypeEnum type;
    private final int trunkNumber;
    private final String hostName;
    private final String username;
    private final String password;

    private final String ipAddress;
    private final int udpPort;

    private final int networkNumber;
    private final int bacnetScPort;

    /**
     * Labels are looked up on each call, so they follow the current language resources. A new
     * array is built every time, so callers may change it freely.
     */
    public static ConnectionType[] getConnectionTypes() {
        return new ConnectionType[] {
                new ConnectionType(ConnectionType.ConnectionTypeEnum.NxEPassthru, LangStringResources.getString("wizard.TrunkUtilities.Action.ConnectionTypeLabel.Passthru")),
                new ConnectionType(ConnectionType.ConnectionTypeEnum.DirectEthernet, LangStringResources.getString("wizard.TrunkUtilities.Action.ConnectionTypeLabel.DirectEthernet")),
                new ConnectionType(ConnectionType.ConnectionTypeEnum.MapBACnetRouter, LangStringResources.getString("wizard.TrunkUtilities.Action.ConnectionTypeLabel.MstpRouter"))
        };
    }

    public TrunkUtilityConnection(ConnectionType.ConnectionTypeEnum type, int trunkNumber, String hostName, String username, String password,
                                  String ipAddress, int udpPort, int networkNumber, int bacnetScPort) {
        super();
        this.type = type;
        this.trunkNumber = trunkNumber;
        this.hostName = hostName;
        this.username = username;
        this.password = password;
        this.ipAddress = ipAddress;
        this.udpPort = udpPort;
        this.networkNumber = networkNumber;
        this.bacnetScPort = bacnetScPort;
    }

    public ConnectionType.ConnectionTypeEnum getType() {
        return type;
    }

    public int getTrunkNumber() {
        return trunkNumber;
    }

    public String getHostName() {
        return hostName;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public int getUdpPort() {
        return udpPort;
    }

    public int getNetworkNumber() {
        return networkNumber;
    }

    public int getBacnetScPort() {
        return this.bacnetScPort;
    }

    /**
     * Folds fields with the 31 multiplier and counts a null string as 0. The fields are exactly
     * those equals compares, which keeps equal objects hashing alike. Example: with every string
     * and the type null and the three ints 0, the result is 31^8 wrapped to int; that overflow is
     * harmless for hashing.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((hostName == null) ? 0 : hostName.hashCode());
        result = prime * result + ((ipAddress == null) ? 0 : ipAddress.hashCode());
        result = prime * result + networkNumber;
        result = prime * result + ((password == null) ? 0 : password.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        result = prime * result + udpPort;
        result = prime * result + ((username == null) ? 0 : username.hashCode());
        result = prime * result + bacnetScPort;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        TrunkUtilityConnection other = (TrunkUtilityConnection) obj;
        if (hostName == null) {
            if (other.hostName != null)
                return false;
        } else if (!hostName.equals(other.hostName))
            return false;
        if (ipAddress == null) {
            if (other.ipAddress != null)
                return false;
        } else if (!ipAddress.equals(other.ipAddress))
            return false;
        if (networkNumber != other.networkNumber)
            return false;
        if (password == null) {
            if (other.password != null)
                return false;
        } else if (!password.equals(other.password))
            return false;
        // Identity comparison is sound here because the type is an enum constant.
        if (type != other.type)
            return false;
        if (udpPort != other.udpPort)
            return false;
        if (username == null) {
            if (other.username != null)
                return false;
        } else if (!username.equals(other.username))
            return false;

        if (bacnetScPort != other.bacnetScPort)
            return false;

        return true;
    }

    /**
     * Represents one of the supported connection types and provides the UI with a way to get the displayed label.
     */
    public static class ConnectionType {

        /**
         * Defaults are held as strings while the matching connection fields are ints, so callers
         * must parse them before constructing a connection.
         */
        public static final String DEFAULT_MAPGATEWAY_IPADDRESS = "192.168.142.1";
        public static final String DEFAULT_NETWORK_NUMBER = "65001";
        public static final String DEFAULT_UDP_PORT = "47808";
        public static final String DEFAULT_BACNET_SC_PORT = "1443";

        public final String label;
        public final ConnectionTypeEnum connectionType;

        public ConnectionType(ConnectionTypeEnum connectionType, final String label) {
            this.label = label;
            this.connectionType = connectionType;
        }

        @Override
        public String toString() {
            return label;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((connectionType == null) ? 0 : connectionType.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            ConnectionType other = (ConnectionType) obj;
            if (connectionType != other.connectionType)
                return false;
            return true;
        }

        /**
         * getConnectionTypes offers all three kinds, in this declaration order.
         */
        public enum ConnectionTypeEnum {
            NxEPassthru, DirectEthernet, MapBACnetRouter;
        }

    }
}
