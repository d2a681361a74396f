/*
 * Holds a controller's IP address, UDP port and network number and renders them as one
 * comma-separated connection string.
 */
package com.rennovio.metasys.ui.wizard.trunkUtilities;

import com.rennovio.framework.type.JciIpAddress;

public class DirectEthernetConnection
{

    private StringBuffer stringBuffer;
    private JciIpAddress _ipAddress;
    private String udpPort;
    private String networkNumber;

    public DirectEthernetConnection(String ipAddress, String udpPort, String networkNumber)
    {
        _ipAddress = new JciIpAddress(ipAddress);
        this.udpPort = udpPort;
        this.networkNumber = networkNumber;
    }

    public String getConnectionString()
    {
        // Joins the address's display form, the port and the network number with commas; for
        // example, a display string "A", port "47808" and network "5" give "A,47808,5".
        return new StringBuffer().append(this._ipAddress.getDisplayString()).append(",").append(udpPort).append(",")
                .append(networkNumber).toString();
    }

}
