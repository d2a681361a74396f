package com.rennovio.metasys.ui.component.security;

import com.rennovio.domain.security.LastLogin;

/**
 * <P>
 * SecurityUserPropertiesModel defines the interface to retrieve
 * UserPropertiesModel data.
 * </P>
 * <P>
 * This interface contains methods to retrieve user name, password, expiration
 * of user account, expiration of password, single access user info, disabled
 * account and domain type.
 * </P>
 * 
 */

public interface SecurityUserPropertiesModel extends Cloneable {
    /**
     * clone get a copy of the UserPropertiesModel object
     * 
     * @return <code> Object </code>
     * @exception CloneNotSupportedException
     */
    public Object clone() throws CloneNotSupportedException;

    /**
     * get a copy of the UserPropertiesModel object
     * 
     * @return <code> SecurityUserPropertiesModel </code>
     * @exception CloneNotSupportedException
     */
    public SecurityUserPropertiesModel copy()
            throws CloneNotSupportedException;

    /**
     * getAcceptedTerms get a boolean as to whether or not a user accepts terms.
     * 
     * @return <code> boolean </code>
     */
    public boolean getAcceptedTerms();

    /**
     * setAcceptedTerms set a boolean as to whether or not a user accepts terms.
     * 
     * @param value
     *            <code> boolean </code>
     */
    public void setAcceptedTerms(boolean value);

    /**
     * getAccountDisabled get a boolean for the account disabled
     * 
     * @return <code> boolean </code>
     */
    public boolean getAccountDisabled();

    /**
     * setAccountDisabled set a boolean for the account disabled
     * 
     * @param value
     *            <code> boolean </code>
     */
    public void setAccountDisabled(boolean value);

    /**
     * getAccountLockedOut get a boolean for the account being locked out
     * 
     * @return <code> boolean </code>
     */
    public boolean getAccountLockedOut();

    /**
     * setAccountLockedOut set a boolean for the account being locked out
     * 
     * @param value
     *            <code> boolean </code>
     */
    public void setAccountLockedOut(boolean value);

    /**
     * canModifyOwnProfile get a boolean for modifying own profile
     * 
     * @return <code> boolean </code> canModifyOwnProfile
     */
    public boolean canModifyOwnProfile();

    /**
     * setModifyOwnProfile set a boolean for modifying own profile
     * 
     * @param value
     *            <code> boolean </code>
     */
    public void setModifyOwnProfile(boolean value);

    /**
     * getCannotChangePassword get a boolean for user being able to change
     * password
     * 
     * @return <code> boolean </code>
     */
    public boolean getCannotChangePassword();

    /**
     * setCannotChangePassword set a boolean for user being able to change
     * password
     * 
     * @param value
     *            <code> boolean </code>
     */
    public void setCannotChangePassword(boolean value);

    /**
     * getCanViewNavTree get a flag for Can View Nav Tree
     * 
     * @return <code> boolean </code>
     */
    public boolean getCanViewNavTree();

    /**
     * setCanViewNavTree set a flag for Can View Nav Tree
     * 
     * @param value
     *            <code> boolean </code>
     */
    public void setCanViewNavTree(boolean value);

    /**
     * getCanDisableAlarmPopUps Get the boolean for Can Disable Alarm Pop-ups
     * 
     * @return <code> boolean </code>
     */
    public boolean getCanDisableAlarmPopUps();

    /**
     * setCanDisableAlarmPopUps set the boolean for Can Disable Alarm Pop-ups
     * 
     * @param value
     *            <code> boolean </code>
     */
    public void setCanDisableAlarmPopUps(boolean value);

    /**
     * getDescription get a String indicating description of the user.
     * 
     * @return <code> String </code>
     */
    public String getDescription();

    /**
     * setDescription set a String indicating description of the user.
     * 
     * @param value
     *            <code> String </code>
     */
    public void setDescription(String value);

    /**
     * isEnabled get a boolean as to whether a user is enabled or not.
     * 
     * @return <code> boolean </code>
     */
    public boolean isEnabled();

    /**
     * setEnabled set a boolean as to whether a user is enabled or not.
     * 
     * @param value
     *            <code> boolean </code>
     */
    public void setEnabled(boolean value);

    /**
     * mustChangePassword get a boolean as to whether a user must change a
     * password.
     * 
     * @return <code> boolean </code>
     */
    public boolean mustChangePassword();

    /**
     * setMustChangePassword set a boolean as to whether a user must change a
     * password.
     * 
     * @param value
     *            <code> boolean </code>
     */
    public void setMustChangePassword(boolean value);

    /**
     * getName get a String for user name
     * 
     * @return <code> String </code>
     */
    public String getName();

