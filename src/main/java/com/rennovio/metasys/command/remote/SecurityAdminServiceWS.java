package com.rennovio.metasys.command.remote;

import com.rennovio.domain.activedirectory.ADUserNamesList;
import com.rennovio.domain.activedirectory.Users;
import com.rennovio.domain.email.GetUserEmailAddressesResult;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.objects.Objects;
import com.rennovio.domain.security.MetasysNavView;
import com.rennovio.domain.security.RoleList;
import com.rennovio.domain.security.UserList;
import com.rennovio.domain.security.UserProperties;
import com.rennovio.domain.security.UserSecurityRecord;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.SecurityRecordRmtCmd;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.framework.mve.MVEUtil;
import com.rennovio.framework.mve.MVEValidationCanceledException;
import com.rennovio.framework.ui.component.osservices.OSServicesFactory;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.AddADUsersRmtCmd;
import com.rennovio.metasys.command.ChangeAdminPasswordRmtCmd;
import com.rennovio.metasys.command.DeleteGroupRmtCmd;
import com.rennovio.metasys.command.DeleteUserRmtCmd;
import com.rennovio.metasys.command.GetAdminNavViewsRmtCmd;
import com.rennovio.metasys.command.GetGroupDetailRmtCmd;
import com.rennovio.metasys.command.GetGroupsRmtCmd;
import com.rennovio.metasys.command.GetNavViewDetailRmtCmd;
import com.rennovio.metasys.command.GetSecurityRecordRmtCmd;
import com.rennovio.metasys.command.GetUserDetailRmtCmd;
import com.rennovio.metasys.command.GetUserEmailAddressesRmtCmd;
import com.rennovio.metasys.command.GetUsersRmtCmd;
import com.rennovio.metasys.command.InitiateParentingRmtCmd;
import com.rennovio.metasys.command.InitiateReverseParentingRmtCmd;
import com.rennovio.metasys.command.LogoutRmtCmd;
import com.rennovio.metasys.command.SaveGroupDetailRmtCmd;
import com.rennovio.metasys.command.SaveNavViewDetailRmtCmd;
import com.rennovio.metasys.command.SavePasswordRmtCmd;
import com.rennovio.metasys.command.SaveSecurityRecordRmtCmd;
import com.rennovio.metasys.command.SaveUserDetailRmtCmd;
import com.rennovio.metasys.command.SecurityKeyRefreshRmtCmd;
import com.rennovio.metasys.command.UpdateAccountDisabledRmtCmd;
import com.rennovio.metasys.command.UpdateSiteDirectorRmtCmd;
import com.rennovio.metasys.command.UpdateTermsRmtCmd;
import com.rennovio.metasys.command.ValidateMVEUserOverSecureConnectionRmtCmd;
import com.rennovio.metasys.command.ldap.activedirectory.DeleteADUserRmtCmd;
import com.rennovio.metasys.command.ldap.activedirectory.GetADSecurityRecordRmtCmd;
import com.rennovio.metasys.command.ldap.activedirectory.GetADUserDetailRmtCmd;
import com.rennovio.metasys.command.ldap.activedirectory.GetADUsersInMSEARole;
import com.rennovio.metasys.command.ldap.activedirectory.GetActiveDirectoryUsersRmtCmd;
import com.rennovio.metasys.command.ldap.activedirectory.GetObjectViewADDetails;
import com.rennovio.metasys.command.ldap.activedirectory.SaveADSecurityRecordRmtCmd;
import com.rennovio.metasys.command.ldap.activedirectory.SaveADUserDetailRmtCmd;
import com.rennovio.metasys.command.ldap.activedirectory.SaveADUsersInMSEARole;
import com.rennovio.metasys.command.ldap.activedirectory.SaveObjectViewADDetails;
import com.rennovio.metasys.command.ldap.activedirectory.SyncADUser;
import com.rennovio.metasys.ui.component.preferences.SystemPreferenceManager;
import com.rennovio.metasys.ui.component.security.DefaultSecurityGroupModel;
import com.rennovio.metasys.ui.component.security.DefaultSecurityRecordModel;
import com.rennovio.metasys.ui.component.security.DefaultSecurityUserModel;
import com.rennovio.metasys.ui.component.security.SecurityConstants;
import com.rennovio.metasys.ui.component.security.SecurityGroupModel;
import com.rennovio.metasys.ui.component.security.SecurityRecordModel;
import com.rennovio.metasys.ui.component.security.SecurityUserModel;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Provides methods for retrieving and saving security records for Metasys system
 * security data.
 */
public class SecurityAdminServiceWS {
    private static Logger logger = LogManager.getLogger(SecurityAdminServiceWS.class);

    /**
     * Private constructor - this class generally should not be instantiated.
     */
    private SecurityAdminServiceWS() {
    }

    // ----------------------------------------------------------- Static Fields

    /**
     * Security record entity.
     */
    public static final String SECURITY_RECORD_ENTITY = "1";

    /**
     * Security record group summarize.
     */
    public static final String SECURITY_RECORD_GROUPS_SUMMARIZED = "2";

    /**
     * Security record all summarize.
     */
    public static final String SECURITY_RECORD_ALL_SUMMARIZED = "3";

    /**
     * Type group
     */
    public static final String TYPE_GROUP = "group";
    /**
     * Type user
     */
    public static final String TYPE_USER = "user";

    /**
     * Either AD type makes getSecurityRecord load the AD security record command class.
     */
    public static final String TYPE_AD_GROUP = "ADgroup";
    public static final String TYPE_AD_USER = "ADuser";

    /**
     * Get user detail - properties
     */
    public static final String USER_DETAIL_PROPERTIES = "0";

