package com.rennovio.metasys.ui.component.certificatemanagement;

import com.rennovio.domain.getnavview.Node;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.jidesoft.grid.HierarchicalTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * CertificateManagementTreeTableModel class extends the certificate management table model class.
 * This is used by the device nodes tree table supporting nested grid for host certificate details.
 */
public class CertificateManagementTreeTableModel extends CertificateManagementTableModel
{
    // list of certificate panels for each device node
    private List<CertificateManagementNestedCertsPanel> certPanels;

    // constants for the various columns
    public static final int STATUS_COLUMN = 0;
    public static final int CHANGES_COLUMN = 1;
    public static final int SELECTED_COLUMN = 2;
    public static final int DEVICE_COLUMN = 3;
    public static final int EXPAND_COLUMN = 4;

    /**
     * constructor
     *
     * @param certificateManagementTreePanel reference to the parent panel
     */
    public CertificateManagementTreeTableModel(CertificateManagementTreePanel certificateManagementTreePanel) 
    {
        // Passes 2 and 4 to the base table model, which holds the rows in data; the 4 does not
        // match the five column names set below, so check the base class before changing either
        // value.
        super(certificateManagementTreePanel, 2, 4);
        certPanels = new ArrayList<CertificateManagementNestedCertsPanel>();
        columnNames = new String[] { LangStringResources.getString("certificatemanagement.columns.status"),
        							 "",
        							 "",
                                     LangStringResources.getString("certificatemanagement.columns.device"),
                                     LangStringResources.getString("certificatemanagement.columns.details") };
    }

    
    /**
     * adds the given device node to the table
     *
     * @param device - the device node object
     * @param table - reference to the parent grid
     * @param certificateManagementController - reference to the controller
     * @param certExpiryPeriodMap - periods set for each of the given device node cert types 
     */
    public void addDevice(SecureDevice device, HierarchicalTable table, 
    					  CertificateManagementController certificateManagementController,
    					  HashMap<Node, Integer> certExpiryPeriodMap) 
    {
        addItem(device);
        // The nested panel is given the index of the row just added by addItem, so certPanels
        // stays index-aligned with data; adding rows any other way would break
        // getNestedCertsPanel.
        certPanels.add(new CertificateManagementNestedCertsPanel(table, data.size() - 1, certificateManagementController, certExpiryPeriodMap));
    }
    

    /* (non-Javadoc)
     * @see com.rennovio.metasys.ui.component.certificatemanagement.CertificateManagementTableModel#clearData()
     */
    protected void clearData()
    {
        super.clearData();
        // Both lists are cleared together so row indexes in data and certPanels keep matching.
        certPanels.clear();
    }

    /**
     * returns the device node at the given row index
     *
     * @param row - the index of the device/node
     * @return the device node
     */
    public SecureDevice getDevice(int row)
    {
        return (SecureDevice)getItem(row);
    }

    /**
     * returns a nested cert panel within this panel
     *
     * @param row - the index of the device/node
     * @return the nested cert panel
     */
    public CertificateManagementNestedCertsPanel getNestedCertsPanel(int row)
    {
        // Relies on certPanels being parallel to data; a row added without addDevice would have no
        // panel here.
        return certPanels.get(row);
    }


    /**
     * Obtains the certificate status for the device to display in the UI.
     * The status of the first server certificate is used.
     *
     * @param certList - list of certicates configured on the controller
     * @param hostName - host for the device
     * @return the status to display on UI
     */
    private int getDeviceStatus(List<SSLCertificate> certList, String hostName) {
    	// Only the first certificate typed "Server" decides the status; the rest of the list is
    	// passed along for the status calculation.
    	for (SSLCertificate sslCert : certList) {
    		if (sslCert.getType().equals("Server")) {
	    		return CertificateManagementUtil.getCertificateStatus(certList, sslCert, hostName);
    		}
    	}
    	
    	// With no server certificate, or an empty list, the device shows status 0, the same as the
    	// invalid icon.
    	return 0;
    }
    
    
    /* (non-Javadoc)
     * @see com.rennovio.metasys.ui.component.certificatemanagement.CertificateManagementTableModel#getValueAt(int, int)
     */
    public Object getValueAt(int row, int col) 
    {
        switch (col)
        {
        case DEVICE_COLUMN:
            return getDevice(row).getDeviceName();
        
        case CHANGES_COLUMN:
            return getDevice(row).isChangesToDownload() ? IconResources.getIcon("common.changed") : null;

        case EXPAND_COLUMN:
            return data.get(row).isExpanded() ? IconResources.getIcon("certificatemanagement.icon.expandarrow")
                                              : IconResources.getIcon("certificatemanagement.icon.collapsearrow");

        case STATUS_COLUMN:
        {   
        	// The status is worked out again on every repaint of the cell, from the device's
        	// current certificates and hostname.
        	int deviceStatus = getDeviceStatus(getDevice(row).getCertificates(), getDevice(row).getHostname());
            switch (deviceStatus)
            {
            // 0, 1 and 2 map to invalid, self-signed and trusted icons; any other status leaves
            // the cell empty.
            case 0:
                return IconResources.getIcon("https.icon.invalid");
            case 1:
                return IconResources.getIcon("https.icon.selfsigned");
            case 2:
                return IconResources.getIcon("https.icon.trusted");
                        
            default:
                return null;
            }
        }

        case SELECTED_COLUMN:
            return data.get(row).isSelected();

        default:
        	// Columns outside the five constants show a dash.
        	return "-";
        }
    }

    /* (non-Javadoc)
     * @see com.rennovio.metasys.ui.component.certificatemanagement.CertificateManagementTableModel#getColumnClass(int)
     */
    public Class<?> getColumnClass(int col)
    {
        switch(col)
        {
        case EXPAND_COLUMN:
        case CHANGES_COLUMN:
        case STATUS_COLUMN:
            // These columns must report ImageIcon so the table renders the icons returned by
            // getValueAt rather than their text.
            return ImageIcon.class;

        case SELECTED_COLUMN:
            // Boolean makes the selection column render as a check box.
            return Boolean.class;
            
        case DEVICE_COLUMN:
            return String.class;
       
        default:
            return Object.class;
        }
    }
}
