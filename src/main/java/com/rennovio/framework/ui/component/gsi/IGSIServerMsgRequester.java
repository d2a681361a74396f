package com.rennovio.framework.ui.component.gsi;

import java.util.Set;

/**
 * This interface represents all the messages the GSI tends to request
 * 
 */
public interface IGSIServerMsgRequester
{
    /**
     * Deregister from the Details Updates for this device.
     * 
     * @param deviceHostName the hostname to request not details for
     * @param caller the task that needs it so we can dereg down
     */
    public void requestDetailedDeregistration(String deviceHostName, GSIListener caller);

    /**
     * Request Details for Updates for this device.
     * 
     * @param deviceHostName the hostname to request Details for
     * @param caller the task that needs it so we can reg up
     */
    public void requestDetailedRegistration(String deviceHostName, GSIListener caller);
    
    /**
     * Request Details for Updates for this set of hostnames
     * 
     * @param assetNames the hostnames to request Details for
     * @param caller the task that needs it so we can reg up
     */
    public void requestDetailedRegistration (Set<String> assetNames, GSIListener caller);
    
    /**
     * Request Summarized Updates.
     * 
     */
    public void requestSummarizedRegistration();

    /**
     * Request Detailed Updates for all registered devices.
     * 
     */
    public void reRequestDetailedUpdates();

}