    /**
     * Get user detail - profile
     */
    public static final String USER_DETAIL_PROFILE = "1";

    /**
     * Get user detail - roles
     */
    public static final String USER_DETAIL_ROLES = "2";

    /**
     * Get user detail - timesheet
     */
    public static final String USER_DETAIL_TIMESHEET = "3";

    /**
     * Get user detail - account/password policy
     */
    public static final String USER_DETAIL_ACCOUNT_POLICY = "4";

    /**
     * Get user detail - navigation
     */
    public static final String USER_DETAIL_NAVIGATION = "5";

    /**
     * Get user detail - fields used for user configuration
     */
    public static final String USER_DETAIL_LOGIN = USER_DETAIL_PROPERTIES + ", " + USER_DETAIL_PROFILE + ", " + USER_DETAIL_ROLES + ", " + USER_DETAIL_ACCOUNT_POLICY + ", " + USER_DETAIL_NAVIGATION;

    /**
     * Starts false and can only become true, set once by the first user detail call.
     */
    public static boolean isNavViewPermissionsSupported = false;
    private static boolean alreadyCheckNavViewPermissionSupport = false;

    /**
     * Sets the terms as accepted
     *
     * @param userId Muser ID of the user accepting the terms and conditions
     * @param status True if user is accepting terms and conditions, False if revoking terms and conditions
     */
    public static void updateTermsAndCondition(String userId, boolean status) throws CommandExecutionException {
        try {
            Properties props = null;
            props = new Properties();
            loadPropertyFile("UpdateTermsRmtCmd.properties", props);

            UpdateTermsRmtCmd cmd = new UpdateTermsRmtCmd(props);
            cmd.setUserId(userId);
            cmd.setStatus(status);

            cmd.processCommand();
        } catch (IOException e) {
            throw new CommandExecutionException(e.getMessage());
        }
    }


    /**
     * Gets all users.
     *
     * @return collection of user models
     */
    public static Vector<SecurityUserModel> getAllUsers() throws CommandExecutionException {
        try {
            Properties props = null;
            props = new Properties();
            loadPropertyFile("getusersrmtcmd.properties", props);
            GetUsersRmtCmd cmd = new GetUsersRmtCmd(props);
            cmd.processCommand();
            return cmd.getUsers();
        } catch (IOException e) {
            throw new CommandExecutionException(e.getMessage());
        }
    }

    /**
     * Gets all user email addresses.
     *
     * @return List of groups and list of users with email addresses.
     */
    public static GetUserEmailAddressesResult getUserEmailAddresses() throws CommandExecutionException {
        try {
            Properties props = null;
            props = new Properties();
            loadPropertyFile("GetUserEmailAddressesRmtCmd.properties", props);
            GetUserEmailAddressesRmtCmd cmd = new GetUserEmailAddressesRmtCmd(props);
            cmd.processCommand();
            return cmd.getUserEmailAddresses();
        } catch (IOException e) {
            throw new CommandExecutionException(e.getMessage());
        }
    }

    /**
     * Changes the admin user's password.
     */
    public static Integer changeAdminPassword(String oldPassword, String newPassword) throws CommandExecutionException {
        try {
            Properties props = null;
            props = new Properties();
            loadPropertyFile("ChangeAdminPasswordOverSecureConnectionRmtCmd.properties", props);
            ChangeAdminPasswordRmtCmd cmd = new ChangeAdminPasswordRmtCmd(props);
            cmd.setOldPassword(oldPassword);
            cmd.setNewPassword(newPassword);
            cmd.processCommand();
            return cmd.getResult();
        } catch (IOException e) {
            throw new CommandExecutionException(e.getMessage());
        }
    }

    /**
     * Get all groups.
     *
     * @return collection of group models
     */
    public static Vector<SecurityGroupModel> getAllGroups() throws CommandExecutionException {
        logger.debug("Getting all groups");

        try {
            Properties props = null;
            props = new Properties();
            loadPropertyFile("getgroupsrmtcmd.properties", props);
            GetGroupsRmtCmd cmd = new GetGroupsRmtCmd(props);
            cmd.processCommand();
            return cmd.getGroups();
        } catch (IOException e) {
            throw new CommandExecutionException(e.getMessage());
        }
    }

    /**
     * Gets all users from Active Directory.
     *
     * @return collection of user models
     */
    public static Vector<SecurityUserModel> getActiveDirectoryUsers()
            throws CommandExecutionException {
        logger.debug("Getting Active Directory users");

        try {
            Properties props = new Properties();
            loadPropertyFile("GetActiveDirectoryUsersRmtCmd.properties", props, GetActiveDirectoryUsersRmtCmd.class);
            GetActiveDirectoryUsersRmtCmd cmd = new GetActiveDirectoryUsersRmtCmd(props);
            cmd.processCommand();
            return cmd.getUsers();
        } catch (IOException e) {
            throw new CommandExecutionException(e.getMessage());
        }
    }

    /**
     * Synchronizes a group or user from Active Directory
     *
     * @param userId the ID of the group or user to sync
     * @return description of changes that were made, if any
     * @throws CommandExecutionException if failure occurs
     */
    public static UserProperties syncADUser(String userId) throws CommandExecutionException {
        try {
            // Every exception from the sync, checked or not, is reduced to a
            // CommandExecutionException carrying only the original message.
            SyncADUser cmd = SyncADUser.createDefaultCommand(null);
            cmd.setUserId(userId);
            cmd.processCommand();
            return cmd.getSyncInfo();
        } catch (Exception ex) {
            throw new CommandExecutionException(ex.getMessage());
        }
    }

