/*
 * Acts as a static hub that lets the security UI parts reach one another. The frame, menu panel,
 * toolbar, user/role tree panel and popup menu register themselves through the setters. The action
 * methods then combine those references with the shared SecurityDataModel singleton. Create, copy,
 * delete and rename read or set the model's current object, then either hand the tree change to
 * the user role panel or open a properties dialog. The toolbar, popup and tree actions use their
 * fields without checking for null, so the matching setter must run before them.
 */
package com.rennovio.metasys.ui.component.security;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.util.InterfaceUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.SecurityAdminServiceWS;
import com.rennovio.metasys.ui.component.preferences.SystemPreferenceManager;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SecurityComponentsDirector {

	private static final Logger logger = LogManager.getLogger(SecurityComponentsDirector.class);

	/**
	 * Held as a JDialog because it serves as the parent of the option panes and dialogs opened
	 * here.
	 */
	private static JDialog securityUIFrame = null;
	private static JPanel securityMenuPanel = null;
	private static SecurityToolbar toolbar = null;
	/**
	 * Package-private so that other classes in this package can reach the tree panel directly.
	 */
	static UserRolePanel userRolePanel = null;
	private static UserRolePopupMenu userRolePopupMenu = null;
	/**
	 * The frame width and height stay at 0 until setFrameWidth and setFrameHeight are called.
	 */
	private static int frameWidth = 0;
	private static int frameHeight = 0;
	private static boolean isUserIdsVisible = false;

	private SecurityComponentsDirector() {
	}

	public static void setSecurityMenuPanel(JPanel menuPanel) {
		securityMenuPanel = menuPanel;
	}

	public static void setSecurityUIFrame(SecurityUIFrame securityFrame) {
		securityUIFrame = securityFrame;
		// Also registers the frame as the data model's UI token, which ties the singleton model to
		// this frame.
		SecurityDataModel.instance().setUIToken(securityFrame);
	}

	public static void setUserRolePanel(UserRolePanel urPanel) {
		userRolePanel = urPanel;
	}

	public static void setUserRolePopupMenu(UserRolePopupMenu urPopupMenu) {
		userRolePopupMenu = urPopupMenu;
	}

	/**
	 * Needs setUserRolePopupMenu to have been called first.
	 */
	public static void hideOpenPopUpMenu() {
		if (userRolePopupMenu.isVisible()) {
			userRolePopupMenu.setVisible(false);
		}
	}

	/**
	 * Puts the toolbar on the south edge of the menu panel, then validates the content pane so the
	 * new layout takes effect before the repaint.
	 */
	public static void showToolbar() {
		securityMenuPanel.add(toolbar, BorderLayout.SOUTH);
		securityUIFrame.getContentPane().validate();
		securityUIFrame.repaint();
	}

	public static void hideToolbar() {
		securityMenuPanel.remove(toolbar);
		securityUIFrame.getContentPane().validate();
		securityUIFrame.repaint();
	}

	public static void setToolbar(SecurityToolbar tb) {
		toolbar = tb;
	}

	/**
	 * Only hides the frame; it is not disposed here, and nothing happens when no frame is
	 * registered.
	 */
	public static void exitSecurityUI() {
		if (securityUIFrame != null) {
			securityUIFrame.setVisible(false);
		}
	}

	public static void deleteSelectedItem() {
		SecurityEntityModel entityModel = SecurityDataModel.instance().getCurrentObject();

		// Built-in entities are refused with an error before any confirmation is asked.
		if (!entityModel.isUserDefined()) {
			showErrorMessage("security.ui.cannot.delete");
			return;
		}

		String message1 = LangStringResources.getString("security.ui.confirm.delete") + " ";
		String message2 = message1 + entityModel.getName();

		// The same text serves as both the message and the dialog title.
		int ok = JOptionPane.showConfirmDialog(securityUIFrame, message2, message2, JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE);

		// 0 is JOptionPane.YES_OPTION, so only a Yes deletes. No (1) or closing the dialog (-1)
		// leaves the item in place.
		if (0 == ok) {
			userRolePanel.deleteSelectedItem();
		}
	}

	public static void renameSelectedItem() {
		SecurityEntityModel entityModel = SecurityDataModel.instance().getCurrentObject();

		// Unlike delete, this also refuses a null current object.
		if (null == entityModel || !entityModel.isUserDefined()) {
			showErrorMessage("security.ui.cannot.rename");
			return;
		}

		userRolePanel.renameSelectedItem();
	}

	public static void showPropertiesDialog() {
		PropertiesPanel popupMenu = null;
		try {
			// A null current object gives false here. In a cloud deployment in config service mode
			// the reduced panel is used, which lacks the user roles, timesheet and views tabs.
			boolean isGroup = SecurityDataModel.instance().getCurrentObject() instanceof SecurityGroupModel;

			if (FrameworkProperties.isCloudDeployment() && MetasysProperties.serviceModeIsConfig()) {
				popupMenu = new SCTOnCloudPropertiesPanel(securityUIFrame, isGroup);
			} else {
				popupMenu = new PropertiesPanel(securityUIFrame, isGroup);
			}

			InterfaceUtil.centerWindow(popupMenu, securityUIFrame);
			popupMenu.setVisible(true);
		} catch (Exception exception) {
			logger.error(exception);
			if (null != popupMenu) {
				popupMenu.dispose();
			}
		}
	}

	public static void createNewUser() {
		// The new user becomes the current object so that the properties dialog edits it.
		SecurityUserModel nsUser = SecurityDataModel.instance().createNewUser();
		SecurityDataModel.instance().setCurrentUser(nsUser);
		showPropertiesDialog();
	}

	/**
	 * Prompts for an active directory user name with a dialog and creates the user.
	 */
	public static void createNewActiveDirectoryUser() {
		// reset current user. This can only be successful if there is no
		// transaction going on with current user
		if (!SecurityDataModel.instance().setCurrentUser(null)) {
			return;
		}

		ADUserNameDialog dlg = null;
		try {
			dlg = new ADUserNameDialog();
			InterfaceUtil.centerWindow(dlg, securityUIFrame);
			dlg.setVisible(true);
			SecurityUserModel adUser = dlg.getUserModel();// null if cancelled
			if (adUser == null) {
				return; // cancelled by user
			}

			// Order: the user is registered in the model, added to the tree, and then made
			// current.
			SecurityDataModel.instance().addNewActiveDirectoryUser(adUser);
			userRolePanel.createActiveDirectoryUser(adUser);
			SecurityDataModel.instance().setCurrentUser(adUser);

			// Since we created a new user, we must propagate the new
			//  'account enabled state' to any roles that contain the user.
			SecurityDataModel.instance().propogateAccountEnablement(false);

			// In UILite mode the dialog's access type is written to the backend by fetching the
			// full user, copying the access type onto it and saving it. A failure is only logged,
			// and the user stays created.
			if (MetasysProperties.serviceModeIsUILite()) {
				try {
				    // Read the ADUser from backend since we only have a partial user from the AD dialog
					SecurityUserModel userDetail = SecurityAdminServiceWS.getADUserDetail(adUser.getId(), "0,1,2,3,4,5");
					userDetail.getUserProperties().setAccessType(adUser.getUserProperties().getAccessType());
					SecurityAdminServiceWS.saveADUserDetail(userDetail, null);
				} catch (Exception e) {
					logger.error("Error setting new user to Basic Access Mode.");
				}
			}
		} finally {
			// Runs on every path, including the early return when the dialog is cancelled.
			if (dlg != null)
				dlg.dispose();
		}
	}

	public static void addCurrentRoleToTree() {
		userRolePanel.createRole(SecurityDataModel.instance().getCurrentGroup());
	}

	public static void addCurrentUserToTree() {
		userRolePanel.createUser(SecurityDataModel.instance().getCurrentUser());
	}

	/**
	 * Adds the current user, expected to be an active directory user, to the tree.
	 */
	public static void addCurrentActiveDirectoryUserToTree() {
		SecurityUserModel user = SecurityDataModel.instance().getCurrentUser();
		// A user that is not an AD user is only logged, not rejected; it is still added as an AD
		// user below.
		if (!user.isActiveDirectoryUser()) {
			logger.error( "User [" + user.getName() + "] should be an active directory user but isn't" );
		}
		userRolePanel.createActiveDirectoryUser(SecurityDataModel.instance().getCurrentUser());
	}

	public static void createRoleCopy() {
		SecurityGroupModel nsrole = SecurityDataModel.instance().copyCurrentGroup();
		// The properties dialog opens only if the model accepts the copy as the current group.
		if (SecurityDataModel.instance().setCurrentGroup(nsrole)) {
			showPropertiesDialog();
		}
	}

	public static void createNewRole() {
		SecurityGroupModel nsrole = SecurityDataModel.instance().createNewGroup();
		SecurityDataModel.instance().setCurrentGroup(nsrole);
		showPropertiesDialog();
	}

	public static void showTreePopup(Component comp, Object userObject, int posx, int posy) {
		userRolePopupMenu.show(comp, userObject, posx, posy);
	}

	public static int getFrameHeight() {
		return frameHeight;
	}

	public static int getFrameWidth() {
		return frameWidth;
	}

	/**
	 * Stored only for other components to read; nothing in this class applies it.
	 */
	public static void setFrameWidth(int width) {
		frameWidth = width;
	}

	public static void setFrameHeight(int height) {
		frameHeight = height;
	}

	public static void createUserCopy() {
		SecurityUserModel nsuser = SecurityDataModel.instance().copyCurrentUser();
		// The dialog opens only if the model accepts the copy as the current user.
		if (SecurityDataModel.instance().setCurrentUser(nsuser)) {
			showPropertiesDialog();
		}
	}

	public static void showSystemAccessPermissions() {
		SecurityEntityModel entityModel = SecurityDataModel.instance().getCurrentObject();

		if (null == entityModel) {
			return;
		}

		// Created with the frame as its owner; the instance is not kept or shown from here.
		new SystemAccessPermissions(securityUIFrame);
	}

	/**
	 * Both message and title are resource keys, so callers pass keys, not display text.
	 */
	static void showErrorMessage(String key) {
		JOptionPane.showMessageDialog(securityUIFrame, LangStringResources.getString(key),
				LangStringResources.getString("error.dialogbox.title"), JOptionPane.ERROR_MESSAGE);
	}

	static void showInfoMessage(String key) {
		JOptionPane.showMessageDialog(securityUIFrame, LangStringResources.getString(key),
				LangStringResources.getString("info.dialogbox.title"), JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Set whether the user ids for users should be visible in the tree on the
	 * security tab.
	 */
	static void setIsUserIdsVisible(boolean isUserIdsVisible) {
		SecurityComponentsDirector.isUserIdsVisible = isUserIdsVisible;
	}

	/**
	 * Get whether the user ids for users are visible in the tree on the
	 * security tab.
	 * 
	 * @return True if visible, false otherwise.
	 */
	static boolean isUserIdsVisible() {
		return isUserIdsVisible;
	}

	/**
	 * Repaints the user role panel (the tree on the left side of the security
	 * tab).
	 */
	static void repaintUserRolePanel() {
		// updateUI reapplies the look and feel to the tree, which also makes it redraw.
		userRolePanel.getTree().updateUI();
	}

	/**
	 * Show the ad configuration dialog
	 */
	static void showADConfigDlg() {
		// The AD authentication state is read before the dialog and again after setVisible
		// returns. Only a change fires AD_AUTH_CHANGED. The comparison runs even if creating the
		// dialog failed.
		boolean adAuth = SystemPreferenceManager.getInstance().getActiveDirectoryStatus().isAdAuthEnabled();
		JDialog dlg = null;
		try {
			boolean hasInvalidNames = SecurityDataModel.instance().hasInvalidUserNames();
			dlg = new ActiveDirectoryConfigDlg(securityUIFrame, hasInvalidNames);
			InterfaceUtil.centerWindow(dlg, securityUIFrame);
			dlg.setVisible(true);
		} catch (Exception e) {
			logger.error(e);
			if (null != dlg) {
				dlg.dispose();
			}
		}

		if (adAuth != SystemPreferenceManager.getInstance().getActiveDirectoryStatus().isAdAuthEnabled()) {
			SecurityDataModel.instance().fireStateChangeEvent(SecurityDataModel.AD_AUTH_CHANGED);
		}
	}
}
