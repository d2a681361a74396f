/*
 * Modal dialog for entering or editing one service account: a user name, a domain and a password
 * typed twice. A caller may load an existing account with setOriginal, supplies the current
 * accounts with setAllAccts, shows the dialog, then checks saved() and reads getNewValues(). Save,
 * the window close box and Cancel all end in dispose(). Only Save and a confirmed close run
 * save(), which validates the fields and rejects a domain already held by another account.
 * modified() compares the fields with the loaded account, or with empty fields when none was
 * loaded, to decide whether closing needs a prompt.
 */
package com.rennovio.metasys.ui.component.security;

import com.rennovio.domain.activedirectory.ServiceAccount;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.ui.wizard.JCIVertFlowPanel;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ServiceAccountDlg extends JDialog
{
    // Logger.
    private static final Logger logger = LogManager.getLogger(ServiceAccountDlg.class);

    /**
     * Preferred sizes shared by the labels and entry fields built in layoutPanel; tagSize gives
     * every row's label column the same width so the fields line up.
     */
    private Dimension tagSize = new Dimension(130, 21);
    private Dimension entrySize = new Dimension(100, 21);
    private Dimension domainSize = new Dimension(100, 21);
    private JTextField domain = new JTextField();

    private FixedSizeTextField usernameField = new FixedSizeTextField(256);
    private FixedSizePasswordField passwordField = new FixedSizePasswordField();
    private FixedSizePasswordField verifyPasswordField = new FixedSizePasswordField();
    private JLabel atLabel = new JLabel();

    /**
     * Account loaded by setOriginal; null means the dialog is creating a new account, which
     * changes how modified() and save() decide.
     */
    private ServiceAccount original = null;
    /**
     * Accounts already configured, read only by the duplicate-domain check in save(). It must be
     * set before that check runs, and the check runs on every new entry that gets past the field
     * checks.
     */
    private ServiceAccount[] allAccts = null;

    // Flag for saved.
    private boolean saved = false;

    public ServiceAccountDlg(JDialog dialog)
    {
        // Passing true makes the dialog modal, so setVisible(true) blocks the caller until one of
        // the paths reaches dispose().
        super(dialog, LangStringResources.getString("security.ui.adconfig.serviceAccount.title"), true);
        setSize(420, 250);
        // The close handler is installed here so the close box goes through saveExitOrCancel
        // instead of closing the window directly.
        setupWindowListener();
        layoutPanel();
    }

    /*******************************************************************************
     * Method: (ServiceAccountDlg.java) saved
     * public boolean saved()
     * @return
     * Method to check if the save happened.
     ***************************************************************************
    **/
    public boolean saved()
    {
        // Set only after save() succeeds; Cancel, a No answer, or closing an unchanged dialog
        // leave it false.
        return saved;
    }

    /*******************************************************************************
     * Method: (ServiceAccountDlg.java) getNewValues
     * public ServiceAccount getNewValues()
     * @return
     * Gets the field values entered by user in the dialog.
     ***************************************************************************
    **/
    public ServiceAccount getNewValues()
    {
        // Builds a new account from whatever the fields hold, whether or not the dialog was saved.
        // The verify field is not read, since a successful save() has already required it to equal
        // the password.
        ServiceAccount ns = new ServiceAccount();
        ns.setDomain(domain.getText());
        ns.setUsername(usernameField.getText());
        ns.setPass(new String(passwordField.getPassword()));
        return ns;
    }

    /*******************************************************************************
     * Method: (ServiceAccountDlg.java) setAllAccts
     * public void setAllAccts(ServiceAccount[] allAccts)
     * @param allAccts
     * Sets all Accounts.
     ***************************************************************************
    **/
    public void setAllAccts(ServiceAccount[] allAccts)
    {
        this.allAccts = allAccts;

    }

    /*******************************************************************************
     * Method: (ServiceAccountDlg.java) setOriginal
     * public void setOriginal(ServiceAccount original)
     * @param original
     * Sets the Original Account.
     ***************************************************************************
    **/
    public void setOriginal(ServiceAccount original)
    {
        // Stores the account and copies its values into the fields. Both password fields receive
        // the stored password, so an untouched edit already passes the match check in save(). The
        // argument must not be null, because its getters are called at once.
        this.original = original;
        domain.setText(this.original.getDomain());
        usernameField.setText(this.original.getUsername());
        passwordField.setText(this.original.getPass());
        verifyPasswordField.setText(this.original.getPass());
    }

    /*******************************************************************************
     * Method: (ServiceAccountDlg.java) modified
     * private boolean modified()
     * @return
     * Method to check for modifications.
     ***************************************************************************
    **/
    private boolean modified()
    {
        // Any text in either password field counts as a change. Because setOriginal fills both
        // with the stored password, a loaded account with a non-empty password reports modified
        // before the user edits anything.
        char[] pwd = passwordField.getPassword();
        if (null != pwd && pwd.length > 0)
        {
            return true;
        }

        pwd = verifyPasswordField.getPassword();
        if (null != pwd && pwd.length > 0)
        {
            return true;
        }

        // With an account loaded, domain and user name are compared with its values by exact,
        // case-sensitive string comparison; with none loaded, any non-empty field is a change.
        if (null != original)
        {
            if (original.getDomain().compareTo(domain.getText()) != 0)
            {
                return true;
            }

            if (original.getUsername().compareTo(usernameField.getText()) != 0)
            {
                return true;
            }
        }
        else
        {
            if (domain.getText().length() > 0)
            {
                return true;
            }

            if (usernameField.getText().length() > 0)
            {
                return true;
            }
        }

        return false;
    }

    /****************************************************************************************************
     * Method: (ServiceAccountDlg.java) save
     * private boolean save()
     * @return
     * Method to save.
     ***************************************************************************************************
    **/
    private boolean save()
    {
        // An untouched edit of an existing account saves with no validation; a new entry is
        // always validated.
        if (!modified() && null != original)
        {
            return true;
        }

        // Checks run in a fixed order and stop at the first failure, each showing one error box:
        // empty password, mismatched verify, empty domain, empty user name, then duplicate domain.
        char[] pd = passwordField.getPassword();
        char[] vpd = verifyPasswordField.getPassword();
        if (0 == pd.length)
        {
            WizardUtil.displayErrorBox(this, "Passwords may not be empty.");
            return false;
        }
        else if (new String(pd).compareTo(new String(vpd)) != 0)
        {
            WizardUtil.displayErrorBox(this, "Passwords do not match.  Please retype passwords.");
            return false;
        }

        if ((null == domain.getText()) || (0 == domain.getText().length()))
        {
            WizardUtil.displayErrorBox(this, "Domain may not be empty.");
            return false;
        }

        if ((null == usernameField.getText()) || (0 == usernameField.getText().length()))
        {
            WizardUtil.displayErrorBox(this, "User name may not be empty.");
            return false;
        }

        // The duplicate check runs for a new account or when the domain was changed. An edit that
        // keeps its domain skips it, so the account does not collide with its own entry in
        // allAccts. Example: with domains corp and lab in allAccts, a new entry for lab is
        // rejected, while editing the lab account without changing its domain passes.
        if (null == original || 0 != original.getDomain().compareTo(domain.getText()))
        {
            for (int i = 0; i < allAccts.length; i++)
            {
                if (0 == allAccts[i].getDomain().compareTo(domain.getText()))
                {
                    WizardUtil.displayErrorBox(this, "This domain is already assigned.");
                    return false;
                }
            }
        }
        return true;
    }

    private void setupWindowListener()
    {
        // The default close is disabled so the window listener alone decides whether the dialog
        // closes.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                saveExitOrCancel("security.ui.adconfig.serviceAccount.changed");
            }
        });
    }

    /****************************************************************************************************
     * Method: (ServiceAccountDlg.java) saveExitOrCancel
     * private void saveExitOrCancel(String msg)
     * Method to save, Exit and Cancel.
     * @param msg
     ***************************************************************************************************
    **/
    private void saveExitOrCancel(String msg)
    {
        // An unchanged dialog closes at once, without asking and without saving.
        if (!modified())
        {
            dispose();
            return;
        }

        // showConfirmDialog offers Yes, No and Cancel; it returns 0 for YES_OPTION and 1 for
        // NO_OPTION.
        int op = JOptionPane.showConfirmDialog(
                JOptionPane.getFrameForComponent(this),
                LangStringResources.getString(msg));
        // Yes closes only when validation passes; a failed save leaves the dialog open after its
        // error box.
        if (op == 0) // yes
        {
            if (save())
            {
                saved = true;
                dispose();
            }
        }
        else  if (op == 1) // no
        {
            // No closes and discards the edits. Cancel (2) or dismissing the prompt (-1) matches
            // neither branch and keeps the dialog open.
            dispose();
        }
    }

    /*********************************************************************************************
     * Method: (ServiceAccountDlg.java) layoutLabel
     * private JPanel layoutLabel(String text, JComponent comp)
     * @param text
     * @param comp
     * @return
     * Layout Label.
     *******************************************************************************************
     */
    private JPanel layoutLabel(String text, JComponent comp)
    {
        // Wraps a component in a padded row with a fixed-width localized label on its left; text
        // is a resource key, not display text.
        JPanel panel = new JPanel(new BorderLayout(5, 5));
        JLabel label = new JLabel(LangStringResources.getString(text));
        label.setPreferredSize(tagSize);
        label.setMinimumSize(tagSize);
        panel.add(label, BorderLayout.WEST);
        panel.add(comp, BorderLayout.CENTER);
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        return panel;
    }

    /*********************************************************************************************
     * Method: (ServiceAccountDlg.java) layoutPanel
     * private void layoutPanel()
     * Method to layout panel.
     *******************************************************************************************
     */
    private void layoutPanel()
    {
        passwordField.setMaxSize(50);
        verifyPasswordField.setMaxSize(50);
        // The @ label sits between the user name and domain fields so the row reads as
        // user@domain.
        atLabel.setText("@");
        JCIVertFlowPanel vpanel = new JCIVertFlowPanel(false);
        vpanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        usernameField.setPreferredSize(entrySize);
        domain.setPreferredSize(domainSize);
        passwordField.setPreferredSize(domainSize);
        verifyPasswordField.setPreferredSize(domainSize);
        JPanel upanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
        upanel.add(usernameField);
        upanel.add(atLabel);
        upanel.add(domain);
        // The user row is replaced by its labelled wrapper, so only the wrapper is added to
        // vpanel.
        upanel = layoutLabel("security.ui.adconfig.serviceAccount.user", upanel);
        JPanel ppanel = layoutLabel("security.ui.adconfig.serviceAccount.password", passwordField);
        JPanel vppanel = layoutLabel("security.ui.adconfig.serviceAccount.verify", verifyPasswordField);
        vpanel.addVertically(upanel);
        vpanel.addVertically(ppanel);
        vpanel.addVertically(vppanel);
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 20));
        // Save behaves like answering Yes in the close prompt; Cancel closes without checking for
        // changes.
        JButton okButton = new JButton(new SaveAction());
        JButton cancelButton = new JButton(new CancelAction());
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        JPanel topPanel = new JPanel(new BorderLayout());
        topPanel.add(vpanel, BorderLayout.CENTER);
        topPanel.add(buttonPanel, BorderLayout.SOUTH);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(topPanel, BorderLayout.CENTER);
    }
    /**
     * Closes at once and discards edits without a prompt, so saved stays false.
     */
    private class CancelAction extends AbstractAction
    {
        public CancelAction()
        {
            super();
            putValue(NAME, LangStringResources.getString("common.cancel"));
        }
        public void actionPerformed(ActionEvent e)
        {
            dispose();
        }
    }
    /**
     * Validates and closes on success. On failure save() has already shown the reason, and the
     * dialog stays open for correction.
     */
    private class SaveAction extends AbstractAction
    {
        public SaveAction()
        {
            super();
            putValue(NAME, LangStringResources.getString("common.save"));
        }
        public void actionPerformed(ActionEvent e)
        {
            if (save())
            {
                saved = true;
                dispose();
            }
        }
    }
}
