/*
 * Shows every certificate from the controller in one hierarchical table, with a row of action
 * buttons below it. The constructor builds a chain of table models: a
 * CertificateManagementListTableModel, wrapped in a SortableTableModel, wrapped in a
 * CertificateManagementFilterableListTableModel. It then calls initPanel, which creates and wires
 * the buttons. loadPanel refills the list model, and each certificate first gets its renewal
 * period from the shared map. updateButtonPanel works out from the selected rows which buttons to
 * show and enable. After a delete or a self-signed replacement, the handler reloads through the
 * inherited panel reference so the table shows the result.
 */
package com.rennovio.metasys.ui.component.certificatemanagement;

import com.rennovio.domain.getnavview.Node;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.laf.LAFUtilities;
import com.jidesoft.grid.HierarchicalPanel;
import com.jidesoft.grid.HierarchicalTable;
import com.jidesoft.grid.HierarchicalTableComponentFactory;
import com.jidesoft.grid.SortableTableModel;
import com.jidesoft.grid.TableModelWrapperUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class CertificateManagementListPanel extends CertificateManagementPanel {
    
    private JButton deleteCertsBtn = BaseComponentFactorySingleton.instance().createJciButton();
    private JButton exportCertsBtn = BaseComponentFactorySingleton.instance().createJciButton();
    private JButton createCSRsBtn = BaseComponentFactorySingleton.instance().createJciButton();
    private JButton replaceSSBtn = BaseComponentFactorySingleton.instance().createJciButton();

    /**
     * Each flag is a single bit, so getVisibleButtonList can OR any mix of them into one int and
     * updateButtonPanel can test each one with AND.
     */
    private final int CREATE_CSR_FLAG = 1;
    private final int DELETE_FLAG = 2;
    private final int EXPORT_FLAG = 4;
    private final int REPLACE_SS_FLAG = 8;
    
    /**
     * certRenewalPeriods maps device nodes to renewal periods and is passed on to the superclass.
     * loadPanel later reads it per certificate through
     * CertificateManagementUtil.getCertRenewalPeriod.
     */
    public CertificateManagementListPanel(CertificateManagementController controller, HashMap<Node, Integer> certRenewalPeriods) {
        
        super(controller, certRenewalPeriods);

        this.model = new CertificateManagementListTableModel(this);
        this.model.addTableModelListener(this);
        this.sortableTableModel = new SortableTableModel(this.model);
        this.filterableTableModel = new CertificateManagementFilterableListTableModel(this.sortableTableModel);
        // initPanel runs last because the superclass version may build the table from the models
        // assigned just above.
        this.initPanel();
    }
    
    @Override
    protected void initPanel() {
        
        super.initPanel();
        
        // Buttons
        this.deleteCertsBtn.setText(LangStringResources.getString("certificatemanagement.deletebutton"));
        this.exportCertsBtn.setText(LangStringResources.getString("certificatemanagement.exportcertsbutton"));
        this.createCSRsBtn.setText(LangStringResources.getString("certificatemanagement.createcsrsbutton"));
        this.replaceSSBtn.setText(LangStringResources.getString("certificatemanagement.replaceselfsignedbutton"));
        
        // Not visible initially
        this.deleteCertsBtn.setVisible(false);
        // The buttons stay hidden until updateButtonPanel sees a selection. With nothing selected,
        // the whole action panel is hidden as well.
        this.exportCertsBtn.setVisible(false);
        this.createCSRsBtn.setVisible(false);
        this.replaceSSBtn.setVisible(false);
        
        // Button ActionListeners
        this.deleteCertsBtn.addActionListener(new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent e) {
                
                // The dialog is parented to the inherited view. Deletion only goes ahead on the
                // first option, since the constant checked below has the same value as OK_OPTION.
                int selectedOption = JOptionPane.showConfirmDialog(CertificateManagementListPanel.this.view, 
                        LangStringResources.getString("certificatemanagement.delete.confirm"), "Are you sure?", JOptionPane.OK_CANCEL_OPTION);
                if (selectedOption == JOptionPane.YES_OPTION) {
                    
                    // The controller works on whatever the model marks as selected. It returns a
                    // list of device strings for the deletes that failed; an empty list means
                    // every delete succeeded.
                    List<String> tamperedDevices = CertificateManagementListPanel.this.controller.deleteCertificates((CertificateTableModel)CertificateManagementListPanel.this.model);
                    if (tamperedDevices.size() > 0) {
                        
                        JOptionPane.showMessageDialog(CertificateManagementListPanel.this.view, MessageFormat.format(
                                LangStringResources.getString("certificatemanagement.delete.error"), CertificateManagementListPanel.this.getFailureString(tamperedDevices)), 
                                LangStringResources.getString("error.dialogbox.title"), JOptionPane.ERROR_MESSAGE);
                    }
                    
                    // The panel is reloaded even after a partial failure, so rows that were
                    // removed disappear and rows that failed stay.
                    CertificateManagementListPanel.this.panel.loadPanel();
                }
            }
        });
        this.exportCertsBtn.addActionListener(new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent e) {
                
                // The controller returns the selected certificates to write out. When the list is
                // empty, no chooser is shown and nothing happens.
                List<SSLCertificate> certsToExport = CertificateManagementListPanel.this.controller.exportCertificates(CertificateManagementListPanel.this.model);
                boolean validDirectoryEntered = false;
                if (!certsToExport.isEmpty()) {
                    // The chooser reopens until the user picks a directory that exists. Cancelling
                    // or closing it returns at once without writing anything.
                    while (!validDirectoryEntered) {
                        JFileChooser fc = new JFileChooser();
                        fc.setCurrentDirectory(new File(System.getProperty("user.home")));
                        fc.setDialogTitle(LangStringResources.getString("certificatemanagement.export.title"));
                        fc.setAcceptAllFileFilterUsed(false);
                        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                        int openStatus = fc.showDialog(MetasysProperties.metasysFrameRootPane, LangStringResources.getString("certificatemanagement.export"));
                        if (openStatus != JFileChooser.APPROVE_OPTION) {
                            return;
                        }
                        String selectedDirectory = fc.getSelectedFile().getPath();
                        // If the chosen path does not exist, an error is shown and the loop opens
                        // a new chooser. Once a directory exists, every certificate is written
                        // into it and the loop ends.
                        validDirectoryEntered = new File(selectedDirectory).exists();
                        if (validDirectoryEntered) {
                            for (SSLCertificate cert : certsToExport) {
                                // If this is the device certificate, save as a PEM file.  Otherwise,
                                // create as a .crt file
                                if (cert.getType().equals("Server")) {
                                    CertificateManagementUtil.createPemFile(cert, selectedDirectory);
                                } else {
                                    CertificateManagementUtil.createCrtFile(cert, selectedDirectory);
                                }
                            }
                        } else {
                            JOptionPane.showMessageDialog(null, LangStringResources.getString("certificatemanagement.nodirector.message"), LangStringResources.getString("certificatemanagement.nodirector.title"), JOptionPane.ERROR_MESSAGE);
                        }
                    }
                }
            }
        });
        this.createCSRsBtn.addActionListener(new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent e) {
                
                // Failures are reported in the same way as for delete. This handler does not
                // reload the panel afterwards.
                List<String> tamperedDevices = CertificateManagementListPanel.this.controller.createCSRs(CertificateManagementListPanel.this.model);
                if (tamperedDevices.size() > 0) {
                    
                    JOptionPane.showMessageDialog(CertificateManagementListPanel.this.view, MessageFormat.format(
                            LangStringResources.getString("certificatemanagement.csr.create.error"), CertificateManagementListPanel.this.getFailureString(tamperedDevices)), 
                            LangStringResources.getString("error.dialogbox.title"), JOptionPane.ERROR_MESSAGE);
                }
            }
        });
        this.replaceSSBtn.addActionListener(new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent e) {
                
                List<String> tamperedDevices = CertificateManagementListPanel.this.controller.replaceSelfSigned(CertificateManagementListPanel.this.model);
                if (tamperedDevices.size() > 0) {
                    
                    JOptionPane.showMessageDialog(CertificateManagementListPanel.this.view, MessageFormat.format(
                            LangStringResources.getString("certificatemanagement.selfsigned.create.error"), CertificateManagementListPanel.this.getFailureString(tamperedDevices)), 
                            LangStringResources.getString("error.dialogbox.title"), JOptionPane.ERROR_MESSAGE);
                }
                // The reload runs whether or not some devices failed, so the table shows the
                // replaced certificates.
                CertificateManagementListPanel.this.panel.loadPanel();
            }
        });
        
        // Add everything to the panel
        this.actionPanel.add(this.deleteCertsBtn, this.c);
        this.actionPanel.add(this.exportCertsBtn, this.c);
        
        // Setting gridy to 1 on the shared constraints puts the CSR and self-signed buttons on a
        // second row, under delete and export.
        this.c.gridy = 1;
        
        this.actionPanel.add(this.createCSRsBtn, this.c);
        this.actionPanel.add(this.replaceSSBtn, this.c);
        
        this.add(this.scrollPane, BorderLayout.CENTER);
        this.add(this.actionPanel, BorderLayout.PAGE_END);
    }
    
    @Override
    public void loadPanel() {
        super.loadPanel();
        
        CertificateManagementListTableModel tableModel = (CertificateManagementListTableModel) this.model;
        // The node list is refreshed before rows are added, because the status column looks up
        // device hostnames in it.
        tableModel.populateNodeList();
        int certRenewalDays = 0;
        List<SSLCertificate> certificates = this.controller.getAllCertificates();
        
        for (int i = 0; i < certificates.size(); ++i) {
            
            // The renewal period is looked up by the certificate's device reference and stored on
            // the certificate before it enters the model.
            certRenewalDays = CertificateManagementUtil.getCertRenewalPeriod(this.certRenewalPeriods, certificates.get(i).getDeviceReference());
            certificates.get(i).setCertRenewalPeriod(certRenewalDays);
            addCertificate(certificates.get(i));
        }
    }
    
    private void addCertificate(SSLCertificate cert) {
        
        this.model.addItem(cert);
    }

    @Override
    protected void createTable() {

        super.createTable();
        
        // Set the component factory so we can create expanded rows
        this.table.setComponentFactory(new HierarchicalTableComponentFactory() {

            // Expanded rows keep no resources that need releasing, so nothing is done on collapse.
            public void destroyChildComponent(HierarchicalTable table, Component component, int row) {
                // Don't need to do anything here
            }

            // Builds the detail view for one expanded row, passing false to
            // ExpandedCertificateInfoPanel. Its background is the row colour from LAFUtilities so
            // the expansion matches its row. A resize listener is also registered on the inherited
            // panel each time a row is expanded.
            public Component createChildComponent(HierarchicalTable table, Object value, int row) {

                // Get an expanded certificate info panel
                ExpandedCertificateInfoPanel detailPanel = new ExpandedCertificateInfoPanel(table, row, false);
                final JPanel panel = detailPanel.getDetailPanel();
                // Grab the row color from LAFUtilities
                Color rowBackgroundColor = LAFUtilities.getTableRowColor(row);
                detailPanel.setBackground(rowBackgroundColor);

                HierarchicalPanel hierarchicalPanel = new HierarchicalPanel(detailPanel, BorderFactory.createEmptyBorder());
                
                // Whenever the panel is resized, resize the value text areas
                // to half the width of the expanded panel
                CertificateManagementListPanel.this.panel.addComponentListener(new ComponentAdapter() {
                    
                    @Override
                    public void componentResized(ComponentEvent e) {
                    
                        // The test (i + 1) % 2 == 0 picks components at indices 1, 3, 5 and so on.
                        // Only the text areas among them are resized.
                        for (int i = 0; i < panel.getComponentCount(); ++i) {
                        
                            Component component = panel.getComponent(i);
                            // If the item is a text area and the row number is even,
                            // we need to resize it
                            if (component instanceof JTextArea && (i + 1) % 2 == 0) {
                                
                                JTextArea textArea = (JTextArea) component;
                                // The text area gets half of the detail panel's width and keeps
                                // its current height. For example, a 600-pixel-wide panel makes
                                // each area 300 pixels wide.
                                Double twoThirdsWidth = detailPanel.getWidth() / 2.0;
                                Dimension newSize = new Dimension(twoThirdsWidth.intValue(), textArea.getHeight());
                                textArea.setSize(newSize);
                            }
                        }
                    }
                });
                
                return hierarchicalPanel;
            }
        });
    }
    
    /**
     * Scans every visible row, mapping the view index back to the model row so the right
     * certificate is read even after sorting. It enables or disables buttons as a side effect. It
     * returns a bit mask of the buttons to show: one selected Server certificate gives 1|2|4|8 =
     * 15, a Root plus a Server gives 2|4 = 6, and no selection gives 0.
     */
    protected int getVisibleButtonList() {
        
        int valueToReturn = 0;
        boolean onlyServerSelected = true;
        boolean oneOrMoreSelected = false;
        
        // Initially set the following to enabled: Delete Certificates,
        // Replace Self-Signed Certificates, and Create CSRs
        this.deleteCertsBtn.setEnabled(true);
        // All three buttons start enabled on every call, so a button disabled by an earlier
        // selection comes back once that selection changes.
        this.replaceSSBtn.setEnabled(true);
        this.createCSRsBtn.setEnabled(true);
        
        for (int i = 0; i < this.table.getRowCount(); ++i) {
            
            // Have to store the actual row value because the table could have been 
            // sorted
            int actualRow = TableModelWrapperUtils.getActualRowAt(this.table.getModel(), i, 
                    CertificateManagementListTableModel.class);
            // Get the certificate for this row
            SSLCertificate cert = ((CertificateManagementListTableModel)this.model).getCertificate(actualRow);
            
            // If this certificate is selected
            if (cert.isSelected()) {

                // A single selected certificate of any type other than "Server" is enough to clear
                // onlyServerSelected. That hides Create CSRs and Replace Self-Signed.
                oneOrMoreSelected = true;
                if (!cert.getType().equals("Server")) {
                    onlyServerSelected = false;
                }
                // Delete is disabled, not hidden, while any selected certificate has a usage count
                // above zero.
                if (cert.getUsageCount() > 0) {
                    this.deleteCertsBtn.setEnabled(false);
                }
                // A selected certificate whose device reference is "None" disables both the CSR
                // and the self-signed replacement buttons.
                if (cert.getDeviceReference().equals("None")) {
                    this.replaceSSBtn.setEnabled(false);
                    this.createCSRsBtn.setEnabled(false);
                }
            }
        }

        // Depending on the selected certificates, we show the appropriate
        // buttons
        if (onlyServerSelected) {
            // onlyServerSelected starts as true, so it is also true when nothing is selected. The
            // block below clears these two bits again in that case.
            valueToReturn |= CREATE_CSR_FLAG;
            valueToReturn |= REPLACE_SS_FLAG;
        } else {
            valueToReturn &= ~CREATE_CSR_FLAG;
            valueToReturn &= ~REPLACE_SS_FLAG;
        }
        
        // With no selection, every bit is cleared and the result is 0.
        if (oneOrMoreSelected) {
            valueToReturn |= DELETE_FLAG;
            valueToReturn |= EXPORT_FLAG;
        } else {
            valueToReturn &= ~DELETE_FLAG;
            valueToReturn &= ~EXPORT_FLAG;
            valueToReturn &= ~CREATE_CSR_FLAG;
            valueToReturn &= ~REPLACE_SS_FLAG;
        }
        
        return valueToReturn;
    }
    
    @Override
    public void updateButtonPanel() {

        /**
         * The buttons are displayed based on the following:
         * 
         *      - None selected: we hide the panel
         * 
         *      - Only Server selected: we make Create CSRs, Delete Certificates,
         *        Export Certificates, and Replace Self-Signed Certificates visible
         * 
         *      - Root or Intermediate selected (or mix of the two): we make 
         *        Delete Certificates and Export Certificates visible
         * 
         *      - Server and Root or Intermediate selected (or mix of the three): 
         *        we make Delete Certificates and Export Certificates visible
         */
        
        int visibleButtonList = getVisibleButtonList();
        // Each button's visibility is set from its own bit in the mask. The enabled states were
        // already set inside getVisibleButtonList.
        this.createCSRsBtn.setVisible((visibleButtonList & CREATE_CSR_FLAG) > 0);
        this.deleteCertsBtn.setVisible((visibleButtonList & DELETE_FLAG) > 0);
        this.exportCertsBtn.setVisible((visibleButtonList & EXPORT_FLAG) > 0);
        this.replaceSSBtn.setVisible((visibleButtonList & REPLACE_SS_FLAG) > 0);
        // A mask of 0 means no row is selected, so the whole action panel is hidden.
        this.actionPanel.setVisible(visibleButtonList == 0 ? false : true);
    }
}
