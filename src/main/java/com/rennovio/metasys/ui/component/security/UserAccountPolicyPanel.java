/*
 * Builds a scrollable Swing form of titled sections for one security user's account policy:
 * password expiration, password uniqueness, inactive-session termination, bad-logon lockout and
 * account dormancy. The constructor builds every section and then calls setUIToModel, which loads
 * the SecurityDataModel current user's policy, or defaults, into the controls. setModelToUI later
 * writes the controls back into a given user model. Most sections pair a "never/no" radio button
 * with a value option and its entry field, and one shared action listener per section enables or
 * greys the dependent controls. Selection changes and typed keys call updateParent, which flags
 * the optional parent container as changed.
 */
package com.rennovio.metasys.ui.component.security;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.MetasysSecurityProperties;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.UIManager;

/*******************************************************************************
 * account policy panel for security users page
 ******************************************************************************/
public class UserAccountPolicyPanel extends JPanel {

    /**
     * Passed as the first two arguments of each FixedSizeTextField; the tooltips show the matching
     * range, starting at 1 and ending at each field's SecurityDataModel maximum.
     */
    private static final int MAX_ENTRY_LENGTH = 3;
    private static final int MIN_ENTRY_VALUE = 1;
    /**
     * 365 * 24 * 60 = 525,600. setModelToUI stores this when the "N/A" lockout option is chosen,
     * and setUIToModel maps it back to "N/A".
     */
    private static final int NUIMBER_OF_MINUTES_IN_A_YEAR = (365 * 24 * 60);

    //password expiration
    private JRadioButton neverExpires;
    private JRadioButton expires;
    private JTextField expiresDays = new FixedSizeTextField(MAX_ENTRY_LENGTH, MIN_ENTRY_VALUE,
            SecurityDataModel.MAX_PASSWORD_EXPIRES_DAYS);

    //password uniqueness
    private JRadioButton noHistory;
    private JRadioButton rememberPasswords;
    private JTextField numPasswords = new FixedSizeTextField(MAX_ENTRY_LENGTH, MIN_ENTRY_VALUE,
            SecurityDataModel.MAX_REMEMBER_PASSWORDS_NUMBER);

    //inactive session
    private JRadioButton neverTerminate;
    private JRadioButton terminateSession;
    private JTextField terminateMinutes = new FixedSizeTextField(MAX_ENTRY_LENGTH, MIN_ENTRY_VALUE,
            SecurityDataModel.MAX_TERMINATE_SESSION_MINUTES);

    private JRadioButton noAllowLockout;
    private JRadioButton allowLockout;
    private JTextField badAttempts = new FixedSizeTextField(MAX_ENTRY_LENGTH, MIN_ENTRY_VALUE,
            SecurityDataModel.MAX_BAD_LOGON_ATTEMPTS);
    private JLabel lockout;
    private JComboBox<String> lockoutMinutes;
    /**
     * disabled is static and is reassigned to the panel background at the end of every
     * constructor, so all instances share the latest panel's colour. enabled is read once from the
     * look-and-feel defaults when the class loads. Both are read only when a section listener
     * fires.
     */
    private static Color disabled;
    private static Color enabled = (Color)UIManager.getLookAndFeel().getDefaults().get("TextField.background");

    //account dormancy
    private JRadioButton accountNeverDormant;
    private JRadioButton accountDormant;
    private JCheckBox raiseEventOnDormant;
    private JCheckBox lockoutDormantAccount;
    /**
     * The dormancy day field takes MAX_ENTRY_LENGTH_DORMANT instead of MAX_ENTRY_LENGTH, together
     * with the shared minimum.
     */
    private static final int MAX_ENTRY_LENGTH_DORMANT = 4;    
    private JTextField accountDormantDays = new FixedSizeTextField(MAX_ENTRY_LENGTH_DORMANT, MIN_ENTRY_VALUE,
            SecurityDataModel.MAX__DORMANT_DAYS);    

