/*
 * Builds a modal dialog with only an OK button, showing who made an audited change, when, and the
 * signature's name and reason in a grid. The icon fills column 0, each addRow puts a caption in
 * column 1 and its value in column 2, and the dialog is then sized and centred on the shared root
 * frame.
 */
package com.rennovio.metasys.ui.component.audit;

import com.rennovio.domain.mve.Signature;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.util.InterfaceUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Modal dialog showing the electronic signature of one audit record: who made the change, when,
 * and the signer's name and reason.
 */
public class SignatureViewPanel extends OkCancelBaseDialog
{
    private static final long serialVersionUID = 1L;

    public SignatureViewPanel(Signature signature, String user, String timeStamp)
    {
        super(JOptionPane.getRootFrame());
        setTitle(LangStringResources.getString("mve.signature"));
        setModal(true);
        // Only OK remains, and by the base dialog's default action it closes the dialog.
        setVisibleCancelButton(false);

        JPanel panel = new JPanel(new GridBagLayout());
        JLabel sigIcon = new JLabel(IconResources.getIcon("mve.signature"));
        // Spans four rows (gridheight 4), so the icon sits beside every caption row.
        panel.add(sigIcon, new GridBagConstraints(0, 0, 1, 4, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
        addRow(panel, 0, LangStringResources.getString("auditviewer.dialog.annotation.prompt.user"), user);
        addRow(panel, 1, LangStringResources.getString("auditviewer.dialog.annotation.prompt.date"), timeStamp);
        // A null signature leaves the name and reason rows blank instead of failing.
        addRow(panel, 2, LangStringResources.getString("mve.signature"), signature == null ? "" : signature.getName());
        addRow(panel, 3, "", signature == null ? "" : signature.getReason());
        getContentPane().add(panel);
        InterfaceUtil.sizeDialog(this);
        InterfaceUtil.centerWindow(this, JOptionPane.getRootFrame());
    }

    private static void addRow(JPanel panel, int row, String caption, String value)
    {
        panel.add(new JLabel(caption), new GridBagConstraints(1, row, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 10), 0, 0));
        // Only the value column has a horizontal weight of 1.0, so any extra width goes to the
        // values.
        panel.add(new JLabel(value), new GridBagConstraints(2, row, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 10), 0, 0));
    }
}
