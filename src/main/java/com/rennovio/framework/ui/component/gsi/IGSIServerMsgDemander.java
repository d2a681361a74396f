package com.rennovio.framework.ui.component.gsi;

import java.util.Collection;

/**
 * This interface represents all the messages the GSI tends to request
 * 
 */
public interface IGSIServerMsgDemander
{
    /**
     * Deregister from the Details Updates for this request collection.   
     * 
     * @param deviceHostName list of devices to request not details for
     */
    public void demandDetailedDeregistrationRequest(Collection<String> deviceHostName);

}
