package com.rennovio.metasys.ui.component.security;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.enumDic.EnumDictionary;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEValidationCanceledException;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.framework.util.InterfaceUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.SecurityAdminServiceWS;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This dialog allows the user to assign or remove system privileges of users and roles.
 * 
 */
public class SystemAccessPermissions extends JDialog
{
   private static final Logger logger = LogManager.getLogger(SystemAccessPermissions.class);

   private static final long serialVersionUID = 31L;

   private static EnumDictionary actionSetEnum = DictionaryUtil.getEnumDictionary(DictionaryUtil.SECURITY_ACTION_SET_NAMES);

   // Contains all the action sets that exist on the UI / RAP server
   private final static Set<ActionSetToken> allSystemActionSets = new HashSet<ActionSetToken>();

   // Contains all the action sets that exist on the UI LITE
   private final static Set<ActionSetToken> liteSystemActionSets = new HashSet<ActionSetToken>();

   // Contains all the action sets that exist for TENANT service mode
   private final static Set<ActionSetToken> tenantSystemActionSets = new HashSet<ActionSetToken>();

   /**
    * Sorts every enum key of 11 or more into three sets. The full set takes all of them, the lite
    * set leaves out the UILITE-restricted keys, and the tenant set leaves out the
    * TENANT-restricted keys. All three share the same token instances, so the sets differ only in
    * which ids they hold.
    */
   static
   {
      Iterator iter = actionSetEnum.keySet().iterator();

      Integer key;

      while (iter.hasNext())
      {
         key = (Integer) iter.next();
         // Keys below 11 are never treated as system action sets. The same cutoff is applied again
         // in getSystemActionSets, so the two places must stay in step.
         if (key.intValue() >= 11)
         {
            final ActionSetToken token = new ActionSetToken(key.intValue(),
                actionSetEnum.get(key));
            allSystemActionSets.add(token);
            // Prevent ui lite from adding action sets not found on ui lite servers.
            if (!SecurityConstants.UILITE_RESTRICTED_ACTIONSETS.contains(key))
            {
               liteSystemActionSets.add(token);
            }
            // Prevent UILITE TENANT system privileges from being available.
            if (!SecurityConstants.TENANT_RESTRICTED_ACTIONSETS.contains(key))
            {
               tenantSystemActionSets.add(token);
            }
         }
      }
   }

   private SecurityDataModel model = SecurityDataModel.instance();

   private final Lock lock = new ReentrantLock();

   private boolean modified = false;

   // Container for the button panel
   private JPanel buttonPanel;

   // Container for the list of action sets.
   private JTabbedPane tabPanel;

   // Standard Button objects
   private JButton okButton;

   private JButton cancelButton;

   private JButton applyButton;

   /**
    * The <code>SecurityEntity</code> object we are editing permissions for.
    */
   private SecurityEntityModel currentObject = model.getCurrentObject();

   /**
    * The <code>SecurityRecord</code> in which we are modifying permissions.
    */
   private SecurityRecordModel currentRecord = model.getCurrentSecurityRecord();

   /**
    * The manager for the assigned/available action sets
    */
   private DualListManager<ActionSetToken> entitySetsMgr;

   /**
    * The manager for the summarized assigned/available action sets
    */
   private DualListManager<ActionSetToken> summarizedSetsMgr;

   /**
    * Whether this component is editing permissions of a user or role
    */
   private boolean entityIsUser = currentObject instanceof SecurityUserModel;

   /**
    * The originally assigned system action sets.
    */
   private Set<ActionSetToken> originalGrantedPermissions;

   /**
    * The originally not assigned action sets.
    */
   private Set<ActionSetToken> originalDeniedPermissions;

   /**
    * The current assigned action sets for the entity.
    */
   private Set<ActionSetToken> modifiedEntityActionSets;

   /**
    * The set of all system action sets available for the current security entity.
    */
   private Set<ActionSetToken> systemActionSets;

   /**
    * Creates a <code>SystemAccessPermissions</code> with the given parent.
    */
   public SystemAccessPermissions(JDialog dialog)
   {
      // parent, modal
      super(dialog, true);
      setTitle();

      // set size of dialog.
      setSize(515, 300);

      // Set layout - border layout
      getContentPane().setLayout(new BorderLayout());

      createComponents();

      // Set options for the components added.
      setupComponents();

      // Setup all the listeners.
      setupActionListeners();

      // Set the dialog to be centered on the parent window.
      InterfaceUtil.centerWindow(this, dialog);

      setVisible(true);
   }

