package com.rennovio.domain.security;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Container class for user list.
 */
public class UserList extends AbstractBusinessObject implements Cloneable {
   private ArrayList<MetasysEntity> users;

   /**
    * @see java.lang.Object#clone()
    */
   public Object clone() throws CloneNotSupportedException {
      // The shallow superclass clone shares the users list, so a fresh list is installed before it
      // is filled.
      final UserList copy = (UserList)super.clone();
      if(null != users) {
         Collection<MetasysEntity> usersCollection = new ArrayList<MetasysEntity>();
         copy.setUsers(usersCollection);
         // Every entry is treated as a MetasysUser, so an entry of any other type throws
         // ClassCastException.
         for(final MetasysUser entity : (ArrayList<MetasysUser>)(ArrayList)users) {
            usersCollection.add((MetasysEntity)entity.clone());
         }
      }
      return copy;
   }

   /**
    * Creates a copy of this user list and returns the copy.
    *
    * @return a copy of this user list
    * @throws CloneNotSupportedException if a member of this user list is not cloneable
    */
   public UserList copy() throws CloneNotSupportedException {
      return (UserList)clone();
   }

   /**
    * Override default equals.
    * 
    * @param obj the object to compare with.
    * @return true if the specified object is equal with this object; false otherwise.
    */
   public boolean equals(Object obj) {
      if (obj instanceof UserList) {
         UserList userList = (UserList) obj;
         // Compares only the contained entities through DomainUtil.
         return DomainUtil.entitiesEqual(users, userList.users);
      }
      else {
         return false;
      }
   }

   /**
    * Get the users
    *
    * @return the users
    */
   public Collection<MetasysEntity> getUsers() {
      return users;
   }

   /**
    * Set the users.
    *
    * @param users the users.
    */
   public void setUsers(Collection users) {
      // The argument must be an ArrayList or null; any other collection type throws
      // ClassCastException.
      this.users = (ArrayList)users;
   }

   /**
    * Delegates to the superclass while equals compares contents, so equal lists are not guaranteed
    * equal hash codes.
    */
   public int hashCode() {
      return super.hashCode();
   }
}
