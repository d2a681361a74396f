/*
 * Builds and sends a delete-user request. createDefaultCommand wraps the private constructor with
 * default properties read once from deleteuserrmtcmd.properties, and setUserId stores the user id
 * under userId. deleteUser runs execute and converts a CommandExecutionException into a
 * RemoteExecutionException that carries the command's error message, with the original exception
 * as cause.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.RemoteExecutionException;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.framework.mve.MVERemoteCommand;

import java.rmi.RemoteException;
import java.util.Properties;

public class DeleteUserRmtCmd extends MVERemoteCommand
{   
     private static final long serialVersionUID = 31L;

     private static final String PROPERTY_PATH = "deleteuserrmtcmd.properties";
     private static final Properties DEFAULT_PROPERTIES = createDefaultProperties(DeleteUserRmtCmd.class, PROPERTY_PATH);
     private static final String USER_ID_KEY = "userId";
     
     private DeleteUserRmtCmd(MVEData mveData) {
         super(DEFAULT_PROPERTIES, mveData);
     }

     public static DeleteUserRmtCmd createDefaultCommand(MVEData mveData) {
         return new DeleteUserRmtCmd(mveData);
     }
     
     /**
      * Sends a request to delete a user
      * @throws RemoteException
      */
     public void deleteUser() throws RemoteException {
         try {
             // Nothing is read back from the reply; success means only that execute returned
             // without an exception.
             execute();
         } catch (CommandExecutionException cee) {
             throw new RemoteExecutionException(getErrorMessage(), cee);
         }
     }
     
     /**
      * Adds the userID to be used in executing the command
      * @param userId
      */
     public void setUserId(String userId) {
         put(USER_ID_KEY, userId);
     }


}
