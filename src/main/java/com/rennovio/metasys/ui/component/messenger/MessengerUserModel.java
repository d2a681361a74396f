/*
 * Holds the messenger's security lists of groups, users and hidden users, plus a current group, a
 * current user and a current object that follows whichever of the two was last set. Setting a
 * current group or user swaps an equal entry in the matching list for the new instance, so the
 * list and the selection hold the same object.
 */
package com.rennovio.metasys.ui.component.messenger;

import com.rennovio.metasys.ui.component.security.SecurityEntityModel;
import com.rennovio.metasys.ui.component.security.SecurityGroupModel;
import com.rennovio.metasys.ui.component.security.SecurityUserModel;

import java.util.Collection;
import java.util.Vector;

class MessengerUserModel {
    /**
     * These limits are static but not final, so package code can change them at run time.
     */
    static int MAX_PASSWORD_EXPIRES_DAYS = 365;
    static int MAX_REMEMBER_PASSWORDS_NUMBER = 12;
    static int MAX_TERMINATE_SESSION_MINUTES = 300;
    static int MAX_BAD_LOGON_ATTEMPTS = 10;

    /**
     * Vector of SecurityGroupModels
     */
    private Vector roles = new Vector();
    /**
     * Vector of SecurityUserModels
     */
    private Vector users = new Vector();

    /**
     * Vector of SecurityUserModels Used to store hidden users
     */
    private Vector hiddenUsers = new Vector();

    private SecurityUserModel currentUser = null;
    private SecurityGroupModel currentGroup = null;
    private SecurityEntityModel currentObject = null;

    public MessengerUserModel() {
    }

    /**
     * Returns the live Vector, not a copy, so callers that change it change the model.
     */
    Collection getRoles() {
        return this.roles;
    }

    Collection getUsers() {
        return this.users;
    }

    Vector getHiddenUsers() {
        return hiddenUsers;
    }

    void setHiddenUsers(Vector hUsers) {
        this.hiddenUsers = hUsers;
    }

    void setUsers(Vector users) {
        this.users = users;
    }

    void setRoles(Vector roles) {
        this.roles = roles;
    }

    SecurityUserModel getCurrentUser() {
        return this.currentUser;
    }

    boolean isCurrentUserMetasysSysAgent() {
        SecurityUserModel u = getCurrentUser();
        // This is an exact, case-sensitive name match, and it is false when no user is selected.
        return (u != null)
                && "MetasysSysAgent".equals(u.getName());
    }

    SecurityGroupModel getCurrentGroup() {
        return this.currentGroup;
    }

    SecurityEntityModel getCurrentObject() {
        return this.currentObject;
    }

    private void setCurrentObject(SecurityEntityModel currenMetaObj) {
        this.currentObject = currenMetaObj;
    }

    boolean setCurrentGroup(SecurityGroupModel newCurrentGroup) {
        // When both the old and the new group are null nothing changes; the method returns true on
        // every path.
        if (this.currentGroup != null || newCurrentGroup != null) {
            int index = this.roles.indexOf(newCurrentGroup);
            if (index != -1) {
                this.roles.setElementAt(newCurrentGroup, index);
            }
            this.currentGroup = newCurrentGroup;

            // The current object follows the group when one is set. Clearing the group clears the
            // object only if it held a group, so with a user as current object,
            // setCurrentGroup(null) leaves that user in place.
            if ((this.currentGroup != null) || (this.currentObject instanceof SecurityGroupModel)) {
                setCurrentObject(this.currentGroup);
            }
        }
        return true;
    }

    boolean setCurrentUser(SecurityUserModel newCurrentUser) {
        // Follows the same rules as setCurrentGroup, applied to the users list and the current
        // user.
        if (this.currentUser != null || newCurrentUser != null) {
            int index = this.users.indexOf(newCurrentUser);
            if (index != -1) {
                this.users.setElementAt(newCurrentUser, index);
            }
            this.currentUser = newCurrentUser;

            if ((this.currentUser != null) || (this.currentObject instanceof SecurityUserModel)) {
                setCurrentObject(this.currentUser);
            }
        }
        return true;
    }

}
