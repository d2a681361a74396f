package com.rennovio.metasys.ui.component.audit;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.util.InterfaceUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * Panel that lets the user choose a single device from a list of devices.
 */

public class DeviceSelectionDialog extends JPanel
{

    private ComboBoxModel deviceList = null;

    /**
     * Creates the panel for the given devices.
     */
    public DeviceSelectionDialog(Vector devices)
    {
        // The combo model wraps the given Vector and selects its first element. An empty Vector
        // means nothing is selected.
        deviceList = new DefaultComboBoxModel(devices);

        Border border = BorderFactory.createEmptyBorder(5, 5, 5, 5);

        JPanel all = new JPanel(new FlowLayout());
        all.setBorder(border);
        all.add(new JLabel(LangStringResources
                .getString("device.dialog.mainprompt")));
        all.add(new JComboBox(deviceList));
        this.add(all, BorderLayout.CENTER);
        this.updateUI();
    }

    /**
     * Helper method to show the device selection panel in a modal dialog.
     * 
     * @param aFrame
     *            The owner frame of the dialog.
     * @param devices
     *            The devices to choose from.
     * @return The selected device, or null if the dialog was cancelled.
     */
    public static NavNode showPanelInDialog(Frame aFrame, Vector devices)
    {

        // Our devicelist will allow only a single select
        DeviceSelectionDialog cp = new DeviceSelectionDialog(devices);
        // A modal dialog, so showPanelInDialog blocks until the user closes it.
        OkCancelBaseDialog dialog = new OkCancelBaseDialog(aFrame);
        dialog.setModal(true);

        // The Ok button is only enabled if an item is selected
        dialog.setEnabledOkButton(cp.isAItemSelected());
        dialog.getContentPane().add(cp);
        InterfaceUtil.sizeDialog(dialog);
        InterfaceUtil.centerWindow(dialog, JOptionPane.getRootFrame());
        dialog.setVisible(true);
        if (dialog.isOkPressed())
        {
            return cp.getDevice();
        }

        // No- we don't expect any stored values on cancel
        return null;
    }

    /**
     * This function determines if an item in the device list is selected.
     * 
     * @return <code>true</code> if an item is selected, false otherwise.
     */
    public boolean isAItemSelected()
    {
        // One item can be selected in this panel
        return deviceList.getSelectedItem() != null;
    }

    /**
     * @return the selected device.
     */
    public NavNode getDevice()
    {
        // The devices Vector must hold NavNode elements, or this cast fails.
        return (NavNode) deviceList.getSelectedItem();
    }
}