    /**
     * Deletes the given Active Directory user.
     *
     * @throws MVEValidationCanceledException If MVE Validation is canceled
     * @throws RemoteException                If the command fails for any reason
     */
    public static void deleteADUser(String userToDelete) throws MVEValidationCanceledException, RemoteException {
        // Validation happens before the command is built, so a canceled MVE validation deletes
        // nothing.
        DeleteADUserRmtCmd cmd = DeleteADUserRmtCmd.createDefaultCommand(validate());
        cmd.setUserId(userToDelete);
        cmd.deleteUser();
    }

    /**
     * Deletes the given user.
     *
     * @throws MVEValidationCanceledException If MVE Validation is canceled
     * @throws RemoteException                If the command fails for any reason
     */
    public static void deleteUser(String userToDelete) throws MVEValidationCanceledException, RemoteException {
        DeleteUserRmtCmd cmd = DeleteUserRmtCmd.createDefaultCommand(validate());
        cmd.setUserId(userToDelete);
        cmd.deleteUser();
    }

    /**
     * Deletes the given group.
     *
     * @throws MVEValidationCanceledException If MVE Validation is canceled
     * @throws RemoteException                If the command fails for any reason
     */
    public static void deleteGroup(String groupToDelete) throws MVEValidationCanceledException, RemoteException {
        DeleteGroupRmtCmd cmd = DeleteGroupRmtCmd.createDefaultCommand(validate());
        cmd.setGroupId(groupToDelete);
        cmd.deleteGroup();
    }

    /**
     * Get group detail.
     *
     * @param groupId Group id
     * @return model for the passed group id
     */
    public static SecurityGroupModel getGroupDetail(String groupId) throws CommandExecutionException {
        GetGroupDetailRmtCmd cmd;
        try {
            Properties props = null;
            props = new Properties();
            loadPropertyFile("GetGroupDetailRmtCmd.properties", props);
            cmd = new GetGroupDetailRmtCmd(props);
            cmd.setGroupId(groupId);
            cmd.processCommand();
        } catch (IOException e) {
            throw new CommandExecutionException(e.getMessage());
        }
        // With AD authentication enabled, AD members of the role are fetched separately and
        // appended to the regular member list, so the returned group holds both kinds of users.
        if (SystemPreferenceManager.getInstance().getActiveDirectoryStatus().isAdAuthEnabled()) {
            try {
                Properties props = null;
                props = new Properties();
                loadPropertyFile("getadusersinmsearole.properties", props, GetADUsersInMSEARole.class);
                GetADUsersInMSEARole aDUserCmd = new GetADUsersInMSEARole(props);
                aDUserCmd.setGroupId(groupId);
                aDUserCmd.processCommand();
                Collection aDuserCollection = aDUserCmd.getGroup().getUsers().getUsers();
                // A null AD collection leaves the regular members untouched; when the regular list
                // is null the AD collection is used as is instead of being copied.
                if (aDuserCollection != null) {
                    Collection previousCollection = cmd.getGroup().getUsers().getUsers();
                    if (previousCollection != null) {
                        previousCollection.addAll(aDuserCollection);
                    } else {
                        previousCollection = aDuserCollection;
                    }
                    cmd.getGroup().getUsers().setUsers(previousCollection);
                }
            } catch (IOException e) {
                throw new CommandExecutionException(e.getMessage());
            }
        }
        return new DefaultSecurityGroupModel(cmd.getGroup());
    }

    /**
     * Get user detail.
     *
     * @param userId   User id
     * @param userInfo Option list
     * @return model for the passed user id
     */
    public static SecurityUserModel getUserDetail(String userId, String userInfo) throws CommandExecutionException {
        GetUserDetailRmtCmd cmd;
        try {
            Properties props = null;
            props = new Properties();
            loadPropertyFile("getuserdetailrmtcmd.properties", props);
            cmd = new GetUserDetailRmtCmd(props);
            cmd.setUserId(userId);
            cmd.setOptionList(userInfo);
            cmd.processCommand();
        } catch (IOException e) {
            throw new CommandExecutionException(e.getMessage());
        }
        // Nav view permission support is checked only once.

        if (!alreadyCheckNavViewPermissionSupport) {
            alreadyCheckNavViewPermissionSupport = true;

            // Support is enabled only when the server reports it and the client is not in config
            // service mode; otherwise isNavViewPermissionsSupported keeps its current value.
            if (GetUserDetailRmtCmd.areNavViewPermissionsSupported) {
                if (!MetasysProperties.serviceModeIsConfig()) {
                    isNavViewPermissionsSupported = true;
                }
            }
        }

        return new DefaultSecurityUserModel(cmd.getUser());
    }

    /**
     * Get Active Directory user detail.
     *
     * @param userId   User id
     * @param userInfo Option list
     * @return model for the passed user id
     */
    public static SecurityUserModel getADUserDetail(String userId, String userInfo) throws CommandExecutionException {
        GetADUserDetailRmtCmd cmd;
        try {
            Properties props = null;
            props = new Properties();
            loadPropertyFile("GetADUserDetailRmtCmd.properties", props, GetADUserDetailRmtCmd.class);
            cmd = new GetADUserDetailRmtCmd(props);
            cmd.setUserId(userId);
            cmd.setOptionList(userInfo);
            cmd.setSumProperties(false);
            cmd.processCommand();
        } catch (IOException e) {
            throw new CommandExecutionException(e.getMessage());
        }
        // Nav view permission support is checked only once.

        if (!alreadyCheckNavViewPermissionSupport) {
            alreadyCheckNavViewPermissionSupport = true;

            if (GetADUserDetailRmtCmd.areNavViewPermissionsSupported) {
                if (!MetasysProperties.serviceModeIsConfig()) {
                    isNavViewPermissionsSupported = true;
                }
            }
        }

        DefaultSecurityUserModel user = new DefaultSecurityUserModel(cmd.getUser());
        // The model is tagged as Active Directory here so later saves can route it, since
        // saveUserDetail(user, boolean) branches on isActiveDirectoryUser.
        user.setDomainType(SecurityConstants.DomainType.ACTIVE_DIRECTORY_DOMAIN);
        return user;
    }