   /**
    * Replaces the title set by the super class with one that is meaningful in the context of this
    * panel.
    */
   private void setTitle()
   {
      final String category = currentObject instanceof SecurityUserModel ? LangStringResources
            .getString("common.user") : LangStringResources.getString("common.role");
      final String name = currentObject.getName();

      StringBuilder builder = new StringBuilder();

      builder.append(LangStringResources.getString("security.ui.privilegesfor"));
      builder.append(" ");
      builder.append(category);
      builder.append(" ");
      builder.append(name);
      this.setTitle(builder.toString());
   }

   /**
    * Create the components that will be used in this panel.
    */
   private final void createComponents()
   {
      // Panel to hold buttons.
      this.buttonPanel = new JPanel(new FlowLayout());
      this.tabPanel = new JTabbedPane();

      // The main buttons
      this.okButton = new JButton(LangStringResources.getString("common.ok"));
      this.cancelButton = new JButton(LangStringResources.getString("common.cancel"));
      this.applyButton = new JButton(LangStringResources.getString("common.apply"));
      // disable apply button until true change occurs
      this.applyButton.setEnabled(false);

      // Add buttons to Panel.
      this.buttonPanel.add(this.okButton);
      this.buttonPanel.add(this.cancelButton);
      this.buttonPanel.add(this.applyButton);

      // Set the background button panel color.
      this.buttonPanel.setBackground(UIManager.getColor("JCI.background"));

      // Add the Button Panel..
      this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);

