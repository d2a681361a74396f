/*
 * Builds the security admin button row and keeps it in step with the shared SecurityDataModel
 * singleton, which it joins as a change listener at construction and must leave through dispose.
 * The constructor registers the listener, then creates and lays out the buttons, then attaches
 * their actions. Data model events arrive in stateChanged, which records the current selection in
 * toolbarState and turns the account toggle and the permission buttons on or off. setMode, which
 * the owning frame calls on tab switches and when it is shown, separately controls the add
 * buttons.
 */
package com.rennovio.metasys.ui.component.security;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.WebWorxHelp;
import com.rennovio.metasys.ui.component.preferences.SystemPreferenceManager;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * GUI component for the Security Admin Toolbar.
 *
 */
public class SecurityToolbar extends JPanel implements ChangeListener {

    /**
     * These four values are only ever stored in toolbarState; they are separate from the
     * same-named event constants on SecurityDataModel, which stateChanged compares by reference.
     */
    private static final int NO_OBJECT_SELECTED = 0;

    private static final int ROLE_SELECTED = 1;

    private static final int USER_SELECTED = 2;

    private static final int VIEW_SELECTED = 3;

    /**
     * Arguments for setMode: USER_ROLE_MODE turns the add buttons on, and any other value,
     * NAV_VIEW_MODE included, turns them off.
     */
    static final int USER_ROLE_MODE = 0;

    static final int NAV_VIEW_MODE = 1;

    // Initialize to NO_OBJECT_SELECTED to ensure first call of stateChanged()
    // will update the components.
    private int toolbarState = NO_OBJECT_SELECTED;

    // Buttons
    private JButton addUserButton;

    protected JButton addRoleButton;

    /**
     * Always created and wired, but placed in the panel only while Active Directory authentication
     * is enabled; stateChanged can insert or remove it later.
     */
    protected JButton addActiveDirectoryUserButton;

    /**
     * Its selected state mirrors the current user's account-disabled flag; it is kept disabled for
     * roles, views, no selection and Active Directory users.
     */
    private JToggleButton accountDisabledButton;

    private JButton openActionSetButton;

    private JButton savePermissionsButton;

    private JButton openHelpButton;

    /**
     * Constructor for the SecurityToolbar object. Create the component and add
     * it to the Security Admin UI.
     */
    public SecurityToolbar() {
        SecurityDataModel.instance().addChangeListener(this);
        createComponents();
        setupComponents();
    }

    /**
     * Without this call the singleton keeps a reference to the toolbar and keeps sending it events
     * after the frame closes.
     */
    public void dispose() {
        SecurityDataModel.instance().removeChangeListener(this);
    }

    /**
     * creates the buttons for the toolbar and associates icons with the
     * buttons.
     */
    private void createComponents() {
        // Every button gets this 23 by 23 preferred size.
        Dimension TOOLBARBUTTONSIZE = new Dimension(23, 23);
        addUserButton = new JButton(IconResources.getIcon("security.user"));
        addActiveDirectoryUserButton = new JButton(IconResources.getIcon("security.addADUser"));
        addRoleButton = new JButton(IconResources.getIcon("security.group"));
        // Roles cannot be added in UI lite service mode; setMode applies the same rule again
        // later.
        addRoleButton.setEnabled(!MetasysProperties.serviceModeIsUILite());
        accountDisabledButton = new JToggleButton(IconResources.getIcon("security.user.disabled"));
        // Starts disabled and stays so until stateChanged sees a user selection.
        accountDisabledButton.setEnabled(false);
        openActionSetButton = new JButton(IconResources.getIcon("security.key"));
        savePermissionsButton = new JButton(IconResources.getIcon("security.save"));
        openHelpButton = new JButton(IconResources.getIcon("security.question.bubble"));

        addUserButton.setPreferredSize(TOOLBARBUTTONSIZE);
        addActiveDirectoryUserButton.setPreferredSize(TOOLBARBUTTONSIZE);
        addRoleButton.setPreferredSize(TOOLBARBUTTONSIZE);
        accountDisabledButton.setPreferredSize(TOOLBARBUTTONSIZE);
        openActionSetButton.setPreferredSize(TOOLBARBUTTONSIZE);
        openActionSetButton.setEnabled(false);
        savePermissionsButton.setPreferredSize(TOOLBARBUTTONSIZE);
        savePermissionsButton.setEnabled(false);
        openHelpButton.setPreferredSize(TOOLBARBUTTONSIZE);

        addRoleButton.setToolTipText(LangStringResources.getString("security.ui.addrole.tooltip"));
        addUserButton.setToolTipText(LangStringResources.getString("security.ui.adduser.tooltip"));
        addActiveDirectoryUserButton.setToolTipText(LangStringResources
                .getString("security.ui.addaduser.tooltip"));
        accountDisabledButton.setToolTipText(LangStringResources
                .getString("security.ui.disableuser.tooltip"));
        openActionSetButton.setToolTipText(LangStringResources
                .getString("security.ui.actionsets.tooltip"));
        savePermissionsButton.setToolTipText(LangStringResources.getString("security.ui.save.tooltip"));
        openHelpButton.setToolTipText(LangStringResources.getString("security.ui.help.tooltip"));

        add(addUserButton);
        add(addRoleButton);
        // When present this button sits third, at index 2 after the user and role buttons, which
        // is the index stateChanged reinserts it at.
        if (SystemPreferenceManager.getInstance().getActiveDirectoryStatus().isAdAuthEnabled()) {
            add(addActiveDirectoryUserButton);
        }
        add(accountDisabledButton);
        // The condition reduces to this: the action-set and save buttons are left out only in
        // config service mode on a cloud deployment, and present in every other case.
        if(!MetasysProperties.serviceModeIsConfig() ||
        	 MetasysProperties.serviceModeIsConfig() && !FrameworkProperties.isCloudDeployment()){
        	add(openActionSetButton);
            add(savePermissionsButton);
        }
        add(openHelpButton);
    }

