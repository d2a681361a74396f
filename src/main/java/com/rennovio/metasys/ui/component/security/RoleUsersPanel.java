package com.rennovio.metasys.ui.component.security;

import com.rennovio.domain.security.MetasysUser;
import com.rennovio.framework.i18n.LangStringResources;

import java.awt.BorderLayout;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Provides the users panel of a security role.
 * Dual list manager allows reassignment of users to/out of the Role.
 */
public class RoleUsersPanel extends JPanel {

    private DualListManager listManager;
    // Include any users that are undefined with respect to our list
    //  so that they are 'invisible' but not lost when we save.
    private Vector hiddenUsers;

    /**
     * Shared by both validator callbacks; the last rejection decides whether the error message
     * speaks of adding or removing.
     */
    private boolean failedDuringAdd = false;

    public RoleUsersPanel() {
        this(null);
    }

    RoleUsersPanel(ParentContainer owner) {
        super();

        setLayout(new BorderLayout());

        listManager = new SortedUsersDualListManager(owner);

        listManager.setActionValidator(new DualListManagerActionValidator() {
            // Names of entities rejected since the last clearErrorMessage; each failed transfer
            // appends one name, duplicates included.
            private Vector failedNames = new Vector();
            private StringBuffer namesBuf = new StringBuffer();
            public void clearErrorMessage() {
                failedNames.clear();
                namesBuf.setLength(0);
            }
            // Returns an empty string when nothing was rejected; otherwise joins the names with ",
            // " and formats them with the current role's name.
            public String getErrorMessage() {
                if (failedNames.size() == 0) {
                    return "";
                }
                // namesBuf is not reset here, so a second call without clearErrorMessage appends
                // the same names again after a comma.
                for (int i = 0; i < failedNames.size(); i++) {
                    if (namesBuf.length() > 0) {
                        namesBuf.append(", ");
                    }
                    namesBuf.append(failedNames.elementAt(i));
                }
                Object[] args;

                MessageFormat fmt;
                if( failedDuringAdd ) {
                    fmt = new MessageFormat(LangStringResources.getString("security.ui.cantAddToRole"));
                    args = new String[] { namesBuf.toString(), SecurityDataModel.instance().getCurrentGroup().getName() };
                }
                else {
                    fmt = new MessageFormat(LangStringResources.getString("security.ui.cantRemoveRole"));
                    args = new String[] { namesBuf.toString(), SecurityDataModel.instance().getCurrentGroup().getName() };
                }
                return fmt.format(args);
            }

            // Called for a move from the available list to the assigned list; returns false to
            // block it and records the name.
            public boolean validateTransferFromList1(Object obj) {
                boolean isValid = true;

                SecurityEntityModel em = (SecurityEntityModel) obj;
                if (em instanceof DefaultSecurityUserModel) {
                    Object vo = ((DefaultSecurityUserModel) em).getValueObject();
                    if (vo instanceof MetasysUser) {
                        MetasysUser taUser = (MetasysUser) vo;
                        // Users with access type 2 can't be added to ADMINISTRATOR
                        if ("ADMINISTRATOR".equals(SecurityDataModel.instance().getCurrentGroup().getName()) && 2 == taUser.getUserProperties().getAccessType()) {
                            isValid = false;
                        }
                    }
                }

                if (!isValid) {
                    failedNames.add(em.getName());
                    failedDuringAdd = true;
                }
                return isValid;
            }
            // Called for a move from the assigned list back to available; a null getSingleRole
            // counts as false.
            public boolean validateTransferFromList2(Object obj) {
                boolean isValid = true;
                SecurityEntityModel em = (SecurityEntityModel) obj;
                if (em instanceof DefaultSecurityUserModel) {
                    Object vo = ((DefaultSecurityUserModel) em).getValueObject();
                    if (vo instanceof MetasysUser) {
                        MetasysUser taUser = (MetasysUser) vo;
                        if (("ADMINISTRATOR".equals(SecurityDataModel.instance().getCurrentGroup().getName()) && "MetasysSysAgent".equals(taUser.getName()))
                                || ((taUser.getSingleRole() != null) && taUser.getSingleRole())) {
                            // The agent can't be removed from ADMINISTRATOR,
                            //  and a user with a single role can't be removed from it.
                            isValid = false;
                        }
                    }
                }
                if (!isValid) {
                    failedNames.add(em.getName());
                    failedDuringAdd = false;
                }
                return isValid;
            }
        });
        add(listManager, BorderLayout.CENTER);

        listManager.setAddButtonText(LangStringResources.getString("common.add") + " ->");

        listManager.setRemoveButtonText("<- " + LangStringResources.getString("common.remove"));

        listManager.setColumn1Label(LangStringResources.getString("security.ui.availableusers"));
        listManager.setColumn2Label(LangStringResources.getString("security.ui.assignedusers"));

        initialize();
        listManager.revalidate();
        listManager.repaint();
    }

