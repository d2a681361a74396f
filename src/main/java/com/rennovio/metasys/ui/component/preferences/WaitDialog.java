/*
 * A small modal dialog that shows a localised "please wait" message beside the look and feel's
 * information icon, at a fixed 240 by 100 pixel size.
 */
package com.rennovio.metasys.ui.component.preferences;

import com.rennovio.framework.i18n.LangStringResources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.HeadlessException;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class WaitDialog extends JDialog 
{

    /**
     * JDialog construction throws HeadlessException when no display is available.
     */
    public WaitDialog() throws HeadlessException 
    {
        initUI();
    }
    
    private void initUI()
    {
        this.setSize(new Dimension(240, 100));
        JPanel mainPanel = new JPanel(new BorderLayout());
        JLabel message = new JLabel(LangStringResources.getString("preferences.pleaseWait"));
        message.setIcon(UIManager.getDefaults().getIcon("OptionPane.informationIcon"));
        // An empty panel in the west slot acts as a left margin before the message.
        mainPanel.add(new JPanel(), BorderLayout.WEST);
        mainPanel.add(message, BorderLayout.CENTER);
        this.getContentPane().add(mainPanel);
        // Because the dialog is modal, showing it with setVisible(true) blocks the calling thread
        // until the dialog is hidden or disposed elsewhere.
        this.setModal(true);
        this.setTitle(LangStringResources.getString("WaitDialog.title"));
    }
}
