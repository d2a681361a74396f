package com.rennovio.metasys.ui.component.security;

import com.rennovio.domain.security.MetasysEntity;
import com.rennovio.domain.security.MetasysGroup;
import com.rennovio.domain.security.MetasysNavView;
import com.rennovio.domain.security.MetasysUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

/**
 *         This models the data displayed in the ViewPermissionPanel and
 *         interacts with com.rennovio.domain.security classes to propogate changes
 *         back to the model when save is called.
 */

public class ViewSecurityRecord {

   // the view we're currently working on
   private MetasysNavView view;

   // to compare against the following to find out if our selections have
   // changed
   // good for enabling save and cancel
   private HashSet orgUsers = new HashSet();
   private HashSet orgRoles = new HashSet();

   // to keep track of all the new elements that are added and removed.
   // this will be compared against org. sets to track changes.
   private HashSet newUsers = new HashSet();
   private HashSet newRoles = new HashSet();

   /**
    * Sets the view we're working on and updates the local tables
    * 
    * @param newView
    */
   public void setView(MetasysNavView newView) {

      // The original and working sets start equal, so isModified is false right after a view is
      // set.
      view = newView;

      orgUsers.clear();
      newUsers.clear();

      orgRoles.clear();
      newRoles.clear();

      if (view != null) {

         // update the roles first...
         Collection<? extends MetasysEntity> roles = view.getRoles().getRoles();
         if (roles != null) {
            for (MetasysEntity group : roles) {
               orgRoles.add(group.getId());
               newRoles.add(group.getId());
            }
         }

         // ...then update the users
         Collection<? extends MetasysEntity> users = view.getUsers().getUsers();
         if (users != null) {
            for (MetasysEntity user : users) {
               orgUsers.add(user.getId());
               newUsers.add(user.getId());
            }
         }
      }

   }

   /**
    * This sets whether the user or role is assigned to the view or not
    * 
    * @param id
    * @param isUser
    * @param hasPermissions
    */
   public void updatePermissions(String id, boolean isUser, boolean hasPermissions) {
      // Only the working set changes; the original set stays as loaded so isModified and reset can
      // compare against it.
      HashSet group = (isUser) ? newUsers : newRoles;
      if (hasPermissions) {
         group.add(id);
      } else {
         group.remove(id);
      }
   }

   /**
    * This inverts whether the user or role is assigned to the view or not
    * 
    * @param id
    * @param isUser
    */

   public void invertPermissions(String id, boolean isUser) {

      // The toggle reads the current state first, so a null id is seen as unassigned and is then
      // added.
      updatePermissions(id, isUser, !hasPermissions(id, isUser));
   }

   /**
    * This keeps track of whether a role or user is assigned to the view
    * 
    * @param id -
    *           id of the object
    * @param isUser
    * @return true if user|role has permission to the view
    */
   public boolean hasPermissions(String id, boolean isUser) {
      // A null id means no permission rather than a failed lookup.
      if (id == null) {
         return false;
      }

      HashSet group = (isUser) ? newUsers : newRoles;
      return group.contains(id);
   }

   /**
    * Writes the selected roles and users back to the view
    */
   public void savePermissions() {

      // update the roles of the view
      Collection roles = view.getRoles().getRoles();
      if (roles == null) {
         roles = new ArrayList<MetasysEntity>();
         view.getRoles().setRoles(roles);
      } else {
         roles.clear();
      }

      for (Iterator i = newRoles.iterator(); i.hasNext();) {
         // Only the id is copied into the new entities; names and other fields are not set.
         MetasysEntity r = new MetasysGroup();
         r.setId(i.next().toString());
         roles.add(r);
      }

      // update the users of the view
      Collection users = view.getUsers().getUsers();
      if (users == null) {
         users = new ArrayList<MetasysEntity>();
         view.getUsers().setUsers(users);
      } else {
         users.clear();
      }

      for (Iterator i = newUsers.iterator(); i.hasNext();) {
         MetasysEntity r = new MetasysUser();
         r.setId(i.next().toString());
         users.add(r);
      }

      // update the tables
      setView(view);
   }

   /**
    * Finds out if the if the user has made any changes to the selected items
    * 
    * @return - true if the selections have changed
    */
   public boolean isModified() {

      // has the user tampered with anything?
      return (!newUsers.equals(orgUsers) || !newRoles.equals(orgRoles));
   }

   /**
    * Sees if there are any roles/users assigned to the view
    */
   public boolean isAssigned() {
      return (newUsers.size() > 0 || newRoles.size() > 0);
   }

   /**
    * Adds back all the users and roles that were originally assigned.
    */
   public void reset() {

      // add back all the users
      newUsers.clear();
      for (Iterator i = orgUsers.iterator(); i.hasNext();) {
         newUsers.add(i.next());
      }

      // add back all the roles
      newRoles.clear();
      for (Iterator i = orgRoles.iterator(); i.hasNext();) {
         newRoles.add(i.next());
      }
   }
}
