/*
 * Builds the connection string for an MSTP router connection from a default address, the given UDP
 * port and a fixed network number.
 */
package com.rennovio.metasys.ui.wizard.trunkUtilities;

import com.rennovio.framework.type.JciIpAddress;

public class MstpRouterConnection
{

    private String udpPort;

    public MstpRouterConnection(String udpPort)
    {
        this.udpPort = udpPort;
    }

    public String getConnectionString()
    {
        // The address part comes from a default-constructed JciIpAddress, and the network part is
        // always "0"; for example, port "47808" gives "<default display>,47808,0".
        return new StringBuffer().append(new JciIpAddress().getDisplayString()).append(",").append(this.udpPort)
                .append(",").append("0").toString();
    }

}
