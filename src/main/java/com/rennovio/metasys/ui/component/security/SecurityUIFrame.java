package com.rennovio.metasys.ui.component.security;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.util.InterfaceUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.SecurityAdminServiceWS;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * <P>
 * SecurityUIFrame is the main interface for the Security Admin UI.
 * </P>
 * <P>
 * This class contains SecurityToolbar, SecurityMenu, UserRolePanel,
 * NavigationViewPanel and AccessPermissionPanel.
 * </P>
 * 
 */

public class SecurityUIFrame extends JDialog {

    private static final String TITLE = LangStringResources
            .getString("security.ui.frametitle");

    private static int FRAME_WIDTH = 680;

    private static int FRAME_HEIGHT = 470;

    // GUI component objects
    protected SecurityMenu menuBar;

    private JPanel menuPanel;

    protected SecurityToolbar toolbar;

    protected JTabbedPane tabbedPanel;

    protected UserRolePanel userRolePanel;

    protected NavigationViewPanel navViewPanel;

    protected AccessPermissionPanel accessPermissions;

    protected JSplitPane splitPane;

    private final String USER_TAB_LABEL = LangStringResources
            .getString("security.ui.userrolepanel.root");

    private final String VIEW_TAB_LABEL = LangStringResources
            .getString("security.ui.viewpanel.root");

    private static final int USER_TAB = 0;

    private static final int VIEW_TAB = 1;

    protected Timer viewTimer;

    private static final Logger logger = LogManager.getLogger(SecurityUIFrame.class);

    /**
     * <code>SecurityUIFrame</code> default constructor. Main UI frame for
     * Security Admin UI.
     */
    public SecurityUIFrame() {
        // Modal dialog owned by the shared root frame. The order below matters: components must
        // exist before registration and before the timer callback uses them.
        super(JOptionPane.getRootFrame(), true);
        initDialog();
        setupComponents();
        registerWithMediator();
        setWindowListener();
        setTimer();
    }

