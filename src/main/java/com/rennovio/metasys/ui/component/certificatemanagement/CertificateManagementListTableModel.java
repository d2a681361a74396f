/*
 * Table model for the certificate list, with seven columns: status, selection checkbox, issued to,
 * type, device, expiration and an expand arrow. The constructor fills the column headers and loads
 * the hardware device nodes. getValueAt uses those nodes, through getDevHostname, to work out the
 * status icon for each row. The other columns map certificate fields to localized text or icons.
 */
package com.rennovio.metasys.ui.component.certificatemanagement;

import com.rennovio.domain.getnavview.Node;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CertificateManagementListTableModel extends CertificateTableModel {

    private static final Logger logger = LogManager.getLogger(CertificateManagementListTableModel.class);
    
    /**
     * These indices must match the order of columnNames in the constructor, and getValueAt and
     * getColumnClass switch on them.
     */
    public static final int STATUS_COLUMN = 0;
    public static final int SELECTED_COLUMN = 1;
    public static final int ISSUED_TO_COLUMN = 2;
    public static final int TYPE_COLUMN = 3;
    public static final int DEVICE_COLUMN = 4;
    public static final int EXPIRATION_COLUMN = 5;
    public static final int EXPAND_COLUMN = 6;
    
    /**
     * Starts empty, so getDevHostname returns "" until populateNodeList has loaded device nodes.
     */
    private List<Node> nodes = new ArrayList<Node>();

    public CertificateManagementListTableModel(CertificateManagementListPanel panel) {

        // The selection and expand column indices are passed to the superclass, which handles
        // those two columns.
        super(panel, SELECTED_COLUMN, EXPAND_COLUMN);
        this.columnNames = new String[] { LangStringResources.getString("certificatemanagement.columns.status"),
                                          "",
                                          LangStringResources.getString("certificatemanagement.columns.issuedto"),
                                          LangStringResources.getString("certificatemanagement.columns.type"),
                                          LangStringResources.getString("certificatemanagement.columns.device"),
                                          LangStringResources.getString("certificatemanagement.columns.expiration"),
                                          LangStringResources.getString("certificatemanagement.columns.details")
        };
        this.populateNodeList();
    }
    
    public void populateNodeList() {
        
        try {
            
            // Requests the "Hardware" navigation view and collects its device nodes.
            Node hardwareView = ItemMonitoringAndCommandingWS.getNavView("",
                    "Hardware",
                    52,
                    2,
                    false,
                    -1,
                    "");
            // If the view comes back null, or the call throws, the previous node list is kept
            // unchanged.
            if (hardwareView != null) {
                
                this.nodes = CertificateManagementUtil.getAllDeviceNodes(hardwareView);
            }
        } catch (CommandExecutionException e) {
            logger.error("Error obtaining all items node", e);
        }
    }
    
    /**
     * Gets the hostname for the device
     * 
     * @param certificate the certificate whose device is looked up
     * @return The device's hostname or an empty string if one does not exist
     */
    public String getDevHostname(SSLCertificate certificate) {
        
        // The first node whose reference matches the certificate's device reference, ignoring
        // case, supplies the hostname. With no match, or an empty node list, the result is "".
        for (Node node : this.nodes) {
            if (node.getReference().equalsIgnoreCase(certificate.getDeviceReference())) {
                return WizardUtil.getHostNameOfDevice(node.getReference());
            }
        }
        
        return "";
    }
    
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {

        switch (columnIndex) {
        case STATUS_COLUMN:
            // The status code is computed again on every call for this cell. Each call looks at
            // all certificates plus a hostname lookup that walks the whole node list.
            int status = CertificateManagementUtil.getCertificateStatus(this.getAllCertificates(),
                                                                            this.getCertificate(rowIndex),
                                                                            getDevHostname(this.getCertificate(rowIndex)));
            // Status codes 2, 1 and 0 map to the trusted, self-signed and invalid icons. Any other
            // code leaves the cell empty (null).
            switch (status) {
            default:
                return null;
            case 2:
                return IconResources.getIcon("https.icon.trusted");
            case 1:
                return IconResources.getIcon("https.icon.selfsigned");
            case 0:
                return IconResources.getIcon("https.icon.invalid");
            }
        case SELECTED_COLUMN:
            return this.data.get(rowIndex).isSelected();
        case ISSUED_TO_COLUMN:
            return this.getCertificate(rowIndex).getIssuedTo();
        case TYPE_COLUMN:
            // Only "Root", "Intermediate" and "Server" get localized labels. Any other type shows
            // as null.
            switch (this.getCertificate(rowIndex).getType()) {
            default:
                return null;
            case "Root":
                return LangStringResources.getString("certificatemanagement.type.root");
            case "Intermediate":
                return LangStringResources.getString("certificatemanagement.type.intermediate");
            case "Server":
                return LangStringResources.getString("certificatemanagement.type.server");
            }
        case DEVICE_COLUMN:
            String value = this.data.get(rowIndex).getDeviceName();
            // The three fixed device names are localized. Any other value, such as a single
            // device's own name, is shown as it is.
            switch (value) {
            default:
                return value;
            case "Single":
                return LangStringResources.getString("certificatemanagement.device.single");
            case "Multiple":
                return LangStringResources.getString("certificatemanagement.device.multiple");
            case "None":
                return LangStringResources.getString("certificatemanagement.device.none");
            }
        case EXPIRATION_COLUMN:
            return this.getCertificate(rowIndex).getExpiration();
        // The arrow icon follows the row's expanded flag.
        case EXPAND_COLUMN:
            if (this.data.get(rowIndex).isExpanded()) {
                return IconResources.getIcon("certificatemanagement.icon.expandarrow");
            } else {
                return IconResources.getIcon("certificatemanagement.icon.collapsearrow");
            }
        default:
            // "-" is returned for column indices outside 0 to 6.
            return "-";
        }
    }

    /**
     * The status and expand columns are declared as ImageIcon so the table renders the icons
     * returned by getValueAt rather than their text.
     */
    @Override
    public Class<?> getColumnClass(int columnIndex) {

        switch (columnIndex) {
        case SELECTED_COLUMN:
            return Boolean.class;
        case STATUS_COLUMN:
        case EXPAND_COLUMN:
            return ImageIcon.class;
        case DEVICE_COLUMN:
        case ISSUED_TO_COLUMN:
        case TYPE_COLUMN:
        case EXPIRATION_COLUMN:
            return String.class;
        default:
            return Object.class;
        }
    }
}