    /**
     * Gets security record
     *
     * @param id               ID
     * @param entityType       Entity type
     * @param recordType       Record type
     * @param fetchPermissions Whether to return permissions or not
     * @return security record model
     * @throws CommandExecutionException
     */
    public static SecurityRecordModel getSecurityRecord(String id, String entityType, String recordType, boolean fetchPermissions) throws CommandExecutionException {
        return getSecurityRecord(id, entityType, recordType, fetchPermissions, false);
    }

    /**
     * Gets active directory security record.
     *
     * @param id               the ID of the group or user
     * @param entityType       Entity type
     * @param recordType       Record type
     * @param fetchPermissions Whether to return permissions or not
     * @return security record model
     */
    public static SecurityRecordModel getADSecurityRecord(String id, String entityType, String recordType, boolean fetchPermissions) throws CommandExecutionException {
        return getSecurityRecord(id, entityType, recordType, fetchPermissions, true);
    }

    /**
     * Gets security record
     *
     * @param id               ID
     * @param entityType       Entity type
     * @param recordType       Record type
     * @param fetchPermissions Whether to return permissions or not
     * @param isActiveDirectory Whether the Active Directory command is used
     * @return security record model
     * @throws CommandExecutionException if any exceptions are encountered
     */
    private static SecurityRecordModel getSecurityRecord(String id, String entityType, String recordType, boolean fetchPermissions, boolean isActiveDirectory) throws CommandExecutionException {
        boolean debug = false;
        SecurityRecordRmtCmd cmd = null;
        try {
            String className = "com.rennovio.metasys.command.GetSecurityRecordRmtCmd";
            if (entityType.equals(TYPE_AD_USER) || entityType.equals(TYPE_AD_GROUP)) {
                className = "com.rennovio.metasys.command.ldap.activedirectory.GetADSecurityRecordRmtCmd";
            }
            if (debug) logger.error("Loading Class Dynamically: " + className);
            // The class name is picked from the entity type, so the AD and non-AD choices are
            // driven by entityType here but by isActiveDirectory in createSecurityRecordRmtCmd
            // below; the two inputs are independent of each other.
            Class<?> clazz = Class.forName(className);
            if (debug) logger.error("Successfully loaded Class");
            cmd = (SecurityRecordRmtCmd) clazz.newInstance();
            if (debug) logger.error("Created New Instance of Class");
            // The resource name is the last dotted segment lowercased, e.g.
            // "com.rennovio.metasys.command.GetSecurityRecordRmtCmd" gives
            // "getsecurityrecordrmtcmd.properties", resolved relative to the loaded class's
            // package.
            String[] classNamePieces = className.split("\\.");
            String simpleName = classNamePieces[classNamePieces.length - 1];
            Properties props = new Properties();
            String resource = simpleName.toLowerCase() + ".properties";
            if (debug) logger.error("Loading resource: " + resource);
            props.load(clazz.getResourceAsStream(resource));
            if (debug) logger.error("Loaded resource.");
            // This replaces the reflectively created instance; the reflected class is used for
            // locating the properties resource, and the command actually run is chosen by
            // isActiveDirectory.
            cmd = createSecurityRecordRmtCmd(props, isActiveDirectory);
            cmd.setId(id);
            cmd.setEntityType(entityType);
            cmd.setRecordType(recordType);
            // When true the server also returns the action map, which is copied onto the model
            // further down only if fetchPermissions is set.
            cmd.setIncludeActionMap(fetchPermissions); // retrieve the permissions

            if (debug) logger.error("Invoking Command");
            ((AbstractRemoteCommand) cmd).processCommand();
            if (debug) logger.error("Command Invoked");

        } catch (IOException e) {
            throw new CommandExecutionException(e.getMessage());
        } catch (ClassNotFoundException e) {
            logger.error(e);
        } catch (InstantiationException e) {
            logger.error(e);
        } catch (IllegalAccessException e) {
            logger.error(e);
        }

        if (debug) logger.error("Creating Security Record Model");
        SecurityRecordModel model = new DefaultSecurityRecordModel(cmd.getRecord());
        if (debug) logger.error("Model Created.");

        // The action map is only copied when it was requested, so a model built with
        // fetchPermissions false keeps whatever action map DefaultSecurityRecordModel starts with.
        if (fetchPermissions) {
            model.setActionMap(cmd.getActionMap());
            if (debug) logger.error("Action Map Loaded.");
        }

        return model;
    }

    private static SecurityRecordRmtCmd createSecurityRecordRmtCmd(Properties properties, boolean isActiveDirectory) {
        SecurityRecordRmtCmd cmd;
        if (isActiveDirectory) {
            cmd = new GetADSecurityRecordRmtCmd(properties);
        } else {
            cmd = new GetSecurityRecordRmtCmd(properties);
        }
        return cmd;
    }

