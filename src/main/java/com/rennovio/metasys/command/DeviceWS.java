/*
 * Static helpers that each build a device query command, using properties from
 * WSUtils.getProperties for that command class, then execute it and return its result: the device
 * class id, the device license status, or the SWM license list. Failures propagate as
 * CommandExecutionException. Each call creates a new command, so nothing is shared or cached
 * between calls.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.license.License;
import com.rennovio.framework.command.CommandExecutionException;

import java.util.List;

public class DeviceWS
{

    
    /**
     * 
     * @return the device class id
     * @throws CommandExecutionException
     */
    public static int getDeviceClassId() throws CommandExecutionException
    {
        GetDeviceClassIdRmtCmd command = new GetDeviceClassIdRmtCmd(WSUtils.getProperties(GetDeviceClassIdRmtCmd.class));
        // The getter is read only after execute has filled the command.
        command.execute();
        return command.getDeviceClassId();
    }

    /**
     * 
     * @return the device license status
     * @throws CommandExecutionException
     */
    public static int getDeviceLicenseStatus() throws CommandExecutionException
    {
        GetDeviceLicenseStatusRmtCmd command = new GetDeviceLicenseStatusRmtCmd(WSUtils.getProperties(GetDeviceLicenseStatusRmtCmd.class));
        command.execute();
        return command.getDeviceLicenseStatus();
    }

    /**
     * 
     * @return the device SWM licenses
     * @throws CommandExecutionException
     */
    public static List<License> getDeviceSWMLicenseStatus() throws CommandExecutionException
    {
        GetDeviceSWMLicenseStatusRmtCmd command = new GetDeviceSWMLicenseStatusRmtCmd(WSUtils.getProperties(GetDeviceSWMLicenseStatusRmtCmd.class));
        command.execute();
        return command.getDeviceSWMLicenseStatus();
    }

}