    private void initialize() {
        // Works on a clone so that removing assigned users below leaves the data model's user list
        // untouched.
        Vector users = (Vector)((Vector)(SecurityDataModel.instance().getUsers())).clone();
        Hashtable usersAsMap = getUsersAsMap(users);

        Collection groupUsers = SecurityDataModel.instance().getCurrentGroup().getUsers();
        // A role with no user collection gets an empty one stored back, so later code can rely on
        // a non-null list.
        if (groupUsers == null) {
            groupUsers = new ArrayList();
            SecurityDataModel.instance().getCurrentGroup().setUsers(groupUsers);
        }
        hiddenUsers = new Vector(groupUsers.size());

        // Now build list of assigned users.
        Collection assignedUsers = new ArrayList(groupUsers.size());

        Iterator i = groupUsers.iterator();
        while (i.hasNext()) {
            // Create an entity model to represent the value object on
            //  the right side of the dual list.
            Object valueObject = i.next();
            SecurityUserModel entityModel = new DefaultSecurityUserModel(valueObject);

            // Before adding to the 'Assigned' list, see if it matches
            //  an entity in all users list.
            SecurityUserModel userFromList = (SecurityUserModel)(usersAsMap.get(entityModel.getId()));
            if (userFromList != null) {
                entityModel.setName(userFromList.getName());
                entityModel.setDomainType(userFromList.getDomainType());
                assignedUsers.add(entityModel);
                // Taking the matched user out of the available list keeps the same user from
                // appearing in both columns.
                users.remove(userFromList);
            }
            else {
                // User on list but undefined - we must include them so
                //  they are not lost when we save.
                hiddenUsers.add(entityModel);
            }
        }

        listManager.setColumn1Contents(users);
        listManager.setColumn2Contents(assignedUsers);
    }

    /**
     * Sets the model values based on the UI selections of this dialog.
     *
     * @param role SecurityGroupModel representing security role.
     */
    void setModelToUI(SecurityGroupModel role) {
        Collection rightSide = new ArrayList();
        // Add the contents of both the right side and the 'invisible'
        //  undefined users back into one list
        Iterator i = listManager.getColumn2Contents().iterator();
        while (i.hasNext()) {
            // The object on the right is really a SecurityUserModel
            //  which has one of our domain model objects wrapped inside of it.

            // Any code using this list in the security model expects the objects
            //  in this list to be the value objects, so unwrap from the model.
            SecurityUserModel um = (SecurityUserModel)(i.next());
            rightSide.add(um.getValueObject());
        }
        // Hidden users are appended after the visible ones so a save keeps role members the list
        // could not show.
        i = hiddenUsers.iterator();
        while (i.hasNext()) {
            SecurityUserModel um = (SecurityUserModel)(i.next());
            rightSide.add(um.getValueObject());
        }
        // Replaces the role's user collection with value objects, not the entity models shown in
        // the lists.
        role.setUsers(rightSide);
    }

    /**
     * Pushes a Vector of SecurityUserModels into a Hashtable with
     * each entry keyed by its id.
     *
     * @param v Vector of SecurityUserModels.
     * @return Hashtable containing elements of vector keyed by ID
     */
    private Hashtable getUsersAsMap( Vector v ) {
        Hashtable mappedUsers = new Hashtable();
        for (int i=0;i<v.size();i++) {
            SecurityUserModel user = (SecurityUserModel)(v.elementAt(i));
            mappedUsers.put(user.getId(), user);
        }
        return mappedUsers;
    }

}