    /**
     * setName set a String for user name
     * 
     * @param value
     *            <code> String </code>
     */
    public void setName(String value);

    /**
     * getPassword get a String for the password.
     * 
     * @return <code> String </code>
     */
    public String getPassword();

    /**
     * setPassword set a String for the password.
     * 
     * @param value
     *            <code> String </code>
     */
    public void setPassword(String value);

    /**
     * getPasswordExpiresDate get a String for the password Expire Date
     * 
     * @return <code> String </code>
     */
    public String getPasswordExpiresDate();

    /**
     * setPasswordExpiresDate set a String for the password Expire Date
     * 
     * @param value
     *            <code> String </code>
     */
    public void setPasswordExpiresDate(String value);

    /**
     * isSingleAccessUser get a boolean indicating whether Single Access User.
     * 
     * @return <code> boolean </code>
     */
    public boolean isSingleAccessUser();

    /**
     * setSingleAccessUser set a boolean indicating whether Single Access User.
     * 
     * @param value
     *            <code> boolean </code>
     */
    public void setSingleAccessUser(boolean value);

    /**
     * isTemporaryUser get a boolean indicating whether user is temporary or not.
     * 
     * @return <code> boolean </code>
     */
    public boolean isTemporaryUser();

    /**
     * setTemporaryUser set a boolean indicating whether user is temporary or
     * not.
     * 
     * @param value
     *            <code> boolean </code>
     */
    public void setTemporaryUser(boolean value);

    /**
     * getUserExpiresDate get a string for the user expiration date
     * 
     * @return <code> String </code>
     */
    public String getUserExpiresDate();

    /**
     * setUserExpiresDate set a string for the user expiration date
     * 
     * @param value
     *            <code> String </code>
     */
    public void setUserExpiresDate(String value);

    /**
     * getVerifyPassword get a string to verify password
     * 
     * @return <code> String </code>
     */
    public String getVerifyPassword();

    /**
     * setVerifyPassword set a string to verify password
     * 
     * @param value
     *            <code> String </code>
     */
    public void setVerifyPassword(String value);

    /**
     * getAccessType get an integer indicating the user access type
     * 
     * @return <code> int </code>
     */
    public int getAccessType();

    /**
     * setAccessType set an integer indicating the user access type
     * 
     * @param value
     *            <code> int </code>
     */
    public void setAccessType(int value);

    /**
     * setADAcctDisabled set a boolean indicating whether the user is disabled in AD
     * 
     * @param value
     *            <code> boolean </code>
     */
    public void setADAcctDisabled(boolean value);

    /**
     * setADAcctDeleted set a boolean indicating whether the user is deleted in AD
     * 
     * @param value
     *            <code> boolean </code>
     */
    public void setADAcctDeleted(boolean value);

    /**
     * getADAcctDisabled get boolean indicating whether the user is disabled in AD
     * 
     * @return <code> boolean </code>
     */
    public boolean getADAcctDisabled();

    /**
     * getADAcctDeleted get boolean indicating whether the user is deleted in AD
     * 
     * @return <code> boolean </code>
     */
    public boolean getADAcctDeleted();

    /**
     * setADAcctSyncd set boolean indicating whether the user attributes are
     * sync'd with AD
     * 
     * @param value
     *            <code> boolean </code>
     */
    public void setADAcctSyncd(boolean value);

    /**
     * getADAcctSyncd get boolean indicating whether the user attributes are
     * sync'd with AD
     * 
     * @return <code> boolean </code>
     */
    public boolean getADAcctSyncd();

    /**
     * Compares this user with another user object.
     * 
     * @param otherObj
     *            user object being compared to this
     * @param checkUserName
     *            whether the user names are taken into account
     */
    public boolean equals(Object otherObj, boolean checkUserName);
    
    /**
     * Set LastLogin object.
     * @param lastLogin LastLogin object fetched from server
     */
    public void setLastLogin(LastLogin lastLogin);
    
    /**
     * Get LastLogin object.
     * @return <code>LastLogin</code> LastLogin object fetched from server
     */
    public LastLogin getLastLogin();
    
    /**
     * get the minimum password length
     * 
     * @return <code> int </code>
     */
    public int getMinPasswordLength();
    
    /**
     * set the minimum password length
     * 
     * @param minPasswordLength
     *            <code> int </code>
     */
    public void setMinPasswordLength(int minPasswordLength);
    
    /**
     * get the maximum password length
     * 
     * @return <code> int </code>
     */
    public int getMaxPasswordLength();
    
    /**
     * set the maximum password length
     * 
     * @param maxPasswordLength
     *            <code> int </code>
     */
    public void setMaxPasswordLength(int maxPasswordLength);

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
