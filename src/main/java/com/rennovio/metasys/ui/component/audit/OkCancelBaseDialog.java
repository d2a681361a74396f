package com.rennovio.metasys.ui.component.audit;

import com.rennovio.framework.i18n.LangStringResources;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Dialog with an OK and a Cancel button along its bottom edge. Callers add their panel to the
 * content pane. By default OK records that it was pressed and closes the dialog, and Cancel closes
 * it; callers read isOkPressed() after a modal dialog returns.
 */
public class OkCancelBaseDialog extends JDialog
{
    private static final long serialVersionUID = 1L;

    /** True once OK has been pressed with the default OK action. */
    boolean okPressed = false;

    private JButton okButton = new JButton(LangStringResources.getString("auditviewer.OkCancelBaseDialog.ok"));

    private JButton cancelButton = new JButton(LangStringResources.getString("auditviewer.OkCancelBaseDialog.cancel"));

    private ActionListener okListener = new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            okPressed = true;
            dispose();
        }
    };

    public OkCancelBaseDialog(Frame owner)
    {
        super(owner);
        // Only the listener held in okListener can later be removed or replaced; listeners added
        // elsewhere stay attached.
        okButton.addActionListener(okListener);
        cancelButton.setActionCommand("Cancel");
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Clearing the flag means a dialog shown again after an earlier OK reports false
                // if it ends with Cancel.
                okPressed = false;
                dispose();
            }
        });
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        // Enter presses OK only while the OK button is enabled.
        getRootPane().setDefaultButton(okButton);
    }

    public boolean isOkPressed()
    {
        return okPressed;
    }

    public void setEnabledOkButton(boolean enabled)
    {
        okButton.setEnabled(enabled);
    }

    public void setVisibleCancelButton(boolean visible)
    {
        cancelButton.setVisible(visible);
    }

    /**
     * Removes the OK button's current action, so pressing it does nothing.
     */
    public void removeOKButtonActionListener()
    {
        if (okListener != null)
        {
            okButton.removeActionListener(okListener);
            // Null marks that nothing is attached, so a second call does nothing.
            okListener = null;
        }
    }

    /**
     * Puts the given action in place of the OK button's current one; the new action closes the
     * dialog itself when it is done.
     */
    public void replaceOKButtonActionListener(ActionListener listener)
    {
        removeOKButtonActionListener();
        okListener = listener;
        // Of the shown actions, only the default one sets okPressed, so after a replacement
        // isOkPressed stays false unless the new action sets it.
        okButton.addActionListener(listener);
    }
}
