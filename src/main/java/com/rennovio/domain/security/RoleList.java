package com.rennovio.domain.security;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Container class for role list.
 */
public class RoleList extends AbstractBusinessObject implements Cloneable {
   private ArrayList<MetasysEntity> roles;

   /**
    * @see java.lang.Object#clone()
    */
   public Object clone() throws CloneNotSupportedException {
      // The shallow superclass clone shares the roles list, so a fresh list is installed before it
      // is filled.
      RoleList copy = (RoleList)super.clone();
      if(null != roles) {
         Collection<MetasysEntity> rolesCollection = new ArrayList<MetasysEntity>();
         copy.setRoles(rolesCollection);
         // Every role is treated as a MetasysGroup, so an entry of any other type throws
         // ClassCastException here.
         for(MetasysGroup entity : (ArrayList<MetasysGroup>)(ArrayList)roles) {
            rolesCollection.add((MetasysEntity)entity.clone());
         }
      }
      return copy;
   }

   /**
    * Creates a copy of this role list and returns the copy
    *
    * @return a copy of this role list
    * @throws CloneNotSupportedException if a member of this role list is not cloneable
    */
   public RoleList copy() throws CloneNotSupportedException {
      return (RoleList)clone();
   }

   /**
    * Override default equals.
    * 
    * @param obj the object to compare with.
    * @return true if the specified object is equal with this object; false otherwise.
    */
   public boolean equals(Object obj) {
      if (obj instanceof RoleList) {
         RoleList roleList = (RoleList) obj;
         // Compares only the contained entities through DomainUtil.
         return DomainUtil.entitiesEqual(roles, roleList.roles);
      }
      else {
         return false;
      }
   }

   /**
    * Get the roles
    *
    * @return the roles
    */
   public Collection<MetasysEntity> getRoles() {
      return roles;
   }

   /**
    * Set the roles.
    *
    * @param roles the roles.
    */
   public void setRoles(Collection roles) {
      // The argument must be an ArrayList or null; any other collection type throws
      // ClassCastException.
      this.roles = (ArrayList)roles;
   }

   /**
    * Delegates to the superclass while equals compares contents, so equal lists are not guaranteed
    * equal hash codes.
    */
   public int hashCode() {
      return super.hashCode();
   }
}
