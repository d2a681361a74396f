/*
 * A modal dialog that collects a user name and password, plus an optional signature reason and an
 * optional annotation, and checks them before it lets the user proceed. The constructor lays out
 * only the sections its flags ask for. OK runs validateEntries: included text areas must not be
 * blank, and when FrameworkProperties.useMVE is set the credentials are checked remotely through
 * SecurityAdminServiceWS. The integer reply is matched against MVEValidationStatus codes. Bad
 * passwords add to a static counter shared by all dialogs; once it reaches the account policy's
 * limit, the account is locked, the session is logged out and the dialog hides as cancelled. After
 * the dialog hides, wasCancelled, getReason and getAnnotation give the outcome.
 */
package com.rennovio.framework.mve;

import com.rennovio.domain.sharedrep.Annotation;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.util.InterfaceUtil;
import com.rennovio.framework.util.LogoutUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.SecurityAdminServiceWS;
import com.rennovio.metasys.ui.component.preferences.SystemPreferenceManager;
import com.rennovio.metasys.ui.component.security.DelayedMaskingTextField;
import com.rennovio.metasys.ui.component.security.FixedSizePasswordField;
import com.rennovio.metasys.ui.wizard.JCIVertFlowPanel;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 *
 *
 * Dialog for gathering user signature information
 *
 *
 */
public class MVEDialog extends JDialog {

    private static final long serialVersionUID = 31L;

    /**
     * Upper bound on the characters held by each reason or annotation text area, enforced by
     * ValidKeyDocument.
     */
    private static final int MAX_CHARS = 255;
    /**
     * Passed to the password field's setMaxSize in createAuthPanel.
     */
    private static final int PASSWORD_MAX_LENGTH = 50;
    private static final int USERNAME_MAX_LENGTH = 256;
    /**
     * Static, so failed password attempts count across every dialog opened in this JVM; only a
     * fully successful remote validation resets it to 0.
     */
    private static int failedPwordCount = 0;

    private FixedSizePasswordField passwordField = new FixedSizePasswordField();
    /**
     * These two areas are created only when their section is included and stay null otherwise.
     */
    private JTextArea sigTextBox = null;
    private JTextArea annTextArea = null;

    private Dimension fieldSize = new Dimension(200, 21);
    private Dimension textSize = new Dimension(200, 100);
    private Dimension labelSize = new Dimension(130, 21);

    private boolean includeSig = false;
    private boolean includeAnn = false;
    private boolean loggedout = false;
    /**
     * Starts true, so any way of hiding the dialog other than a validated OK reports a cancel.
     */
    private boolean wasCancelled = true;
    DelayedMaskingTextField nameField = new DelayedMaskingTextField(USERNAME_MAX_LENGTH);

    /**
     * Constructor that allows the use to specify a Frame owner.
     * 
     * @param includeSig Should the Dialog include signature creation
     * @param includeAnn Should the Dialog include annotation creation 
     * @param ownerFrame 
     */
    MVEDialog(boolean includeSig, boolean includeAnn, Collection<Annotation> annsList, Frame ownerFrame) {
        // With no owner given, the dialog is owned by the frame that holds the application's root
        // pane; the final true makes it modal.
        super((ownerFrame == null ? JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane) : ownerFrame), LangStringResources.getString("mve.title"), true);
        if (includeSig && includeAnn) {
            // The dialog is taller when both the signature and annotation sections are shown under
            // the credentials panel.
            setSize(400, 480);
        } else {
            setSize(400, 320);
        }
        this.includeAnn = includeAnn;
        this.includeSig = includeSig;
        // Both flags must be set before this call, because layoutTheView reads them to decide
        // which panels to add.
        layoutTheView();
        validate();

