package com.rennovio.metasys.ui.component.security;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.remote.SOAPFaultException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.application.MetasysFrame;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.WebWorxHelp;
import com.rennovio.metasys.ui.component.preferences.SystemPreferenceManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The SecurityMenu contains the main menu used by the security system UI. The
 * menu items are enabled or disabled according to the state of the data model
 * and the current object within. It receives change events sent by the data
 * model so that it may react in an appropriate way.
 *
 */
public class SecurityMenu extends JMenuBar implements ChangeListener {
	private static Logger logger = LogManager.getLogger(SecurityMenu.class.getName());
	private static final long serialVersionUID = -8547355437654632953L;
	private static final int NO_OBJECT_SELECTED = 0;
	private static final int ROLE_SELECTED = 1;
	private static final int USER_SELECTED = 2;
	private static final int VIEW_SELECTED = 3;

	private int menuState = NO_OBJECT_SELECTED;

	final static int USER_ROLE_MODE = 0;
	final static int NAV_VIEW_MODE = 1;

	private JMenu fileMenu;
	private JMenu editMenu;
	private JMenu insertMenu;
	private JMenu viewMenu;
	private JMenu serverSettingMenu;
	private JMenu helpMenu;

	private JMenuItem fileExitItem;
	private JMenuItem fileSaveItem;
	private JMenuItem editDeleteItem;
	private JMenuItem editPropertiesItem;

	private JMenuItem editActionItem;
	private JCheckBoxMenuItem editToggleAccountItem;
	private JMenuItem insertNewUserItem;

	protected JMenuItem insertNewRoleItem;
	private JMenuItem insertCopyUserItem;

	protected JMenuItem insertCopyRoleItem;
	private JMenuItem viewToolbarItem;
	private JMenuItem viewUserIdsItem;
	protected JMenuItem insertADUserMenuItem;

	protected JMenuItem configADMenuItem;
	private JMenuItem helpTopicsItem;

	private JMenuItem helpAboutItem;

	/**
	 * Default constructor that will create a new SecurityMenu and listen to
	 * the SecurityDataModel and setup the component otherwise.
	 */
	public SecurityMenu() {
		// The menu registers itself with the shared data model singleton, so dispose must be
		// called when it is discarded or the model keeps a reference to it and goes on sending it
		// events.
		super();

		// Listen to data model
		SecurityDataModel.instance().addChangeListener(this);

		// Create menu items
		createComponents();
		// Every item starts in the no-selection state, which matches the initial menuState of
		// NO_OBJECT_SELECTED; stateChanged skips the reset when the state already equals that
		// value.
		enableItemsForNull();

		// Help revalidate if added onto a frame with a RootPane
		revalidate();
		repaint();
	}

	/**
	 * Clean up data model listener
	 */
	public void dispose() {
		// Stop listening to data model
		SecurityDataModel.instance().removeChangeListener(this);
	}

