package com.rennovio.domain.security;

import com.rennovio.framework.i18n.LangStringResources;

/**
 * Wrapper class for UserInfo.
 */
public class MetasysUser extends MetasysEntity {
   private RoleList roleList;
   private UserAccountPolicy userAccountPolicy;
   private UserProfile userProfile;
   private UserProperties userProperties;
   private UserTimeSheet userTimesheet;
   private Boolean singleRole;
	
   /**
    * Source object initialization constructor.
    */
   public MetasysUser() {
   }
   
   /**
    * Creates an instance of MetasysUser with specific entity information
    *
    * @param id id
    * @param userDefined is user defined
    * @param name name
    */
   public MetasysUser(String id, boolean userDefined, String name) {
      super(id, userDefined);
      userProperties = new UserProperties();
      userProperties.setName(name);
   }

   /**
    * Creates an instance of MetasysUser with specific entity information
    *
    * @param id id
    * @param userDefined is user defined
    * @param name name
    * @param type access type
    */  
   public MetasysUser(String id, boolean userDefined, String name, int type) {
      this(id, userDefined, name);
      userProperties.setAccessType(type);
   }

   /**
    * @see com.rennovio.domain.security.MetasysEntity#clone()
    */
   public Object clone() throws CloneNotSupportedException {
      // The superclass clone copies the field references, so each non-null part below is cloned
      // again to keep the copy from sharing mutable state with this user.
      MetasysUser copy = (MetasysUser)super.clone();
      if (null != roleList) {
         copy.roleList = (RoleList)roleList.clone();
      }

      if (null != userAccountPolicy) {
         copy.userAccountPolicy = (UserAccountPolicy)userAccountPolicy.clone();
      }

      if (null != userProfile) {
         copy.userProfile = (UserProfile)userProfile.clone();
      }

      if (null != userProperties) {
         copy.userProperties = (UserProperties)userProperties.clone();
      }

      if (null != userTimesheet) {
         copy.userTimesheet = (UserTimeSheet)userTimesheet.clone();
      }
      return copy;
   }

   /**
    * Creates a copy of this user and returns the result.  This is equivalent to clone, except
    *   it fixes the id and name, and resets any passwords.
    *
    * @return a copy of this user
    * @throws CloneNotSupportedException if a member of this user is not cloneable
    */
   public MetasysUser copy() throws CloneNotSupportedException {
      // Starts from a full clone, then replaces the properties with their own copy before the
      // name, id and passwords are overwritten, so those changes never touch this user's
      // properties.
      MetasysUser user = (MetasysUser)clone();
      if(null != user.getUserProperties()) {
         user.setUserProperties(user.getUserProperties().copy());
      }

      // The new name is the localized "security.copy" text, a space, then this user's name, for
      // example "Copy Operator" if the resource holds "Copy".
      user.setName(LangStringResources.getString("security.copy") + ' ' + getName());
      // An id of "-1" marks the copy as not yet saved under its own id, while copyOfId keeps a
      // link to the source.
      user.setId("-1");
      // Dereferences the properties without a null check, so copy() requires this user to have
      // properties; getName above tolerates null but these lines do not.
      user.getUserProperties().setPassword("");
      user.getUserProperties().setVerifyPassword("");
      user.setUserDefined(true);
      user.setCopyOfId(getId());
      return user;
   }

   /**
    * Override default equals.
    * 
    * @param obj the object to compare with.
    * @return true if the specified object is equal with this object; false otherwise.
    */
   public boolean equals(Object obj) {
      // Only the entity part of the comparison comes from the superclass; singleRole and the raw
      // role list object are not compared here.
      if (super.equals(obj) && obj instanceof MetasysUser) {
         MetasysUser user = (MetasysUser) obj;
         return DomainUtil.equals(userAccountPolicy, user.userAccountPolicy)
            && DomainUtil.equals(userProfile, user.userProfile)
            && DomainUtil.equals(userProperties, user.userProperties)
            && DomainUtil.equals(userTimesheet, user.userTimesheet)
            && compareRoleList(user);
      }
      return false;
   }
   
   /**
    * Two null role lists are equal, one null is not, and otherwise only the contained role
    * entities are compared.
    */
   private boolean compareRoleList(MetasysUser user){
      if(roleList == null){
         return user.roleList == null;
      }
      if(user.roleList == null){
         return false;
      }
      return DomainUtil.entitiesEqual(roleList.getRoles(), user.roleList.getRoles());
   }