      // Add the tab panel..
      this.getContentPane().add(tabPanel, BorderLayout.CENTER);
   }

   /**
    * Set options for the components, and process entity's permissions.
    */
   private final void setupComponents()
   {
      // closing is handled by the window listener
      setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

      // get the system action set model names from UI sdk and those from RAP and create the
      // dual list manager
      final Set<ActionSetToken> entitySystemActionSets = getEntitySystemActionSets();

      final String titleKey = entityIsUser ? "security.ui.userassignedpermissionstitle"
            : "security.ui.roleassignedpermissionstitle";

      // note: this shouldn't get changed by the dual list manager.
      modifiedEntityActionSets = new HashSet<ActionSetToken>(entitySystemActionSets);

      // The lite check comes first, so a user with access type 1 or a lite service mode gets the
      // lite set even when the user would otherwise match the tenant rule. Roles fall through to
      // the full set unless the service mode is lite.
      if (MetasysProperties.serviceModeIsUILite()
            || (entityIsUser && model.getCurrentUser().getUserProperties().getAccessType() == 1))
      {
         this.systemActionSets = liteSystemActionSets;
      }
      else if (entityIsUser
            && (model.getCurrentUser().getUserProperties().getAccessType() == 2))
      {
         this.systemActionSets = tenantSystemActionSets;
      }
      else
      {
         this.systemActionSets = allSystemActionSets;
      }

      // There will always be at least one tab, but there may be two if it is a user.
      this.entitySetsMgr = makeListManager(systemActionSets, entitySystemActionSets, false);
      tabPanel.add(entitySetsMgr, LangStringResources.getString(titleKey));

      // If the current object is a user, then add the summarized system action set list that
      // includes the privileges obtained through group membership. This list is noneditable.
      if (entityIsUser)
      {
         summarizedSetsMgr = makeListManager(systemActionSets, entitySystemActionSets, true);
         tabPanel.add(summarizedSetsMgr, LangStringResources
               .getString("security.ui.summarizedpermissionstitle"));
      }

   }

   /**
    * Setup the ActionListeners for the components that will generate events.
    */
   private void setupActionListeners()
   {
      tabPanel.addChangeListener(new ChangeListener()
      {
         @Override
         public void stateChanged(ChangeEvent e)
         {
            // Index 1 exists only for users, where the summarized tab was added. It is rebuilt on
            // every selection, so it reflects the unsaved entity edits.
            if (tabPanel.getSelectedIndex() == 1)
            {
               try
               {
                  updateSummarizedSets();
               }
               catch (CommandExecutionException ex)
               {
                  StringBuilder builder = new StringBuilder();
                  builder
                        .append("Failed to retrieve summarized System privileges for ");
                  builder.append(entityIsUser ? "user" : "role");
                  builder.append(" id=");
                  builder.append(currentObject.getId());
                  logger.error(builder.toString(), ex);
                  showErrorMessage("security.ui.user.failedToRetrieveSummarizedSystemActions");
                  // Switches back to the entity tab so that a stale or empty summarized list is
                  // not left on display after the fetch fails.
                  tabPanel.setSelectedIndex(0);
               }
            }
         }
      });

      addWindowListener(new WindowAdapter()
      {
         @Override
         public void windowClosing(WindowEvent e)
         {
            // Closing the window goes through the same save path as OK, with a prompt. Cancelling
            // the prompt leaves the dialog open, because the close operation is
            // DO_NOTHING_ON_CLOSE.
            saveActionSets(true, true);
         }
      });

      // Cancel Button.
      cancelButton.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            // Hide the dialog.
            setVisible(false);

            // Free up associated system resources.
            dispose();
         }
      });

      // Apply Button.
      applyButton.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            saveActionSets(false, false);
         }
      });

      // Ok Button
      okButton.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            saveActionSets(true, false);
         }
      });
   }

   /**
    * Obtains the assigned system actions for the current entity.
    * 
    * @return the <code>Set</code> of action set ids whose name is an enum token
    */
   private Set<ActionSetToken> getEntitySystemActionSets()
   {
      return getSystemActionSets(currentRecord);
   }

   /**
    * Obtains the summarized assigned system actions for the current entity.
    * 
    * @return the <code>Set</code> of action set ids whose name is an enum token
    * @throws CommandExecutionException
    */
   private Set<ActionSetToken> getSummarizedSystemActionSets() throws CommandExecutionException
   {
      return getSystemActionSets(model.getSummarizedSecurityRecord());
   }

   /**
    * Obtains the set of system actions for the given security record.
    */
   private Set<ActionSetToken> getSystemActionSets(SecurityRecordModel record)
   {
      Set<ActionSetToken> assignedSystemActionsSets = new HashSet<ActionSetToken>();
      if (null == record)
      {
         return assignedSystemActionsSets;
      }

      Iterator iter = actionSetEnum.keySet().iterator();
      Integer key;

      while (iter.hasNext())
      {
         key = (Integer) iter.next();
         // The column id 9999 holds the system permissions. Id 1005 is excluded here and is also
         // removed from the available list, so it never appears in either column and is never
         // written back by setPermissions.
         if (key.intValue() >= 11
               // only action sets granted in the system column, except the change password action
               && record.getPermission(9999, key)
               && key.intValue() != 1005)
         {
            ActionSetToken token = new ActionSetToken(key.intValue(),
                actionSetEnum.get(key));
            // Prevent ui lite from adding action sets not found on ui lite servers.
            if ((MetasysProperties.serviceModeIsUILite() || (entityIsUser && this.model
                  .getCurrentUser().getUserProperties().getAccessType() == 1))
                  && SecurityConstants.UILITE_RESTRICTED_ACTIONSETS.contains(key))
            {
               continue;
            }
            // Prevent UILITE TENANT system privileges from being available.
            if (!(entityIsUser && this.model.getCurrentUser().getUserProperties()
                  .getAccessType() == 2)
                  || !SecurityConstants.TENANT_RESTRICTED_ACTIONSETS.contains(key))
            {
               assignedSystemActionsSets.add(token);
            }
         }
      }
      return assignedSystemActionsSets;
   }

   /**
    * Gets whether the current <code>SecurityUserModel</code> is a deleted Active Directory user.
    */
   private boolean isDeletedADUser()
   {
      return this.entityIsUser && this.model.getCurrentUser().isActiveDirectoryUser()
            && this.model.getCurrentUser().getUserProperties().getADAcctDeleted();
   }

   private DualListManager<ActionSetToken> makeListManager(Set<ActionSetToken> availableSets,
         Set<ActionSetToken> assignedSets, boolean isSummarized)
   {
      DualListManager<ActionSetToken> listMgr = null;
      Set<ActionSetToken> viewOnlyAvailableSystemActionSets = null;
      // The summarized list is rebuilt only in updateSummarizedSets. The original-permission
      // snapshots are taken only for the editable entity list, because they are what save and
      // reset compare against.
      if (isSummarized || isDeletedADUser())
      {
         // Summarized lists and deleted AD users are not editable.
         listMgr = DualListManager.<ActionSetToken> createDisabled(getParentContainer());
      }
      else
      {
         // Check if current object, admin role, and MetaSystem special user
         listMgr = createDualListManager();
         final Set<ActionSetToken> viewOnlyAssignedSystemActionSets = assignedSets;
         viewOnlyAvailableSystemActionSets = processAvailableSets(availableSets,
               viewOnlyAssignedSystemActionSets);

         listMgr.setColumn1Contents(viewOnlyAvailableSystemActionSets);
         listMgr.setColumn2Contents(viewOnlyAssignedSystemActionSets);

         // Wraps the same sets the list manager was given, not copies of them. The snapshots stay
         // correct only if the manager never changes those set objects.
         originalDeniedPermissions = Collections.unmodifiableSet(viewOnlyAvailableSystemActionSets);
         originalGrantedPermissions = Collections.unmodifiableSet(viewOnlyAssignedSystemActionSets);
      }

      listMgr.setAddButtonText(LangStringResources.getString("security.ui.duallist.addText"));
      listMgr.setRemoveButtonText(LangStringResources.getString("security.ui.duallist.removeText"));
      listMgr.setColumn1Label(LangStringResources.getString("security.ui.availableprivs"));
      listMgr.setColumn2Label(LangStringResources.getString("security.ui.assignedprivs"));
      return listMgr;
   }

   private DualListManager<ActionSetToken> createDualListManager()
   {
      // Admin roles and the special system user take precedence and get the non-removeable
      // variant, even if isSystemPermissionModifiable would have disabled them.
      if (isSystemPermissionRemoveable())
      {
         return DualListManager.<ActionSetToken> createNonRemoveable(getParentContainer());
      }
      if (!isSystemPermissionModifiable())
      {
         return DualListManager.<ActionSetToken> createDisabled(getParentContainer());
      }
      return DualListManager.<ActionSetToken> createNormal(getParentContainer());
   }

   private boolean isSystemPermissionModifiable()
   {
      return !(MetasysProperties.getUser().getUserProperties().getAccessType() == 1 && SecurityDataModel
            .instance().isRole());
   }

   private boolean isSystemPermissionRemoveable()
   {
      return SecurityDataModel.instance().isAdminRole()
            || SecurityDataModel.instance().isMetasysSysUser();
   }

   /**
    * Obtain a container to use for communicating ownership of the DualListManagers created by this
    * object.
    */
   private ParentContainer getParentContainer()
   {
      return new ParentContainer()
      {
         @Override
         public void setChanged(boolean isChanged)
         {
            // Calls made while the entity manager is still being built are ignored, because
            // entitySetsMgr is still null until makeListManager returns. The Apply button is
            // enabled only when the assigned column really differs from the originally granted
            // set.
            if (isChanged && entitySetsMgr != null)
            {
               lock.lock();
               try
               {
                  modifiedEntityActionSets = entitySetsMgr.getColumn2Contents();
                  // ActionSetToken equality uses the id only, so two sets that hold the same ids
                  // count as equal even if their userOnly flags differ.
                  modified = !originalGrantedPermissions.equals(modifiedEntityActionSets);
                  applyButton.setEnabled(modified);
               }
               finally
               {
                  lock.unlock();
               }
            }
         }
      };
   }

   private Map<String, ActionSetToken> mapById(Set<ActionSetToken> actionSets)
   {
      final Map<String, ActionSetToken> availableMap = new HashMap<String, ActionSetToken>();
      for (ActionSetToken token : actionSets)
      {
         // Keys the map by the id converted to a string. Lookups must use the same String.valueOf
         // form, as the "1005" lookup does.
         availableMap.put(String.valueOf(token.getId()), token);
      }

      return availableMap;
   }

   /**
    * Processes the set of assigned action sets. If the <param>allSystemActionSets</param> list
    * contains any entry that is not found in the <param>assignedSystemActionSets</param> list, then
    * it will be placed in a copy of the <param>assignedSystemActionSets</param> list.
    */
   private Set<ActionSetToken> processAssignedSets(Set<ActionSetToken> allSystemActionSets,
         Set<ActionSetToken> assignedSystemActionSets)
   {
      final Map<String, ActionSetToken> assignedMap = mapById(assignedSystemActionSets);

      final Set<ActionSetToken> vector = new HashSet<ActionSetToken>(assignedSystemActionSets);
      final Set<ActionSetToken> iter = allSystemActionSets;
      for (ActionSetToken tokenCopy : iter)
      {
         // Works on a copy so that setting userOnly does not change tokens shared with the entity
         // sets. A copy is added only when its id is missing from the assigned set, so an existing
         // assigned token is never replaced.
         tokenCopy = new ActionSetToken(tokenCopy);
         if (null == assignedMap.get(String.valueOf(tokenCopy.getId())))
         {
            tokenCopy.setUserOnly(true);
            vector.add(tokenCopy);
         }
      }

      return vector;
   }

   /**
    * Processes the set of available action sets. It should contain all of the action sets found in
    * the <param>allSystmActionSets</param> list that do not appear in the
    * <param>assignedSystemActionSets</param> list.
    */
   private Set<ActionSetToken> processAvailableSets(Set<ActionSetToken> allSystemActionSets,
         Set<ActionSetToken> assignedSystemActionSets)
   {
      final Set<ActionSetToken> vector = new HashSet<ActionSetToken>(allSystemActionSets);

      Map<String, ActionSetToken> availableMap = mapById(allSystemActionSets);
      for (ActionSetToken token : assignedSystemActionSets)
      {
         // Looks up the instance held in the available map by id. An id that is not present gives
         // null, and removing null has no effect.
         vector.remove(availableMap.get(String.valueOf(token.getId())));
      }
      // Removes the change password action from the available list.
      vector.remove(availableMap.get("1005"));

      return vector;
   }

   /**
    * Applies the current set of selected permissions to the current security record. If no changes
    * are detected, there is no need to apply changes.
    */
   private void saveActionSets(boolean okPressed, boolean prompt)
   {
      lock.lock();

      try
      {
         if (modified)
         {
            // Confirm save when the window is closed
            if (prompt)
            {
               int result = showConfirmMessage("security.ui.systemActionSetsChanged");
               // The return value follows the JOptionPane YES_NO_CANCEL constants. 1 means No,
               // which discards the edits and closes only when called from OK or window close. 2
               // means Cancel, which keeps the dialog open with the edits still pending.
               if (result == 1)
               {
                  if (okPressed)
                  {
                     dispose();
                  }
                  return;
               }
               else if (result == 2 || result == JOptionPane.CLOSED_OPTION)
               {
                  return;
               }
            }

            // Apply the changes to the remote security record.
            Set<ActionSetToken> vec = entitySetsMgr.getColumn1Contents();
            setPermissions(vec, false);
            setPermissions(modifiedEntityActionSets, true);

            // If the entity type is a user then we need to know if this is an
            // Active Directory User.
            String entityType = "group";
            boolean adUser = false;
            if (entityIsUser)
            {
               adUser = ((SecurityUserModel) currentObject).isActiveDirectoryUser();
               entityType = "user";
            }
            // If this call fails, the permissions already written to currentRecord are rolled back
            // by reset() in the catch blocks.
            SecurityAdminServiceWS.saveSecurityRecord(currentRecord, currentObject
                  .getId(), entityType, true, adUser);
            if (okPressed)
            {
               dispose();
               return;
            }
            else
            {
               // update the memory of the original state
               originalGrantedPermissions = Collections.unmodifiableSet(modifiedEntityActionSets);
               originalDeniedPermissions = Collections.unmodifiableSet(vec);
               // disable the apply button
               modified = false;
               applyButton.setEnabled(false);
            }
         }

         if (okPressed)
         {
            dispose();
         }
      }
      catch (MVEValidationCanceledException ex)
      {
         // A validation cancel restores the record without showing a message. A remote failure
         // restores it and then reports the error.
         reset();
      }
      catch (RemoteException ex)
      {
         reset();
         showErrorMessage("security.ui.failedToSaveActionSets");
      }
      finally
      {
         lock.unlock();
      }
   }

   /*
    * Resets the permissions of the current security record to the original assigned and
    * available actions.
    */
   private void reset()
   {
      setPermissions(originalDeniedPermissions, false);
      setPermissions(originalGrantedPermissions, true);
   }

   private void setPermissions(Collection<ActionSetToken> tokens, boolean permission)
   {
      for (ActionSetToken token : tokens)
      {
         // Modify the column ids...
         currentRecord.setPermission(9999, token.getId(), permission);
      }

   }

   /**
    * Updates the summarized assigned/available sets based on the current selections in the entity
    * assigned/available sets. This method should only be called by user objects.
    * 
    * @throws CommandExecutionException
    */
   private void updateSummarizedSets() throws CommandExecutionException
   {
      // Clears the models before fetching. If the fetch throws, the summarized tab is left empty,
      // and the listener then switches back to tab 0.
      summarizedSetsMgr.clearModels();
      final Set<ActionSetToken> summarizedAssignedSets = getSummarizedSystemActionSets();
      // NOTE: We explicitly use a copy of the modifiedEntityActionSets here so it isn't
      // modified.
      final Set<ActionSetToken> viewOnlyAssignedSystemActionSets = processAssignedSets(
            new HashSet<ActionSetToken>(modifiedEntityActionSets), summarizedAssignedSets);

      final Set<ActionSetToken> viewOnlyAvailableSystemActionSets = processAvailableSets(
            systemActionSets, viewOnlyAssignedSystemActionSets);
      summarizedSetsMgr.setColumn1Contents(viewOnlyAvailableSystemActionSets);
      summarizedSetsMgr.setColumn2Contents(viewOnlyAssignedSystemActionSets);
   }

   private void showErrorMessage(String key)
   {
      // Show the localized error message
      JOptionPane.showMessageDialog(this, LangStringResources.getString(key), LangStringResources
            .getString("error.dialogbox.title"), JOptionPane.ERROR_MESSAGE);
   }

   private int showConfirmMessage(String key)
   {
      // Ask the user whether to save the changes
      return JOptionPane.showConfirmDialog(this, LangStringResources.getString(key),
            LangStringResources.getString("info.dialogbox.title"), JOptionPane.YES_NO_CANCEL_OPTION);
   }

   static void removeNonUILiteSystemActions(SecurityRecordModel securityRecord)
   {
      // Turns off, in the system column 9999, every action set listed in the UILITE restricted
      // enum, whatever the record held before.
      SecurityConstants.UILITE_RESTRICTED_ACTIONSETS[] unSupportedActionSets = SecurityConstants.UILITE_RESTRICTED_ACTIONSETS
            .values();

      for (int i = 0; i < unSupportedActionSets.length; i++)
      {
         // Modify the column ids...
         securityRecord.setPermission(9999,
             unSupportedActionSets[i].ActionSetNumber, false);
      }
   }

   static void removeNonTenantSystemActions(SecurityRecordModel securityRecord)
   {
      SecurityConstants.TENANT_RESTRICTED_ACTIONSETS[] unSupportedActionSets = SecurityConstants.TENANT_RESTRICTED_ACTIONSETS
            .values();

      for (int i = 0; i < unSupportedActionSets.length; i++)
      {
         // Modify the column ids...
         securityRecord.setPermission(9999,
             unSupportedActionSets[i].ActionSetNumber, false);
      }
   }

   /**
    * Action set token used for display purposes.
    */
   private final static class ActionSetToken implements Comparable
   {
      private final int actionSetId;

      private final String name;

      private boolean userOnly;

      private ActionSetToken(int actionSetId, String name)
      {
         this.actionSetId = actionSetId;
         this.name = name;
      }

      private ActionSetToken(ActionSetToken oldToken)
      {
         this(oldToken.actionSetId, oldToken.name);
         this.userOnly = oldToken.userOnly;
      }

      /** {@inheritDoc} */
      @Override
      public int compareTo(Object o)
      {
         // Two tokens compare as 0 only when their ids are equal, which keeps ordering consistent
         // with equals. Note that hashCode is not overridden, while hash sets and maps rely on it.
         final ActionSetToken temp = (ActionSetToken) o;
         if (this.equals(temp))
         {
            return 0;
         }
         return this.actionSetId < temp.actionSetId ? -1 : 1;
      }

      @Override
      public boolean equals(Object obj)
      {
         if (obj instanceof ActionSetToken)
         {
            final ActionSetToken token = (ActionSetToken) obj;
            return actionSetId == token.actionSetId;
         }
         return false;
      }

      @Override
      public String toString()
      {
         return name;
      }

      public int getId()
      {
         return actionSetId;
      }

      public void setUserOnly(boolean userOnly)
      {
         this.userOnly = userOnly;
      }
   }

}