    /**
     * Logouts
     *
     * @param reason logout reason enumeration from {@link com.rennovio.framework.FrameworkConstants}
     * @throws CommandExecutionException if any exceptions are encountered
     */
    public static void logout(int reason) throws CommandExecutionException {
        // The user name is cleared before the server call and restored only on IOException, so any
        // other exception leaves it null.
        String old = FrameworkProperties.userName; // save temporarily to set back if there is exception
        FrameworkProperties.userName = null; // unset in FrameworkProperties first

        try {
            Properties props = null;

            props = new Properties();
            // AD and regular users log out with the same command class but with different property
            // files.
            if (FrameworkProperties.isLoggedInUserActiveDirectory)
                loadPropertyFile("LogoutADUserRmtCmd.properties", props);
            else
                loadPropertyFile("LogoutRmtCmd.properties", props);
            LogoutRmtCmd cmd = new LogoutRmtCmd(props);
            cmd.setReasonCode(reason);
            cmd.processCommand();
        } catch (IOException e) {
            // if there is exception, setting name back, for no other part of code is affected by exception
            FrameworkProperties.userName = old;
            throw new CommandExecutionException(e.getMessage());
        }
        // Local session state is cleared only after the server logout succeeded; an IOException
        // above skips all of this.
        MetasysProperties.setUser(null);
        MetasysProperties.userAuthorizationRecord = null;

        FrameworkProperties.setSessionInvalidated(true);

        MetasysProperties.forceClientPCLocale();

        // must stop periodical call to get message, so we can detach the client:
        if (FrameworkProperties.useDataRefresh && OSServicesFactory.getClientOSServices() != null) {
            OSServicesFactory.getClientOSServices().stopMessaging();
        }

    }

    /**
     * Saves password
     *
     * @param userId      User id
     * @param oldPassword Old password
     * @param newPassword New password
     * @throws CommandExecutionException if any exceptions are encountered
     */
    public static void savePassword(String userId, String oldPassword, String newPassword) throws CommandExecutionException {
        try {
            Properties props = null;
            props = new Properties();
            loadPropertyFile("SavePasswordOverSecureConnectionRmtCmd.properties", props);
            SavePasswordRmtCmd cmd = new SavePasswordRmtCmd(props);
            cmd.setUserId(userId);
            cmd.setOldPassword(oldPassword);
            cmd.setNewPassword(newPassword);
            cmd.processCommand();
        } catch (CommandExecutionException ex) {
            throw ex;
        } catch (IOException e) {
            throw new CommandExecutionException(e.getMessage());
        } catch (Exception ex) {
            throw new CommandExecutionException(ex.getMessage());
        }
    }

    /**
     * Saves the security record
     *
     * @param entity            Model of the security record
     * @param id                Entity id
     * @param objectViewType    The object view type
     * @param saveMask          Save mask
     * @param isActiveDirectory The entity type of the security record which is been saved.
     * @throws MVEValidationCanceledException The Validation for the client site has been cancelled
     * @throws RemoteException                If the command fails for any reason
     */
    public static final void saveSecurityRecord(SecurityRecordModel entity, String id, String objectViewType, boolean saveMask, boolean isActiveDirectory) throws MVEValidationCanceledException, RemoteException {
        // MVE validation runs before anything is sent; a canceled validation throws and no command
        // is created.
        saveSecurityRecord(entity, id, objectViewType, saveMask, validate(), isActiveDirectory);
    }

    /**
     * Saves the security record
     *
     * @param entity            Model of the security record
     * @param id                Entity id
     * @param objectViewType    The object view type
     * @param saveMask          Save mask
     * @param mveData           MVE data
     * @param isActiveDirectory The entity type of the security record which is been saved.
     * @throws RemoteException If the command fails for any reason
     */
    public static final void saveSecurityRecord(SecurityRecordModel entity, String id, String objectViewType, boolean saveMask, MVEData mveData, boolean isActiveDirectory) throws RemoteException {
        SaveSecurityRecordRmtCmd cmd;
        if (isActiveDirectory) {
            cmd = SaveADSecurityRecordRmtCmd.createDefaultCommand(mveData);
        } else {
            cmd = SaveSecurityRecordRmtCmd.createDefaultCommand(mveData);
        }

        // saveMask picks which part of the record is sent: true prepares the system permissions,
        // false the category permissions.
        if (saveMask) {
            cmd.setSecurityRecord((UserSecurityRecord) entity.prepareForSystemPermissionSave());
        } else {
            cmd.setSecurityRecord((UserSecurityRecord) entity.prepareForCategoryPermissionSave());
        }

        cmd.setId(id);
        cmd.setType(objectViewType);
        // Permissions are marked unmodified only after the save returns; if saveSecurityRecord
        // throws, the modified flags stay set so the changes can be saved again.
        cmd.saveSecurityRecord();

        if (saveMask) {
            entity.resetSystemPermissionsToUnmodified();
        } else {
            entity.resetCategoryPermissionsToUnmodified();
        }

    }

    /**
     * Saves the group detail
     *
     * @param group   Group model
     * @param mveData MVE data
     * @return Group id
     * @throws MVEValidationCanceledException If MVE Validation is canceled
     * @throws RemoteException                If the command fails for any reason
     */
    public static String saveGroupDetail(SecurityGroupModel group, MVEData mveData) throws MVEValidationCanceledException, RemoteException {
        SaveGroupDetailRmtCmd cmd = SaveGroupDetailRmtCmd.createDefaultCommand(mveData);

        cmd.setGroup(group);
        cmd.saveGroup();

        // The returned id is read from the model after the save, so it reflects whatever the save
        // command left on it.
        return group.getId();
    }

    /**
     * Saves the Active Directory users of the group
     *
     * @param group   Group model
     * @param mveData MVE data
     * @throws MVEValidationCanceledException If MVE Validation is canceled
     * @throws RemoteException                If the command fails for any reason
     */
    public static void saveADGroupDetail(SecurityGroupModel group, MVEData mveData) throws MVEValidationCanceledException, RemoteException {
        SaveADUsersInMSEARole cmd = SaveADUsersInMSEARole.createDefaultCommand(mveData);

        cmd.setGroup(group);
        cmd.saveGroup();
    }

