/*
 * Sends a group model's value object to the server under the roleDetails key to save the group's
 * details. Callers create it through the factory, call setGroup and then saveGroup, which turns a
 * CommandExecutionException into a RemoteExecutionException.
 */
package com.rennovio.metasys.command.ldap.activedirectory;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.RemoteExecutionException;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.framework.mve.MVERemoteCommand;
import com.rennovio.metasys.ui.component.security.SecurityGroupModel;

import java.rmi.RemoteException;
import java.util.Properties;

/**
 * Persist new group information.
 *
 */
public class SaveADUsersInMSEARole extends MVERemoteCommand {
    
    private static final long serialVersionUID = 31L;
    private static final String PROPERTY_PATH = "saveadusersinmsearole.properties";
    private static final Properties DEFAULT_PROPERTIES = 
        createDefaultProperties(SaveADUsersInMSEARole.class, PROPERTY_PATH);
    private static final String GROUP_DETAILS_KEY = "roleDetails";
    
    private SaveADUsersInMSEARole(MVEData data) {
        super(DEFAULT_PROPERTIES, data);
    }
    
    
    public static SaveADUsersInMSEARole createDefaultCommand(MVEData data) {
        return new SaveADUsersInMSEARole(data);
    }

    
    public void saveGroup() throws RemoteException {
        try {
            execute();
        } catch (CommandExecutionException e) {
            throw new RemoteExecutionException(getErrorMessage(), e);
        }
    }
    
    public void execute() throws CommandExecutionException {
        // The reply is not read, so success means only that dispatch did not throw.
        dispatch();
    }

    public void setGroup(SecurityGroupModel model) {
        // setGroup must be called before execute, or no roleDetails entry is sent.
        put(GROUP_DETAILS_KEY, model.getValueObject());
    }
}
