/*
 * Sends a shutdown message to the device the client is logged in to, through the client-side OS
 * services from OSServicesFactory. Execute makes this one send call and uses no result from it, so
 * the caller gets no confirmation that the device acted on the message.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.osservices.PayloadHeader;
import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.osservices.OSServicesFactory;

public class DataRefreshShutdownCmd extends AbstractCommand
{
    public DataRefreshShutdownCmd()
    {            
    }

    /*
     * @see com.rennovio.framework.command.Command#execute()
     */
    public void execute() throws CommandExecutionException 
    {
        // send the shutdown request to the logged in device
        OSServicesFactory.getClientOSServices().OSSendAsynchToDevice(
                PayloadHeader.SHUTDOWN_MSG,
                OSServicesFactory.getLoggedInDevice(),
                0,
                0,
                false,
                null);
    }  
}
