/*
 * Shows the access-permission view for whatever the shared security data model has selected,
 * swapping one of three content components into the center of a border layout beneath a title bar.
 * The panel registers itself as a change listener on the model singleton when it is built, so
 * dispose must be called to unregister it. Events drive the swaps: a role selection shows the role
 * table, a user selection shows the summarized table, and a view selection shows the view panel.
 * The id of the last summarized user is kept so that reselecting the same user does not fetch its
 * summarized permissions again.
 */
package com.rennovio.metasys.ui.component.security;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * @see com.rennovio.metasys.ui.component.security.UserPermissionTable
 */
public class AccessPermissionPanel extends JPanel implements ChangeListener {
	private JPanel titlePanel;

	private JLabel title;

	private UserPermissionTable rolePermTable;
	private UserPermissionTable summarizedPermTable;
	private ViewPermissionPanel viewPermTable;
	/**
	 * Id of the user whose summarized permissions the summarized table currently holds; empty
	 * means none are loaded, so the next user selection fetches again.
	 */
	private String lastSummarizedPermissionsForUserId = "";

	public AccessPermissionPanel() {
		this.setLayout(new BorderLayout());

		titlePanel = new JPanel();
		titlePanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
		title = new JLabel(LangStringResources.getString("security.ui.accesspermissions.title"));
		title.setOpaque(false);
		title.setForeground(UIManager.getColor("JCI.foreground"));
		title.setMinimumSize(new Dimension(244, 18));
		titlePanel.add(title, 0);
		titlePanel.setBackground(UIManager.getColor("JCI.background"));
		this.add(titlePanel, BorderLayout.NORTH);

		// Both tables are built once and reused; only their UI components are added to or removed
		// from the center slot.
		rolePermTable = new UserPermissionTable(false, false);
		summarizedPermTable = new UserPermissionTable(true, true);
		viewPermTable = new ViewPermissionPanel();

		// The singleton holds a reference to this panel until dispose removes it.
		SecurityDataModel.instance().addChangeListener(this);
	}

	public void dispose() {
		SecurityDataModel.instance().removeChangeListener((ChangeListener)this);
		if (viewPermTable != null) {
			viewPermTable.dispose();
		}
	}

	/**
	 * True when the current user differs from the last summarized one, for example after a role
	 * view or a failed fetch has reset the stored id to empty.
	 */
	private boolean needToSummarizePermissions() {
		return !lastSummarizedPermissionsForUserId.equals(SecurityDataModel.instance().getCurrentUser().getId());
	}

	/**
	 * Restores the default title and removes all three content components; removing a component
	 * that is not a child has no effect in Swing, so this works whichever view is showing.
	 */
	void clear() {
		title.setText(LangStringResources.getString("security.ui.accesspermissions.title"));
		this.remove(rolePermTable.getUIComponent());
		this.remove(summarizedPermTable.getUIComponent());
		this.remove(viewPermTable);
		revalidate();
		repaint();
	}


	/**
	 * Order matters here: a cleared object or an auth change returns early, a roles change
	 * refreshes the summary only while the user view is showing, and the view case runs before the
	 * null-object check so it works with no current object.
	 */
	public void stateChanged(ChangeEvent event) {
		// When the current object is cleared, revert to the main panel.
		if (SecurityDataModel.CURRENT_OBJECT_SET_NULL == event) {
			clear();
			return;
		}
		else if (SecurityDataModel.AD_AUTH_CHANGED == event) {
			return;
		}

		if (SecurityDataModel.MODIFIED_ROLES_FOR_USER == event && isUserSelected()) {
			updateSummarizedPermissions();
		}

		if (SecurityDataModel.VIEW_SELECTED == event) {
			if (SecurityDataModel.instance().getCurrentView() == null) {
				return;
			}
			setNavView();
		}

		// The role, user and saved cases all read the current object's name, so they are skipped
		// when nothing is selected.
		if (null == SecurityDataModel.instance().getCurrentObject()) {
			return;
		}

		if (SecurityDataModel.ROLE_SELECTED == event) {
			setRoleView();
		}
		else if (SecurityDataModel.USER_SELECTED == event) {
			setUserView();
		}
		else if (SecurityDataModel.SAVED_USER == event || SecurityDataModel.SAVED_GROUP == event) {
			updateTitle(SecurityDataModel.instance().getCurrentObject().getName());
		}
	}