        InterfaceUtil.centerWindow(this, MetasysProperties.metasysFrameRootPane);

    }

    /**
     * Constructor that doesnt specify owner frame
     * @param includeSig
     * @param includeAnn 
     */
    public MVEDialog(boolean includeSig, boolean includeAnn, Collection<Annotation> annsList) {
      this(includeSig, includeAnn, annsList, null);
    }

    public MVEDialog(boolean includeSig, boolean includeAnn) {
        this(includeSig, includeAnn, null);
    }

    public String getReason() {
        return (sigTextBox.getText());
    }

    public String getAnnotation() {
        return (annTextArea.getText());
    }

    public boolean wasCancelled() {
        return ( wasCancelled);
    }

    /**
     * Checks run in this order: blank reason, blank annotation, then the remote credential check;
     * the first failure shows its error box and returns false, so the dialog stays open. Blank
     * means empty after trimming, so a reason of "   " is rejected.
     */
    private boolean validateEntries() {

        if (includeSig) {
            String rsn = getReason();
            if (rsn == null || rsn.trim().length() <= 0) {
                WizardUtil.displayErrorBox(MVEDialog.this, LangStringResources.getString("mve.blank_reason_error"));
                return (false);
            }
        }
        if (includeAnn) {
            String ann = getAnnotation();
            if (ann == null || ann.trim().length() <= 0) {
                WizardUtil.displayErrorBox(MVEDialog.this, LangStringResources.getString("mve.blank_ann_error"));
                return (false);
            }
        }

        // The password is turned into a String and sent together with the logged-in user's id and
        // the name typed in the dialog.
        String pword = new String(passwordField.getPassword());
        if (FrameworkProperties.useMVE && pword != null) {
            try {
                int validateMVEUserOverSecureConnectionRmtCmdOutcome = SecurityAdminServiceWS.validateMVEUserOverSecureConnectionRmtCmd(FrameworkProperties.userId, nameField.getText(), pword);

                // An unknown user name moves focus back to the name field and selects its text so
                // the user can type over it.
                if (validateMVEUserOverSecureConnectionRmtCmdOutcome == MVEValidationStatus.INVALID_USERNAME.getValue()) {
                    WizardUtil.displayErrorBox(MVEDialog.this, LangStringResources.getString("mve.username_error"));
                    nameField.requestFocus();
                    nameField.selectAll();
                    return (false);
                } else if (validateMVEUserOverSecureConnectionRmtCmdOutcome == MVEValidationStatus.INVALID_PASSWORD.getValue()) {
                    failedPwordCount++;
                    passwordField.requestFocus();
                    passwordField.selectAll();
                    // -1 means no limit; it stays -1 when there is no current user or the policy
                    // disables lockout, which keeps the lockout branch below from ever running.
                    int failedAttemptsAllowed = -1;
                    if (null != MetasysProperties.getUser()) {
                        // Set to noLockout value
                        if (MetasysProperties.getUser().getUserAccountPolicy().getNoAccountLockout()) {
                            failedAttemptsAllowed = -1;
                        } else {
                            failedAttemptsAllowed = MetasysProperties.getUser().getUserAccountPolicy().getBadLoginAttempts();
                        }
                    }
                    // With a policy of 3 bad attempts, the third INVALID_PASSWORD reply in a row
                    // makes the count 3 >= 3, which triggers the lockout. The loggedout flag makes
                    // sure the lockout and forced logout happen at most once per dialog.
                    if (failedAttemptsAllowed > 0 && failedPwordCount >= failedAttemptsAllowed) {
                        boolean lockedout = false;
                        if (!loggedout && lockoutUser()) {
                            forceLogout();
                            loggedout = true;
                            wasCancelled = true;
                            setVisible(false);
                            lockedout = true;
                        }
                        if (lockedout) {
                            return (false);
                        }
                    } else {
                        WizardUtil.displayErrorBox(MVEDialog.this, LangStringResources.getString("mve.password_error"));
                    }
                    return (false);
                } else if (validateMVEUserOverSecureConnectionRmtCmdOutcome != MVEValidationStatus.SUCCESS.getValue()) {
                    WizardUtil.displayErrorBox(MVEDialog.this, LangStringResources.getString("mve.unknown_error"));
                    return (false);
                }
                // Reached only on SUCCESS, so the shared bad-password count starts over after a
                // good login.
                failedPwordCount = 0;
            } catch (CommandExecutionException ce) {
                WizardUtil.displayErrorBox(MVEDialog.this, LangStringResources.getString("mve.unknown_error"));
                return (false);
            }
        }
        return (true);
    }

    /**
     * Returns false without changing anything when there is no current user or the policy disables
     * lockout. Otherwise it marks the account as locked out and saves the user details remotely; a
     * RemoteException from the save is swallowed, and the method still returns true.
     */
    private boolean lockoutUser () {
        if (null == MetasysProperties.getUser()) {
            return false;
        }
        if (MetasysProperties.getUser().getUserAccountPolicy().getNoAccountLockout()) {
            return false;
        }
        MetasysProperties.getUser().getUserProperties().setAccountLockedOut(true);
        try {
            SecurityAdminServiceWS.saveUserDetail(MetasysProperties.getUser(), null);
        } catch (RemoteException e) {
        }
        return true;
    }

    /**
     * The session is marked invalid before the forced logout, and the lockout message box is shown
     * afterwards; any Throwable thrown along the way is ignored.
     */
    private void forceLogout() {
        try {
            FrameworkProperties.setSessionInvalidated(true);
            LogoutUtil.forceLogout(LangStringResources.getString("mve.lockout"), 107);
            String message = LangStringResources.getString("mve.lockout");
            JOptionPane.showMessageDialog(JOptionPane.getRootFrame(), message);
        } catch (Throwable t) {
        }

    }

    /**
     * The credentials panel is always added first, then the signature and annotation panels when
     * their flags are set; the buttons go in the SOUTH region below them.
     */
    private void layoutTheView() {

        getContentPane().setLayout(new BorderLayout());
        Box vBox = Box.createVerticalBox();
        getContentPane().add(vBox, BorderLayout.CENTER);

        // create te panel that allows the user to enter info required for electronic signature creation
        vBox.add(createAuthPanel());
        if (includeSig) {
            vBox.add(createSigPanel());
        }
        if (includeAnn) {
            vBox.add(createAnnPanel());
        }
        createButtonPanel();
    }

    private void createButtonPanel() {
        JButton okButton = new JButton(new okAction());
        JButton cancel = new JButton(new cancelAction());
        JPanel bPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        bPanel.add(okButton);
        bPanel.add(cancel);
        bPanel.setBackground(UIManager.getColor("JCI.background"));
        getContentPane().add(bPanel, BorderLayout.SOUTH);
        // Making OK the default button lets Enter submit the dialog, which still runs
        // validateEntries before it closes.
        getRootPane().setDefaultButton(okButton);
    }

    private JPanel createAnnPanel() {

        JCIVertFlowPanel annPanel = new JCIVertFlowPanel();
        annPanel.setInsets(new Insets(2, 10, 2, 10));
        annPanel.setBorder(BorderFactory.createTitledBorder(LangStringResources.getString("mve.annotation")));

        JPanel first = new JPanel(new BorderLayout());
        JLabel dummyLabel = new JLabel(LangStringResources.getString("mve.ann_text_label"));
        dummyLabel.setFont(new Font("Dialog", Font.BOLD, 12));
        dummyLabel.setPreferredSize(labelSize);

        //Lookup value for ComboBox
        JComboBox dummy = new JComboBox();
        dummy.addActionListener(new PreDefAnnListener());
        dummy.setPreferredSize(fieldSize);

        first.add(dummyLabel, BorderLayout.WEST);
        first.add(dummy, BorderLayout.CENTER);
        annPanel.addVertically(first);

        JPanel second = new JPanel(new BorderLayout());
        JLabel textLabel = new JLabel("");
        textLabel.setFont(new Font("Dialog", Font.BOLD, 12));
        textLabel.setPreferredSize(labelSize);

        //TextArea for the annotation
        annTextArea = new JTextArea();
        annTextArea.setLineWrap(true);
        annTextArea.setWrapStyleWord(true);
        annTextArea.setDocument(new ValidKeyDocument());
        JScrollPane pane = new JScrollPane(annTextArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        pane.setPreferredSize(textSize);
        second.add(textLabel, BorderLayout.WEST);
        second.add(pane, BorderLayout.CENTER);
        annPanel.addVertically(second);

        // An empty entry is put in front of the predefined annotations. For a predefined list of
        // [A, B] the model is ["", A, B], and selecting index 1 copies A into the text area.
        Vector preDefAnnotations = new Vector(SystemPreferenceManager.getInstance().getPredefinedAnnotations());
        preDefAnnotations.insertElementAt("", 0);
        dummy.setModel(new DefaultComboBoxModel(preDefAnnotations));
        //Default to the first non-empty item if availabile.
        if (preDefAnnotations.size() > 1) {
            dummy.setSelectedIndex(1);
        }
        return (annPanel);
    }

    private JPanel createAuthPanel() {

        JCIVertFlowPanel authPanel = new JCIVertFlowPanel();
        authPanel.setInsets(new Insets(2, 10, 2, 10));
        authPanel.setBorder(BorderFactory.createTitledBorder(LangStringResources.getString("mve.auth")));

        //Enter user name
        JPanel first = new JPanel(new BorderLayout());
        JLabel dummyLabel = new JLabel(LangStringResources.getString("mve.username_label"));
        dummyLabel.setFont(new Font("Dialog", Font.BOLD, 12));
        dummyLabel.setPreferredSize(labelSize);

        nameField.setEditable(true);
        nameField.requestFocusInWindow();
        nameField.setPreferredSize(fieldSize);

        first.add(dummyLabel, BorderLayout.WEST);
        first.add(nameField, BorderLayout.CENTER);
        authPanel.addVertically(first);

        //Enter user password
        JPanel third = new JPanel(new BorderLayout());
        JLabel passwordLabel = new JLabel(LangStringResources.getString("mve.pword_label"));
        passwordLabel.setFont(new Font("Dialog", Font.BOLD, 12));
        passwordLabel.setPreferredSize(labelSize);
        passwordField.setMaxSize(PASSWORD_MAX_LENGTH);
        passwordField.setPreferredSize(fieldSize);

        third.add(passwordLabel, BorderLayout.WEST);
        third.add(passwordField, BorderLayout.CENTER);
        authPanel.addVertically(third);
        return (authPanel);
    }

    private JPanel createSigPanel() {

        JCIVertFlowPanel sigPanel = new JCIVertFlowPanel();
        sigPanel.setInsets(new Insets(2, 10, 2, 10));
        sigPanel.setBorder(BorderFactory.createTitledBorder(LangStringResources.getString("mve.electronic_sig")));

        //Entry for reason for entry
        JPanel first = new JPanel(new BorderLayout());
        JLabel dummyLabel = new JLabel((LangStringResources.getString("mve.reason_entry_label") + ":"));
        dummyLabel.setFont(new Font("Dialog", Font.BOLD, 12));
        dummyLabel.setPreferredSize(labelSize);

        //Lookup value for ComboBox
        JComboBox dummy = new JComboBox();
        dummy.addActionListener(new PreDefReasonListener());
        dummy.setPreferredSize(fieldSize);

        first.add(dummyLabel, BorderLayout.WEST);
        first.add(dummy, BorderLayout.CENTER);
        sigPanel.addVertically(first);

        //To enter the reason text
        JPanel second = new JPanel(new BorderLayout());
        JLabel textLabel = new JLabel("");
        textLabel.setFont(new Font("Dialog", Font.BOLD, 12));
        textLabel.setPreferredSize(labelSize);

        //TextArea for the signature/electronic signature
        sigTextBox = new JTextArea();
        sigTextBox.setLineWrap(true);
        sigTextBox.setWrapStyleWord(true);
        sigTextBox.setDocument(new ValidKeyDocument());

        JScrollPane pane = new JScrollPane(sigTextBox, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        pane.setPreferredSize(textSize);

        second.add(textLabel, BorderLayout.WEST);
        second.add(pane, BorderLayout.CENTER);
        sigPanel.addVertically(second);

        // Same pattern as the annotation panel: a leading empty entry, then index 1 is selected
        // when a predefined reason exists, which fills sigTextBox through PreDefReasonListener.
        Vector preDefReasons = new Vector(SystemPreferenceManager.getInstance().getPredefinedReasonsWithoutLookups());
        preDefReasons.insertElementAt("", 0);
        dummy.setModel(new DefaultComboBoxModel(preDefReasons));
        //Default to the first non-empty item if availabile.
        if (preDefReasons.size() > 1) {
            dummy.setSelectedIndex(1);
        }
        return (sigPanel);
    }

    /**
     * Cuts off each insert so the document never goes past MAX_CHARS: with 250 characters already
     * present, a 10-character paste keeps only its first 5, and at 255 any insert becomes empty.
     */
    private class ValidKeyDocument extends PlainDocument {

        private static final long serialVersionUID = 31L;

        public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {

            int allowedChars = MAX_CHARS - getLength();
            if (str.length() > allowedChars) {
                str = str.substring(0, allowedChars);
            }

            super.insertString(offset, str, attr);
        }
    }

    /**
     * Picking an entry replaces the whole reason text; picking the leading empty entry clears it,
     * and the null check covers a combo with no selection.
     */
    private class PreDefReasonListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {

            JComboBox combo = (JComboBox) e.getSource();
            String select = (String) combo.getSelectedItem();
            if (select != null) {
                sigTextBox.setText(select);
            }
        }
    }

    /**
     * Does the same for the annotation area: picking an entry replaces all of its text, and the
     * empty entry clears it.
     */
    private class PreDefAnnListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {

            JComboBox combo = (JComboBox) e.getSource();
            String select = (String) combo.getSelectedItem();
            if (select != null) {
                annTextArea.setText(select);
            }
        }
    }

    private class cancelAction extends AbstractAction {

        private static final long serialVersionUID = 31L;

        public cancelAction() {
            putValue(NAME, LangStringResources.getString("common.cancel"));
        }

        public void actionPerformed(ActionEvent ae) {
            wasCancelled = true;
            setVisible(false);
        }
    }

    private class okAction extends AbstractAction {

        private static final long serialVersionUID = 31L;

        public okAction() {
            putValue(NAME, LangStringResources.getString("common.ok"));
        }

        /**
         * The dialog hides only after validation succeeds; on failure it stays open and
         * wasCancelled remains true.
         */
        public void actionPerformed(ActionEvent ae) {
            if (validateEntries()) {
                wasCancelled = false; 
                setVisible(false);
            }
        }
    }
    
    /**
     * Numeric result codes returned by the remote MVE user validation, compared by value in
     * validateEntries.
     */
    private enum MVEValidationStatus {
        SUCCESS(0),
        INVALID_USERNAME(1),
        INVALID_PASSWORD(2),
        UNKNOWN_FAILURE(3);
        
        private int value;
        
        MVEValidationStatus(int value) {
            this.value = value;
        }
        
        public int getValue() {
            return (this.value);
        }
    }
}
