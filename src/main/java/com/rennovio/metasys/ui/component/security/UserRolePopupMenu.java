package com.rennovio.metasys.ui.component.security;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.MetasysProperties;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Pop-up menu for users/roles tree selections.
 */
public class UserRolePopupMenu extends JPopupMenu
{
	private static final long serialVersionUID = -5037538254643918366L;
	private JMenuItem delete;
	private JMenuItem insertRole;
	private JMenuItem insertUser;
	private JMenuItem insertActiveDirectoryUser;
	private JMenuItem copyOfRole;
	private JMenuItem copyOfUser;
	private JMenuItem properties;
	private JMenuItem systemAccessPermissions;
	
	private Object userObject;
	private boolean validSelection = false;
	
	public UserRolePopupMenu()
	{		
		super();
		
		// create submenu items
		delete = new JMenuItem(LangStringResources.getString("security.ui.menu.edit.delete"));
		// Each listener calls the director statically, so the action applies to whatever the
		// director currently holds as the selection, not to the object this menu was shown for.
		delete.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				SecurityComponentsDirector.deleteSelectedItem();
			}
		});
		
		insertUser = new JMenuItem(LangStringResources.getString("security.ui.menu.insert"));
		insertUser.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				SecurityComponentsDirector.createNewUser();
			}
		});
		
		// Items built here are only added to the menu by the setContents methods; show clears and
		// refills the menu on each call, so one item instance is reused across pop-ups.
		insertActiveDirectoryUser = new JMenuItem(LangStringResources.getString("security.ui.menu.insert"));
		insertActiveDirectoryUser.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				SecurityComponentsDirector.createNewActiveDirectoryUser();
			}
		});
		
		insertRole = new JMenuItem(LangStringResources.getString("security.ui.menu.insert"));
		// UI-lite mode disables role creation. setContentsForRolesNode sets this flag again each
		// time it runs.
		insertRole.setEnabled(!MetasysProperties.serviceModeIsUILite());
		insertRole.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				SecurityComponentsDirector.createNewRole();
			}
		});
		
		copyOfUser = new JMenuItem(LangStringResources.getString("security.ui.popupmenu.copyof"));
		copyOfUser.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				// The check reads the data model's current object, not the clicked user object, so
				// the copy runs only if the model's selection is a user.
				if(SecurityDataModel.instance().getCurrentObject() instanceof SecurityUserModel)
					SecurityComponentsDirector.createUserCopy();
				else SecurityComponentsDirector.showInfoMessage("security.ui.user.copyinfo");
			}
		});
		
		copyOfRole = new JMenuItem(LangStringResources.getString("security.ui.popupmenu.copyof"));
		copyOfRole.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				if(SecurityDataModel.instance().getCurrentObject() instanceof SecurityGroupModel)
					SecurityComponentsDirector.createRoleCopy();
				else SecurityComponentsDirector.showInfoMessage("security.ui.role.copyinfo");
			}
		});
		
		properties = new JMenuItem(LangStringResources.getString("security.ui.menu.edit.properties"));
		properties.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				SecurityComponentsDirector.showPropertiesDialog();
			}
		});
		
		systemAccessPermissions = new JMenuItem(LangStringResources.getString("security.ui.menu.edit.actionsets"));
		systemAccessPermissions.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				SecurityComponentsDirector.showSystemAccessPermissions();
			}
		});
	}
	
	/**
	 * Sets the menu contents based on what is selected in the 
	 * tree clicked over, then shows the popup.
	 */
	public void show(Component invoker, Object uo, int x, int y)
	{		
		// set the click-over user object from the tree
		userObject = uo;
		
		// reset flag to only trigger the popup if we set (some) contents
		validSelection = false;
		
		// clear contents before adding new
		removeAll();
		
		// set contents based on the user object
		if(userObject instanceof SecurityUserModel)
		{			
			// The type checks come before the string compares, so a model object is never matched
			// against the localized node labels.
			setContentsForUser();
			validSelection = true;
		}
		else if(userObject instanceof SecurityGroupModel)
		{			
			setContentsForRole();
			validSelection = true;
		}
		else if(LangStringResources.getString("security.ui.userrolepanel.roles").equals(
				userObject))
		{
			// Group nodes are identified by their localized label text, so the tree must hold
			// exactly these resource strings as user objects. Any other object leaves the menu
			// empty and hidden.
			setContentsForRolesNode();
			validSelection = true;
		}
		else if(LangStringResources.getString("security.ui.userrolepanel.users").equals(
				userObject))
		{
			setContentsForUsersNode();
			validSelection = true;
		}
		else if(LangStringResources.getString("security.ui.userrolepanel.activedirectory.users").equals(
				userObject))
		{
			setContentsForActiveDirectoryUsersNode();
			validSelection = true;
		}
		
		// pop up only if contents were set
		if(validSelection) show(invoker, x, y);
	}

	/**
	 * Sets the contents to apply to role groups.
	 */
	private void setContentsForRole()
	{
		// adding items delete, separator, copy of, separator, properties,
		// access permissions
		add(delete);
		// The admin role can never be deleted, and in UI-lite mode no role can be deleted.
		delete.setEnabled(!SecurityDataModel.instance().isAdminRole() && 
				!MetasysProperties.serviceModeIsUILite());
		addSeparator();
		
		add(copyOfRole);
		copyOfRole.setEnabled(!MetasysProperties.serviceModeIsUILite());
		addSeparator();
		
		add(properties);
		add(systemAccessPermissions);
	}
	
	/**
	 * Sets the contents for the roles node
	 */
	private void setContentsForRolesNode()
	{
		// add an item to create a new role
		insertRole.setEnabled(!MetasysProperties.serviceModeIsUILite());
		add(insertRole);
	}	
	
	/**
	 * Sets the contents applied to users, i.e. delete, copy of, properties,
	 * access permissions.
	 *
	 */
	private void setContentsForUser()
	{
		add(delete);
		delete.setEnabled(SecurityDataModel.instance().isUserDeletable());

		addSeparator();
		
		// Active Directory users get no copy item, and the separator after it is skipped as well
		// so two separators never sit next to each other.
		if (!SecurityDataModel.instance().getCurrentUser().isActiveDirectoryUser()) {
			add(copyOfUser);
			addSeparator();
		}
		
		add(properties);
		// System Access Permissions item is left out in config mode on a cloud deployment
		if (!MetasysProperties.serviceModeIsConfig() ||
				(MetasysProperties.serviceModeIsConfig() && !FrameworkProperties.isCloudDeployment())) {
			add(systemAccessPermissions);
		}
	}
	
	/**
	 * Sets the contents for the users node
	 */
	private void setContentsForUsersNode()
	{
		// add an item to create a new user
		add(insertUser);
	}
	
	/**
	 * Sets the contents for the active directory users node
	 */
	private void setContentsForActiveDirectoryUsersNode()
	{
		add(insertActiveDirectoryUser);
	}
}
