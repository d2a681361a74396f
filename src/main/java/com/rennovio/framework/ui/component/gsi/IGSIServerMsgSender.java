package com.rennovio.framework.ui.component.gsi;

import com.rennovio.framework.ui.component.gsi.mms.GSIServerDeviceInfo;

import java.util.Collection;

/**
 * The methods of this interface sends messages to the GSI server.
 *
 */
public interface IGSIServerMsgSender
{

    /**
     * Unregister All  
     * 
     */
    public void sendDeregisterAll();

    /**
     * Unregister Details Updates for this Devices 
     * 
     * @param rootDeviceInfo the devices to request not details for
     */
    public void sendDeregisterDetailsRequest(Collection<GSIServerDeviceInfo> rootDeviceInfo);

    /**
     * Merges calls to send the appropriate request to the ess. 
     * 
     * @param deviceInfos devicesInfo to request this type of info for 
     * @param msgType (GSIServerRegisterDetailedUpdatesRequest or GSIServerUnregisterDetailedUpdatesRequest)
     */
    void sendDetailedRequest(Collection<GSIServerDeviceInfo> deviceInfos, int msgType);

    /**
     * Request Details for Updates for this Devices 
     * 
     * @param rootDeviceInfo the devices to request Details for
     */
    public void sendRegisterDetailedRequest(Collection<GSIServerDeviceInfo> rootDeviceInfo);

    /**
     * Request Summarized Updates.
     * 
     */
    public void sendRegisterSummarizedRequest();

}
