/*
 * A modal dialog for editing the properties of either a role (a SecurityGroupModel) or a user,
 * whichever SecurityDataModel holds as the current object. The constructor loads the detailed
 * entity from the security admin web service and makes it the current group or user. It then
 * snapshots it into originalEntityClone and builds the tab panels, which read the current model
 * when they are created. OK, Apply and the window's close box all go through
 * saveMetasysEntityProperties or a clone-and-compare against the snapshot. That save path copies
 * each panel's values into the model, validates, and saves against the snapshot. An id of "-1"
 * marks an object not yet saved: Cancel or a declined prompt removes it from the cache, and a
 * successful save adds it to the tree.
 */
package com.rennovio.metasys.ui.component.security;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.SOAPFaultException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEValidationCanceledException;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.SecurityAdminServiceWS;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PropertiesPanel extends JDialog  implements ParentContainer {

    private static final long serialVersionUID = 31L;
    /**
     * Passed unchanged to SecurityAdminWSAdapter.getUserDetail as the detail request when a user
     * is loaded.
     */
    private static final String REQUEST_ALL_DETAIL = "0,1,2,3,4,5";
    
    /**
     * Fixed dialog size, applied in the constructor together with setResizable(false).
     */
    private static int HEIGHT = 570;
    private static int WIDTH = 575;
    private static final Logger logger = LogManager
                                       .getLogger(PropertiesPanel.class);
    /**
     * Mask written into the snapshot's password fields and into the properties panel once a
     * modified password has been validated.
     */
    final static String DISPLAY_PASSWORD = "***********";
    
    // Role tab text
    private final String ROLE_PROPERTIES = LangStringResources
                                           .getString("security.ui.propertypanel.roleproperties");
    private final String USERS           = LangStringResources
                                           .getString("security.ui.userrolepanel.users");
    private final String VIEWS           = LangStringResources
                                           .getString("security.ui.userrolepanel.views");

    // User tab text
    private final String USER_PROPERTIES  = LangStringResources
                                           .getString("security.ui.propertypanel.userproperties");
    private final String USER_PROFILE     = LangStringResources
                                           .getString("security.ui.propertypanel.userprofile");
    private final String USER_ROLE        = LangStringResources
                                           .getString("security.ui.propertypanel.userrole");
    private final String USER_TIMESHEET   = LangStringResources
                                           .getString("security.ui.propertypanel.usertimesheet");
    private final String USER_POLICY   = LangStringResources
                                           .getString("security.ui.propertypanel.useraccountpolicy");

    /**
     * Set once in the constructor; selects the role or user branch in loading, syncing, saving,
     * cancelling and error reporting.
     */
    private boolean                       editingRole;
    /**
     * The current object's name at opening or after the last successful Apply; Cancel writes it
     * back onto an existing object.
     */
    private String lastValidName;
    
    /**
     * Copy of current security entity - for tracking unsaved properties
     */
    private SecurityEntityModel           originalEntityClone;

    /**
     * The original collection of user roles. If this doesn't match what is in the user roles panel when
     * the profile tab is selected then some roles have been modified
     */
    private ArrayList                     originalRoleList;

    /**
     * Created only when editing a role; they stay null in user mode, and roleViewsPanel also stays
     * null unless nav view permissions are supported.
     */
    private RolePropertiesPanel           roleProperties;
    private RoleUsersPanel                roleUsers;
    private RoleViewsPanel                roleViewsPanel;

    protected JTabbedPane                 tabs;
    private JPanel                        buttonPanel;
    private JButton                       okButton;
    private JButton                       cancelButton;
    private JButton                       applyButton;

    /**
     * Created only when editing a user; userViewsPanel is also null unless nav view permissions
     * are supported.
     */
    private UserAccountPolicyPanel        accountPolicyPanel;
    private UserProfilePanel              userProfilePanel;
    private UserPropertiesPanel           userPropertiesPanel;
    protected UserRolesPanel              userRolesPanel;
    protected UserViewsPanel              userViewsPanel;
    protected UserTimesheetPanel          userTimesheetPanel;
    

    /**
     * Constructor for PropertiesPanel
     * @param parentDialog the dialog parent
     * @param roles true if editing roles
     * @throws CommandExecutionException
     */
    public PropertiesPanel(JDialog parentDialog, boolean roles)
                                        throws CommandExecutionException {
        // Passing true makes the dialog modal to parentDialog.
        super(parentDialog, true);

        this.setResizable(false);
        this.editingRole = roles;
        this.setSize(WIDTH, HEIGHT);

        this.getContentPane().setLayout(new BorderLayout());
        
        // Installed before any data is loaded; the listener reads originalEntityClone only when
        // the window is later closed.
        setupWindowListener();

        if (roles) {

            try {
                // Order matters: getGroupDetail replaces the current group, the snapshot must
                // capture that detailed group, and the panels read the current group as they are
                // built.
                this.getGroupDetail();
                updateUnmodifiedDataSnapshot();
                createRoleComponents();
                addRoleTabs();
            } catch (CommandExecutionException e) {
                logger.error("Failed to retrieve properties for groupId = "
                             + SecurityDataModel.instance().getCurrentGroup()
                                                            .getId(), e);
                JOptionPane.showMessageDialog(SecurityDataModel.instance()
                                                                     .getUIToken(),
                        LangStringResources
                                                .getString("security.ui.user.failedtoretrieveroleprops"),
                        LangStringResources
                                                .getString("error.dialogbox.title"),
                        JOptionPane.ERROR_MESSAGE);

                // The error has already been logged and shown; rethrowing stops construction so
                // the caller never receives a half-built dialog.
                throw e;
            }

        } else {

            try {
                this.getUserDetail();
                updateUnmodifiedDataSnapshot();
                
                // The role list is taken from the snapshot. ArrayList.clone gives a shallow copy,
                // so later changes to the list held by the model do not alter originalRoleList. If
                // the user has no role list, originalRoleList stays null.
                final SecurityUserModel user = (SecurityUserModel) originalEntityClone;                       

                final ArrayList roleList = (ArrayList) user.getRoleList();

                if (null != roleList) {
                    originalRoleList = (ArrayList) roleList.clone();
                }

                createUserComponents();
                addUserTabs();
            } catch (CommandExecutionException e) {
                logger.error("Failed to retrieve properties for userId = "
                             + SecurityDataModel.instance().getCurrentUser()
                                                           .getId(), e);
                JOptionPane.showMessageDialog(SecurityDataModel.instance()
                                                                     .getUIToken(),
                        LangStringResources
                                                .getString("security.ui.user.failedtoretrieveprops"),
                        LangStringResources
                                                .getString("error.dialogbox.title"),
                        JOptionPane.ERROR_MESSAGE);

                throw e;
            }

        }
        // Read after loading, so for a copied user or role this is the name set by the detail
        // methods.
        String newName = SecurityDataModel.instance().getCurrentObject().getName();
        setLastValidName(newName);
        updateTitle();

        // In a cloud deployment running in config service mode, the roles, timesheet and views
        // tabs are taken out of the dialog.
        if (FrameworkProperties.isCloudDeployment() && MetasysProperties.serviceModeIsConfig()) {
            tabs.remove(userRolesPanel);
            tabs.remove(userTimesheetPanel);
            tabs.remove(userViewsPanel);
        }
    }

    private void setupWindowListener() {
        // With DO_NOTHING_ON_CLOSE, the close box only fires windowClosing. That handler decides
        // whether to dispose directly or to ask first.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        this.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                try {
                    // The UI is synced into a clone rather than the live model, so closing without
                    // saving leaves the current object untouched. A new object ("-1") always
                    // reaches the prompt, even when unchanged.
                    if (originalEntityClone instanceof SecurityGroupModel) {
                        final SecurityGroupModel group = (SecurityGroupModel)SecurityDataModel.instance().getCurrentGroup().clone();
                        synchRoleModel(group);
                        if (group.equals(originalEntityClone) && !("-1".equals(group.getId()))) {
                            dispose();
                        } else {
                            saveExitOrCancel("security.ui.group.propertiesChanged");
                        }
                    } else {
                        final SecurityUserModel user = (SecurityUserModel)SecurityDataModel.instance().getCurrentUser().clone();                        
                        synchUserModel(user);
                        if (user.equals(originalEntityClone) && !("-1".equals(user.getId()))) {
                            dispose();
                        } else {
                            saveExitOrCancel("security.ui.user.propertiesChanged");
                        }
                    }
                } catch (CloneNotSupportedException clone) {
                    
                }
            }                           
        });    
    }

    /**
     * Shows a yes/no/cancel prompt. Yes saves and closes only if the save succeeded. No drops an
     * unsaved new object from the cache and closes. Cancel, or dismissing the prompt, matches
     * neither branch, so the dialog stays open.
     */
    private void saveExitOrCancel(String key) {
        int choice = JOptionPane.showConfirmDialog(JOptionPane.getFrameForComponent(PropertiesPanel.this), 
                                          LangStringResources.getString(key));
        if (choice == JOptionPane.YES_OPTION) {
            if (saveMetasysEntityProperties()) {
                dispose();
            }
        } else if (choice == JOptionPane.NO_OPTION) {
            // Remove new objects from the cache when not saved
            if ("-1".equals(SecurityDataModel.instance().getCurrentObject().getId())) {
                if (editingRole) {
                    SecurityDataModel.instance().cancelNewGroup();
                } else {
                    SecurityDataModel.instance().cancelNewUser();
                }
            }
            dispose();
        }
        
    }

    /**
     * Three cases feed setCurrentGroup. With no current group, a fresh group is created. A "-1"
     * group with no copy id is a new, unsaved group and is used as is. Otherwise the detail is
     * fetched from the service, using the source role's id when copying.
     */
    private void getGroupDetail() throws CommandExecutionException {
        SecurityGroupModel group = SecurityDataModel.instance()
                                                    .getCurrentGroup();
        SecurityGroupModel detailGroup = null;

        if (group == null) {
            detailGroup = SecurityDataModel.getNewGroupInstance();
        } else {
            boolean isNewOrCopy = (null != group.getCopyOfId());
            
            if (false == isNewOrCopy && "-1"
                              .equals(group.getId())) {
                detailGroup = group;
            } else {
                //For existing group, get the detailed group before editing properties
                detailGroup = SecurityAdminServiceWS
                                    .getGroupDetail((isNewOrCopy ? group.getCopyOfId() 
                                                                 : group.getId()));
                // The fetched detail belongs to the source role, so the copy's own id, name and
                // copy id are put back. The source's users are cleared and the copy is marked
                // user-defined.
                if (isNewOrCopy) {//Copy the UI model to detailed group
                    // Set copied fields to detailed group                    
                    detailGroup.setId(group.getId());
                    detailGroup.setName(group.getName());
                    detailGroup.setCopyOfId(group.getCopyOfId());
                    detailGroup.setUsers(null);
                    detailGroup.setUserDefined(true);
                }
            }
        }

        SecurityDataModel.instance().setCurrentGroup(detailGroup);
  
    }

    
    /**
     * Unless there is no current user, the detail is always fetched, from copyOfId for a copy or
     * from the user's own id otherwise. The result is then adjusted before it replaces the current
     * user.
     */
    private void getUserDetail() throws CommandExecutionException {
        SecurityUserModel user = SecurityDataModel.instance()
                                                  .getCurrentUser();
        SecurityUserModel detailUser = null;

        if (user == null) {
            detailUser = SecurityDataModel.getNewUserInstance();
        } else {
            boolean isCopy = (null != user.getCopyOfId());
            final String targetId = isCopy ? user.getCopyOfId() 
                                           : user.getId();

            detailUser = SecurityAdminWSAdapter.getUserDetail(user.getDomainType(),
                                                              targetId, 
                                                              REQUEST_ALL_DETAIL);
            // A fetch for id "-1" is for a new user, whose profile language defaults to that of
            // the logged-in user.
            if (targetId.equals("-1")) {                
                detailUser.getUserProfile().setLanguage(MetasysProperties.getUser().getUserProfile().getLanguage());
            }
            // A copy takes its id and copy id from the list model. Its two password fields are
            // emptied so the source user's password is not carried over.
            if (isCopy) {
                // Set copied fields to detailed user                
                detailUser.setId(user.getId());
                detailUser.setCopyOfId(user.getCopyOfId());                
                detailUser.setUserDefined(true);

                // Passwords are not copied and must be cleared
                detailUser.getUserProperties().setPassword("");
                detailUser.getUserProperties().setVerifyPassword("");
            } else {
            	// For an existing user, the access type is kept from the list model rather than
            	// taken from the fetched detail.
            	detailUser.getUserProperties().setAccessType(user.getUserProperties().getAccessType());
            }

            // A user whose id is still "-1" keeps the name typed for it and gets the default alarm
            // pop-up setting.
            if ("-1".equals(detailUser.getId())) {
                // Set copied fields to detailed user
                detailUser.setName(user.getName());
                detailUser.getUserProperties().setCanDisableAlarmPopUps(MetasysProperties.defaultAllowDisableAlarmPopUps);
            }

        }

        SecurityDataModel.instance().setCurrentUser(detailUser);
  
    }

    /**
     * Add components to the role tabbed pane
     */
    private void addRoleTabs() {
        // Views tab is added only when nav view permissions are supported, matching the condition
        // under which roleViewsPanel is created.
        tabs.addTab(ROLE_PROPERTIES, roleProperties);
        tabs.addTab(USERS, roleUsers);
        if (SecurityAdminServiceWS.isNavViewPermissionsSupported) {
            tabs.addTab(VIEWS, roleViewsPanel);
        }
    }

    /**
     * Add components to the user tabbed pane
     */
    private void addUserTabs() {
        tabs.addTab(USER_PROPERTIES, userPropertiesPanel);
        tabs.addTab(USER_PROFILE, userProfilePanel);
        tabs.addTab(USER_ROLE, userRolesPanel);
        tabs.addTab(USER_TIMESHEET, userTimesheetPanel);
        tabs.addTab(USER_POLICY, accountPolicyPanel);
        if (SecurityAdminServiceWS.isNavViewPermissionsSupported) {
            tabs.addTab(VIEWS, userViewsPanel);
        }

        /**
         * This changeListener is responsible for notifying the profile panels about the role changes
         * that occur in real time also for updating the data displayed in the permissions tabs
         */
        tabs.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                String tabTitle = tabs
                                      .getTitleAt(tabs.getSelectedIndex());
                // On the profile tab, originalRoleList is compared with the roles currently chosen
                // in the roles panel. The result and the roles go to the profile panel before it
                // refills its view combo.
                if (tabTitle.equals(USER_PROFILE)) {
                    Collection currentRoles = userRolesPanel
                                                  .getCurrentRoles();
                    userProfilePanel
                            .setRolesHaveBeenModified(!SecurityDataModel
                                                          .entitiesEqual(originalRoleList,
                                                                         currentRoles));                    
                    userProfilePanel.setCurrentRoles(currentRoles);
                    userProfilePanel.populateViewCombo();
                }else if(tabTitle.equals(USER_PROPERTIES)) {
                    //Update the selected language in the userPropertiesPanel to handle the scenario
                    //where admin modifies the language of the user he is editing, 
                    //then refresh the password features
                    UserProfilePanel.LocaleToken language = userProfilePanel.getUserLocale();
                    userPropertiesPanel.setCurrentSelectedLanguage(language.getPersistedValue());
                    userPropertiesPanel.enablePasswordFeatures();
                }
            }

        });

    }

    
    /**
     * Capture the unmodified data snapshot.
     * Note: this must be used for restore only as this method modifies the cloned data. 
     */
    private void updateUnmodifiedDataSnapshot()  {
        // Called at construction and after each successful Apply, so close-time comparisons are
        // made against the last saved state. If cloning fails, the error is logged and the
        // previous snapshot is kept, which is null on the first call.
        try {
            originalEntityClone = (SecurityEntityModel) SecurityDataModel.instance().getCurrentObject().clone();
            if (originalEntityClone instanceof SecurityUserModel) {
                // Mask the password fields in the snapshot
                final SecurityUserModel userModel = (SecurityUserModel) originalEntityClone;
                // Both password fields are overwritten with the mask, so the snapshot never holds
                // the real password.
                userModel.getUserProperties().setPassword(DISPLAY_PASSWORD);
                userModel.getUserProperties().setVerifyPassword(DISPLAY_PASSWORD);
            }
        } catch (CloneNotSupportedException e) {
            logger.error("Failed to clone current object: " +
                         SecurityDataModel.instance().getCurrentObject(), e);
        }
    }
    

    /**
     * Builds the title as the localized "properties for" text, a space, the localized user or role
     * word, a space, then the object's name. Any current object that is not a SecurityUserModel is
     * labelled as a role.
     */
    private void updateTitle() {
        StringBuilder titleBuilder = new StringBuilder();
        titleBuilder.append(LangStringResources.getString("security.ui.menu.edit.propertiesfor"));
        titleBuilder.append(" ");
        
        SecurityEntityModel currentObject = SecurityDataModel.instance().getCurrentObject();
        if (currentObject instanceof SecurityUserModel) {
            titleBuilder.append(LangStringResources.getString("common.user")).append(" ");
        } else {
            titleBuilder.append(LangStringResources.getString("common.role")).append(" ");
        }
        titleBuilder.append(currentObject.getName());
        this.setTitle(titleBuilder.toString());
   }

    /**
     * Common components come first because they create the tabbed pane. Each panel is given this
     * dialog as its ParentContainer so edits can enable Apply through setChanged.
     */
    private void createRoleComponents() {

        createCommonComponents();

        roleProperties = new RolePropertiesPanel(this);
        roleUsers = new RoleUsersPanel(this);
        if (SecurityAdminServiceWS.isNavViewPermissionsSupported) {
            roleViewsPanel = new RoleViewsPanel(this);
        }
    }
    
    private void createUserComponents() {
        createCommonComponents();

        userPropertiesPanel = new UserPropertiesPanel(this);
        userProfilePanel = new UserProfilePanel(this);
        userRolesPanel = new UserRolesPanel(this);
        userTimesheetPanel = new UserTimesheetPanel(this);
        accountPolicyPanel = new UserAccountPolicyPanel(this);
        if (SecurityAdminServiceWS.isNavViewPermissionsSupported) {
            userViewsPanel = new UserViewsPanel(this);
        }
    }

    
    /**
     * Builds the tabbed pane and button row shared by both modes. Apply starts disabled and is
     * switched by setChanged.
     */
    private void createCommonComponents() {

        tabs = new JTabbedPane();
        buttonPanel = new JPanel();

        okButton = new JButton(LangStringResources.getString("common.ok"));
        cancelButton = new JButton(LangStringResources.getString("common.cancel"));
        applyButton = new JButton(LangStringResources.getString("common.apply"));
        applyButton.setEnabled(false);

        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(applyButton);
        
        buttonPanel.setBackground(UIManager.getColor("JCI.background"));

        this.getContentPane().add(tabs, BorderLayout.CENTER);
        this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        
        // After a successful save, the name, title and snapshot are refreshed and Apply is
        // disabled until the next edit.
        applyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {                
                if (saveMetasysEntityProperties()) {
                    setLastValidName(SecurityDataModel.instance().getCurrentObject().getName());
                    updateTitle();
                    updateUnmodifiedDataSnapshot();
                    applyButton.setEnabled(false);
                }                
            }
        });
        

        // OK closes only when the save succeeds; on failure, the error is shown and the dialog
        // stays open for correction.
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {                
                if (saveMetasysEntityProperties()) {
                    dispose();
                }
            }
        });

        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // A new object ("-1") is removed from the cache through the group or user call
                // matching editingRole.
                if ("-1"
                                          .equals(SecurityDataModel.instance()
                                                                       .getCurrentObject()
                                                                       .getId())) {

                    if (editingRole) {
                        SecurityDataModel.instance().cancelNewGroup();
                    } else {
                        SecurityDataModel.instance().cancelNewUser();
                    }

                } else {
                    // In the case of cancel, we need to reset the current
                    // object's name to the last valid one so that the tree list doesn't show the user
                    // a name that doesn't reliably refer to the saved object
                    SecurityDataModel.instance().getCurrentObject().setName(getLastValidName());                  
                }

                dispose();
            }
        });

    }

    
    /**
     * Every close path (OK, Cancel, or a close-box choice that disposes) runs this. It hands the
     * role list captured at opening to processRoleListOnSave, which is null in role mode.
     */
    public void dispose() {
        super.dispose();

        SecurityDataModel.instance()
                             .processRoleListOnSave(originalRoleList);

    }


    private boolean saveMetasysEntityProperties() {
        
        
        // Read before syncing and saving, so the new-object check further down uses the id the
        // object had when save was requested.
        final String id = SecurityDataModel.instance()
                                               .getCurrentObject()
                                               .getId();
        // Prefix for the failure message key; for example, in user mode, "security.ui.user." +
        // "savefailure" gives "security.ui.user.savefailure".
        String stringKey = "security.ui.user.";
        String exceptionMessage = null;
        String newPassword = null;
       
        if (editingRole) {
            // Set UI fields back to model before persistence is attempted
            stringKey = "security.ui.role.";
            // Unlike the close-box check, this syncs straight into the live current model, so a
            // failed validation leaves the edited values in that model.
            synchRoleModel(SecurityDataModel.instance().getCurrentGroup());
            exceptionMessage = SecurityDataModel.instance().validateCurrentRole();
        } else {
            synchUserModel(SecurityDataModel.instance().getCurrentUser());
            exceptionMessage = SecurityDataModel.instance().validateCurrentUser();
            
            // Now that changes have been validated, remember the new password
            // then mask it in the UI
            if (null == exceptionMessage) {
                try {
	                if (userPropertiesPanel.isPasswordModified()) {
		                newPassword = SecurityDataModel.instance().getCurrentUser()
		                                                   .getUserProperties().getPassword();
	                    userPropertiesPanel.setHashedPassword(DISPLAY_PASSWORD);
	                }
                }catch (Exception e) {
                    // Any exception while reading or masking the password turns into a validation
                    // failure, so nothing is saved.
                    exceptionMessage = LangStringResources.getString("security.ui.user.failedtohashpassword");                    
                    newPassword = null;
                }
            }
        }

        if (null != exceptionMessage) {
            
            StringBuilder sb = new StringBuilder();

            // The dialog shows the localized save-failure text, a blank line, then the validation
            // message.
            sb.append(LangStringResources.getString(stringKey + "savefailure"))
               .append("\n\n").append(exceptionMessage);

            JOptionPane.showMessageDialog(this, sb.toString());
            
            return false;
        } else {
            try {

                // The snapshot is passed along with the save, so the data model has both the
                // unchanged entity and the edited one.
                SecurityDataModel.instance()
                                     .saveCurrentObjectProperties(originalEntityClone);

                // The properties were persisted, if current user was modified, update the cached password
                if (null != newPassword) {
                    SecurityUserModel currentUser = SecurityDataModel.instance().getCurrentUser();
                    // Only when the saved user is the one logged in is the cached password
                    // replaced.
                    if (FrameworkProperties.userId.equals(currentUser.getId())) {
                        FrameworkProperties.password = newPassword;
                    }
                }
                
                if ("-1".equals(id)) {
                    // If we've been editing a new object, we need to add
                    // the new object to the tree now that the user has requested that the properties
                    // be saved.
                    if (editingRole) {
                        SecurityComponentsDirector.addCurrentRoleToTree();
                    } else {
                        SecurityComponentsDirector.addCurrentUserToTree();
                    }
                }
                
                SecurityDataModel.instance().propogateAccountEnablement(editingRole);

                return true;

            } catch (MVEValidationCanceledException e) {
                return false;

            } catch (RemoteException e) {
                logger.error(e);
                
                // The SOAP fault is unwrapped from the RemoteException so showErrorDialog can
                // parse its detail text for a specific message.
                if (e.detail instanceof SOAPFaultException) {
                    
                    showErrorDialog(e.detail);
                    return false;
                }

                showErrorDialog(e);

                return false;

            } catch (SOAPFaultException e) {

                showErrorDialog(e);

                return false;

            } catch (CommandExecutionException e) {

                logger.error(e);
                
                showErrorDialog(e);

                return false;

            }
        }
    }

    /**
     * Picks the message key. In role mode it is always the role save failure, and in user mode a
     * non-SOAP error gives the communication failure. A SOAP fault defaults to the password-change
     * failure and is refined by its detail text. For example, a detail containing
     * "<ServiceErrorCode>7</ServiceErrorCode>" gives
     * "security.ui.user.savefailure.passwordmessages_7".
     */
    private void showErrorDialog(Throwable e) {
        String stringKey = "common.error.commfailure";

        if(editingRole){
            stringKey = "security.ui.role.savefailure";
        }else{
            if(e instanceof SOAPFaultException){
                stringKey = "security.ui.failedToChangePassword";
                SOAPFaultException soap_e = (SOAPFaultException)e;
                if (soap_e.getDetail().indexOf("Password has been used") != -1 ){                    
                    stringKey = "security.ui.user.savefailure.passwordinhistory";
                }
                else if (soap_e.getDetail().indexOf("<ServiceErrorCode>") != -1) {
                    int startIndex = soap_e.getDetail().indexOf("<ServiceErrorCode>");
                    int endindex = soap_e.getDetail().indexOf("</ServiceErrorCode>");
                    String errorCode = soap_e.getDetail().substring(
                                              startIndex + "<ServiceErrorCode>".length(), endindex);                    
                    if (errorCode != null) {
                      stringKey = "security.ui.user.savefailure.passwordmessages" +"_"+ errorCode;
                    }
                }
                else if (soap_e.getDetail().indexOf("restricted user details") != -1) {
                    stringKey = "security.ui.user.savefailure.restricteduserdetails";
                }
            }
        }
        JOptionPane.showMessageDialog(SecurityDataModel
                .instance().getUIToken(), 
                LangStringResources.getString(stringKey), 
                LangStringResources.getString("error.dialogbox.title"), JOptionPane.ERROR_MESSAGE);
    }
    
    /**
     * Calls setModelToUI on each role panel with the given model. It is used on the live current
     * group when saving and on a clone when the window is closing.
     */
    private void synchRoleModel(SecurityGroupModel roleModel){
        roleProperties.setModelToUI(roleModel);
        roleUsers.setModelToUI(roleModel);
        if (SecurityAdminServiceWS.isNavViewPermissionsSupported) {
            roleViewsPanel.setModelToUI(roleModel);
        }
   }
    
    /**
     * Same as synchRoleModel for the user panels, including the views panel only when nav view
     * permissions are supported.
     */
    private void synchUserModel(SecurityUserModel userModel){
        userPropertiesPanel.setModelToUI(userModel);
        userProfilePanel.setModelToUI(userModel);
        userRolesPanel.setModelToUI(userModel);
        userTimesheetPanel.setModelToUI(userModel);
        accountPolicyPanel.setModelToUI(userModel);
        if (SecurityAdminServiceWS.isNavViewPermissionsSupported) {
            userViewsPanel.setModelToUI(userModel);
        }
   }
   
    private String getLastValidName() {
        return lastValidName;
    }

    private void setLastValidName(String lastValidName) {
        this.lastValidName = lastValidName;
    }

    /**
     * Called by child panels through ParentContainer. RolePropertiesPanel passes true on every
     * typed key, which enables Apply.
     */
    @Override
    public void setChanged(boolean value) {
        applyButton.setEnabled(value);
        
    }

}
