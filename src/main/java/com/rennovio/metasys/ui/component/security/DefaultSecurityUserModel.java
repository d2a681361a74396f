package com.rennovio.metasys.ui.component.security;

import com.rennovio.domain.security.MetasysEntity;
import com.rennovio.domain.security.MetasysUser;

import java.util.Collection;
import java.util.Iterator;

/**
 * Implementation of SecurityUserModel interface which wraps
 * the actual <code>MetasysUser</code> instance.
 */
public final class DefaultSecurityUserModel implements SecurityUserModel
{
    /**
     * Administrator role representing user identifier.
     */
    private static final String ADMINISTRATOR_ROLE = "1";

    /**
     * The actual user being represented by this instance.
     */
    private MetasysUser user;

    /**
     * These sub-models are built lazily on first request and cached for the life of this model.
     */
    private SecurityUserAccountPolicyModel policyModel;
    private SecurityUserProfileModel profileModel;
    private SecurityUserPropertiesModel propertiesModel;
    private SecurityUserTimeSheetModel timeSheetModel;
    /**
     * New models default to the local domain until setDomainType is called.
     */
    private SecurityConstants.DomainType domainType = SecurityConstants.DomainType.METASYS_LOCAL_DOMAIN;

    /**
     * Creates an instance of this class using the specified
     * <code>MetasysUser</code> as the actual user which this
     * instance represents.
     *
     * @param user  a <code>MetasysUser</code> representing the user
     * @throws  RuntimeException  if the user is <code>null</code>.
     */
    public DefaultSecurityUserModel(Object user) {
        // Casts the argument, so anything other than a MetasysUser throws ClassCastException; null
        // passes the cast and is rejected by the next constructor.
        this((MetasysUser)user);
    }
    
    /**
     * Creates an instance of this class using the specified
     * <code>MetasysUser</code> as the actual user which this
     * instance represents.
     *
     * @param user  a <code>MetasysUser</code> representing the user
     * @throws  RuntimeException  if the user is <code>null</code>.
     */
    public DefaultSecurityUserModel(MetasysUser user) {
        // The user is required so later methods can dereference it without a check.
        if (null == user) {
            throw new RuntimeException("Cannot create " +
              "DefaultSecurityUserModel using null user.");
        }
        this.user = user;
    }

    /**
     * Creates a copy of this DefaultSecurityUserModel including the
     * underlying MetasysUser which this instance represents.
     * @see com.rennovio.metasys.ui.component.security.SecurityUserModel#clone()
     */
    public final Object clone() throws CloneNotSupportedException {
        // The domain type lives only in this model, not in MetasysUser, so it must be copied
        // across explicitly.
        DefaultSecurityUserModel model = new DefaultSecurityUserModel((MetasysUser)this.user.clone());
        // Cached sub-models are not carried over; the clone rebuilds them from the cloned user on
        // demand.
        model.setDomainType( domainType );
        return model;
    }

    /**
     * Creates a copy of this DefaultSecurityUserModel including the
     * underlying MetasysUser which this instance represents.
     * @see com.rennovio.metasys.ui.component.security.SecurityUserModel#copy()
     */
    public final SecurityUserModel copy() throws CloneNotSupportedException {
        // Unlike clone, copy does not carry the domain type, so the result reverts to the local
        // domain.
        MetasysUser copy = this.user.copy();
        return new DefaultSecurityUserModel(copy);
    }
    
    /**
     * Determine whether this DefaultSecurityUserModel is equal to a object.
     * @see com.rennovio.metasys.ui.component.security.SecurityUserModel#equals(Object)
     */
    public boolean equals(Object object) {
        if (object instanceof DefaultSecurityUserModel) {
            DefaultSecurityUserModel model = (DefaultSecurityUserModel) object;
            // Equality ignores domain type and cached sub-models; only the wrapped users are
            // compared. hashCode is not overridden to match.
            return this.user.equals(model.user);
        }
        return false;
    }
    