    /**
     * Saves the user detail
     *
     * @param user    Model of the user
     * @param mveData MVE data
     * @return User id
     * @throws RemoteException If the command fails for any reason
     */
    public static String saveUserDetail(SecurityUserModel user, MVEData mveData) throws RemoteException {
        SaveUserDetailRmtCmd cmd = SaveUserDetailRmtCmd.createDefaultCommand(mveData);
        cmd.setUser(user);
        cmd.saveUser();
        return user.getId();
    }

    /**
     * Saves the active directory user detail
     *
     * @param user    Model of the user
     * @param mveData MVE data
     * @return User id
     * @throws RemoteException If the command fails for any reason
     */
    public static String saveADUserDetail(SecurityUserModel user, MVEData mveData) throws RemoteException {
        SaveADUserDetailRmtCmd cmd = SaveADUserDetailRmtCmd.createDefaultCommand(mveData);
        cmd.setUser(user);
        cmd.saveUser();
        return user.getId();
    }

    /**
     * Saves the user detail. Whether MVE validation is performed depends on parameter. In
     * any case if the user is flagged as active directory, dispatch method saving
     * active directory users details.
     *
     * @param user            Model of the user
     * @param skipValidation  If <tt>true</tt>, MVE Validation will be skipped.  If <tt>false</tt>, MVE Validation will run.
     * @return User id
     * @throws MVEValidationCanceledException If MVE Validation is canceled
     * @throws RemoteException                If the command fails for any reason
     */
    public static String saveUserDetail(SecurityUserModel user, boolean skipValidation) throws MVEValidationCanceledException, RemoteException {
        // With skipValidation the command gets null MVE data instead of a validation result.
        MVEData mveData = null;

        if (!skipValidation) {
            mveData = validate();
        }

        // Routing depends only on the user's AD flag, not on how the model was loaded.
        if (user.isActiveDirectoryUser()) {
            return saveADUserDetail(user, mveData);
        } else {
            return saveUserDetail(user, mveData);
        }
    }

    /**
     * Updates the Account Disabled Property
     *
     * @param disable A boolean indicating whether or not the account should be disabled
     * @throws RemoteException                If the command fails for any reason
     * @throws MVEValidationCanceledException If MVE Validation is canceled
     */
    public static void updateAccountDisabled(String userId, boolean disable) throws MVEValidationCanceledException, RemoteException {
        UpdateAccountDisabledRmtCmd cmd = UpdateAccountDisabledRmtCmd.createDefaultCommand(validate());
        cmd.setUserId(userId);
        cmd.setAccountDisabled(disable);
        cmd.updateAccountDisabled();
    }

    /**
     * Validates the MVE user credentials over a secure connection.
     */
    public static int validateMVEUserOverSecureConnectionRmtCmd(String userId, String userName, String password) throws CommandExecutionException {
        try {
            Properties props;
            props = new Properties();
            loadPropertyFile("ValidateMVEUserOverSecureConnectionRmtCmd.properties", props);
            ValidateMVEUserOverSecureConnectionRmtCmd cmd = new ValidateMVEUserOverSecureConnectionRmtCmd(props);
            cmd.setUserId(userId);
            cmd.setUsername(userName);
            cmd.setPassword(password);
            // failure signature reason must be set
            cmd.setFailureSignatureReason(LangStringResources.getString("mve.exclude_signature"));
            cmd.setFailureAnnotationText(LangStringResources.getString("mve.exclude_annotation"));
            cmd.processCommand();
            return cmd.getResult();
        } catch (CommandExecutionException ex) {
            throw ex;
        } catch (IOException e) {
            throw new CommandExecutionException(e.getMessage());
        } catch (Exception ex) {
            throw new CommandExecutionException(ex.getMessage());
        }
    }

    /**
     * Gets the nav view detail.
     *
     * @param reference  The reference of the object
     * @param objType    The object class id
     * @param objVersion The object class version
     * @return The nav view detail
     * @throws CommandExecutionException If the command fails
     */
    public static MetasysNavView getNavViewDetail(String reference, int objType, String objVersion) throws CommandExecutionException {
        GetNavViewDetailRmtCmd cmd;
        try {
            Properties props = null;
            props = new Properties();
            loadPropertyFile("GetNavViewDetailRmtCmd.properties", props);
            cmd = new GetNavViewDetailRmtCmd(props);
            cmd.setUniqueId(reference);
            cmd.setClassId(objType);
            cmd.setClassVersion(objVersion);
            cmd.processCommand();
        } catch (IOException e) {
            throw new CommandExecutionException(e.getMessage());
        }
        MetasysNavView view = cmd.getView();
        // With AD authentication enabled, the AD roles and users for the same object are fetched
        // with the same reference, class id and version and merged into the regular view.
        if (SystemPreferenceManager.getInstance().getActiveDirectoryStatus().isAdAuthEnabled()) {
            GetObjectViewADDetails adCmd;
            try {
                Properties props = null;
                props = new Properties();
                loadPropertyFile("getobjectviewaddetails.properties", props, GetObjectViewADDetails.class);
                adCmd = new GetObjectViewADDetails(props);
                adCmd.setUniqueId(reference);
                adCmd.setClassId(objType);
                adCmd.setClassVersion(objVersion);
                adCmd.processCommand();
            } catch (IOException e) {
                throw new CommandExecutionException(e.getMessage());
            }
            if (view == null) {
                view = adCmd.getView();
            } else {
                mergeNavViewData(view, adCmd.getView());
            }
        }
        return view;
    }

