/*
 * Builds a dialog that lets the user choose one of the network interfaces reported by ArchiveWS
 * and saves the chosen interface's id back through ArchiveWS. The constructor fetches the
 * interface list once into niList and only then calls init, which builds the combo box, the detail
 * labels and the buttons from that list. Choosing an entry in the combo box copies that
 * interface's name, description, MAC and IPv4/IPv6 addresses into the value labels. Save sends the
 * selected id and closes the dialog, and Cancel closes it without writing.
 */
package com.rennovio.metasys.ui.component.selectNetworkInterface;

import com.rennovio.domain.getNetworkInterfaces.NetworkInterfaceInfo;
import com.rennovio.domain.getNetworkInterfaces.NetworkInterfaceList;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.command.remote.ArchiveWS;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SelectNetworkInterfaceDialog extends JDialog {
    private static final Logger logger = LogManager.getLogger(SelectNetworkInterfaceDialog.class);
    private JPanel dialogPanel = new JPanel(new GridBagLayout());
    /**
     * Holds the NetworkInterfaceInfo objects from niList; it stays null when init is not run, and
     * savePressed casts its selection back to NetworkInterfaceInfo.
     */
    private JComboBox ethernetAdapterComboBox;
    private JLabel ethernetAdapterNameLabel = new JLabel(LangStringResources.getString("ethernetadapter.name"));
    private JLabel ethernetAdapterName = new JLabel();
    private JLabel ethernetAdapterDescriptionLabel = new JLabel(LangStringResources.getString("ethernetadapter.description"));
    private JLabel ethernetAdapterDescription = new JLabel();
    private JLabel ethernetAdapterMacAddressLabel = new JLabel(LangStringResources.getString("ethernetadapter.macaddress"));
    private JLabel ethernetAdapterMacAddress = new JLabel();
    private JLabel ethernetAdapterIPv4AddressLabel = new JLabel(LangStringResources.getString("ethernetadapter.ipv4address"));
    private JLabel ethernetAdapterIPv4Address = new JLabel();
    private JLabel ethernetAdapterIPv6AddressLabel = new JLabel(LangStringResources.getString("ethernetadapter.ipv6address"));
    private JLabel ethernetAdapterIPv6Address = new JLabel();
    /**
     * Filled once in the constructor and read by init for both the combo entries and the id of the
     * currently selected interface.
     */
    private NetworkInterfaceList niList;
    private JButton accept = new JButton(LangStringResources.getString("common.save"));
    private JButton cancel = new JButton(LangStringResources.getString("common.cancel"));

    public SelectNetworkInterfaceDialog() {
        try {
            niList = ArchiveWS.getNetworkInterfaces();
            // A null or empty list disposes the dialog before init, so none of the controls are
            // added or wired; on a CommandExecutionException the error is only logged and init is
            // skipped as well.
            if (niList == null || niList.getNetworkInterfaces().size() == 0) {
                dispose();
            } else {
                init();
            }
        } catch (CommandExecutionException e) {
            logger.error("CommandExecutionException", e);
        }
    }

    private void init() {

        ethernetAdapterComboBox =
            new JComboBox<>(niList.getNetworkInterfaces().toArray());

        // The listener fills the five value labels from the selected item, so the details always
        // follow the combo box, whether the selection is made by the user or by the selection loop
        // at the end of init.
        ethernetAdapterComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                NetworkInterfaceInfo nii =
                    (NetworkInterfaceInfo) ethernetAdapterComboBox.getSelectedItem();
                ethernetAdapterName.setText(nii.getName());
                ethernetAdapterDescription.setText(nii.getDescription());
                ethernetAdapterMacAddress.setText(nii.getMacAddress());
                ethernetAdapterIPv4Address.setText(nii.getIpv4Address());
                ethernetAdapterIPv6Address.setText(nii.getIpv6Address());
            }
        });

        accept.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                savePressed();
            }
        });

        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                SelectNetworkInterfaceDialog.this.dispose();
            }
        });

        dialogPanel.setBorder(new EmptyBorder(20, 10, 10, 10));


        // One constraints object is reused and changed for every cell. Labels go in column 0,
        // anchored EAST with weightx 0, and values go in column 1, anchored WEST with weightx 1,
        // so only the value column takes extra width; the combo box sits alone at (1,0) above rows
        // 1 to 5.
        GridBagConstraints gbc =
            new GridBagConstraints(1, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST,
                                   GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 5, 5);
        dialogPanel.add(ethernetAdapterComboBox, gbc);
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 0.0;
        gbc.anchor = GridBagConstraints.EAST;
        dialogPanel.add(ethernetAdapterNameLabel, gbc);
        gbc.gridx = 1;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        dialogPanel.add(ethernetAdapterName, gbc);
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.weightx = 0.0;
        gbc.anchor = GridBagConstraints.EAST;
        dialogPanel.add(ethernetAdapterDescriptionLabel, gbc);
        gbc.gridx = 1;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        dialogPanel.add(ethernetAdapterDescription, gbc);
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.weightx = 0.0;
        gbc.anchor = GridBagConstraints.EAST;
        dialogPanel.add(ethernetAdapterMacAddressLabel, gbc);
        gbc.gridx = 1;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        dialogPanel.add(ethernetAdapterMacAddress, gbc);
        gbc.gridx = 0;
        gbc.gridy = 4;
        gbc.weightx = 0.0;
        gbc.anchor = GridBagConstraints.EAST;
        dialogPanel.add(ethernetAdapterIPv4AddressLabel, gbc);
        gbc.gridx = 1;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        dialogPanel.add(ethernetAdapterIPv4Address, gbc);
        gbc.gridx = 0;
        gbc.gridy = 5;
        gbc.weightx = 0.0;
        gbc.anchor = GridBagConstraints.EAST;
        dialogPanel.add(ethernetAdapterIPv6AddressLabel, gbc);
        gbc.gridx = 1;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        dialogPanel.add(ethernetAdapterIPv6Address, gbc);

        JPanel btnPanel = new JPanel();
        btnPanel.add(accept);
        btnPanel.add(cancel);
        gbc.gridx = 0;
        gbc.gridy = 6;
        // The button panel spans both columns of row 6 and is centered under the label/value grid.
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.CENTER;
        dialogPanel.add(btnPanel, gbc);

        // Runs after the listener is registered, so selecting the interface whose id matches
        // getSelectedInterface (ignoring case) fires an action event that fills the labels. If no
        // id matches, nothing is selected here and the labels stay blank until the user picks an
        // entry.
        for (NetworkInterfaceInfo nii : niList.getNetworkInterfaces()) {
            if (niList.getSelectedInterface().equalsIgnoreCase(nii.getId())) {
                ethernetAdapterComboBox.setSelectedItem(nii);
                break;
            }
        }

        getContentPane().add(dialogPanel);
        // A fixed 380x200 size that the user cannot change, set through setResizable(false).
        setSize(380, 200);
        this.setTitle(LangStringResources.getString("ethernetadapter.title"));
        this.setResizable(false);

    }

    /**
     * Writes the id of the item currently shown in the combo box; a failed write is logged and the
     * dialog is still disposed, so the user gets no retry.
     */
    protected void savePressed() {
        String selAdapter =
            ((NetworkInterfaceInfo) ethernetAdapterComboBox.getSelectedItem()).getId();
        logger.debug("Saving Network Interface as: " + selAdapter);
        try {
            ArchiveWS.setSelectedNetworkInterface(selAdapter);
        } catch (CommandExecutionException e) {
            logger.error("failed to save ethernet adapter selection", e);
        }
        dispose();
    }
}
