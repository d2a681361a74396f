/*
 * Carries a list of network interface entries plus the name of a selected one as a remote business
 * object.
 */
package com.rennovio.domain.getNetworkInterfaces;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

import java.util.ArrayList;

public class NetworkInterfaceList extends AbstractBusinessObject {

    /**
     * Stored and returned by reference, so changes a caller makes to the list show through this
     * object.
     */
    private ArrayList<NetworkInterfaceInfo> networkInterfaces;
    /**
     * Plain string, not checked against the list entries.
     */
    private String selectedInterface;

    /**
     * @param networkInterfaces the networkInterfaces to set
     */
    public void setNetworkInterfaces(ArrayList<NetworkInterfaceInfo> networkInterfaces) {
        this.networkInterfaces = networkInterfaces;
    }

    /**
     * @return the networkInterfaces
     */
    public ArrayList<NetworkInterfaceInfo> getNetworkInterfaces() {
        return networkInterfaces;
    }

    /**
     * @return the selectedInterface
     */
    public String getSelectedInterface() {
        return selectedInterface;
    }

    /**
     * @param selectedInterface the selectedInterface to set
     */
    public void setSelectedInterface(String selectedInterface) {
        this.selectedInterface = selectedInterface;
    }
}