	/**
	 * Create and setup all the appropriate components to the menu bar
	 */
	private void createComponents() {
		// Create submenu items
		fileMenu = new JMenu(LangStringResources.getString("security.ui.menu.file"));
		editMenu = new JMenu(LangStringResources.getString("security.ui.menu.edit"));
		insertMenu = new JMenu(
				LangStringResources.getString("security.ui.menu.insert"));

		viewMenu = new JMenu(LangStringResources.getString("security.ui.menu.view"));
		helpMenu = new JMenu(LangStringResources.getString("security.ui.menu.help"));
		serverSettingMenu = new JMenu(LangStringResources.getString("security.ui.menu.serversetting"));

		// Add menus
		add(fileMenu);
		add(editMenu);
		add(insertMenu);
		add(viewMenu);
		// 1. Server Preferences menu: Added only if the user is an
		// administrator with access type 0 and the device is AD capable
		if (MetasysProperties.getUser().isAdministrator() && SystemPreferenceManager.getInstance().getActiveDirectoryStatus().isDeviceAdCapable() && MetasysProperties.getUser().getUserProperties().getAccessType() == 0) {
			add(serverSettingMenu);
		}
		// 2. Help menu: Should always be enabled.
		add(helpMenu);

		// Create individual items

		// File menu
		fileExitItem = new JMenuItem(
				LangStringResources.getString("security.ui.menu.file.exit"));
		fileExitItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The three setters are chained with && so each runs only after the previous one
				// returned true; if any returns false the views are kept and the UI stays open.
				if (SecurityDataModel.instance().setCurrentView(null)
						&& SecurityDataModel.instance().setCurrentUser(null)
						&& SecurityDataModel.instance().setCurrentGroup(null)) {
					SecurityDataModel.instance().setViews(null, false);
					SecurityComponentsDirector.exitSecurityUI();
				}
			}
		});

		fileSaveItem = new JMenuItem(LangStringResources.getString("security.ui.menu.file.save"));
		fileSaveItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SecurityDataModel.instance().saveAccessPermissions();
			}
		});

		// Edit menu
		editDeleteItem = new JMenuItem(LangStringResources.getString("security.ui.menu.edit.delete"));
		editDeleteItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SecurityComponentsDirector.deleteSelectedItem();
			}
		});
		editPropertiesItem = new JMenuItem(
				LangStringResources.getString("security.ui.menu.edit.properties"));
		editPropertiesItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SecurityComponentsDirector.showPropertiesDialog();
			}
		});
		editActionItem = new JMenuItem(
				LangStringResources.getString("security.ui.menu.edit.actionsets"));
		editActionItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SecurityComponentsDirector.showSystemAccessPermissions();
			}
		});
		editToggleAccountItem = new JCheckBoxMenuItem(
				LangStringResources.getString("security.ui.menu.edit.accountdisabled"));
		editToggleAccountItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				boolean b = SecurityDataModel.instance().toggleCurrentUserAccount();
				editToggleAccountItem.setState(b);
			}
		});

		// Insert menu
		insertNewUserItem = new JMenuItem(
				LangStringResources.getString("security.ui.menu.insert.newuser"));
		insertNewUserItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SecurityComponentsDirector.createNewUser();
			}
		});

		insertNewRoleItem = new JMenuItem(
				LangStringResources.getString("security.ui.menu.insert.newrole"));
		insertNewRoleItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SecurityComponentsDirector.createNewRole();
			}
		});
		// In UI lite service mode new roles cannot be created; setMode repeats the same check so
		// switching back to user/role mode does not re-enable the item.
		insertNewRoleItem.setEnabled(!MetasysProperties.serviceModeIsUILite());
		insertCopyUserItem = new JMenuItem(LangStringResources.getString("security.ui.menu.insert.copyuser"));
		insertCopyUserItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Object theUser = SecurityDataModel.instance().getCurrentObject();
				if (theUser instanceof SecurityUserModel) {
					SecurityComponentsDirector.createUserCopy();
				} else {
					SecurityComponentsDirector.showInfoMessage("security.ui.user.copyinfo");
				}
			}
		});
		insertCopyRoleItem = new JMenuItem(
				LangStringResources.getString("security.ui.menu.insert.copyrole"));
		insertCopyRoleItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Object theRole = SecurityDataModel.instance().getCurrentObject();
				if (theRole instanceof SecurityGroupModel) {
					SecurityComponentsDirector.createRoleCopy();
				} else {
					SecurityComponentsDirector.showInfoMessage("security.ui.role.copyinfo");
				}
			}
		});

		// View Menu
		viewToolbarItem = new JCheckBoxMenuItem(LangStringResources.getString("security.ui.menu.view.toolbar"), true);
		viewToolbarItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (viewToolbarItem.isSelected()) {
					SecurityComponentsDirector.showToolbar();
				} else {
					SecurityComponentsDirector.hideToolbar();
				}
			}
		});
		viewUserIdsItem = new JCheckBoxMenuItem(LangStringResources.getString("security.ui.userrolepanel.userids"), false);
		viewUserIdsItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (viewUserIdsItem.isSelected()) {
					SecurityComponentsDirector.setIsUserIdsVisible(true);
				} else {
					SecurityComponentsDirector.setIsUserIdsVisible(false);
				}
				SecurityComponentsDirector.repaintUserRolePanel();
			}
		});

		// Help menu
		helpTopicsItem = new JMenuItem(LangStringResources.getString("security.ui.menu.help.topics"));
		WebWorxHelp odsHelp;
		if (MetasysProperties.isODS()) {
			odsHelp = WebWorxHelp.getODSHelp();
		} else if (MetasysProperties.isOAS()) {
			odsHelp = WebWorxHelp.getOASHelp();
		} else if (MetasysProperties.isFX()) {
			odsHelp = WebWorxHelp.getFXHelp();
		} else {
			odsHelp = WebWorxHelp.getMetasysHelp();
		}
		odsHelp.addHelpToButton(helpTopicsItem);
		helpAboutItem = new JMenuItem(LangStringResources.getString("security.ui.menu.help.about"));
		helpAboutItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MetasysComponentFactory.instance().showAboutDialog();
			}
		});
		insertADUserMenuItem = new JMenuItem(LangStringResources.getString("security.ui.menu.activedirectory.insertactivedirectoryuser"));
		insertADUserMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Create new Active Directory user
				SecurityComponentsDirector.createNewActiveDirectoryUser();
			}
		});
		configADMenuItem = new JMenuItem(LangStringResources.getString("security.ui.menu.activedirectory.config"));
		configADMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Show Active Directory Config dialog.
				SecurityComponentsDirector.showADConfigDlg();
			}
		});

		// Add items to menu
		fileMenu.add(fileExitItem);
		// The save item is left out when in config mode on a cloud deployment and shown in every
		// other case; the action sets item below uses the same condition.
		if (!MetasysProperties.serviceModeIsConfig() || (MetasysProperties.serviceModeIsConfig() && !FrameworkProperties.isCloudDeployment())) {
			fileMenu.add(fileSaveItem);
		}

		editMenu.add(editDeleteItem);
		editMenu.addSeparator();
		editMenu.add(editPropertiesItem);
		if (!MetasysProperties.serviceModeIsConfig() || (MetasysProperties.serviceModeIsConfig() && !FrameworkProperties.isCloudDeployment())) {
			editMenu.add(editActionItem);
		}
		editMenu.add(editToggleAccountItem);

		insertMenu.add(insertNewUserItem);
		insertMenu.add(insertNewRoleItem);

		insertMenu.add(insertCopyUserItem);
		insertMenu.add(insertCopyRoleItem);

		viewMenu.add(viewToolbarItem);
		// Initialize active directory config
		if (MetasysFrame.featureStatus.isDeviceADCapable()) {
			// A failure here is only logged, so the menu is still built and the check on AD auth
			// below uses whatever status the preference manager already holds.
			try {
				MetasysFrame.initActiveDirectoryConfiguration();
			} catch (SOAPFaultException soapFaultException) {
				// Log the error, do nothing.
				logger.error(soapFaultException.getFaultString(), soapFaultException);
			} catch (Exception e) {
				// Log the error, do nothing.
				logger.error("Unable to get Active Directory configuration");
			}
		}
		// This check runs after the AD configuration is initialised so it sees the loaded status;
		// stateChanged adds or removes the item again when AD_AUTH_CHANGED arrives.
		if (SystemPreferenceManager.getInstance().getActiveDirectoryStatus().isAdAuthEnabled()) {
			insertMenu.add(insertADUserMenuItem);
		}
		// Ability to configure server settings-"Domain Service" setting under "Server
		// Preferences" menu is only for administrators with access type 0, and not
		// in cloud deployments
		if (MetasysProperties.getUser().isAdministrator() && MetasysProperties.getUser().getUserProperties().getAccessType() == 0 && SystemPreferenceManager.getInstance().getActiveDirectoryStatus().isDeviceAdCapable() && !FrameworkProperties.isCloudDeployment()) {
			serverSettingMenu.add(configADMenuItem);
		}

		helpMenu.add(helpTopicsItem);
		helpMenu.add(helpAboutItem);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent
	 * )
	 */
	/**
	 * Take action on an incoming change event and modify the appearance
	 * of the menu as needed.
	 */
	public void stateChanged(ChangeEvent e) {
		// Handle the appropriate menu state and item enabling
		if (SecurityDataModel.CURRENT_OBJECT_SET_NULL == e
				&& menuState != NO_OBJECT_SELECTED) {
			// set the menu to neutral
			enableItemsForNull();
			// menuState records the last branch applied so the enable methods run only on a real
			// change of selection type, while the per-object settings below still run on every
			// event.
			menuState = NO_OBJECT_SELECTED;
		} else if (SecurityDataModel.AD_AUTH_CHANGED == e) {
			if (SystemPreferenceManager.getInstance().getActiveDirectoryStatus().isAdAuthEnabled()) {
				insertMenu.add(insertADUserMenuItem);
			} else {
				// Removing an item not currently in the menu does nothing, so this branch is
				// harmless when AD auth was never enabled.
				insertMenu.remove(insertADUserMenuItem);
			}
		} else if (SecurityDataModel.MODIFIED_ACCOUNT_ENABLEMENT == e) {
			boolean b = SecurityDataModel.instance().getCurrentUser()
					.getUserProperties().getAccountDisabled();
			editToggleAccountItem.setState(b);
		} else if (SecurityDataModel.VIEW_SELECTED == e
				&& menuState != VIEW_SELECTED) {
			// Views have no account, so the checkbox is cleared before the view items are enabled;
			// deletion is disabled after enableItemsForView, which leaves that item alone.
			editToggleAccountItem.setState(false);
			enableItemsForView();
			menuState = VIEW_SELECTED;
			editDeleteItem.setEnabled(false);
		} else if (null == SecurityDataModel.instance().getCurrentObject()) {
			// Don't do anything if the current object is null
			return;
		} else if (SecurityDataModel.ROLE_SELECTED == e) {
			// The menu state is changing to "Group is selected"
			if (menuState != ROLE_SELECTED) {
				// A role has no account state, so the checkbox is cleared before the role items
				// are enabled.
				editToggleAccountItem.setState(false);
				enableItemsForRole();
				menuState = ROLE_SELECTED;
			}
			// Set the admin role deletion permission depending on the role
			// selected..
			setRoleDeletionPermission();
		} else if (SecurityDataModel.USER_SELECTED == e) {
			// The menu state is changing to "User Selected"
			if (menuState != USER_SELECTED) {
				enableItemsForUser();
				menuState = USER_SELECTED;
			}
			// Set the toggle account checkbox depending on the currently
			// selected user object
			boolean b = SecurityDataModel.instance().getCurrentUser()
					.getUserProperties().getAccountDisabled();
			editToggleAccountItem.setState(b);

			// Deletion and the account checkbox are set on every user event, not only on a state
			// change, because each user can differ in deletability and account status.
			setUserDeletionPermission();

			if (SecurityDataModel.instance().getCurrentUser()
					.isUserDefined()) {

				editToggleAccountItem.setEnabled(true);
			} else {
				/*
				 * For the built in (non user defined) users, the
				 * MetasysSysAgent account can't be toggled; the other built
				 * in users can.
				 */
				String userName = SecurityDataModel.instance().getCurrentObject()
						.getName();
				// The name comparison ignores case, so any casing of MetasysSysAgent keeps the
				// checkbox disabled.
				if ((null != userName) && //check for null string
						(userName.equalsIgnoreCase("MetasysSysAgent"))) {
					editToggleAccountItem.setEnabled(false);
				} else {
					// For other built in users
					editToggleAccountItem.setEnabled(true);
				}

			}
			if (SecurityDataModel.instance().getCurrentUser()
					.isActiveDirectoryUser()) {
				// This runs last so that an Active Directory user always ends with copy and
				// account toggle disabled, overriding the choices above.
				insertCopyUserItem.setEnabled(false);
				editToggleAccountItem.setEnabled(false);
			} else {
				insertCopyUserItem.setEnabled(true);
			}
		}
	}

	/**
	 * Sets the delete menu item enabled depending on whether the current user
	 * is deletable.
	 *
	 */
	private void setUserDeletionPermission() {
		if (SecurityDataModel.instance().isUserDeletable()) {
			editDeleteItem.setEnabled(true);
		} else {
			editDeleteItem.setEnabled(false);
		}
	}

	/**
	 * Sets the delete menu item enabled depending on the role. If the role is
	 * the admin role or the service mode is UI lite, the menu item is disabled.
	 *
	 */
	private void setRoleDeletionPermission() {
		if (!SecurityDataModel.instance().isAdminRole()
				&& !MetasysProperties.serviceModeIsUILite()) {
			editDeleteItem.setEnabled(true);
		} else {
			editDeleteItem.setEnabled(false);
		}
	}

	/**
	 * Only USER_ROLE_MODE enables the insert items; every other flag value, NAV_VIEW_MODE
	 * included, disables both.
	 */
	void setMode(final int flag) {
		if (flag == USER_ROLE_MODE) {
			insertNewUserItem.setEnabled(true);
			insertNewRoleItem.setEnabled(!MetasysProperties.serviceModeIsUILite());
		} else {
			insertNewUserItem.setEnabled(false);
			insertNewRoleItem.setEnabled(false);
		}
	}

	/**
	 * Enable the appropriate menu items for no tree item being selected
	 */
	private void enableItemsForNull() {
		// The checkbox is cleared as well as disabled so that no account state from a previous
		// user is shown.
		fileSaveItem.setEnabled(false);
		editDeleteItem.setEnabled(false);
		editPropertiesItem.setEnabled(false);
		editActionItem.setEnabled(false);
		editToggleAccountItem.setState(false);
		editToggleAccountItem.setEnabled(false);
		insertCopyUserItem.setEnabled(false);
		insertCopyRoleItem.setEnabled(false);
	}

	/**
	 * Enable the appropriate menu items for a group being selected
	 */
	private void enableItemsForRole() {
		fileSaveItem.setEnabled(true);
		editPropertiesItem.setEnabled(true);
		editActionItem.setEnabled(true);
		editToggleAccountItem.setEnabled(false);
		insertCopyUserItem.setEnabled(false);
		insertCopyRoleItem
				.setEnabled(!MetasysProperties.serviceModeIsUILite());
	}

	/**
	 * Enable the appropriate menu items for a user being selected
	 */
	private void enableItemsForUser() {
		// The account checkbox is not set here; stateChanged sets its state and enabling for each
		// user after this call.
		fileSaveItem.setEnabled(true);
		editPropertiesItem.setEnabled(true);
		editActionItem.setEnabled(true);
		insertCopyUserItem.setEnabled(true);
		insertCopyRoleItem.setEnabled(false);
	}

	/**
	 * Enable the appropriate menu items for a view being selected
	 */
	private void enableItemsForView() {
		// Save stays enabled for a view because view permissions can still be modified and saved.
		fileSaveItem.setEnabled(true);

		editPropertiesItem.setEnabled(false);
		editActionItem.setEnabled(false);
		editToggleAccountItem.setEnabled(false);
		insertCopyUserItem.setEnabled(false);
		insertCopyRoleItem.setEnabled(false);
	}

	/**
	 * Hide any menu pop downs that may be open
	 */
	public void hideOpenPopUpMenu() {
		// The server settings menu is not included here, so its popup is left as it is.
		fileMenu.setPopupMenuVisible(false);
		editMenu.setPopupMenuVisible(false);
		insertMenu.setPopupMenuVisible(false);
		helpMenu.setPopupMenuVisible(false);
		viewMenu.setPopupMenuVisible(false);
	}

	/**
	 * Displays a UserIds menu if the login user is MetasysSysAgent and new
	 * users can be inserted, unless in a cloud deployment in config mode
	 */
	public void showUserIds() {
		// Because && binds tighter than ||, the first part is true only in config mode on a cloud
		// deployment; the item is also hidden when the login user is not MetasysSysAgent, compared
		// ignoring case, or when new users cannot be inserted.
		if (MetasysProperties.serviceModeIsConfig() && (!MetasysProperties.serviceModeIsConfig()
				|| FrameworkProperties.isCloudDeployment()) || !FrameworkProperties.userName.equalsIgnoreCase("MetasysSysAgent")
						|| !insertNewUserItem.isEnabled()) {
			// The selection is cleared and the director told to hide IDs so that no user IDs stay
			// visible after the item is removed.
			viewUserIdsItem.setSelected(false);
			viewMenu.remove(viewUserIdsItem);
			SecurityComponentsDirector.setIsUserIdsVisible(false);
		} else {
			viewMenu.add(viewUserIdsItem);
		}
	}

}
