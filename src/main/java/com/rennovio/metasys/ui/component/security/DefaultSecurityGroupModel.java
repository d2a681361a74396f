package com.rennovio.metasys.ui.component.security;

import com.rennovio.domain.security.MetasysGroup;

import java.util.Collection;

/**
 * Implementation of SecurityGroupModel interface which wraps
 * the actual <code>MetasysGroup</code> instance.
 */
public final class DefaultSecurityGroupModel implements SecurityGroupModel {
    
    /**
     * The actual group being represented by this instance.
     */
    private MetasysGroup group;
    
    /**
     * Creates an instance of this class using the specified
     * <code>MetasysGroup</code> as the actual group which this
     * instance represents.
     *
     * @param group  a <code>MetasysGroup</code> representing the group
     * @throws  RuntimeException  if the group is <code>null</code>.
     */
    public DefaultSecurityGroupModel(final MetasysGroup group) {
        // The wrapped group is required, so every later method can dereference it without a null
        // check.
        if (null == group) {
            throw new RuntimeException("Cannot create " +
              "DefaultSecurityGroupModel using null group.");
        }
        this.group = group;
    }
    
    /**
     * Returns the value object for this DefaultSecurityGroupModel,
     * @see com.rennovio.metasys.ui.component.security.SecurityGroupModel#getValueObject()
     */
    public Object getValueObject() {
        return this.group;
    }
    
    /**
     * Creates a copy of this DefaultSecurityGroupModel including the
     * underlying MetasysGroup which this instance represents.
     * @see com.rennovio.metasys.ui.component.security.SecurityGroupModel#clone()
     */
    public final Object clone() throws CloneNotSupportedException {
        // Deep copy: the model and its MetasysGroup are both new, so edits to the clone never
        // reach the original group.
        return new DefaultSecurityGroupModel((MetasysGroup) this.group.clone());
    }
    
    /**
     * Creates a new SecurityGroupModel containing a copy of this
     * this DefaultSecurityGroupModel, including the copy of the
     * underlying MetasysGroup represented by this DefaultSecurityGroupModel.
     * @see com.rennovio.metasys.ui.component.security.SecurityGroupModel#copy()
     */
    public final SecurityGroupModel copy() throws CloneNotSupportedException {
        // Unlike clone, this builds from the group's own copy(), whose result may differ from
        // clone() in what it carries over.
        return new DefaultSecurityGroupModel(this.group.copy());
    }
    
    /**
     * Determine whether this DefaultSecurityGroupModel is equal to a object.
     * @see com.rennovio.metasys.ui.component.security.SecurityGroupModel#equals(Object)
     */
    public boolean equals(Object object) {
        if (object instanceof DefaultSecurityGroupModel) {
            DefaultSecurityGroupModel model = (DefaultSecurityGroupModel) object;
            // Equality is delegated to the wrapped groups, so two distinct models over equal
            // groups compare equal; hashCode is not overridden to match.
            return this.group.equals(model.group);
        }
        return false;
    }
    
    /**
     * Returns the String representation of this DefaultSecurityGroupModel.
     * @see com.rennovio.metasys.ui.component.security.SecurityGroupModel#toString()
     */
    public String toString() {
        return this.group.toString();
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityGroupModel#getUsers()
     */
    public Collection getUsers() {
        // A group with no user list yields null rather than an empty collection, so callers must
        // test for null.
        if( null == group.getUsers() ) {
            return null;
        } else {
            return this.group.getUsers().getUsers();
        }
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityGroupModel#setUsers(java.util.Collection)
     */
    public void setUsers(Collection users) {
        if( null == users ) {
            // Passing null drops the whole user list from the group instead of emptying it.
            group.setUsers( null );
        }
        else {
            // A non-null collection replaces the contents of the group's list; getUsers makes a
            // new list when it was nulled earlier.
            group.getUsers().setUsers( users );
        }
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityGroupModel#getViews()
     */
    public Collection getViews() {
        // Returns null, not an empty collection, when the group has no views object.
        if (null == this.group.getViews()) {
            return null;
        }
        return this.group.getViews().getObjectViews();
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityGroupModel#setViews(java.util.Collection)
     */
    public void setViews(Collection views) {
        if( null == views ) {
            // Null clears the views object itself rather than setting an empty list.
            group.setViews( null );
        }
        else {
            // Requires the group's views object to exist; it is not created here.
            group.getViews().setObjectViews( views );
        }
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityGroupModel#getName()
     */
    public String getName() {
        return this.group.getName();
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityGroupModel#setName(String)
     */
    public void setName(final String name) {
        this.group.setName(name);
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityGroupModel#getDescription()
     */
    public String getDescription() {
        return this.group.getDescription();
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityGroupModel#setDescription(String)
     */
    public void setDescription(final String description) {
        this.group.setDescription(description);
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityGroupModel#getCopyOfId()
     */
    public String getCopyOfId() {
        return this.group.getCopyOfId();
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityGroupModel#setCopyOfId(String)
     */
    public void setCopyOfId(String copyOfId) {
        this.group.setCopyOfId(copyOfId);
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityGroupModel#isUserDefined()
     */
    public boolean isUserDefined() {
        return this.group.isUserDefined();
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityGroupModel#setUserDefined(boolean)
     */
    public void setUserDefined(boolean userDefined) {
        this.group.setUserDefined(userDefined);
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityGroupModel#getId()
     */
    public String getId() {
        return this.group.getId();
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityGroupModel#setId(java.lang.String)
     */
    public void setId(String id)
    {
        this.group.setId( id );
    }
    
}
