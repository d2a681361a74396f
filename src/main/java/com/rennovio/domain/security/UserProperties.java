/*
 * Holds one user account's settings: status flags, name and description, password and
 * verify-password text, expiry dates kept as strings, password length limits, an access type,
 * directory-account flags, last login and domain type. copy() builds on clone() to make a template
 * for a new account, renaming it and clearing the fields that must not carry over. equals compares
 * most of the fields, with the option to skip the password pair. passwordsEqual treats null and
 * empty text as the same value. equalsVerbose runs the same comparison and logs each field pair at
 * debug level.
 */
package com.rennovio.domain.security;

import com.rennovio.framework.command.remote.AbstractBusinessObject;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.security.SecurityConstants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class UserProperties extends AbstractBusinessObject implements Cloneable
{
	/**
	 * Used only by equalsVerbose.
	 */
	protected static Logger logger = LogManager.getLogger(UserProperties.class);
	
    /**
     * Values for accessType, which defaults to STANDARD_ACCESS. setAccessType does not check its
     * argument, so any int can be stored.
     */
    public static final int STANDARD_ACCESS =  0;
    public static final int LITE_ACCESS =  1;
    public static final int TENANT_ACCESS =  2;
    
    private boolean accountDisabled;
    private boolean accountLockedOut;
    private boolean cannotChangePassword;
    private boolean canViewNavTree;
    private String description;
    /**
     * The only flag that starts true; every other boolean here starts false unless set.
     */
    private boolean enabled = true;
    private boolean hasAcceptedTerms;
    private boolean modifyOwnProfile;
    private boolean mustChangePassword;
    private String name;
    /**
     * password and verifyPassword are compared with passwordsEqual in equals unless
     * ignorePasswords is set, and copy() resets both to empty text.
     */
    private String password;
    private String passwordExpiresDate;
    /**
     * Both lengths start at 0, and the setters do not check that the minimum stays at or below the
     * maximum.
     */
    private int minPasswordLength;
    private int maxPasswordLength;
    private boolean singleAccessUser;
    private boolean temporaryUser;
    /**
     * The expiry dates are plain text. equals compares userExpiresDate as a string, and never
     * looks at passwordExpiresDate.
     */
    private String userExpiresDate;
    private String verifyPassword;
    private int accessType = STANDARD_ACCESS;
    /**
     * Read from the static MetasysProperties default each time an instance is created, so
     * instances built after that default changes start with the new value.
     */
    private boolean canDisableAlarmPopUps = MetasysProperties.defaultAllowDisableAlarmPopUps;
    
    //AD User Properties
    private boolean adAcctDisabled = false; 
    /**
     * The directory flags and lastLogin are not part of equals or equalsVerbose.
     */
    private boolean adAcctDeleted = false;  
    private boolean adAcctSynchd = false; 
    private LastLogin lastLogin;
    /**
     * Compared by reference in equals; null is allowed, and two nulls count as equal.
     */
    private SecurityConstants.DomainType domainType;

    public UserProperties()
    {
        super();
    }
    
    /**
     * This is just a clone.  The copy method is better
     */
    public Object clone() throws CloneNotSupportedException
    {
    	// Delegates to the superclass clone, so any copying beyond that happens only in copy().
    	return super.clone();
    }
    /**
     * Copies the whole object, then resets the parts that should not carry over to a new account.
     */
    public UserProperties copy() throws CloneNotSupportedException {
        UserProperties result = (UserProperties) clone();
        // The name becomes the localized "security.copy" text, a space, then the old name. If the
        // old name is null, string concatenation appends the text "null".
        result.setName(LangStringResources.getString("security.copy") + " " + getName());
        // Empty text rather than null; passwordsEqual treats the two alike, so either form
        // compares equal to an unset password.
        result.password = "";
        result.verifyPassword = "";
        // Terms acceptance belongs to the person, so the copy starts as not accepted.
        result.hasAcceptedTerms = false;
        return result;
    }
    
	/**
	 * Passwords are included in the comparison.
	 */
	public boolean equals(Object theOther) {
		return equals(theOther, false);
	}
    
    /**
     * Returns false for null or any other type, because instanceof fails. passwordExpiresDate, the
     * directory flags and lastLogin are never compared. With ignorePasswords true, two records
     * that differ only in password text are equal.
     */
    public boolean equals(Object object, boolean ignorePasswords)
    {
        if (object instanceof UserProperties)
        {
            UserProperties userProperties = (UserProperties) object;
            // The password clause is skipped entirely when ignorePasswords is true. Otherwise
            // password is compared with the other object's password, and verifyPassword with the
            // other's verifyPassword, each through passwordsEqual.
            return accountDisabled == userProperties.accountDisabled
                && accountLockedOut == userProperties.accountLockedOut
                && cannotChangePassword == userProperties.cannotChangePassword
                && canViewNavTree == userProperties.canViewNavTree
                && canDisableAlarmPopUps == userProperties.canDisableAlarmPopUps
                && DomainUtil.equals(description, userProperties.description) 
                && enabled == userProperties.enabled
                && hasAcceptedTerms == userProperties.hasAcceptedTerms
                && modifyOwnProfile == userProperties.modifyOwnProfile
                && mustChangePassword == userProperties.mustChangePassword
                && DomainUtil.equals(name, userProperties.name)
                && singleAccessUser == userProperties.singleAccessUser
                && temporaryUser == userProperties.temporaryUser
                && DomainUtil.equals(userExpiresDate, userProperties.userExpiresDate)
                && (ignorePasswords || (passwordsEqual(password, userProperties.password)
                                        && passwordsEqual(verifyPassword, userProperties.verifyPassword)))
                && accessType == userProperties.accessType
                && minPasswordLength == userProperties.minPasswordLength
                && maxPasswordLength == userProperties.maxPasswordLength
                && domainType == userProperties.domainType;
        }
        return false;
    }

	/**
	 * It is commonplace for login password and verifyPassword to be null 
	 * in one or both instances, but comparison will say there is not equality
	 * in those instances where one is "" and the other is null.
	 */
	public boolean passwordsEqual(String p_thePass, String p_theVerify)
	{
		// Any pair that DomainUtil.equals accepts is equal, whatever the empty-value rule below
		// says.
		if (DomainUtil.equals(p_thePass, p_theVerify))
		{
			return true;
		}
		// Null and empty text are the same here. For example, null against "" gives true, ""
		// against "" gives true, and "abc" against null falls through to false.
		if ((p_thePass == null || p_thePass.length() == 0) && (p_theVerify == null || p_theVerify.length() == 0))
		{
			return true;
		}
		return false;
	}

    /**
     * Returns the same result as equals(object), so passwords are included. The log shows password
     * and verifyPassword only as equal or not, never their text. The min and max password lengths
     * are compared but not logged.
     */
    public boolean equalsVerbose(Object object) {
        if (object instanceof UserProperties) {
            UserProperties p = (UserProperties) object;
            boolean flag = equals(object);
            // The overall result is logged first, followed by one line per field pair in the form
            // this | other.
            logger.debug("UserProperties EQUALS? " + flag);
            logger.debug("accountDisabled: " + accountDisabled + " | " + p.accountDisabled);
            logger.debug("accountLockedOut: " + accountLockedOut + " | " + p.accountLockedOut);
            logger.debug("cannotChangePassword: " + cannotChangePassword + " | " + p.cannotChangePassword);
            logger.debug("canViewNavTree: " + canViewNavTree + " | " + p.canViewNavTree);          
            logger.debug("canDisableAlarmPopUps: " + canDisableAlarmPopUps + " | " + p.canDisableAlarmPopUps);
            logger.debug("description: " + description + " | " + p.description);
            logger.debug("enabled: " + enabled + " | " + p.enabled);
            logger.debug("hasAcceptedTerms: " + hasAcceptedTerms + " | " + p.hasAcceptedTerms);
            logger.debug("modifyOwnProfile: " + modifyOwnProfile + " | " + p.modifyOwnProfile);
            logger.debug("mustChangePassword: " + mustChangePassword  + " | " +  p.mustChangePassword);
            logger.debug("name: " + name + " | " + p.name);
            logger.debug("password equal: " + passwordsEqual(password, p.password));
            logger.debug("singleAccessUser: " + singleAccessUser + " | " + p.singleAccessUser);
            logger.debug("temporaryUser: " + temporaryUser + " | " + p.temporaryUser);
            logger.debug("userExpiresDate: " + userExpiresDate + " | " + p.userExpiresDate);
            logger.debug("verifyPassword equal: " + passwordsEqual(verifyPassword, p.verifyPassword));
            logger.debug("accessType: " + accessType + " | " + p.accessType);
            logger.debug("domainType: " + domainType + " | " + p.domainType);

            return flag;
        } else {
        	logger.debug("NOT INSTANCE OF UserProperties");
            return false;
        }
    }

    /**
     * Reads hasAcceptedTerms, which copy() resets to false.
     */
    public boolean getAcceptedTerms()
    {
        return hasAcceptedTerms;
    }

    public void setAcceptedTerms(boolean accptedTerms)
    {
        hasAcceptedTerms = accptedTerms;
    }

    public boolean getAccountDisabled()
    {
        return accountDisabled;
    }

    public void setAccountDisabled(boolean accountDisabled)
    {
        this.accountDisabled = accountDisabled;
    }

    public boolean getAccountLockedOut()
    {
        return accountLockedOut;
    }

    public void setAccountLockedOut(boolean accountLockedOut)
    {
        this.accountLockedOut = accountLockedOut;
    }

    /**
     * Returns true if the user can modify there own user profile. Returns false otherwise. 
     * 
     * @return	boolean
     */
    public boolean canModifyOwnProfile()
    {
        return modifyOwnProfile;
    }

    public void setModifyOwnProfile(boolean modifyOwnProfile)
    {
        this.modifyOwnProfile = modifyOwnProfile;
    }

    public boolean getCannotChangePassword()
    {
        return cannotChangePassword;
    }

    public void setCannotChangePassword(boolean cannotChangePassword)
    {
        this.cannotChangePassword = cannotChangePassword;
    }

    public boolean getCanViewNavTree()
    {
        return canViewNavTree;
    }

    public void setCanViewNavTree(boolean canViewNavTree)
    {
        this.canViewNavTree = canViewNavTree;
    }
    
    public boolean getCanDisableAlarmPopUps()
    {
    	return canDisableAlarmPopUps;
    }
    
    public void setCanDisableAlarmPopUps(boolean canDisableAlarmPopUps)
    {
    	this.canDisableAlarmPopUps = canDisableAlarmPopUps;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String aDescription)
    {
        description = aDescription;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public boolean mustChangePassword()
    {
        return mustChangePassword;
    }

    public void setMustChangePassword(boolean mustChangePassword)
    {
        this.mustChangePassword = mustChangePassword;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String newPassword)
    {
        password = newPassword;
    }

    public String getPasswordExpiresDate()
    {
        return passwordExpiresDate;
    }

    public void setPasswordExpiresDate(String passwordExpiresDate)
    {
        this.passwordExpiresDate = passwordExpiresDate;
    }

    public boolean isSingleAccessUser()
    {
        return singleAccessUser;
    }

    public void setSingleAccessUser(boolean singleAccess)
    {
        singleAccessUser = singleAccess;
    }

    public boolean isTemporaryUser()
    {
        return temporaryUser;
    }

    public void setTemporaryUser(boolean temp)
    {
        temporaryUser = temp;
    }

    public String getUserExpiresDate()
    {
        return userExpiresDate;
    }

    public void setUserExpiresDate(String userExpiresDate)
    {
        this.userExpiresDate = userExpiresDate;
    }

    public String getVerifyPassword()
    {
        return verifyPassword;
    }

    public void setVerifyPassword(String verifyPassword)
    {
        this.verifyPassword = verifyPassword;
    }

    public int getMinPasswordLength()
    {
        return minPasswordLength;
    }

    public void setMinPasswordLength(int minPasswordLength)
    {
        this.minPasswordLength = minPasswordLength;
    }

    public int getMaxPasswordLength()
    {
        return maxPasswordLength;
    }

    public void setMaxPasswordLength(int maxPasswordLength)
    {
        this.maxPasswordLength = maxPasswordLength;
    }
    
    public int getAccessType()
    {
        return accessType;
    }

    public void setAccessType(int accessType)
    {
        this.accessType = accessType;
    }
    
    public void setAdAcctDisabled(boolean adAcctDisabled){
        this.adAcctDisabled = adAcctDisabled;
    }
    public void setAdAcctDeleted(boolean adAcctDeleted){
        this.adAcctDeleted = adAcctDeleted;
    }
    public void setAdAcctSynchd(boolean adAcctSynchd){
        this.adAcctSynchd = adAcctSynchd;
    }
    public boolean isAdAcctDisabled(){
        return adAcctDisabled;
    }
    public boolean isAdAcctDeleted(){
        return adAcctDeleted;
    }
    public boolean isAdAcctSynchd(){
        return adAcctSynchd;
    }

	public void setLastLogin(LastLogin lastLogin) {
		this.lastLogin = lastLogin;
	}

	public LastLogin getLastLogin() {
		return lastLogin;
	}

	public SecurityConstants.DomainType getDomainType() {
		return domainType;
	}

	public void setDomainType(SecurityConstants.DomainType domainType) {
		this.domainType = domainType;
	}

	   /**
	    * Delegates to the superclass hash code rather than combining the fields that equals
	    * compares.
	    */
	   public int hashCode()
	    {
	        return super.hashCode();
	    }
}
