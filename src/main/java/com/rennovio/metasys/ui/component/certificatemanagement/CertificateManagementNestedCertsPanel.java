/*
 * Shows the certificates of one secure device as a nested table inside an expanded row of a parent
 * hierarchical table. The constructor unwraps the parent table's model to a
 * CertificateManagementTreeTableModel and reads the device for the given row. It then builds its
 * own model chain around a CertificateManagementNestedCertsTableModel for that device. loadPanel
 * adds rows in a fixed order: the missing certificate if there is one, then roots, then
 * intermediates sorted by depth, then server certificates. The table can't be sorted or filtered,
 * and mouse-wheel events are passed up so the enclosing view scrolls.
 */
package com.rennovio.metasys.ui.component.certificatemanagement;

import com.rennovio.domain.getnavview.Node;
import com.rennovio.metasys.ui.laf.LAFUtilities;
import com.jidesoft.grid.AutoFilterTableHeader;
import com.jidesoft.grid.HierarchicalPanel;
import com.jidesoft.grid.HierarchicalTable;
import com.jidesoft.grid.HierarchicalTableComponentFactory;
import com.jidesoft.grid.SortableTableModel;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class CertificateManagementNestedCertsPanel extends CertificateManagementPanel {
    
    private CertificateManagementTreeTableModel treeTableModel;
    private SecureDevice device;

    /**
     * The row argument is an index into the parent table. It is resolved through the unwrapped
     * tree model, which identifies the device this panel shows.
     */
    public CertificateManagementNestedCertsPanel(HierarchicalTable table, int row, CertificateManagementController controller, HashMap<Node, Integer> certRenewalPeriods) {
        
        super(controller, certRenewalPeriods);
        
        // getActualTableModel strips the sorting and filtering wrappers so getDevice can be called
        // on the underlying tree model.
        this.treeTableModel = (CertificateManagementTreeTableModel) TableModelWrapperUtils.getActualTableModel(table.getModel(), CertificateManagementTreeTableModel.class);
        this.device = this.treeTableModel.getDevice(row);

        this.model = new CertificateManagementNestedCertsTableModel(this, this.device);
        this.model.addTableModelListener(this);
        this.sortableTableModel = new SortableTableModel(this.model);
        // -1 is passed where no valid column exists. Only the expand column index is real here.
        this.filterableTableModel = new CertificateManagementFilterableTableModel(this.sortableTableModel, -1, CertificateManagementNestedCertsTableModel.EXPAND_COLUMN);
        this.initPanel();
    }
    
    @Override
    protected void initPanel() {
        
        super.initPanel();
        
        // The panel and all its children are made non-opaque so the background of the enclosing
        // row shows through.
        JideSwingUtilities.setOpaqueRecursively(this, false);
        this.setOpaque(false);

        // Add everything to the panel
        this.add(this.scrollPane, BorderLayout.CENTER);

        // Pass mouse wheel events on to the scroll pane's parent so the
        // enclosing view scrolls
        this.scrollPane.addMouseWheelListener(new MouseWheelListener() {
            
            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {

                // Re-dispatch the mouse wheel event to the parent
                CertificateManagementNestedCertsPanel.this.scrollPane.getParent().dispatchEvent(e);
            }
        });
    }
    
    @Override
    public void loadPanel() {
        
        super.loadPanel();
        // The device's certificate list is read again on every load. Each certificate gets its
        // renewal period before being sorted into a group by type.
        List<SSLCertificate> certList = this.device.getCertificates();

        List<SSLCertificate> rootCertsList = new ArrayList<SSLCertificate>();
        List<SSLCertificate> intermediateCertsList = new ArrayList<SSLCertificate>();
        List<SSLCertificate> serverCertsList = new ArrayList<SSLCertificate>();
        
        for (int i = 0; i < certList.size(); ++i) {
            
            SSLCertificate cert = certList.get(i);
            int certificateRenewalPeriod = CertificateManagementUtil.getCertRenewalPeriod(this.certRenewalPeriods, cert.getDeviceReference());
            cert.setCertRenewalPeriod(certificateRenewalPeriod);
            // Certificates of any type other than Root, Intermediate or Server fall into no group
            // and are never added to the table.
            switch (cert.getType()) {
            default:
                break;
            case "Root":
                rootCertsList.add(cert);
                break;
            case "Intermediate":
                intermediateCertsList.add(cert);
                break;
            case "Server":
                serverCertsList.add(cert);
                break;
            }
        }
        
        // Intermediates are ordered by the length of the tab-level prefix, so shallower
        // certificates come first. For example, prefix lengths of 0 and 4 put the length-0 one
        // first. Collections.sort is stable, so equal lengths keep the device's original order.
        Collections.sort(intermediateCertsList, new Comparator<SSLCertificate>() {

            @Override
            public int compare(SSLCertificate o1, SSLCertificate o2) {
                
                // Determines how far back in the tab level the certificates are
                String result1 = CertificateManagementUtil.getTabLevel(CertificateManagementNestedCertsPanel.this.device, o1, "");
                String result2 = CertificateManagementUtil.getTabLevel(CertificateManagementNestedCertsPanel.this.device, o2, "");
                return result1.length() - result2.length();
            }
        });
        
        // Show the missing certificate first, if there is one
        SSLCertificate missingCert = CertificateManagementUtil.getMissingCertificate(this.device);
        // The missing certificate is optional. When getMissingCertificate returns null, the table
        // starts with the roots.
        if (missingCert != null) {
            addCertificate(missingCert);
        }

        for (SSLCertificate cert : rootCertsList) {
            addCertificate(cert);
        }
        
        for (SSLCertificate cert : intermediateCertsList) {
            addCertificate(cert);
        }
        
        for (SSLCertificate cert : serverCertsList) {
            addCertificate(cert);
        }
    }
    
    private void addCertificate(SSLCertificate cert) {
        
        this.model.addItem(cert);
    }

    @Override
    protected void createTable() {

        super.createTable();
        
        // No sorting is enabled in the nested table for the certificates
        this.table.setSortable(false);
        
        AutoFilterTableHeader header = (AutoFilterTableHeader) this.table.getTableHeader();
        // The auto-filter header is turned off so the nested table shows no filter controls. Its
        // default renderer is then wrapped by CertificateManagementHeaderRenderer.
        header.setAutoFilterEnabled(false);
        // Wrap the default header renderer
        header.setDefaultRenderer(new CertificateManagementHeaderRenderer(this, header.getDefaultRenderer(), null));
        
        // Set the component factory so we can create expanded rows
        this.table.setComponentFactory(new HierarchicalTableComponentFactory() {

            public void destroyChildComponent(HierarchicalTable table, Component component, int row) {
                // Don't need to do anything here
            }

            public Component createChildComponent(HierarchicalTable table, Object value, int row) {

                // Get an expanded certificate info panel
                JPanel panel = new JPanel();
                // true is passed here, where the list panel passes false. The detail panel is
                // wrapped in a plain JPanel that carries the row colour.
                ExpandedCertificateInfoPanel detailPanel = new ExpandedCertificateInfoPanel(table, row, true);
                panel.add(detailPanel);
                // Grab the row color from LAFUtilities
                Color rowBackgroundColor = LAFUtilities.getTableRowColor(row);
                panel.setBackground(rowBackgroundColor);

                // No resize listener is registered here, unlike in the list panel. The detail
                // panel keeps the size its wrapper gives it.
                return new HierarchicalPanel(panel, BorderFactory.createEmptyBorder());
            }
        });
    }
}