    /**
     * Returns the String representation of this DefaultSecurityUserModel.
     * @see com.rennovio.metasys.ui.component.security.SecurityUserModel#toString()
     */
    public String toString() {
        return this.user.toString();
    }
    
    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserModel#getRoleList()
     */
    public Collection getRoleList() {
        // Returns null, not an empty collection, when the user has no role list.
        if ( null == this.user.getRoleList() ) {
            return null;
        }
        else {
            return this.user.getRoleList().getRoles();
        }
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserModel#setRoleList(java.util.Collection)
     */
    public void setRoleList(Collection roles)
    {
        if( null == roles ) {
            // Null removes the role list object rather than emptying it.
            user.setRoleList( null );
        }
        else {
            // getRoleList makes a new empty role list when there is none, so roles set after a
            // null go into it.
            user.getRoleList().setRoles( roles );
        }
    }
    
    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserModel#getViews()
     */
    public Collection getViews() {
        if (null == this.user.getViews()) {
            // Returns null when the user has no views object.
            return null;
        }
        return this.user.getViews().getObjectViews();
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserModel#setViews(java.util.Collection)
     */
    public void setViews(Collection views) {
        if( null == views ) {
            user.setViews( null );
        }
        else {
            // Requires the user's views object to exist.
            user.getViews().setObjectViews( views );
        }
    }

    public synchronized SecurityUserAccountPolicyModel getUserAccountPolicy()
    {
       // Synchronized so concurrent callers share one cached wrapper. The wrapper constructor
       // throws if the user has no account policy.
       if (null == policyModel)
           policyModel = new DefaultAccountPolicyModel(user.getUserAccountPolicy());

       return policyModel;
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserModel#nullUserAccountPolicy()
     */
    public void nullUserAccountPolicy() {
        // The cached policyModel is not cleared, so getUserAccountPolicy still returns the wrapper
        // over the old policy.
        this.user.setUserAccountPolicy(null);
    }

    public synchronized SecurityUserProfileModel getUserProfile()
    {
       // The wrapper constructor throws if the user has no profile.
       if (null == profileModel)
           profileModel = new DefaultUserProfileModel(user.getUserProfile());

       return profileModel;
    }
    
    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserModel#nullUserProfile()
     */
    public void nullUserProfile() {
        // The cached profileModel still wraps the old profile after this call.
        this.user.setUserProfile(null);
    }

    public synchronized SecurityUserPropertiesModel getUserProperties()
    {
       // The wrapper constructor throws if the user has no properties.
       if (null == propertiesModel)
           propertiesModel = new DefaultUserPropertiesModel(user.getUserProperties());

       return propertiesModel;
    }
    
    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserModel#nullUserProperties()
     */
    public void nullUserProperties() {
        // The cached propertiesModel still wraps the old properties after this call.
        this.user.setUserProperties(null);
    }

    public synchronized SecurityUserTimeSheetModel getUserTimeSheet()
    {
       // The wrapper constructor throws if the user has no time sheet.
       if (null == timeSheetModel)
           timeSheetModel = new DefaultTimeSheetModel(user.getUserTimeSheet());

       return timeSheetModel;
    }
    
    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserModel#nullUserTimeSheet()
     */
    public void nullUserTimeSheet() {
        // The cached timeSheetModel still wraps the old time sheet after this call.
        this.user.setUserTimeSheet(null);
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserModel#getValueObject()
     */
    public Object getValueObject() {
        return this.user;
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserModel#isAdministrator()
     */
    public boolean isAdministrator() {
        // Any role whose id equals ADMINISTRATOR_ROLE grants administrator status; roles must be
        // MetasysEntity or the cast throws.
        Collection roles = getRoleList();
        if( roles != null ) {
            for( Iterator roleItr = roles.iterator(); roleItr.hasNext(); ) {
                MetasysEntity role = ( MetasysEntity )roleItr.next();
                if( ADMINISTRATOR_ROLE.equalsIgnoreCase(role.getId()) ) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserModel#getDomainType()
     */
    public SecurityConstants.DomainType getDomainType(){
        return domainType;
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserModel#setDomainType(SecurityConstants.DomainType)
     */
    public void setDomainType( SecurityConstants.DomainType domainType ){
        this.domainType = domainType;
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserModel#isActiveDirectoryUser()
     */
    public boolean isActiveDirectoryUser(){
        // A null domain type counts as not Active Directory, so such users are reported as local.
        return SecurityConstants.DomainType.ACTIVE_DIRECTORY_DOMAIN.equals(domainType);
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserModel#isMetasysLocalUser()
     */
    public boolean isMetasysLocalUser(){
        // Every user who is not Active Directory counts as local, including one with a null domain
        // type.
        return !isActiveDirectoryUser();
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserModel#getName()
     */
    public String getName() {
        return this.user.getName();
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserModel#setName(String)
     */
    public void setName(final String name) {
        this.user.setName(name);
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserModel#getDescription()
     */
    public String getDescription() {
        return this.user.getDescription();
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserModel#setDescription(String)
     */
    public void setDescription(final String description) {
        this.user.setDescription(description);
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserModel#getCopyOfId()
     */
    public String getCopyOfId() {
        return this.user.getCopyOfId();
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserModel#setCopyOfId(String)
     */
    public void setCopyOfId(String copyOfId) {
        this.user.setCopyOfId(copyOfId);
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserModel#isUserDefined()
     */
    public boolean isUserDefined() {
        return this.user.isUserDefined();
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserModel#setUserDefined(boolean)
     */
    public void setUserDefined(boolean userDefined) {
        this.user.setUserDefined(userDefined);
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserModel#getId()
     */
    public String getId() {
        return this.user.getId();
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserModel#setId(java.lang.String)
     */
    public void setId(String id)
    {
        this.user.setId( id );
    }
}