   /**
    * Returns a string representation of the user
    *
    * @return the name of the user
    */
   public String toString() {
      return getName();
   }
	
   /**
    * Get the role list
    *
    * @return the role list represented as a RoleList object
    */
   public RoleList getRoleList() {
      // Lazily creates an empty list so callers can always add roles, which means a later equals
      // sees an empty list rather than null.
      if(null == roleList) {
         roleList = new RoleList();
      }
      return roleList;
   }

   /**
    * Get the role list
    *
    * @return the role list represented as a RoleList object
    */
   public RoleList getRoleListCastor() {
      return roleList;
   }
	
   /**
    * Set the role list
    *
    * @param roleList the role list to the user
    */
   public void setRoleList(RoleList roleList) {
      this.roleList = roleList;
   }
	
   /**
    * Get the user account policy
    *
    * @return The user account policy represented as a UserAccount object
    */
   public UserAccountPolicy getUserAccountPolicy() {
      return userAccountPolicy;
   }
	
   /**
    * Set the user account policy
    *
    * @param userAccountPolicy the user account policy
    */
   public void setUserAccountPolicy(UserAccountPolicy userAccountPolicy) {
      this.userAccountPolicy = userAccountPolicy;
   }
	
   /**
    * Get the user's profile
    *
    * @return the user profile represented as a UserProfile object
    */
   public UserProfile getUserProfile() {
      return userProfile;
   }
	
   /**
    * Set the user profile
    *
    * @param userProfile the user profile
    */
   public void setUserProfile(UserProfile userProfile) {
      this.userProfile = userProfile;
   }
	
   /**
    * Get the user properties
    *
    * @return the user properties as a UserProperties object
    */
   public UserProperties getUserProperties() {
      return userProperties;
   }
	
   /**
    * Set the user properties
    *
    * @param userProperties the user properties
    */
   public void setUserProperties(UserProperties userProperties) {
      this.userProperties = userProperties;
   }

   /**
    * Get a handle to the user properties unmarshalle object.  If
    * the handle is null, a new one will be created.
    *
    * @return the user properties as a UserProperties object
    */
   private UserProperties getUserPropertiesInternal() {
      // Creates empty properties on demand so the setters below never fail on a user built with
      // the no-argument constructor.
      if(null == getUserProperties()) {
         setUserProperties(new UserProperties());
      }
      return getUserProperties();
   }
	
   /**
    * Get this user's default time sheet
    *
    * @return the user's time sheet
    */
   public UserTimeSheet getUserTimeSheet() {
      return userTimesheet;
   }
	
   /**
    * Set the user's default time sheet
    *
    * @param userTimesheet the user's default time sheet
    */
   public void setUserTimeSheet(UserTimeSheet userTimesheet) {
      this.userTimesheet = userTimesheet;
   }

   /**
    * Get the flag indicating if the account is disabled.
    *
    * @return the flag as a boolean
    */
   public boolean getAccountDisabled() {
      // A user without properties reports the account as enabled rather than failing.
      if(null == getUserProperties()) {
         return false;
      }
      return getUserProperties().getAccountDisabled();
   }

   /**
    * Set account disabled
    *
    * @param accountDisabled A flag indicating if account is disabled
    */
   public void setAccountDisabled(boolean accountDisabled) {
      getUserPropertiesInternal().setAccountDisabled(accountDisabled);
   }

   /**
    * Get this entity's description.
    *
    * @return this objects description
    */
   public String getDescription() {
      // Falls back to an empty string when no properties exist yet.
      if(null == getUserProperties()) {
         return "";
      }
      return getUserProperties().getDescription();
   }

   /**
    * Set description
    *
    * @param description this objects description
    */
   public void setDescription(String description) {
      getUserPropertiesInternal().setDescription(description);
   }

   /**
    * Get name
    *
    * @return this objects name
    */
   public String getName() {
      // Falls back to an empty string when no properties exist, so toString never dereferences
      // null properties.
      if(null == getUserProperties()) {
         return "";
      }
      return getUserProperties().getName();
   }

   /**
    * Set the name
    *
    * @param name this objects name
    */
   public void setName(String name) {
      getUserPropertiesInternal().setName(name);
   }

   /**
    * Kept as a Boolean so null can be distinguished from an explicit false; it takes no part in
    * equals or clone.
    */
   public Boolean getSingleRole(){
      return singleRole;
   }
   
   public void setSingleRole(Boolean singleRole){
      this.singleRole = singleRole;
   }
}