	/**
	 * Decides whether the user view is active by checking whether the summarized table's component
	 * is a direct child of this panel.
	 */
	public boolean isUserSelected() {
		int count = this.getComponentCount();
		for (int i = 0; i < count; i++) {
			if (this.getComponent(i) == summarizedPermTable.getUIComponent()) {
				return true;
			}
		}
		return false;
	}

	private void setRoleView() {
		updateTitle(SecurityDataModel.instance().getCurrentObject().getName());
		this.remove(summarizedPermTable.getUIComponent());
		this.remove(viewPermTable);
		this.add(rolePermTable.getUIComponent(), BorderLayout.CENTER);

		// Identity comparison with the shared empty record makes the table read-only when no real
		// record is selected.
		if (SecurityDataModel.instance().getCurrentSecurityRecord() == SecurityDataModel.getEmptySecurityRecord()) {
			rolePermTable.setEditable(false);
		}
		else {
			rolePermTable.setEditable(true);
		}
		rolePermTable.updatePermissions(SecurityDataModel.instance().getCurrentSecurityRecord());

		// Leaving the user view forgets the summarized user, so returning to any user fetches
		// again.
		lastSummarizedPermissionsForUserId = "";
		revalidate();
		repaint();
	}

	private void setUserView() {
		this.remove(rolePermTable.getUIComponent());
		this.remove(viewPermTable);
		this.add(summarizedPermTable.getUIComponent(), BorderLayout.CENTER);
		updateTitle(SecurityDataModel.instance().getCurrentObject().getName());

		if (SecurityDataModel.instance().getCurrentSecurityRecord() == SecurityDataModel.getEmptySecurityRecord()) {
			summarizedPermTable.setEditable(false);
		}
		else if (SecurityDataModel.instance().getCurrentUser().isActiveDirectoryUser() && SecurityDataModel.instance().getCurrentUser().getUserProperties().getADAcctDeleted()) {
			summarizedPermTable.setEditable(false);
		}
		else {
			summarizedPermTable.setEditable(true);
		}

		if (needToSummarizePermissions()) {
			updateSummarizedPermissions();
		}

		revalidate();
		repaint();
	}

	private void setNavView() {
		this.remove(rolePermTable.getUIComponent());
		this.remove(summarizedPermTable.getUIComponent());

		this.add(viewPermTable, BorderLayout.CENTER);
		updateTitle(SecurityDataModel.instance().getCurrentView().getName());
		viewPermTable.setEditable(true);
		viewPermTable.updateViewSecurityRecord(SecurityDataModel.instance().getCurrentViewSecurityRecord());
		revalidate();
		repaint();
	}

	/**
	 * Fetches the current user's summarized permissions. On failure it shows an error dialog and
	 * loads the empty record, and clears the recorded user id, so the next selection tries again.
	 */
	private void updateSummarizedPermissions() {
		try {
			SecurityRecordModel securityModel = SecurityDataModel.instance().getSummarizedSecurityRecord();
			summarizedPermTable.updatePermissions(securityModel);
			lastSummarizedPermissionsForUserId = SecurityDataModel.instance().getCurrentUser().getId();
		}
		catch (CommandExecutionException e) {
			JOptionPane.showMessageDialog(SecurityDataModel.instance().getUIToken(), LangStringResources.getString("security.ui.user.failedtoretrievesummarizedpermissions"), LangStringResources.getString("error.dialogbox.title"), JOptionPane.ERROR_MESSAGE);
			summarizedPermTable.updatePermissions(SecurityDataModel.getEmptySecurityRecord());
			lastSummarizedPermissionsForUserId = "";
		}
		revalidate();
		repaint();
	}

	/**
	 * The title reads as the localized prefix, a dash and the name, so a prefix "Permissions" and
	 * the name "Admin" give "Permissions - Admin"; the tooltip holds just the name.
	 */
	private void updateTitle(String name) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(LangStringResources.getString("security.ui.permissionpaneltitle"));
		buffer.append(" - ");
		buffer.append(name);

		title.setText(buffer.toString());
		title.setToolTipText(name);
	}
}
