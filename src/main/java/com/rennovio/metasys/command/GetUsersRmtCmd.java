/*
 * Fetches every user and sorts them into two lists of security models. execute adds a "GetUsers"
 * parameter, dispatches, and builds a MetasysUser for each User element that has a non-empty Id.
 * Each user is wrapped in a DefaultSecurityUserModel carrying its domain type and account flags.
 * Every such model goes into unfilteredUsers. Only local-domain users, and Active Directory users
 * when AD authentication is enabled, also go into users. Any exception other than
 * CommandExecutionException is wrapped in one, and the dispatcher is closed on every path.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.security.MetasysUser;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;
import com.rennovio.metasys.ui.component.preferences.SystemPreferenceManager;
import com.rennovio.metasys.ui.component.security.DefaultSecurityUserModel;
import com.rennovio.metasys.ui.component.security.SecurityConstants;
import com.rennovio.metasys.ui.component.security.SecurityUserModel;

import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * @description Returns the users as a Vector of SecurityUserModel objects.
 *
 */
public class GetUsersRmtCmd extends AbstractRemoteCommand
{
   /**
    * Filtered list: local-domain users, plus AD users only when AD authentication is on.
    */
   private Vector<SecurityUserModel> users;
   /**
    * Every parsed user with a non-empty Id, whatever its domain.
    */
   private Vector<SecurityUserModel> unfilteredUsers;

   public GetUsersRmtCmd(Properties r_properties)
   {
      super(r_properties);
   }

   /**
    * Returns the internal Vector itself, which is null before execute has run.
    */
   public Vector<SecurityUserModel> getUsers()
   {
      return this.users;
   }
   public Vector<SecurityUserModel> getUnFilteredUsers()
   {
      return this.unfilteredUsers;
   }

   public void execute() throws CommandExecutionException
   {
      Dispatcher m_dipatcher = DispatcherHome.getInstance().getDispatcher();
      try
      {
         // Adds a "GetUsers" parameter with an empty value before dispatch.
         this.put("GetUsers"
                 , "");

         Element elementResponse = m_dipatcher.dispatch(this);
         // walk the elements
         users = new Vector<SecurityUserModel>();
         // Both lists are rebuilt on each execute, so running the command again does not add
         // duplicates.
         unfilteredUsers = new Vector<SecurityUserModel>();

         // Searches all descendants of the reply in document order, not only its direct children.
         NodeList userNodes
                 = elementResponse.getElementsByTagName("User");

         Element userElement;
         MetasysUser tempMetasysUser;

         for (int i = 0; i < userNodes.getLength(); i++)
         {
            userElement = (Element) userNodes.item(i);

            // getAttribute returns "" for a missing attribute, so a User with no Id is skipped and
            // appears in neither list.
            if (!"".equals(userElement.getAttribute("Id")))
            {
               String id = userElement.getAttribute("Id");
               // Only the value "true", in any letter case, counts as true; a missing or different
               // value gives false.
               boolean userDefined = "true".equalsIgnoreCase(userElement.getAttribute("userDefined"));
               String userName = userElement.getAttribute("Name");
               String accessType = userElement.getAttribute("accessType");

               // A missing accessType gives "", which selects the three-argument constructor. A
               // padded value such as " 2 " is trimmed and parsed to 2. A non-numeric value
               // throws, and the whole call fails with a wrapped exception.
               if (accessType != null && accessType.trim().length() > 0)
               {
                  int type = Integer.parseInt(accessType.trim());
                  tempMetasysUser = new MetasysUser(id
                          , userDefined
                          , userName
                          , type);
               } else
               {
                  tempMetasysUser = new MetasysUser(id
                          , userDefined
                          , userName);
               }
               boolean accountDisabled = "true".equalsIgnoreCase(userElement.getAttribute("accountDisabled"));
               tempMetasysUser.setAccountDisabled(accountDisabled);

               DefaultSecurityUserModel model = new DefaultSecurityUserModel(tempMetasysUser);

               // valueOf needs the exact enum constant name. A missing or unknown DomainType
               // throws IllegalArgumentException and aborts the whole list, not just this user.
               SecurityConstants.DomainType type
                       = SecurityConstants.DomainType.valueOf(userElement.getAttribute("DomainType"));
               model.setDomainType(type);
               boolean shouldAdd = false;

               // AD users start as included and are dropped from the filtered list when the AD
               // authentication preference is disabled.
               if (type == SecurityConstants.DomainType.ACTIVE_DIRECTORY_DOMAIN)
               {
                  shouldAdd = true;
                  boolean adDisabled = "true".equalsIgnoreCase(userElement.getAttribute("ADAccountDisabled"));
                  boolean adDeleted = "true".equalsIgnoreCase(userElement.getAttribute("ADAccountDeleted"));
                  model.getUserProperties().setADAcctDisabled(adDisabled);
                  model.getUserProperties().setADAcctDeleted(adDeleted);

                  boolean justAdAcctEnabled = SystemPreferenceManager.getInstance().getActiveDirectoryStatus().isAdAuthEnabled();
                  if (!justAdAcctEnabled)
                     shouldAdd = false;
               } else if (type == SecurityConstants.DomainType.METASYS_LOCAL_DOMAIN)
               {
                  shouldAdd = true;
               }
               // Users of any other domain type reach only unfilteredUsers.
               if (shouldAdd)
                  this.users.add(model);

               // Both lists hold the same model object, so changes made through one list show in
               // the other.
               this.unfilteredUsers.add(model);
            }
         }
      } catch (CommandExecutionException e)
      {
         // Rethrown as-is so it is not wrapped a second time by the general catch.
         throw e;
      } catch (Exception t)
      {
         // Only the message is kept; the original exception type and stack are lost.
         throw new CommandExecutionException(t.getMessage());
      } finally
      {
         // Runs on every exit, including rethrows.
         m_dipatcher.close();
      }
   }
}
