/*
 * Exposes a UserProperties object through SecurityUserPropertiesModel by forwarding each getter
 * and setter to it, so every change lands in the wrapped object. Beyond plain forwarding, it
 * offers two ways to duplicate, clone and copy, which rely on different methods of UserProperties.
 * It also offers two forms of equality, one of which passes an ignoreInGUI flag down to the
 * properties' own comparison. The directory account flags, last login and domain type are all held
 * by the properties object, not by this wrapper.
 */
package com.rennovio.metasys.ui.component.security;

import com.rennovio.domain.security.LastLogin;
import com.rennovio.domain.security.UserProperties;

/**
 * Present a SecurityUserPropertiesModel around a UserProperties domain object instance
 * and provide implementations for operations defined by the SecurityUserPropertiesModel
 * interface.
 */
public final class DefaultUserPropertiesModel implements SecurityUserPropertiesModel 
{
    /**
     * The wrapped properties are shared with whoever passed them in and are never null after
     * construction.
     */
    private UserProperties properties;

    /**
     * Instantiate a DefaultUserPropertiesModel around a given UserProperties instance.
     * 
     * @throws RuntimeException if properties is <code>null</code>
     * @param properties <code>UserProperties</code>
     */
    public DefaultUserPropertiesModel( UserProperties properties )
    {
        // Refusing null here lets every forwarding method dereference properties without a check.
        if( null == properties ) {
            throw new RuntimeException( "Cannot create DefaultUserPropertiesModel using null user properties." );
        }
        this.properties = properties;
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserPropertiesModel#clone()
     */
    public final Object clone() throws CloneNotSupportedException 
    {
        // clone wraps the result of UserProperties.clone, while copy below wraps
        // UserProperties.copy. The two differ only in which domain method makes the new object.
        return new DefaultUserPropertiesModel( ( UserProperties )properties.clone());
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserPropertiesModel#copy()
     */
    public final SecurityUserPropertiesModel copy() throws CloneNotSupportedException{
        // The new wrapper holds whatever properties.copy returns. A null result would make the
        // constructor throw RuntimeException.
        return new DefaultUserPropertiesModel( properties.copy() );
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserPropertiesModel#equals(Object)
     */
    public boolean equals(Object object) 
    {
        // The one-argument form is the strict comparison: it is the two-argument form with
        // ignoreInGUI set to false.
        return equals(object, false);
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserPropertiesModel#equals(Object,boolean)
     */
    public boolean equals(Object object, boolean ignoreInGUI)
    {
        // Only another DefaultUserPropertiesModel can be equal. Null and other
        // SecurityUserPropertiesModel implementations compare unequal.
        if (object instanceof DefaultUserPropertiesModel) {
            DefaultUserPropertiesModel model = (DefaultUserPropertiesModel)object;
            // The flag is handed to UserProperties.equals, which decides what to leave out. This
            // class adds no rule of its own.
            return properties.equals( model.properties, ignoreInGUI );
        }
        else {
            return false;
        }
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserPropertiesModel#getAcceptedTerms()
     */
    public boolean getAcceptedTerms(){
        // Every accessor from here down returns the wrapped object's current value, since this
        // class caches nothing.
        return properties.getAcceptedTerms();
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserPropertiesModel#setAcceptedTerms(boolean)
     */
    public void setAcceptedTerms(boolean acceptedTerms){
        properties.setAcceptedTerms( acceptedTerms );
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserPropertiesModel#getAccountDisabled()
     */
    public boolean getAccountDisabled() {
        return properties.getAccountDisabled();
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserPropertiesModel#setAccountDisabled(boolean)
     */
    public void setAccountDisabled( boolean accountDisabled ) {
        properties.setAccountDisabled( accountDisabled );
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserPropertiesModel#getAccountLockedOut()
     */
    public boolean getAccountLockedOut() {
        return properties.getAccountLockedOut();
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserPropertiesModel#setAccountLockedOut(boolean)
     */
    public void setAccountLockedOut( boolean accountLockedOut ) {
        properties.setAccountLockedOut( accountLockedOut );
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserPropertiesModel#canModifyOwnProfile()
     */
    public boolean canModifyOwnProfile() {
        // The getter is named canModifyOwnProfile while its setter is setModifyOwnProfile, and
        // both address the same property of the wrapped object.
        return properties.canModifyOwnProfile();
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserPropertiesModel#setModifyOwnProfile(boolean)
     */
    public void setModifyOwnProfile( boolean modifyOwnProfile ) {
        properties.setModifyOwnProfile( modifyOwnProfile );
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserPropertiesModel#getCannotChangePassword()
     */
    public boolean getCannotChangePassword() {
        return properties.getCannotChangePassword();
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserPropertiesModel#setCannotChangePassword(boolean)
     */
    public void setCannotChangePassword( boolean cannotChangePassword ) {
        properties.setCannotChangePassword( cannotChangePassword );
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserPropertiesModel#getCanViewNavTree()
     */
    public boolean getCanViewNavTree() {
        return properties.getCanViewNavTree();
    }
    
    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserPropertiesModel#setCanViewNavTree(boolean)
     */
    public void setCanViewNavTree( boolean canViewNavTree ) {
        properties.setCanViewNavTree( canViewNavTree );
    }
    
    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserPropertiesModel#getCanDisableAlarmPopUps()
     */
    public boolean getCanDisableAlarmPopUps() {
        return properties.getCanDisableAlarmPopUps();
    }
    
    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserPropertiesModel#setCanDisableAlarmPopUps(boolean)
     */
    public void setCanDisableAlarmPopUps( boolean canDisableAlarmPopUps ) {
        properties.setCanDisableAlarmPopUps( canDisableAlarmPopUps );
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserPropertiesModel#getDescription()
     */
    public String getDescription() {
        return properties.getDescription();        
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserPropertiesModel#setDescription(String)
     */
    public void setDescription( String description ) {
        properties.setDescription( description );
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserPropertiesModel#isEnabled()
     */
    public boolean isEnabled() {
        return properties.isEnabled();
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserPropertiesModel#setEnabled(boolean)
     */
    public void setEnabled( boolean enabled ) {
        properties.setEnabled( enabled );
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserPropertiesModel#mustChangePassword()
     */
    public boolean mustChangePassword() {
        return properties.mustChangePassword();
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserPropertiesModel#setMustChangePassword(boolean)
     */
    public void setMustChangePassword( boolean mustChangePassword ) {
        properties.setMustChangePassword( mustChangePassword );
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserPropertiesModel#getName()
     */
    public String getName() {
        return properties.getName();
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserPropertiesModel#setName(String)
     */
    public void setName( String name ) {
        properties.setName( name );
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserPropertiesModel#getPassword()
     */
    public String getPassword() {
        // The password and the verify-password are kept as two separate strings, and this class
        // does not check that they match.
        return properties.getPassword();
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserPropertiesModel#setPassword(String)
     */
    public void setPassword( String password ) {
        properties.setPassword( password );
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserPropertiesModel#getPasswordExpiresDate()
     */
    public String getPasswordExpiresDate() {
        // Dates are passed as strings with no parsing here, so their format is whatever the caller
        // and the properties object agree on.
        return properties.getPasswordExpiresDate();
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserPropertiesModel#setPasswordExpiresDate(String)
     */
    public void setPasswordExpiresDate( String passwordExpiresDate ) {
        properties.setPasswordExpiresDate( passwordExpiresDate );
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserPropertiesModel#isSingleAccessUser()
     */
    public boolean isSingleAccessUser()
    {
        return properties.isSingleAccessUser();
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserPropertiesModel#setSingleAccessUser(boolean)
     */
    public void setSingleAccessUser(boolean singleAccessUser)
    {
        properties.setSingleAccessUser( singleAccessUser );
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserPropertiesModel#isTemporaryUser()
     */
    public boolean isTemporaryUser() {
        return properties.isTemporaryUser();
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserPropertiesModel#setTemporaryUser(boolean)
     */
    public void setTemporaryUser(boolean temporaryUser) {
        properties.setTemporaryUser( temporaryUser );
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserPropertiesModel#getUserExpiresDate()
     */
    public String getUserExpiresDate() {
        return properties.getUserExpiresDate();
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserPropertiesModel#setUserExpiresDate(String)
     */
    public void setUserExpiresDate( String userExpiresDate ) {
        properties.setUserExpiresDate( userExpiresDate );
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserPropertiesModel#getVerifyPassword()
     */
    public String getVerifyPassword() {
        return properties.getVerifyPassword();
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserPropertiesModel#setVerifyPassword(String)
     */
    public void setVerifyPassword( String verifyPassword ) {
        properties.setVerifyPassword( verifyPassword );
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserPropertiesModel#getMinPasswordLength()
     */
    public int getMinPasswordLength() {
        // Minimum and maximum lengths are stored as given. Nothing here checks that the minimum is
        // at most the maximum or that either is positive.
        return properties.getMinPasswordLength();
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserPropertiesModel#setMinPasswordLength(int)
     */
    public void setMinPasswordLength( int minPasswordLength ) {
        properties.setMinPasswordLength( minPasswordLength );
    }
 
    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserPropertiesModel#getMaxPasswordLength()
     */
    public int getMaxPasswordLength() {
        return properties.getMaxPasswordLength();
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserPropertiesModel#setMaxPasswordLength(int)
     */
    public void setMaxPasswordLength( int maxPasswordLength ) {
        properties.setMaxPasswordLength( maxPasswordLength ); 
    } 
    
    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserPropertiesModel#getAccessType()
     */
    public int getAccessType() {
        // The access type is a plain int passed through, with no range check here.
        return properties.getAccessType();
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserPropertiesModel#setAccessType(int)
     */
    public void setAccessType( int accessType ) {
        properties.setAccessType( accessType );
    }
    
    /**
     * The directory account setters use AD-prefixed names here but forward to setAdAcctDisabled,
     * setAdAcctDeleted and setAdAcctSynchd. Note the spelling Synchd on the domain side against
     * Syncd here.
     */
    public void setADAcctDisabled(boolean bool) {
        properties.setAdAcctDisabled( bool );
    }
    
    public void setADAcctDeleted(boolean bool) {
        properties.setAdAcctDeleted( bool );
    }
    
    public void setADAcctSyncd(boolean bool) {
        properties.setAdAcctSynchd( bool );
    }
    
    /**
     * These getters are named get but read the is accessors of UserProperties.
     */
    public boolean getADAcctDisabled() {
        return properties.isAdAcctDisabled();
    }
    
    public boolean getADAcctDeleted() {
        return properties.isAdAcctDeleted();
    }
    
    public boolean getADAcctSyncd() {
        return properties.isAdAcctSynchd();
    }  
    
    /**
     * The same LastLogin reference is stored and returned, since no copy is made in this class.
     */
    public void setLastLogin(LastLogin lastLogin) {
        properties.setLastLogin( lastLogin );
    }
    
    public LastLogin getLastLogin() {
        return properties.getLastLogin();
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserPropertiesModel#getDomainType()
     */
    public SecurityConstants.DomainType getDomainType(){
        // DefaultSecurityUserModel keeps its domain type in its own field, which defaults to the
        // local domain. This model instead reads and writes the type held by the properties
        // object, so setting one value does not change the other.
        return properties.getDomainType();
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserPropertiesModel#setDomainType(SecurityConstants.DomainType)
     */
    public void setDomainType( SecurityConstants.DomainType type ){
        // The type is stored as given, including null, and is not validated here.
        properties.setDomainType( type );
    }
}
