/*
 * Reads the device's feature status by loading the request settings from a properties resource
 * stored next to GetActiveDirectoryFeatureStatusRmtCmd, running that remote command and wrapping
 * its Active Directory flag in a FeatureStatus. An IOException in the try block is logged and
 * rethrown as a CommandExecutionException carrying only its message.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.metasys.command.ldap.activedirectory.GetActiveDirectoryFeatureStatusRmtCmd;

import java.io.IOException;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Interface to the Metasys feature status web service.
 */
public class FeaturesRemoteCommands
{
    private static final Logger logger = LogManager.getLogger(FeaturesRemoteCommands.class);

    /**
     * Private, so the class is used only through its static method.
     */
    private FeaturesRemoteCommands()
    {
    }

    /**
     * Reads the feature status of the device; a failed call is thrown to the caller.
     */
    public static FeatureStatus getFeatureStatus() throws CommandExecutionException
    {
        try
        {
            Properties properties = new Properties();
            properties.load(GetActiveDirectoryFeatureStatusRmtCmd.class
                    .getResourceAsStream("GetActiveDirectoryFeatureStatusRmtCmd.properties"));
            GetActiveDirectoryFeatureStatusRmtCmd cmd = new GetActiveDirectoryFeatureStatusRmtCmd(properties);

            // The flag below is read only after the command has run.
            cmd.processCommand();

            return new FeatureStatus(cmd.isDeviceAdCapable());
        }
        catch (IOException ioEx)
        {
            logger.error(ioEx);
            throw new CommandExecutionException(ioEx.getMessage());
        }
    }
}