    /**
     * Merge data contained in the otherView with the data contained in view.
     *
     * @param view      the MetasysNavView object data to be merged to.
     * @param otherView the MetasysNavView object data to be merged with.
     */
    private static void mergeNavViewData(MetasysNavView view, MetasysNavView otherView) {
        // A null other view means nothing to merge and the target is left as it is.
        if (otherView == null) return;
        RoleList otherRolesList = otherView.getRoles();
        // Roles and users are merged the same way: a missing list is taken over whole, a list with
        // null contents gets the other contents, otherwise the other entries are appended with
        // addAll, so duplicates are not removed.
        if (otherRolesList != null) {
            Collection otherRoles = otherRolesList.getRoles();
            if (otherRoles != null) {
                if (view.getRoles() == null) {
                    view.setRoles(otherRolesList);
                } else if (view.getRoles().getRoles() == null) {
                    view.getRoles().setRoles(otherRoles);
                } else {
                    view.getRoles().getRoles().addAll(otherRoles);
                }
            }
        }

        UserList usersList = otherView.getUsers();
        if (usersList != null) {
            Collection otherUsers = usersList.getUsers();
            if (otherUsers != null) {
                if (view.getUsers() == null) {
                    view.setUsers(usersList);
                } else if (view.getUsers().getUsers() == null) {
                    view.getUsers().setUsers(otherUsers);
                } else {
                    view.getUsers().getUsers().addAll(otherUsers);
                }
            }
        }
    }

    /**
     * Save nav view details.
     *
     * @param view   Nav view details
     * @param mveData   MVE Data
     * @param isActiveDirectory is the security record for an active directory user or not
     * @return Status
     * @throws RemoteException If the command fails for any reason
     */
    public static boolean saveNavViewDetail(MetasysNavView view, MVEData mveData, boolean isActiveDirectory) throws RemoteException {
        SaveNavViewDetailRmtCmd cmd;
        if (isActiveDirectory) {
            cmd = SaveObjectViewADDetails.createDefaultCommand(mveData);
        } else {
            cmd = SaveNavViewDetailRmtCmd.createDefaultCommand(mveData);
        }
        cmd.setNavView(view);
        cmd.saveNavViewDetails();

        return cmd.getStatus();
    }

    /**
     * Save nav view details.
     *
     * @param view   Nav view details
     * @param isActiveDirectory is the security record for an active directory user or not
     * @return Status
     * @throws MVEValidationCanceledException If MVE Validation is canceled
     * @throws RemoteException                If the command fails for any reason
     */
    public static boolean saveNavViewDetail(MetasysNavView view, boolean isActiveDirectory) throws MVEValidationCanceledException, RemoteException {
        return saveNavViewDetail(view, validate(), isActiveDirectory);
    }

    /**
     * Gets the nav views for the specified object
     *
     * @param objectType  Object reference
     * @param getAssigned Whether assigned or available views are fetched
     * @return Nav views
     * @throws CommandExecutionException If any exceptions are encountered
     */
    public static Vector getAdminNavViews(String objectType, boolean getAssigned) throws CommandExecutionException {
        GetAdminNavViewsRmtCmd cmd = null;
        Vector ret = null;
        try {
            Properties props = null;
            props = new Properties();
            loadPropertyFile("GetAdminNavViewsRmtCmd.properties", props);
            cmd = new GetAdminNavViewsRmtCmd(props);
            cmd.setReference(objectType);
            cmd.setGetAssigned(getAssigned);
            cmd.processCommand();
            // A missing list or missing contents gives an empty Vector, so callers never receive
            // null.
            if (cmd.getObjectViewList() == null || cmd.getObjectViewList().getObjectViews() == null) {
                ret = new Vector();
            } else {
                // The server's view list is copied into a new Vector rather than returned
                // directly.
                ret = new Vector(cmd.getObjectViewList().getObjectViews());
            }
        } catch (IOException e) {
            throw new CommandExecutionException(e.getMessage());
        }

        return ret;
    }

    /**
     * Adds new AD Users to System Domain
     *
     * @param ADUserList the user strings to be added
     * @param mveData    the validation data
     * @return the response of the command
     * @throws RemoteException
     */
    public static Users addADUsers(Collection<String> ADUserList, MVEData mveData) throws RemoteException {
        // add Active Directory User command
        AddADUsersRmtCmd cmd = AddADUsersRmtCmd.createDefaultCommand(mveData);
        // The names are wrapped in an ADUserNamesList; results per user come back in the response
        // rather than as exceptions.
        cmd.setUsers(new ADUserNamesList(ADUserList));
        cmd.addADUsers();
        // if a communication problem is not thrown then results are located within cmd.getResponse()
        return cmd.getResponse();
    }

    /**
     * Perform MVE Validation on the site and return the MVE Data or throw a MVE Exception
     *
     * @return The MVE Data
     * @throws MVEValidationCanceledException If the user cancels MVE Validation, this Exception is thrown
     */
    public static MVEData validate() throws MVEValidationCanceledException {
        MVEData mveData = null;

        mveData = MVEUtil.performValidationOnSiteObject();

        // Null MVE data is passed through unchanged; only a non-null result that was canceled
        // throws.
        if (mveData != null && mveData.wasCanceled()) {
            throw new MVEValidationCanceledException();
        }

        return mveData;
    }