    //overall stuff
    private JScrollPane scrollPane;
    private JPanel contentPane = new JPanel();
    private ParentContainer parent;
    private JLabel dormantSctText;
    // everywhere where we need to know status of the action performed on the components
    private boolean btn1PrevSelected;
    private boolean btn2PrevSelected;
    private boolean ck1PrevSelected;
    private boolean ckPrevSelected;
    
    /**
     * this() builds the whole form and loads the model first, so parent is still null during
     * construction and any updateParent call made then has no effect.
     */
    UserAccountPolicyPanel(ParentContainer parent) {
        this();
        this.parent = parent;
    }

    public UserAccountPolicyPanel() {
        super(new GridLayout(1, 1));

        // The vertical BoxLayout stacks the sections top to bottom in the order createComponents
        // adds them, and the scroll pane never scrolls horizontally.
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
        contentPane.setAlignmentX(Component.LEFT_ALIGNMENT);
        scrollPane = new JScrollPane(contentPane, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        add(scrollPane);

        // Components must exist before setUIToModel fills them. disabled is captured after both
        // steps, so it is set before any user event can reach a listener.
        createComponents();
        setUIToModel();
       
        revalidate();
        repaint();
        disabled = this.getBackground();
    }

    private void createComponents() {
        neverExpires = new JRadioButton(get("security.ui.accountpolicy.passwordNeverExpires"));
        expires = new JRadioButton(get("security.ui.accountpolicy.expiresin"));
        // The true flag makes this section show only an Active Directory message, with no
        // controls, when the current user comes from Active Directory. Uniqueness and lockout do
        // the same, while session and dormancy pass false and always show their controls.
        createPanel(neverExpires, expires, expiresDays, get("security.ui.accountpolicy.maxpasswordage"), true);
        expiresDays.setToolTipText("1 - " + SecurityDataModel.MAX_PASSWORD_EXPIRES_DAYS);

        noHistory = new JRadioButton(get("security.ui.accountpolicy.donotkeephistory"));
        rememberPasswords = new JRadioButton(get("security.ui.accountpolicy.rememberpasswords"));
        createPanel(noHistory, rememberPasswords, numPasswords, get("security.ui.accountpolicy.passworduniqueness"),
                true);
        numPasswords.setToolTipText("1 - " + SecurityDataModel.MAX_REMEMBER_PASSWORDS_NUMBER);

        neverTerminate = new JRadioButton();
        terminateSession = new JRadioButton(get("security.ui.accountpolicy.terminatein"));
        createPanel(neverTerminate, terminateSession, terminateMinutes,
                get("security.ui.accountpolicy.inactivesession"), false);
        terminateMinutes.setToolTipText("1 - " + SecurityDataModel.MAX_TERMINATE_SESSION_MINUTES);

        // For Active Directory users the never-terminate option gets its own label, and when
        // SecurityDataModel reports a read-only AD user the whole session section is disabled.
        if (isCurrentUserFromActiveDirectory()) {
            if (SecurityDataModel.isCurrentADUserReadOnly()) {
                neverTerminate.setEnabled(false);
                terminateMinutes.setEnabled(false);
                terminateSession.setEnabled(false);
            }
            neverTerminate.setText(get("security.ui.accountpolicy.activedirectoryneverterminate"));
        }
        else {
            neverTerminate.setText(get("security.ui.accountpolicy.neverterminate"));
        }

        // Lockout duration choices in minutes. When the policy is null, setUIToModel leaves the
        // first option, "15", selected.
        String[] lockoutOptions = { "15", "30", "45", "60", "N/A" };

        noAllowLockout = new JRadioButton(get("security.ui.accountpolicy.nolockout"));
        allowLockout = new JRadioButton(get("security.ui.accountpolicy.lockoutafter"));
        lockout = new JLabel(LangStringResources.getString("security.ui.accountpolicy.Lockoutin"));
        lockoutMinutes = new JComboBox<String>(lockoutOptions);
        createPanel(noAllowLockout, allowLockout, badAttempts, get("security.ui.accountpolicy.accountlockout"),
                true, lockout, lockoutMinutes);
        badAttempts.setToolTipText("1 - " + SecurityDataModel.MAX_BAD_LOGON_ATTEMPTS);
        
        accountNeverDormant = new JRadioButton(get("security.ui.accountpolicy.identifyDormant"));
        accountDormant = new JRadioButton(get("security.ui.accountpolicy.dormantUser"));
        raiseEventOnDormant = new JCheckBox(get("security.ui.accountpolicy.dormantEvent"));
        lockoutDormantAccount = new JCheckBox(get("security.ui.accountpolicy.lockoutDormantAccount"));
        accountDormantDays.setToolTipText("1 - " + SecurityDataModel.MAX__DORMANT_DAYS);
        // Bold HTML label, added by fillPanelForMetasysLocalUser only in config service mode.
        dormantSctText = new JLabel("<html><b>" +get("security.ui.accountpolicy.controlledbySCT" ) +"</b></html>");    
        // Dormancy passes no lockout controls but does pass both checkboxes and the SCT label,
        // which routes createPanel to its dormancy branch.
        createPanel(accountNeverDormant, accountDormant, accountDormantDays, get("security.ui.accountpolicy.dormantAccount"),
                false, null, null, raiseEventOnDormant, lockoutDormantAccount, dormantSctText );

        // The read-only check disables the lockout section. The sys-agent check runs after it and
        // re-enables the section, so the later test wins when both hold; it also keeps
        // lockoutDormantAccount disabled.
        if (SecurityDataModel.isCurrentUserReadOnly()) {
            enableLockoutPanel(false);
        }
        if (SecurityDataModel.isCurrentUserMetasysSysAgent()) {
            lockoutDormantAccount.setEnabled(false);
            enableLockoutPanel(true);
        }

        // The combo is not wired to the section listener, so its own listener marks the parent
        // changed on each selection.
        lockoutMinutes.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent ae) {
                updateParent();
            }
        });
        // another user viewing the MetasysSysAgent account cannot edit its policy
        if (this.IsCurrentUserMetasysSysAgent()) {
            neverExpires.setEnabled(false);
            expires.setEnabled(false);
            expiresDays.setEnabled(false);
            noHistory.setEnabled(false);
            rememberPasswords.setEnabled(false);
            numPasswords.setEnabled(false);
            neverTerminate.setEnabled(false);
            terminateSession.setEnabled(false);
            terminateMinutes.setEnabled(false);
            noAllowLockout.setEnabled(false);
            allowLockout.setEnabled(false);
            badAttempts.setEnabled(false);
            lockout.setEnabled(false);
            lockoutMinutes.setEnabled(false);
            lockoutDormantAccount.setEnabled(false);
            accountDormant.setEnabled(false);
            accountDormantDays.setEnabled(false);
            raiseEventOnDormant.setEnabled(false);
            accountNeverDormant.setEnabled(false);
        }
    }

    /**
     * True only when the logged-in name in FrameworkProperties is not MetasysSysAgent while the
     * SecurityDataModel current user is, with both comparisons ignoring case. The sys agent
     * viewing its own account gets false.
     */
    private boolean IsCurrentUserMetasysSysAgent() {
        return !FrameworkProperties.userName.equalsIgnoreCase("MetasysSysAgent") &&
        		SecurityDataModel.instance().getCurrentUser().getName().equalsIgnoreCase("MetasysSysAgent");
    }

    /**
     * Shortest overload: no lockout controls and no checkboxes.
     */
    private void createPanel(JRadioButton button1, JRadioButton button2, JTextField textField, String title,
            boolean showLevelConfigMessage) {
        createPanel(button1, button2, textField, title, showLevelConfigMessage, null, null);
    }

    private void createPanel(JRadioButton button1, JRadioButton button2, JTextField textField, String title,
            boolean showLevelConfigMessage, JLabel lockout, JComboBox<String> lockoutCombo) {
        createPanel(button1, button2, textField, title, showLevelConfigMessage, lockout, lockoutCombo, null,	null, null);
    }

    /**
     * Picks one of four layouts. It shows the Active Directory message when showLevelConfigMessage
     * is set for an AD user, and the plain two-row layout when no extra controls are given. It
     * uses the dormancy layout when both checkboxes are given without lockout controls, and the
     * lockout layout otherwise. In the AD branch the buttons and field are never added or wired to
     * listeners.
     */
    private void createPanel(JRadioButton button1, JRadioButton button2, JTextField textField, String title,
            boolean showLevelConfigMessage, JLabel lockout, JComboBox<String> lockoutCombo, JCheckBox ckBox, JCheckBox ckBox1, JLabel dormantSctText) {
        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createTitledBorder(title));
        if (showLevelConfigMessage && isCurrentUserFromActiveDirectory()) {
            fillPanelForActiveDirectoryUser(panel, "security.ui.accountpolicy.controlledbyactivedirectory");
        }
        else if (ckBox == null && ckBox1 == null && lockout == null && lockoutCombo == null) {
            fillPanelForMetasysLocalUser(panel, button1, button2, textField);
        } else if (lockout == null && lockoutCombo == null && ckBox != null && ckBox1 != null ) {
            // account dormancy
            fillPanelForMetasysLocalUser(panel, button1, button2, textField, null, null, ckBox, ckBox1, dormantSctText);
        } else {
            fillPanelForMetasysLocalUser(panel, button1, button2, textField, lockout, lockoutCombo);
        }
        textField.setColumns(3);
        // Set after filling: a single column with as many rows as were added, one per row panel.
        panel.setLayout(new GridLayout(0, 1));

        contentPane.add(panel, BorderLayout.CENTER);
    }

    private void fillPanelForActiveDirectoryUser(JPanel panel, String resourceLocator) {           
        panel.add(new JLabel(get(resourceLocator)), BorderLayout.CENTER);
    }

    private void fillPanelForMetasysLocalUser(JPanel panel, JRadioButton button1, JRadioButton button2,
            JTextField textField) {
        fillPanelForMetasysLocalUser(panel, button1, button2, textField, null, null);
    }

    private void fillPanelForMetasysLocalUser(JPanel panel, JRadioButton button1, JRadioButton button2,
            JTextField textField, JLabel lockout, JComboBox<String> lockoutCombo) {
        fillPanelForMetasysLocalUser(panel, button1, button2, textField, lockout, lockoutCombo, null, null, null);
    }

    /**
     * Lays out the rows and attaches the listener that keeps the dependent controls in step with
     * the radio pair. row0 holds the SCT label only in config service mode, and row1 holds the
     * first option. row2 holds the second option with its field and, for lockout, a 135-pixel gap
     * followed by the duration label and combo. Each checkbox gets its own indented row.
     */
    private void fillPanelForMetasysLocalUser(JPanel panel, final JRadioButton button1, final JRadioButton button2,
            final JTextField textField, final JLabel lockout, final JComboBox<String> lockoutCombo, final JCheckBox ckBox, final JCheckBox ckBox1, JLabel dormantSctText) {

        // The group makes the two options mutually exclusive. Once setUIToModel has selected one
        // of them, the listener's else branch runs only while button2 is selected.
        ButtonGroup group = new ButtonGroup();
        group.add(button1);
        group.add(button2);

        if (MetasysProperties.serviceModeIsConfig() && dormantSctText != null) {
            JPanel row0 = new JPanel(new FlowLayout(FlowLayout.LEFT));          
            row0.add(Box.createRigidArea(new Dimension(0, 0)));
            row0.add(dormantSctText);
            panel.add(row0);
        }

        JPanel row1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        row1.add(button1);
        panel.add(row1);

        JPanel row2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        row2.add(button2);
        row2.add(textField);

        if ((lockout != null) && (lockoutCombo != null)) {
            row2.add(Box.createRigidArea(new Dimension(135, 0)));
            row2.add(lockout);
            row2.add(lockoutCombo);
        }

        panel.add(row2);

        if (null != ckBox) {
            JPanel row3 = new JPanel(new FlowLayout(FlowLayout.LEFT));
            row3.add(Box.createRigidArea(new Dimension(10, 0)));
            row3.add(ckBox);
            panel.add(row3);
            
            // Snapshot taken at build time; setUIToModel overwrites both checkbox snapshots after
            // loading the policy.
            ckPrevSelected = ckBox.isSelected();
        }
      
        if (null != ckBox1) {
            JPanel row3 = new JPanel(new FlowLayout(FlowLayout.LEFT));
            row3.add(Box.createRigidArea(new Dimension(10, 0)));
            row3.add(ckBox1);
            panel.add(row3);
            
            ck1PrevSelected = ckBox1.isSelected();
        }
          	
        // One listener serves both radio buttons and both checkboxes of a section. Selecting
        // button1 disables and greys the field, combo and checkboxes. Otherwise they are enabled,
        // except that ckBox1 stays disabled while SecurityDataModel.isCurrentUserMetasysSysAgent()
        // is true.
        ActionListener actionChange = new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent ae) {

                if (button1.isSelected()) {
                    textField.setEnabled(false);
                    textField.setBackground(disabled);
                    if (null != lockoutCombo) {
                        lockoutCombo.setEnabled(false);
                        lockoutCombo.setBackground(disabled);
                    }
                    if (null != ckBox) {
                        ckBox.setEnabled(false);
                        ckBox.setBackground(disabled);
                    }
                    if (null != ckBox1) {
                        ckBox1.setEnabled(false);
                        ckBox1.setBackground(disabled);
                    }
                } else {
                    textField.setEnabled(true);
                    textField.setBackground(enabled);
                    if (null != lockoutCombo) {
                        lockoutCombo.setEnabled(true);
                        lockoutCombo.setBackground(enabled);
                    }
                    if (null != ckBox) {
                        ckBox.setEnabled(true);
                        ckBox.setBackground(enabled);
                    }
                    if (null != ckBox1 && !SecurityDataModel.isCurrentUserMetasysSysAgent()) {
                        ckBox1.setEnabled(true);
                        ckBox1.setBackground(enabled);
                    }              
                    // Dormancy only: switching to the dormant option ticks raiseEventOnDormant and
                    // reports the change. Example: a policy loaded as never dormant sets
                    // btn1PrevSelected true and btn2PrevSelected false. Clicking the dormant
                    // option then passes this test and ticks the box, and the checkbox test and
                    // the button1 test below each call updateParent again.
                    if ((btn2PrevSelected || btn1PrevSelected) && button2.equals(accountDormant) && (button2.isSelected() != btn2PrevSelected)) {
                        if (null != ckBox) {
                            ckBox.setSelected(button2.isSelected());
                        }
                        updateParent();
                    }
                    // Checkbox clicks are reported only when the state differs from the snapshot,
                    // which is then refreshed.
                    if (null != ckBox) {
                        if (ckBox.isSelected() != ckPrevSelected) {
                            updateParent();
                            ckPrevSelected = ckBox.isSelected();
                        }                       
                    }
                    if (null != ckBox1) {
                        if (ckBox1.isSelected() != ck1PrevSelected) {
                            updateParent();
                            ck1PrevSelected = ckBox1.isSelected();
                        }
                    }
                }
                // Reports toggles of the never/no option. Both flags are stored after every event,
                // whichever component fired it.
                if (button1.isSelected() != btn1PrevSelected) {
                    updateParent();
                }
                btn1PrevSelected = button1.isSelected();
                btn2PrevSelected = button2.isSelected();
            }
        };
        button1.addActionListener(actionChange);
        button2.addActionListener(actionChange);
        if (null != ckBox) {
            ckBox.addActionListener(actionChange);        
        }
        if (null != ckBox1) {
            ckBox1.addActionListener(actionChange);        
        }

        // Any typed character counts as a change; the value is only checked when setModelToUI
        // parses it.
        textField.addKeyListener(new KeyAdapter() {
            @Override
			public void keyTyped(KeyEvent ke) {
                updateParent();
            }
        });
        textField.setColumns(3);
    }

    /**
     * Reads SecurityDataModel's current user, the same user whose policy setUIToModel loads.
     */
    private boolean isCurrentUserFromActiveDirectory() {
        return SecurityDataModel.instance().getCurrentUser().isActiveDirectoryUser();
    }

    /**
     * Despite its name, this writes the form into userModel's policy. Each number is parsed only
     * when its value option is selected; otherwise the policy keeps its old number. Unparsable
     * text stores -1: "12a" throws NumberFormatException and gives -1, which setUIToModel later
     * replaces with a default.
     */
    public void setModelToUI(SecurityUserModel userModel) {

        SecurityUserAccountPolicyModel policy = userModel.getUserAccountPolicy();
        if (allowLockout.isSelected()) {
            try {
                policy.setBadLoginAttempts(Integer.parseInt(badAttempts.getText()));
            } 
            catch (NumberFormatException e) {
                policy.setBadLoginAttempts(-1);
            }          
        }
        if (expires.isSelected()) {
            try {
                policy.setPasswordExpiresDays(Integer.parseInt(expiresDays.getText()));
            } 
            catch (NumberFormatException e) {
                policy.setPasswordExpiresDays(-1);
            }                        
        }

        if (rememberPasswords.isSelected()) {
            try {
                policy.setRememberPasswordsNumber(Integer.parseInt(numPasswords.getText()));
            } 
            catch (NumberFormatException e) {
                policy.setRememberPasswordsNumber(-1);
            }
        }
        
        if (terminateSession.isSelected()) {
            try {
                policy.setTerminateMinutes(Integer.parseInt(terminateMinutes.getText()));
            } 
            catch (NumberFormatException e) {
                policy.setTerminateMinutes(-1);
            }
        }

        if (allowLockout.isSelected()) {
            // Example: "30" stores 30, and "N/A" stores 525,600.
            policy.setLockoutMinutes(lockoutMinutes.getSelectedItem().toString() == "N/A" ? NUIMBER_OF_MINUTES_IN_A_YEAR
                    : Integer.valueOf(lockoutMinutes.getSelectedItem().toString()));
        }

       
        // The dormancy checkboxes are written only after the day count parses, so on a parse
        // failure they keep their previous values. Choosing never dormant sets days to -1 and
        // clears both flags.
        policy.setAccountNeverDormant(accountNeverDormant.isSelected());
        if (!accountNeverDormant.isSelected()) {
            try {
                policy.setAccountDormantDays(Integer.parseInt(accountDormantDays.getText()));
                policy.setRaiseEventOnDormant(raiseEventOnDormant.isSelected());
                policy.setLockoutDormantAccount(lockoutDormantAccount.isSelected());
            } 
            catch (NumberFormatException e) {
                policy.setAccountDormantDays(-1);
            }    
        } else {
            policy.setAccountDormantDays(-1);
            policy.setRaiseEventOnDormant(false);
            policy.setLockoutDormantAccount(false);
        }

        // The four never/no flags are always written, whichever option is selected.
        policy.setNoAccountLockout(noAllowLockout.isSelected());
        policy.setNoPasswordHistory(noHistory.isSelected());
        policy.setPasswordNeverExpires(neverExpires.isSelected());
        policy.setNeverTerminateSession(neverTerminate.isSelected());
    }

    /**
     * A null policy gives defaults for every number and selects every value option, including the
     * dormant option with both checkboxes clear.
     */
    private void setUIToModel() {
        SecurityUserModel model = SecurityDataModel.instance().getCurrentUser();
        SecurityUserAccountPolicyModel policy = model.getUserAccountPolicy();

        //set defaults
        int exp = ((null != policy) && (policy.getPasswordExpiresDays() != -1)) ? policy.getPasswordExpiresDays()
                : MetasysSecurityProperties.expiresInDays;
        // A stored -1 means no value, so the MetasysSecurityProperties default is shown instead.
        // For example, a terminate count of -1 shows terminateSessionMinutes.
        int remember = ((null != policy) && (policy.getRememberPasswordsNumber() != -1)) ? policy
                .getRememberPasswordsNumber() : MetasysSecurityProperties.rememberPasswordsNumber;
        int terminate = ((null != policy) && (policy.getTerminateMinutes() != -1)) ? policy.getTerminateMinutes()
                : MetasysSecurityProperties.terminateSessionMinutes;
        // This local shadows the field of the same name, hence this.badAttempts below.
        int badAttempts = ((null != policy) && (policy.getBadLoginAttempts() != -1)) ? policy.getBadLoginAttempts()
                : MetasysSecurityProperties.lockoutAfterBadLogonAttempts;
        int dormantDays = ((null != policy) && (policy.getAccountDormantDays() != -1)) ? policy.getAccountDormantDays()
                : MetasysSecurityProperties.dormantDays;

        expiresDays.setText("" + exp);
        numPasswords.setText("" + remember);
        terminateMinutes.setText("" + terminate);
        this.badAttempts.setText("" + badAttempts);
        accountDormantDays.setText("" + dormantDays);

        // setSelected does not fire action listeners, so the section listeners do not run while
        // the policy loads.
        if (null != policy && policy.getPasswordNeverExpires()) {
            neverExpires.setSelected(true);
        }
        else {
            expires.setSelected(true);
        }

        if (null != policy && policy.getNeverTerminateSession()) {
            neverTerminate.setSelected(true);
        }
        else {
            terminateSession.setSelected(true);
        }

        if (null != policy && policy.getNoAccountLockout()) {
            noAllowLockout.setSelected(true);
        }
        else {
            allowLockout.setSelected(true);
        }

        if (null != policy && policy.getNoPasswordHistory()) {
            noHistory.setSelected(true);
        }
        else {
            rememberPasswords.setSelected(true);
        }

        // A stored value that is not among the options leaves the non-editable combo on its
        // current choice, as JComboBox does for unlisted items; 525,600 selects "N/A".
        if (null != policy) {
            lockoutMinutes.setSelectedItem(policy.getLockoutMinutes() == NUIMBER_OF_MINUTES_IN_A_YEAR ? "N/A" : String
                    .valueOf(policy.getLockoutMinutes()));
        }

        // Seeds the listener snapshots, setting only the flag for the loaded option true. Never
        // dormant also disables both checkboxes directly, because the listener has not run yet.
        if (null != policy && policy.getAccountNeverDormant()) {
            accountNeverDormant.setSelected(true);
            raiseEventOnDormant.setEnabled(false);
            lockoutDormantAccount.setEnabled(false);
            btn1PrevSelected = true;
        }
        else {
            accountDormant.setSelected(true);
            raiseEventOnDormant.setSelected(null != policy && policy.getRaiseEventOnDormant());
            lockoutDormantAccount.setSelected(null != policy && policy.getLockoutDormantAccount());         
            btn2PrevSelected = true;
        }
        // Checkbox snapshots are refreshed after loading, so the loaded ticks do not count as user
        // changes.
        ckPrevSelected = raiseEventOnDormant.isSelected();
        ck1PrevSelected = lockoutDormantAccount.isSelected();       
    }

    /**
     * Toggles every lockout control; createComponents uses it for read-only and sys-agent users.
     */
    private void enableLockoutPanel(boolean enable) {
        this.noAllowLockout.setEnabled(enable);
        this.allowLockout.setEnabled(enable);
        this.badAttempts.setEnabled(enable);
        this.lockout.setEnabled(enable);
        this.lockoutMinutes.setEnabled(enable);
    }

    private String get(String key) {
        return LangStringResources.getString(key);
    }

    /**
     * Only flags the parent. A panel made with the no-arg constructor has no parent, so its
     * changes go unreported.
     */
    private void updateParent() {
        if (parent != null) {
            parent.setChanged(true);
        }
    }

}
