package com.rennovio.domain.security;

import com.rennovio.framework.i18n.LangStringResources;

public class MetasysGroup extends MetasysEntity {

	private String name;
	private String description;
	private UserList users;

	/**
	 * Constructor for MetasysGroup
	 */
	public MetasysGroup() {
		super();
	}

	/**
	 * Constructor for MetasysGroup.
	 * @param name
	 */
	public MetasysGroup(String name) {
		super();
		setName(name);
	}

	/**
	 * @param obj
	 * @return boolean
	 */
	public boolean equals(Object obj) {
		// The superclass check covers id, the userDefined flag and views; this class adds name,
		// description and the user ids.
		if (super.equals(obj)) {
			if (obj instanceof MetasysGroup) {
				MetasysGroup group = (MetasysGroup) obj;
				return DomainUtil.equals(this.name, group.name)
					&& DomainUtil.equals(this.description, group.description)
					&& compareUserList(group);
			}
		}
		return false;
	}

	/**
	 * @see MetasysEntity#clone()
	 * Clones the group.
	 */
    public Object clone() throws CloneNotSupportedException {
        MetasysGroup clone = (MetasysGroup) super.clone();
        // be sure to clone the users list.
        if ( null != this.users )
        	clone.users = (UserList) this.users.clone();
        return clone;
    }

	/**
	 * @param group
	 * @return boolean
	 */
	private boolean compareUserList(MetasysGroup group) {

		if (this.users == null) {
			return group.users == null;
		} else if (group.users == null) {
			return false;
		} else {
			// Users are compared by id only, through entitiesEqual.
			return DomainUtil.entitiesEqual(
				this.users.getUsers(),
				group.users.getUsers());
		}
	}

	/**
	 * To make a copy of the group and its contents.
	 * The new group is assigned an ID of -1 so that it 
	 * can be recognized as a new object.
	 */
	public MetasysGroup copy() throws CloneNotSupportedException {
		// first clone the object
		MetasysGroup copy = (MetasysGroup) this.clone();

		// reset the name
		copy.setName(
			LangStringResources.getString(
				"security.copy")
				+ " "
				+ this.getName());
		// reset the id to new, -1
		copy.setId(NEW_ENTITY_ID);

		// it is user defined since it is a copy
		copy.setUserDefined(true);

		//point to copy of id
		copy.setCopyOfId(getId());

		return copy;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// May return null if no name has been set.
		return getName();
	}

	/**
	 * Returns the users.
	 * @return UserList
	 */
	public UserList getUsers() {
		// Creates the list on first read, so equals can see an empty list here where it saw null
		// before.
		if (null == users){
			users = new UserList();
		}
		return users;
	}

	/**
	 * Sets the users.
	 * @param users The users to set
	 */
	public void setUsers(UserList users) {
		this.users = users;
	}

	/**
	 * To get the name of the group
	 */
	public String getName() {
		return name;
	}

	/**
	 * To set the name of the group
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * To get the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * To set the description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

}
