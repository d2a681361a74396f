/*
 * Remote command that records whether a user's account is disabled, through the MVE remote command
 * framework. A caller obtains an instance from createDefaultCommand, sets the user id and the flag
 * as string entries, then calls updateAccountDisabled. That call runs execute and rethrows any
 * CommandExecutionException as a RemoteExecutionException that carries getErrorMessage(). Default
 * properties are loaded once per class from the properties file path.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.RemoteExecutionException;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.framework.mve.MVERemoteCommand;

import java.rmi.RemoteException;
import java.util.Properties;

public class UpdateAccountDisabledRmtCmd extends MVERemoteCommand
{
   static final private long serialVersionUID = 31L;

   static private final String PROPERTY_PATH =
                     "UpdateAccountDisabledRmtCmd.properties";

   static private final Properties DEFAULT_PROPERTIES =
        createDefaultProperties(UpdateAccountDisabledRmtCmd.class,
                                PROPERTY_PATH);

   static private final String USER_ID_KEY         = "userId";
   static private final String ACCOUNT_DISABLED_KEY = "accountDisabled";

   /**
    * Private, so instances come only from createDefaultCommand.
    */
   private UpdateAccountDisabledRmtCmd(MVEData data)
   {
      super(DEFAULT_PROPERTIES, data);
   }

   public static UpdateAccountDisabledRmtCmd createDefaultCommand(MVEData data)
   {
      return new UpdateAccountDisabledRmtCmd(data);
   }

   public void updateAccountDisabled() throws RemoteException
   {
      try
      {
         execute();
      }
      catch (CommandExecutionException e)
      {
         throw new RemoteExecutionException(getErrorMessage(), e);
      }
   }

   public void setUserId(String userId)
   {
      put(USER_ID_KEY, userId);
   }

   public void setAccountDisabled(boolean accountDisabled)
   {
      // The boolean is stored as its string form, "true" or "false".
      put(ACCOUNT_DISABLED_KEY, "" + accountDisabled);
   }
}