    /**
     * Send parent command, giving admin credentials and settings to the server
     *
     * @param username              child metasys username
     * @param password              child metasys password
     * @param siteDirector          the host name of the site director
     * @param view                  the views for attributes in the parent node
     * @param uniqueId              Unique Id of the object to do the parenting operation
     * @param objectClassId         the classId of the object to do the parenting operation
     * @param objectClassVersion    the classVersion of the object to do the parenting operation
     * @return the command result
     * @throws MVEValidationCanceledException
     * @throws RemoteException
     */
    public static boolean parent(String username, String password, String siteDirector,
                                 View view, String uniqueId, int objectClassId, Float objectClassVersion)
            throws MVEValidationCanceledException, RemoteException {

        MVEData mveData = validate();

        UpdateSiteDirectorRmtCmd cmd = UpdateSiteDirectorRmtCmd.createDefaultCommand(mveData);

        // Annotation and signature headers are copied only when validation produced data; with
        // null data the command is created without them.
        if (mveData != null) {
            cmd.setAnnHeader(mveData.getAnnotation());
            cmd.setSigHeader(mveData.getSigHeader());
        }

        cmd.setReference(uniqueId);
        cmd.setUsername(username);
        cmd.setPassword(password);
        cmd.setSiteDirector(siteDirector);

        // add attributes to be set
        com.rennovio.domain.getview.Object attributesObject = new com.rennovio.domain.getview.Object();
        attributesObject.setRef(uniqueId);
        attributesObject.setClassId(objectClassId);
        attributesObject.setClassVersion(objectClassVersion);


        List objectViews = new ArrayList();
        objectViews.add(view);
        attributesObject.setView(objectViews);

        Objects objects = new Objects();

        List attributes = new ArrayList();
        attributes.add(attributesObject);
        objects.setObject(attributes);

        cmd.setAttributes(objects);


        cmd.saveDetails();

        return cmd.getResult();
    }

    /**
     * Send parent command, giving admin credentials and settings to the server
     *
     * @param username     child metasys username
     * @param password     child metasys password
     * @param siteDirector the host name of the site director
     * @return the command result
     * @throws CommandExecutionException
     */
    public static boolean parent(String username, String password, String siteDirector) throws CommandExecutionException {
        try {
            Properties props = null;
            props = new Properties();
            loadPropertyFile("initiateparentingrmtcmd.properties", props);
            InitiateParentingRmtCmd cmd = new InitiateParentingRmtCmd(props);
            cmd.setUsername(username);
            cmd.setPassword(password);
            cmd.setSiteDirector(siteDirector);
            cmd.saveDetails();

            return cmd.getResult();
        } catch (IOException e) {
            throw new CommandExecutionException(e.getMessage());
        }

    }

    /**
     * Send reverse parent command, giving admin credentials and settings to the server, from parent
     *
     * @param parentUsername parent metasys username
     * @param parentPassword parent metasys password
     * @param childHostName  the host name of the child
     * @return the command result
     * @throws CommandExecutionException
     */
    public static boolean reverseParent(String parentUsername, String parentPassword, String childHostName) throws CommandExecutionException {
        try {
            Properties props = new Properties();
            loadPropertyFile("reverseparentrmtcmd.properties", props);

            InitiateReverseParentingRmtCmd cmd = new InitiateReverseParentingRmtCmd(props);
            cmd.setUsername(parentUsername);
            cmd.setPassword(parentPassword);
            cmd.setChildHostName(childHostName);
            // This call has no argument, so the reverse parenting request is always sent over a
            // secure connection.
            cmd.setIsSecureConnection(); // always a secure connection

            cmd.saveDetails();

            return cmd.getResult();
        } catch (IOException e) {
            throw new CommandExecutionException(e.getMessage());
        }

    }

    /**
     * Send a refresh command, giving parent hostname and settings to the server
     *
     * @param uniqueId           Unique Id of the object to do the parenting operation
     * @param parentHostName     the host name of the site director
     * @param view               the views for attributes in the parent node
     * @param objectClassId      the classId of the object to do the parenting operation
     * @param objectClassVersion the classVersion of the object to do the parenting operation
     * @return the command result
     * @throws MVEValidationCanceledException
     * @throws RemoteException
     */
    public static boolean securityKeyRefresh(String uniqueId, String parentHostName, View view, int objectClassId, Float objectClassVersion)
            throws MVEValidationCanceledException, RemoteException {

        SecurityKeyRefreshRmtCmd cmd = SecurityKeyRefreshRmtCmd.createDefaultCommand(validate());

        cmd.setReference(uniqueId);
        cmd.setHostName(parentHostName);

        // add attributes to be set
        com.rennovio.domain.getview.Object attributesObject = new com.rennovio.domain.getview.Object();
        attributesObject.setRef(uniqueId);
        attributesObject.setClassId(objectClassId);
        attributesObject.setClassVersion(objectClassVersion);

        List objectViews = new ArrayList();
        objectViews.add(view);
        attributesObject.setView(objectViews);

        Objects objects = new Objects();

        List attributes = new ArrayList();
        attributes.add(attributesObject);
        objects.setObject(attributes);

        cmd.setAttributes(objects);

        cmd.saveDetails();
        return cmd.getResult();
    }

    // ------------------------------------------------------------------ Helpers

    /**
     * Loads a property file.
     *
     * @param fileName The filename
     * @param props    Properties
     * @throws IOException
     */
    private static void loadPropertyFile(String fileName, Properties props) throws IOException {
        // Files loaded without an explicit class are resolved relative to the package of
        // SaveSecurityRecordRmtCmd, so the AD commands, which live in a different package, pass
        // their own class.
        loadPropertyFile(fileName, props, SaveSecurityRecordRmtCmd.class);
    }

    /**
     * @param fileName        The filename
     * @param props           Properties
     * @param commandResidence used to load properties
     * @throws IOException
     */
    private static void loadPropertyFile(String fileName, Properties props, @SuppressWarnings("rawtypes") Class commandResidence) throws IOException {
        // The name is resolved relative to commandResidence's package unless it starts with a
        // slash.
        props.load(commandResidence.getResourceAsStream(fileName));
    }
}
