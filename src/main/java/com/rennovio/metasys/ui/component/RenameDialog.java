/*
 * Swing panel, hosted in a caller-supplied dialog, that shows an object's current name read-only
 * and takes a new one, with OK enabled only while the new name passes validateItem. The name field
 * uses an ObjectNameDocument that is given this panel as its ChildListener, and whether that
 * document reports a device name chooses between the device rules and a plain length limit. While
 * RenameMacroCmd.renameFlag is set, both Cancel and closing the window show an error box instead
 * of closing. Callers can show an indeterminate progress bar and lock the name field and OK during
 * the rename, then read getNewName and close the dialog with terminateParent.
 */
package com.rennovio.metasys.ui.component;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.RenameMacroCmd;
import com.rennovio.metasys.ui.wizard.ChildListener;
import com.rennovio.metasys.ui.wizard.JCIVertFlowPanel;
import com.rennovio.metasys.ui.wizard.ObjectNameDocument;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RenameDialog extends JPanel implements ChildListener {
    private static final Logger logger = LogManager.getLogger(RenameDialog.class);

    private String startingId;
    private JDialog myParent;
    /**
     * Starts true, so a dialog that is closed without pressing anything still reports cancelled.
     */
    private boolean cancelled = true;

    /**
     * Built with this panel as its ChildListener; it becomes the document of the new-name field.
     */
    private ObjectNameDocument theDoc = new ObjectNameDocument(this);

    BorderLayout borderLayout1 = new BorderLayout();
    JPanel northPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    JCIVertFlowPanel centerPanel = new JCIVertFlowPanel();
    JPanel southPanel = new JPanel();
    JButton cancelButton = new JButton();
    JButton okButton = new JButton();
    JLabel description = new JLabel();
    JPanel newNamePanel = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();
    JLabel newNameLabel = new JLabel();
    JTextField newNameValue = new JTextField();
    JPanel oldNamePanel = new JPanel();
    JLabel oldNameLabel = new JLabel();
    JTextField oldNameValue = new JTextField();
    BorderLayout borderLayout3 = new BorderLayout();
    /**
     * Public, so callers can reach the progress area directly; showProgress and removeProgress add
     * the bar here and take it away again.
     */
    public JPanel progressBarPanel = new JPanel();
    public JProgressBar progressBar = new JProgressBar();

    /**
     * Construct the panel
     */
    public RenameDialog(String previousId,
                        String description,
                        JDialog thisParent) {
        startingId = previousId;
        myParent = thisParent;

        // thisParent must not be null: jbInit registers a window listener on it, and a null there
        // ends initialization early with only a logged exception, leaving the panel partly built.
        try {
            jbInit();
        } catch (Exception ex) {
            logger.error(ex);
        }
    }

    /**
     * Component initialization
     * 
     * @throws Exception
     */
    private void jbInit() throws Exception {
        this.setLayout(borderLayout1);

        cancelButton.setText(LangStringResources.getString("common.cancel"));
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                cancelButtonPressed(e);
            }
        });
        okButton.setText(LangStringResources.getString("common.ok"));
        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                okButtonPressed(e);
            }
        });
        northPanel.setBackground(UIManager.getColor("JCI.background"));
        description.setText(LangStringResources.getString("rename.description"));
        description.setForeground(UIManager.getColor("JCI.foreground"));
        newNamePanel.setLayout(borderLayout2);
        newNameLabel.setPreferredSize(new Dimension(100, 17));
        newNameLabel.setText(LangStringResources.getString("rename.newname"));
        newNameValue.setText("");
        theDoc.overrideAsDeviceName();
        newNameValue.setDocument(theDoc);
        borderLayout2.setHgap(10);
        oldNamePanel.setLayout(borderLayout3);
        oldNameLabel.setPreferredSize(new Dimension(100, 17));
        oldNameLabel.setText(LangStringResources.getString("rename.oldname"));
        // The old name is shown for reference only and cannot be edited.
        oldNameValue.setEnabled(false);
        oldNameValue.setText(startingId);
        borderLayout3.setHgap(10);
        centerPanel.addVertically(oldNamePanel);

        oldNamePanel.add(oldNameLabel, BorderLayout.WEST);
        oldNamePanel.add(oldNameValue, BorderLayout.CENTER);

        this.add(northPanel, BorderLayout.NORTH);
        this.add(centerPanel, BorderLayout.CENTER);
        this.add(southPanel, BorderLayout.SOUTH);
        southPanel.setBackground(UIManager.getColor("JCI.background"));
        southPanel.add(okButton, null);
        southPanel.add(cancelButton, null);
        northPanel.add(description, null);
        centerPanel.addVertically(newNamePanel);
        centerPanel.add(progressBarPanel, BorderLayout.PAGE_END);
        newNamePanel.add(newNameLabel, BorderLayout.WEST);
        newNamePanel.add(newNameValue, BorderLayout.CENTER);
        // OK stays off until updateValidation finds a valid new name.
        okButton.setEnabled(false);

        /** to override the window closing listener */
        myParent.addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent e) {
                // During a rename the close is refused: an error box is shown and the dialog's
                // default close action is set to do nothing, so the window stays open. Once the
                // flag is clear, this listener hides and disposes the dialog itself, so the
                // changed default does not keep it open.
                if (RenameMacroCmd.renameFlag) {
                    WizardUtil.displayErrorBox(
                            JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane),
                            LangStringResources.getString("rename.renameprogress"));
                    myParent.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
                } else {
                    myParent.setVisible(false);
                    myParent.dispose();
                }

            }

        });

    }

    /**
     * there are several ways for some on to hit OK, this is the code for each one to call.
     * 
     * @param e ActionEvent
     */
    protected void okButtonPressed(ActionEvent e) {
    }

    /**
     * Cancels the Child - and cleans up
     * 
     * @param e ActionEvent
     */
    void cancelButtonPressed(ActionEvent e) {
        // Cancel is refused in the same way while a rename is running; otherwise the dialog is
        // hidden and released.
        if (RenameMacroCmd.renameFlag) {
            WizardUtil.displayErrorBox(
                    JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane),
                    LangStringResources.getString("rename.renameprogress"));
        } else {
            cancelled = true;
            myParent.setVisible(false);
            myParent.dispose();
        }

    }

    /**
     * Tells the parent to cleanup and go away
     */
    public void terminateParent() {
        myParent.setVisible(false);
        myParent.dispose();
    }

    /**
     * Return true if some one started a child to hit cancel
     */
    public boolean getCancelled() {
        return cancelled;
    }

    /**
     * Return the new name
     */
    public String getNewName() {
        return newNameValue.getText();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.rennovio.metasys.ui.wizard.ChildListener#updateValidation()
     */
    public void updateValidation() {
        // Mirrors the result of validateItem onto the OK button.
        if (validateItem() == false) {
            okButton.setEnabled(false);
        } else {
            okButton.setEnabled(true);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.rennovio.metasys.ui.wizard.ChildListener#validateItem()
     */
    public boolean validateItem() {
        if (newNameValue.getText() == null || newNameValue.getText().length() == 0) {
            return false;
        }
        // Device names: no "..", no leading dot, at most 15 characters before the first dot (or in
        // total when there is no dot), and not all digits. "AHU.1" passes; ".AHU", "A..B" and
        // "123" fail. Text after the first dot is not length-checked here.
        if (theDoc.isDevice()) {
            // we need to make sure that the name isn't to long
            String name = newNameValue.getText();
            if (name.contains("..")) {
                return false;
            }

            int index = name.indexOf('.', 0);
            if (index == 0) {
                return false;
            } else if (index > 15) {
                return false;
            } else if (index < 0 && name.length() > 15) {
                return false;
            } else if (name.matches("[0-9]+")) {
                return false;
            }
        } else {
            // Other names only have to stay within 32 characters.
            if (newNameValue.getText().length() > 32) {
                return false;
            }
        }
        return true;
    }

    public void showProgress() {
        // Indeterminate mode animates without a known amount of progress; revalidate lays the
        // panel out again after its children change.
        progressBar.setPreferredSize(new Dimension(220, 20));
        progressBar.setIndeterminate(true);
        progressBarPanel.add(progressBar, null);
        progressBarPanel.revalidate();

    }

    public void removeProgress() {
        // Removing a bar that was never added leaves the panel's children unchanged.
        progressBarPanel.remove(progressBar);
        progressBarPanel.revalidate();
    }

    public void enableOkButton() {
        okButton.setEnabled(true);
    }

    public void disableOkButton() {
        okButton.setEnabled(false);
    }

    public void enableNewNameText() {
        newNameValue.setEnabled(true);
    }

    public void disableNewNameText() {
        newNameValue.setEnabled(false);
    }
}