    /**
     * add the listeners to the toolbar buttons. This sets the toolbar up for
     * use.
     */
    private void setupComponents() {
        // Picks the help set by product type, checking ODS first, then OAS, falling back to the
        // Metasys help.
        WebWorxHelp odsHelp;
        if (MetasysProperties.isODS()) {
            odsHelp = WebWorxHelp.getODSHelp();
        } else if (MetasysProperties.isOAS()) {
            odsHelp = WebWorxHelp.getOASHelp();
        } else {
            odsHelp = WebWorxHelp.getMetasysHelp();
        }
        odsHelp.addHelpToButton(openHelpButton);

        // Add button listeners
        addUserButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                SecurityComponentsDirector.createNewUser();
            }
        });

        addActiveDirectoryUserButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                SecurityComponentsDirector.createNewActiveDirectoryUser();
            }
        });

        addRoleButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                SecurityComponentsDirector.createNewRole();
            }
        });

        accountDisabledButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // This button is enabled only by the user branch of stateChanged, which returns
                // early when there is no current object.
                String name = SecurityDataModel.instance().getCurrentObject().getName();
                // That account name, matched case-insensitively, is refused with an error dialog
                // and the model is not asked to toggle it.
                if (name != null && name.equalsIgnoreCase("MetasysSysAgent")) {
                    JOptionPane
                            .showMessageDialog(
                                    JOptionPane.getFrameForComponent(SecurityToolbar.this),
                                    LangStringResources
                                            .getString("security.ui.cannot.disable.metasyssysagent"),
                                    LangStringResources.getString("error.dialogbox.title"),
                                    JOptionPane.ERROR_MESSAGE);
                } else {
                    // The model flips the stored flag and returns the new value; setting the
                    // selection from it makes the button show the model's state rather than the
                    // click's.
                    boolean accDisabledFlag = SecurityDataModel.instance().toggleCurrentUserAccount();
                    accountDisabledButton.setSelected(accDisabledFlag);
                }
            }
        });

        openActionSetButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                SecurityComponentsDirector.showSystemAccessPermissions();
            }
        });

        savePermissionsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                SecurityDataModel.instance().saveAccessPermissions();
            }
        });
    }

    /**
     * state of the Components changes as object select changes. This has to
     * occur if the selected object is a Role or User.
     * 
     * @param event
     *            <code>ChangeEvent</code>
     */
    public void stateChanged(ChangeEvent event) {
        // The reset runs once per loss of selection; a repeat null event while already in
        // NO_OBJECT_SELECTED falls to the last branch, which acts only on role or user events and
        // so changes nothing.
        if (SecurityDataModel.CURRENT_OBJECT_SET_NULL == event && toolbarState != NO_OBJECT_SELECTED) {
            accountDisabledButton.setSelected(false);
            accountDisabledButton.setEnabled(false);
            enableButtons(false);
            toolbarState = NO_OBJECT_SELECTED;
        } else if (SecurityDataModel.AD_AUTH_CHANGED == event) {
            if (SystemPreferenceManager.getInstance().getActiveDirectoryStatus().isAdAuthEnabled()) {
                // Index 2 puts the button back after the user and role buttons, as in
                // createComponents.
                add(addActiveDirectoryUserButton, 2);
            } else {
                remove(addActiveDirectoryUserButton);
            }
            // Adding or removing a child of a shown panel needs revalidate for relayout and
            // repaint to redraw.
            revalidate();
            repaint();
        } else if (SecurityDataModel.MODIFIED_ACCOUNT_ENABLEMENT == event) {
            // Sent after the flag changes, so the toggle is resynced from the current user's
            // stored properties.
            SecurityUserPropertiesModel userProperties =
                SecurityDataModel.instance().getCurrentUser().getUserProperties();
            boolean isDisabled = userProperties.getAccountDisabled();
            accountDisabledButton.setSelected(isDisabled);
        } else if (SecurityDataModel.VIEW_SELECTED == event) {
            accountDisabledButton.setSelected(false);
            accountDisabledButton.setEnabled(false);
            // With no current view both permission buttons are off; with a view, saving is allowed
            // but the action-set button stays off.
            if(SecurityDataModel.instance().getCurrentView() == null) {
            	enableButtons(false);
            } else {
                enableButtons(true);
                openActionSetButton.setEnabled(false);
            }
            toolbarState = VIEW_SELECTED;
        } else {
            // Role and user events with no current object are ignored and toolbarState is left
            // unchanged.
            if (null == SecurityDataModel.instance().getCurrentObject())
                return;

            // A repeated role event is skipped while already in ROLE_SELECTED, whereas a user
            // event always refreshes because the disabled flag differs from user to user.
            if (SecurityDataModel.ROLE_SELECTED == event && toolbarState != ROLE_SELECTED) {
                accountDisabledButton.setSelected(false);
                accountDisabledButton.setEnabled(false);
                enableButtons(true);
                toolbarState = ROLE_SELECTED;
            } else if (SecurityDataModel.USER_SELECTED == event) {
                // Active Directory users cannot be disabled from here
                if (SecurityDataModel.instance().getCurrentUser().isActiveDirectoryUser()) {
                    accountDisabledButton.setEnabled(false);
                } else {
                    accountDisabledButton.setEnabled(true);
                }
                
                SecurityUserPropertiesModel userProperties =
                    SecurityDataModel.instance().getCurrentUser().getUserProperties();
                boolean isDisabled = userProperties.getAccountDisabled();
    
                accountDisabledButton.setSelected(isDisabled);
                enableButtons(true);
                toolbarState = USER_SELECTED;
            }
        }
    }

    /**
     * enable the add user and add role buttons in user/role mode, disable them
     * otherwise
     */
    void setMode(int mode) {
        // Example: on a switch to the view tab the frame passes NAV_VIEW_MODE, so all three add
        // buttons are deselected and disabled.
        if (mode == USER_ROLE_MODE) {
            addUserButton.setSelected(true);
            addUserButton.setEnabled(true);
            addActiveDirectoryUserButton.setEnabled(true);
            // The role button follows the UI lite rule, so in that mode it stays off even in user
            // and role mode.
            addRoleButton.setSelected(!MetasysProperties.serviceModeIsUILite());
            addRoleButton.setEnabled(!MetasysProperties.serviceModeIsUILite());
        } else {
            addUserButton.setSelected(false);
            addUserButton.setEnabled(false);
            addActiveDirectoryUserButton.setSelected(false);
            addActiveDirectoryUserButton.setEnabled(false);
            addRoleButton.setSelected(false);
            addRoleButton.setEnabled(false);
        }
    }

    /**
     * Set enabled and deselect action buttons
     * 
     * @param enable
     *            <code>boolean</code> enable buttons if true, disable if false
     */
    private void enableButtons(boolean enable) {
        // Both permission buttons are also deselected, so no pressed state survives a change of
        // selection.
        openActionSetButton.setEnabled(enable);
        openActionSetButton.setSelected(false);
        savePermissionsButton.setEnabled(enable);
        savePermissionsButton.setSelected(false);
    }
}
