package com.rennovio.metasys.ui.component.trunkutilities;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.util.InterfaceUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Dialog for exporting a CAF Parameter Definition view.
 *
 * Asks the user which of the stored parameter views to export.
 */
@SuppressWarnings("serial")
public class PromptForParameterViewDialog extends JDialog
{
    /**
     * Closing the window with the title bar button also counts as a cancel.
     */
    private boolean userCanceled = true;

    /**
     * The combo box stays empty until setComboModel is called, so getSelectedElement returns an
     * empty string before then.
     */
    private final JComboBox<String> viewComboBox = new JComboBox<String>();

    public PromptForParameterViewDialog(JDialog parent)
    {
        // A new hidden frame is the owner, as for the overwrite prompt; the parent is used only
        // for centring.
        super(new JFrame(), true);
        // initComponents calls pack, so the dialog has its final size before it is centred.
        initComponents();
        InterfaceUtil.centerWindow(this, parent);
    }

    private void initComponents()
    {
        String exportText = LangStringResources.getString("rapidArchive.fieldController.combobox.exportView");
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        setTitle(exportText);

        JPanel comboPanel = new JPanel(new BorderLayout());
        comboPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        comboPanel.add(viewComboBox, BorderLayout.CENTER);

        JButton exportButton = new JButton(exportText);
        exportButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                // The flag is set before dispose, so it already holds its final value when the
                // modal call returns to the caller.
                userCanceled = false;
                dispose();
            }
        });
        JButton cancelButton = new JButton(LangStringResources.getString("viewer.cancel"));
        cancelButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                // The flag is reset here as well, so a dialog shown again after an earlier Export
                // still reports the cancel.
                userCanceled = true;
                dispose();
            }
        });
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        buttonPanel.add(exportButton);
        buttonPanel.add(cancelButton);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(comboPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        pack();
    }

    /**
     * Sets the parameter views to choose from; the first one starts selected.
     */
    public void setComboModel(DefaultComboBoxModel<String> comboModel)
    {
        viewComboBox.setModel(comboModel);
        // The dialog is packed again so its size follows the combo box's preferred width for the
        // new entries.
        pack();
    }

    /**
     * Whether the user cancelled
     * @return {@code true} unless the user clicked Export
     */
    public boolean didUserCancel()
    {
        return userCanceled;
    }

    /**
     * @return the parameter view chosen, or an empty string when there is none
     */
    public String getSelectedElement()
    {
        Object selected = viewComboBox.getSelectedItem();
        return (selected == null) ? "" : selected.toString();
    }
}