    /**
     * <code>initDialog</code> initialize the parameters for the JDialog
     */
    private void initDialog() {
        setTitle(TITLE);
        setSize(FRAME_WIDTH, FRAME_HEIGHT);
        // The director is given the size for its own layout use; it must match the size set on
        // this dialog.
        SecurityComponentsDirector.setFrameWidth(FRAME_WIDTH);
        SecurityComponentsDirector.setFrameHeight(FRAME_HEIGHT);
        // Closing is handled by the window listener so the model can refuse the close.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    }

    /**
     * <code>setTimer</code> setup a one-shot Timer to retrieve Admin Nav Views
     * after the Security Admin UI shows up and the roles and users have been
     * fetched.
     */
    private void setTimer() {
        // The timer is only created when nav view permissions are supported; every later use of
        // viewTimer checks the same flag.
        if (SecurityAdminServiceWS.isNavViewPermissionsSupported) {
            // A zero-delay one-shot timer posts the nav view fetch to the event queue, so it runs
            // after the dialog has shown and users and roles are loaded.
            viewTimer = new Timer(0,
                    new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            getNavViews(false);
                        }
                    });
            viewTimer.setRepeats(false);
        }
    }

    /**
     * <code>setWindowListener</code> add a WindowsListener for the
     * SecurityUIFrame. Cleanup the resources associated to the SecurityUIFrame
     * when the SecurityUIFrame is closed.
     */
    private void setWindowListener() {
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                SecurityDataModel instance = SecurityDataModel.instance();
                // Each clear can be refused, for example over unsaved changes; the && chain stops
                // at the first refusal and the dialog stays open.
                if (instance.setCurrentView(null)
                        && instance.setCurrentUser(null)
                        && instance.setCurrentGroup(null)) {
                    // The cached views are dropped so the next opening fetches them again.
                    instance.setViews(null, false);

                    SecurityComponentsDirector.hideOpenPopUpMenu();

                    // menuBar is used here without a null check, unlike the checks further down.
                    menuBar.hideOpenPopUpMenu();

                    if (navViewPanel != null) {
                        navViewPanel.dispose();
                    }

                    if (userRolePanel != null) {
                        userRolePanel.dispose();
                    }

                    if (accessPermissions != null) {
                        accessPermissions.dispose();
                    }

                    if (menuBar != null) {
                        menuBar.dispose();
                    }

                    if (toolbar != null) {
                        toolbar.dispose();
                    }

                    dispose();
                }
            }
        });
    }

    /**
     * <code>setTabChangeListener</code> add a ChangeListener to the
     * tabbedPanel. Reset and clear up the modes and permissions when switching
     * of the tabs.
     */
    private void setTabChangeListener() {
        tabbedPanel.addChangeListener(new ChangeListener() {
            private boolean ignoreStateChange = false;

            public void stateChanged(ChangeEvent e) {
                // The next event is swallowed once; it is the one caused by switching the tab back
                // below, so it does not trigger a second clear.
                if (ignoreStateChange) {
                    ignoreStateChange = false;
                    return;
                }
                if (tabbedPanel.getSelectedIndex() == VIEW_TAB) {
                    // If the current selection cannot be cleared, the user is sent back to the
                    // user/role tab.
                    if (userRolePanel.clearSelection()) {
                        getNavViews(true);
                        accessPermissions.clear();
                    } else {
                        ignoreStateChange = true;
                        tabbedPanel.setSelectedIndex(USER_TAB);
                        return;
                    }

                    // The mode is set only when the switch went through; a reverted switch keeps
                    // the mode of the tab that stays selected.
                    menuBar.setMode(1);
                    toolbar.setMode(SecurityToolbar.NAV_VIEW_MODE);
                } else {
                    if (navViewPanel.clearSelection()) {
                        accessPermissions.clear();
                    } else {
                        ignoreStateChange = true;
                        tabbedPanel.setSelectedIndex(VIEW_TAB);
                        return;
                    }

                    menuBar.setMode(0);
                    toolbar.setMode(SecurityToolbar.USER_ROLE_MODE);
                }
            }
        });
    }

    /**
     * <code>getTabBackgroundPanel</code>
     *
     * @param pane a <code>JTabbedPane</code> value
     * @return a <code>JPanel</code> value
     */
    private JPanel getTabBackgroundPanel(JTabbedPane pane) {
        JPanel backgroundPanel = new JPanel(new BorderLayout());
        backgroundPanel.add(pane, BorderLayout.CENTER);
        // The background behind the tabs uses the scroll pane color from the look and feel.
        backgroundPanel.setBackground(UIManager
                .getColor("ScrollPane.background"));
        return backgroundPanel;
    }

    /**
     * <code>setVisible</code> Overrides the setVisible(boolean) in JDialog. If
     * makeVisible is true and the dialog is not yet visible, the roles and
     * users are fetched and the security model is populated.
     *
     * @param makeVisible a <code>boolean</code> value
     */
    public void setVisible(boolean makeVisible) {
        // The dialog is centred on every call, including when it is hidden.
        InterfaceUtil.centerWindow(this, JOptionPane.getRootFrame());

        // Data is fetched only when the dialog goes from hidden to shown, not on repeated calls
        // while it is already visible.
        if (makeVisible && !isVisible()) {
            populateSecurityEntities();
            if (SecurityAdminServiceWS.isNavViewPermissionsSupported) {
                // Selecting the user tab first puts the menu and toolbar modes set below in line
                // with the visible tab.
                tabbedPanel.setSelectedComponent(userRolePanel);
                // restart rather than start so that an earlier pending run is replaced instead of
                // running twice.
                viewTimer.restart();
            }

            menuBar.setMode(0);
            menuBar.showUserIds();
            toolbar.setMode(SecurityToolbar.USER_ROLE_MODE);
        }
        super.setVisible(makeVisible);
    }

    /**
     * <code>setupComponents</code> initialize the components. Add all
     * components to the container (including menu, toolbar, user/role
     * selection, and access permission selection).
     */
    private void setupComponents() {

        // Insert components into the toolbar panel
        menuPanel = new JPanel(new BorderLayout());

        // Add the menubar
        menuBar = new SecurityMenu();
        menuPanel.add(menuBar, BorderLayout.NORTH);

        // Add the toolbar
        toolbar = new SecurityToolbar();
        menuPanel.add(toolbar, BorderLayout.SOUTH);

        userRolePanel = new UserRolePanel();
        navViewPanel = new NavigationViewPanel();

        accessPermissions = new AccessPermissionPanel();

        // add all the components to the container
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(menuPanel, BorderLayout.NORTH);
        this.getContentPane().add(splitPane, BorderLayout.CENTER);

        // Put the roles/users panel into a tabbed panel
        tabbedPanel = new JTabbedPane();
        tabbedPanel.insertTab(USER_TAB_LABEL, null, userRolePanel, null,
                USER_TAB);
        // The view tab and its listener exist only when nav view permissions are supported, so
        // VIEW_TAB is a valid index only then.
        if (SecurityAdminServiceWS.isNavViewPermissionsSupported) {
            tabbedPanel.insertTab(VIEW_TAB_LABEL, null, navViewPanel, null,
                    VIEW_TAB);

            if (MetasysProperties.serviceModeIsConfig()) {
                // In config service mode the view tab is shown but cannot be selected.
                tabbedPanel.setEnabledAt(VIEW_TAB, false);
            }
            // The listener is added after both tabs are inserted, so inserting them does not
            // trigger it.
            setTabChangeListener();
        }
        splitPane.setLeftComponent(getTabBackgroundPanel(tabbedPanel));
        splitPane.setRightComponent(accessPermissions);

        validate();
    }

    /**
     * register the GUI components with the mediator. This is used so the menu
     * can be handled by the mediator.
     */
    private void registerWithMediator() {
        SecurityComponentsDirector.setSecurityMenuPanel(menuPanel);
        SecurityComponentsDirector.setSecurityUIFrame(this);
        SecurityComponentsDirector.setToolbar(toolbar);

        SecurityComponentsDirector.setUserRolePanel(userRolePanel);

        // the popup menu is kept in the component director
        SecurityComponentsDirector
                .setUserRolePopupMenu(new UserRolePopupMenu());
    }

    /**
     * Get all roles and users and store them in the security data model.
     *
     * In UI lite service mode, only users with access type 1 are shown; the
     * other users are stored as hidden users.
     */
    public static void populateSecurityEntities() {
        // Roles and users are fetched separately, so a failed role fetch still lets users load;
        // each failure shows its own error.
        try {
            Vector allGroups = SecurityAdminServiceWS.getAllGroups();
            SecurityDataModel.instance().setRoles(allGroups);
        } catch (Exception e) {
        	logger.error("Failed to get Groups: " + e);
            SecurityComponentsDirector
                    .showErrorMessage("security.ui.role.failedtoretrieveroles");
        }

        try {
            Vector allUsers = SecurityAdminWSAdapter.getAllUsers();
            // In UI lite service mode only users with access type 1 are shown; all others go to
            // the hidden list so they are kept but not displayed.
            if (MetasysProperties.serviceModeIsUILite()) {
                // filter the users by access type
                Vector usersVisible = new Vector(allUsers.size());
                Vector usersHidden = new Vector(allUsers.size());
                for (Iterator itr = allUsers.iterator(); itr.hasNext();) {
                    SecurityUserModel userModel = (SecurityUserModel) itr.next();
                    if (userModel.getUserProperties().getAccessType() != 1) {
                        usersHidden.add(userModel);
                    } else {
                        usersVisible.add(userModel);
                    }
                }
                SecurityDataModel.instance().setHiddenUsers(usersHidden);
                allUsers = usersVisible;
            }
            SecurityDataModel.instance().setUsers(allUsers);
        } catch (Exception e) {
        	logger.error("Failed to get Users: " + e);
            SecurityComponentsDirector
                    .showErrorMessage("security.ui.user.failedtoretrieveusers");
        }
    }

    /**
     * Get all Nav Views
     *
     * @param addUserIds whether or not we need to add userid's to the views.
     */
    private void getNavViews(boolean addUserIds) {
        try {
            // The empty string is passed through unchanged; addUserIds is passed both to the fetch
            // and to the model so both treat user IDs the same way.
            Vector allNavViews = SecurityAdminServiceWS.getAdminNavViews("",
                    addUserIds);
            SecurityDataModel.instance().setViews(allNavViews, addUserIds);
        } catch (Exception e) {
        	logger.error("Failed to get Nav Views: " + e);
            SecurityComponentsDirector
                    .showErrorMessage("security.ui.role.failedtoretrieveviews");
        }
    }
}
