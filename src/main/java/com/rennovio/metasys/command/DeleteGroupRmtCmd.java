/*
 * Builds and sends a delete-group request. createDefaultCommand wraps the private constructor with
 * default properties read from deletegrouprmtcmd.properties, and setGroupId stores the group id.
 * deleteGroup runs execute and converts any CommandExecutionException into a
 * RemoteExecutionException that carries the command's error message.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.RemoteExecutionException;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.framework.mve.MVERemoteCommand;

import java.rmi.RemoteException;
import java.util.Properties;

public class DeleteGroupRmtCmd extends MVERemoteCommand
{   
     private static final long serialVersionUID = 31L;

     private static final String PROPERTY_PATH = "deletegrouprmtcmd.properties";
     /**
      * Loaded once when the class initializes and shared by every instance created through
      * createDefaultCommand.
      */
     private static final Properties DEFAULT_PROPERTIES = createDefaultProperties(DeleteGroupRmtCmd.class, PROPERTY_PATH);
     private static final String GROUP_ID_KEY = "groupId";
     
     private DeleteGroupRmtCmd(MVEData mveData) {
         super(DEFAULT_PROPERTIES, mveData);
     }

     public static DeleteGroupRmtCmd createDefaultCommand(MVEData mveData) {
         return new DeleteGroupRmtCmd(mveData);
     }
     
     /**
      * Sends a request to delete a group
      * @throws RemoteException
      */
     public void deleteGroup() throws RemoteException {
         try {
             execute();
         } catch (CommandExecutionException cee) {
             // Keeps the original exception as the cause while reporting the failure through the
             // command's error message.
             throw new RemoteExecutionException(getErrorMessage(), cee);
         }
     }
     
     /**
      * Adds the groupID to be used in executing the command
      * @param groupId
      */
     public void setGroupId(String groupId) {
         put(GROUP_ID_KEY, groupId);
     }
}
