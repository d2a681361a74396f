/*
 * Fetches one user's details and records two session-wide results. execute sends the "userId" and
 * "optionList" parameters, then builds the MetasysUser held by getUser from the first MetasysUser
 * element in the reply. It also updates the shared session user name when it differs only in
 * letter case. On the first execution of any instance, it checks for an ObjectViews element to set
 * the static areNavViewPermissionsSupported flag. There is no catch here, so dispatch and parsing
 * exceptions reach the caller once the dispatcher is closed.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.objectview.ObjectViewList;
import com.rennovio.domain.security.MetasysUser;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;
import com.rennovio.metasys.MetasysProperties;

import java.util.Properties;

import org.w3c.dom.Element;

public class GetUserDetailRmtCmd extends AbstractRemoteCommand
{
   private MetasysUser user;
   /**
    * Public and static, so it is shared by every caller; this class only ever sets it to true.
    */
   public static boolean areNavViewPermissionsSupported = false;

   /**
    * Static, so the ObjectViews check runs once for all instances of this class, not once per
    * command.
    */
   private static boolean checkedOnces = false;

   public GetUserDetailRmtCmd(Properties r_properties)
   {
      super(r_properties);
   }

   public void setOptionList(String optionList)
   {
      put("optionList", optionList);
   }

   public void setUserId(String userId)
   {
      put("userId", userId);
   }

   public MetasysUser getUser()
   {
      return this.user;
   }

   @Override
   public void execute() throws CommandExecutionException
   {
      Dispatcher m_dipatcher = DispatcherHome.getInstance().
              getDispatcher();

      try
      {
         // Dispatch the command and get the response
         Element elementResponse = m_dipatcher.dispatch(this);

         // create MetasysUser from response
         this.user = (MetasysUser) BusinessObjectFactory.
                 createBusinessObject(MetasysUser.class,
                         elementResponse.
                         getElementsByTagName("MetasysUser").item(0));
         // Update Username for display
         String username = this.user.getUserProperties().getName();
         // An exact match leaves the names alone. If the names differ only in case, for example
         // "admin" and "Admin", the spelling from the server replaces both the framework and the
         // session name. Names that differ in other ways are left unchanged.
         if (FrameworkProperties.userName.compareTo(username) != 0)
         {
            if (FrameworkProperties.userName.
                    compareToIgnoreCase(username) == 0)
            {
               FrameworkProperties.userName = username;
               MetasysProperties.setSessionUserName(username);
            }

         }

         // The flag is set before ObjectViews is parsed, so a parse exception does not cause the
         // check to run again on a later call.
         if (!GetUserDetailRmtCmd.checkedOnces)
         {
            GetUserDetailRmtCmd.checkedOnces = true;

            ObjectViewList objectViews
                    = (ObjectViewList) BusinessObjectFactory
                    .createBusinessObject(ObjectViewList.class,
                            elementResponse.
                            getElementsByTagName("ObjectViews").item(0));
            // If the reply has no usable ObjectViews, the flag stays false.
            if (objectViews != null)
            {
               areNavViewPermissionsSupported = true;
            }
         }

      } finally
      {
         // Closes the dispatcher even when parsing throws; the exception then propagates to the
         // caller.
         m_dipatcher.close();
      }
   }
}
