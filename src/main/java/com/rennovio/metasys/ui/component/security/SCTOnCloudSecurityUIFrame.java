package com.rennovio.metasys.ui.component.security;

import com.rennovio.framework.i18n.LangStringResources;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

public class SCTOnCloudSecurityUIFrame extends SecurityUIFrame {

	public SCTOnCloudSecurityUIFrame() {
		super();
		setDialog();
		setMenubar();
		setToolbar();
	}
	
	private void setDialog() {
		// Remove navigation assignment panel to prevent changes
		if( this.navViewPanel.getParent() != null ) {
			this.navViewPanel.getParent().remove(this.navViewPanel);
		}
		
		// Remove the first child node from the tree
		Object rootNode = this.userRolePanel.treeModel.getRoot();
		DefaultTreeModel model = this.userRolePanel.treeModel;
		// Assumes the tree root has at least one child; an empty tree makes getChild return null
		// and the cast or removal fail.
		Object allUserNode = model.getChild(rootNode, 0);
		model.removeNodeFromParent((MutableTreeNode)allUserNode);
		
        // Remove the system access permissions
		this.accessPermissions.getParent().remove(this.accessPermissions);
		
		// A divider size of zero stops the user from resizing the split pane.
		this.splitPane.setDividerSize(0);
		
		// The tab is renamed only when the user/role panel sits at index 0.
		if( tabbedPanel.getComponentAt(0) == this.userRolePanel ) {
			this.tabbedPanel.setTitleAt(0, LangStringResources.getString("security.ui.userrolepanel.users"));
		}
	}
	
	private void setMenubar() {
		// Remove AD configuration menu item
		if( this.menuBar.configADMenuItem.getParent() != null ) {
			this.menuBar.configADMenuItem.getParent().remove(this.menuBar.configADMenuItem);
		}
		
		// Remove the take a copy option
		this.menuBar.insertCopyRoleItem.getParent().remove(this.menuBar.insertCopyRoleItem);
		
		// Removed new role option
		this.menuBar.insertNewRoleItem.getParent().remove(this.menuBar.insertNewRoleItem);
	}
	
	private void setToolbar() {
		// Remove add role button
		this.toolbar.addRoleButton.getParent().remove(this.toolbar.addRoleButton);
		
		// Remove the add AD user button
		if( this.toolbar.addActiveDirectoryUserButton.getParent() != null ) {
			this.toolbar.addActiveDirectoryUserButton.getParent().remove(this.toolbar.addActiveDirectoryUserButton);
		}
	}
}
