package com.rennovio.domain.security;

import com.rennovio.domain.objectview.ObjectView;

import java.util.ArrayList;

/**
 * View carrying role and user lists; getRoles and getUsers create an empty list on first read.
 */
public class MetasysNavView extends ObjectView implements Cloneable {

	private RoleList roles;
	private UserList users;

	/**
	 * Constructor for MetasysNavView.
	 */
	public MetasysNavView() {
		super();
	} // MetasysNavView()

	/**
	 * To get the roles for this view.
	 * @return RoleList
	 */
	public RoleList getRoles() {
		if (null == roles)
			roles = new RoleList();
		return roles;
	} // getRoles()

	/**
	 * To set the roles to this view.
	 * @param roles The roles to set
	 */
	public void setRoles(RoleList roles) {
		this.roles = roles;
	} // setRoles()

	/**
	 * To get the users for this view.
	 * @return UserList
	 */
	public UserList getUsers() {
		if (null == users)
			users = new UserList();
		return users;
	} // getUsers()

	/**
	 * To set the users for this view.
	 * @param users The users to set
	 */
	public void setUsers(UserList users) {
		this.users = users;
	} // setUsers()

	/**
	 * To copy the ObjectView to this object.
	 * @param copy
	 * The view that is being copied.
	 */
	public void copy(ObjectView copy) {
		// Copies only these view fields; roles and users are not copied.
		this.setName(copy.getName());
		this.setUniqueId(copy.getUniqueId());
		this.setClassId(copy.getClassId());
		this.setClassVersion(copy.getClassVersion());
		this.setAssigned(copy.getAssigned());
		this.setLocation(copy.getLocation());
	} // copy()

	/**
	 * Builds a new object instead of calling super.clone. The role and user lists are new, but the
	 * entities inside them are shared with this view.
	 */
	public Object clone() throws CloneNotSupportedException  {
		MetasysNavView copyView = new MetasysNavView();
		copyView.copy(this);
		RoleList copyRoles = new RoleList();
		if ((null != this.roles) && (null != this.roles.getRoles())){
			ArrayList tempRoles = new ArrayList();
			tempRoles.addAll(this.roles.getRoles());
			copyRoles.setRoles(tempRoles);
		}
		else
			copyRoles.setRoles(null);
		copyView.setRoles(copyRoles);
		UserList copyUsers = new UserList();
		if ((null != this.users) && (null != this.users.getUsers())){
			ArrayList tempUsers = new ArrayList();
			tempUsers.addAll(this.users.getUsers());
			copyUsers.setUsers(tempUsers);
		}
		else
			copyUsers.setUsers(null);
		copyView.setUsers(copyUsers);

		return copyView;
	} // clone;
} // MetasysNavView
