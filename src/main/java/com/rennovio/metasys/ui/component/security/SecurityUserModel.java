package com.rennovio.metasys.ui.component.security;

import java.util.Collection;

/**
 * SecurityUserModel defines the interface to retrieve UserModel data.
 * <P>
 * This interface contains methods to retrieve the list of assigned Roles,
 * associated UserProfile, UserProperties, UserAccountPolicy, UserTimeSheet
 * and domain type.
 * 
 * 
 */
public interface SecurityUserModel extends SecurityEntityModel {
    /**
     * get a copy of the SecurityUserModel object.
     * 
     * @return <code>SecurityUserModel</code>
     * @exception CloneNotSupportedException
     */
    public SecurityUserModel copy() throws CloneNotSupportedException;

    /**
     * getRoleList retrieve roles from the UserModel
     * 
     * @return <code> Collection </code>
     */
    public Collection getRoleList();

    /**
     * setRoleList sets the list of roles for the user
     * 
     * @param roleList
     *            <code> Collection </code>
     */
    public void setRoleList(Collection roleList);

    /**
     * getUserAccountPolicy get the UserAccountPolicyModel associated with the
     * UserModel
     * 
     * @return <code> SecurityUserAccountPolicyModel </code>
     */
    public SecurityUserAccountPolicyModel getUserAccountPolicy();

    /**
     * nulls out the SecurityUserAccountPolicyModel associated with UserModel
     */
    public void nullUserAccountPolicy();

    /**
     * getUserProfile get the UserProfileModel associated with the UserModel
     * 
     * @return <code> SecurityUserProfileModel </code>
     */
    public SecurityUserProfileModel getUserProfile();

    /**
     * nulls out the SecurityUserProfileModel associated with UserModel
     */
    public void nullUserProfile();

    /**
     * getUserProperties get the UserPropertiesModel associated with the
     * UserModel
     * 
     * @return <code> SecurityUserPropertiesModel </code>
     */
    public SecurityUserPropertiesModel getUserProperties();

    /**
     * nulls out the SecurityUserPropertiesModel associated with UserModel
     */
    public void nullUserProperties();

    /**
     * getUserTimeSheet get the UserTimeSheetModel associated with
     * SecurityUserModel
     * 
     * @return <code> SecurityUserTimeSheetModel </code>
     */
    public SecurityUserTimeSheetModel getUserTimeSheet();

    /**
     * nulls out the SecurityUserTimeSheetModel associated with
     * UserModel
     */
    public void nullUserTimeSheet();

    /**
     * is this user an admin ?
     * 
     * @return <code>boolean</code>
     */
    public boolean isAdministrator();

    /**
     * is this a Metasys Local user?
     * 
     * @return <code>boolean</code>
     */
    public boolean isMetasysLocalUser();

    /**
     * is this an Active Directory User
     * 
     * @return <code>boolean</code>
     */
    public boolean isActiveDirectoryUser();

    /**
     * setDomain type
     * 
     * @param domain
     */
    public void setDomainType(SecurityConstants.DomainType domain);

    /**
     * getDomain type
     * 
     */
    public SecurityConstants.DomainType getDomainType();

}
