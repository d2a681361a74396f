/*
 * Builds the top-level certificate panel, with one row for each device from the hardware
 * navigation view whose product version meets a threshold; each row expands into a nested panel of
 * that device's certificates. loadPanel fetches the node tree from a remote service, matches
 * server and downloaded certificates to each device by object reference, and adds one SecureDevice
 * row per device through the tree table model. The five action buttons hand the model to the
 * controller, whose checked rows drive the work, and show dialogs for failures or for the export
 * location. The constructor must build the model and its sort and filter wrappers before calling
 * initPanel.
 */
package com.rennovio.metasys.ui.component.certificatemanagement;

import com.rennovio.domain.getnavview.Node;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.laf.LAFUtilities;
import com.rennovio.metasys.util.DeviceProductVersionUtil;
import com.jidesoft.grid.HierarchicalPanel;
import com.jidesoft.grid.HierarchicalTable;
import com.jidesoft.grid.HierarchicalTableComponentFactory;
import com.jidesoft.grid.SortableTableModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CertificateManagementTreePanel extends CertificateManagementPanel {
	private final static Logger logger = LogManager.getLogger(CertificateManagementTreePanel.class);
		
	/**
	 * The buttons are created during field initialization, so they already exist when the
	 * constructor's initPanel call sets their text and listeners.
	 */
	private JButton exportCertsBtn = BaseComponentFactorySingleton.instance().createJciButton();
	private JButton	createCSRsBtn = BaseComponentFactorySingleton.instance().createJciButton();
	private JButton	uploadCertsBtn = BaseComponentFactorySingleton.instance().createJciButton();
	private JButton	downloadCertsBtn = BaseComponentFactorySingleton.instance().createJciButton();
	private JButton	replaceSSBtn= BaseComponentFactorySingleton.instance().createJciButton();
	
	public CertificateManagementTreePanel(final CertificateManagementController certMgmtController, HashMap<Node, Integer> certRenewalPeriods) {
		super(certMgmtController, certRenewalPeriods);
		
		// The listener lets the base panel refit its columns on every change; the wrappers stack
		// as model, then sort, then filter, and initPanel runs last because it reads all three.
		model = new CertificateManagementTreeTableModel(this);
		model.addTableModelListener(this);
		
		sortableTableModel = new SortableTableModel(model);
		filterableTableModel = new CertificateManagementFilterableTreeTableModel(sortableTableModel);

	   	initPanel();
	}
	
	@Override
	protected void initPanel() {
		super.initPanel();
		
		exportCertsBtn.setText(LangStringResources.getString("certificatemanagement.exportcertsbutton"));
		createCSRsBtn.setText(LangStringResources.getString("certificatemanagement.createcsrsbutton"));
		uploadCertsBtn.setText(LangStringResources.getString("certificatemanagement.uploadcertsbutton"));
		downloadCertsBtn.setText(LangStringResources.getString("certificatemanagement.downloadcertsbutton"));
		replaceSSBtn.setText(LangStringResources.getString("certificatemanagement.replaceselfsignedbutton"));
				
		createCSRsBtn.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {				
				// Failures come back as strings and are joined into one error dialog; an empty
				// list shows nothing.
				List<String> createCSRFailures = controller.createCSRs(model);				
				if(createCSRFailures.size() > 0) {
					JOptionPane.showMessageDialog(view, 
			    			MessageFormat.format(LangStringResources.getString("certificatemanagement.csr.create.error"), getFailureString(createCSRFailures)), 
			    			LangStringResources.getString("error.dialogbox.title"), 
			    			JOptionPane.ERROR_MESSAGE);
				} 
			}
		});
		
		uploadCertsBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				   controller.uploadCertificates(view, (CertificateManagementTreeTableModel)model);
			}
		});
		
		downloadCertsBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				   controller.downloadCertificates(view, (CertificateManagementTreeTableModel)model);
			}
		});
		
		replaceSSBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The table is reloaded afterwards whether or not any device failed, so the rows
				// reflect the replaced certificates.
				List<String> replaceSelfSignedFailures = controller.replaceSelfSigned(model);
				if(replaceSelfSignedFailures.size() > 0) {
					JOptionPane.showMessageDialog(view, 
			    			MessageFormat.format(LangStringResources.getString("certificatemanagement.selfsigned.create.error"), getFailureString(replaceSelfSignedFailures)), 
			    			LangStringResources.getString("error.dialogbox.title"), 
			    			JOptionPane.ERROR_MESSAGE);
				}
				panel.loadPanel();
			}
		});
		
	   	exportCertsBtn.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				List<SSLCertificate> selectedSecuredDevices = controller.exportCertificates(model);
				if(!selectedSecuredDevices.isEmpty()) {
					boolean directoryExists = false;
					// Shows the directory chooser again until an existing directory is picked;
					// cancelling returns without writing any file.
					while(!directoryExists) {
						JFileChooser editorFileChooser = new JFileChooser();
						editorFileChooser.setCurrentDirectory(new File(System.getProperty("user.home")));
						editorFileChooser.setDialogTitle(LangStringResources.getString("certificatemanagement.export.title"));
						editorFileChooser.setAcceptAllFileFilterUsed(false);
						editorFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
						
						int option = editorFileChooser.showDialog(MetasysProperties.metasysFrameRootPane, LangStringResources.getString("certificatemanagement.export"));
						if (option == JFileChooser.APPROVE_OPTION) {		
							
							String filePath = editorFileChooser.getSelectedFile().getPath();
			
							File directory = new File(filePath);
							if(directory.exists()) {
								directoryExists = true;
								for(SSLCertificate selectedSecuredDevice : selectedSecuredDevices) {
									// Certificates typed "Server" are written as PEM files and all
									// others as CRT files, into the chosen directory.
									if(selectedSecuredDevice.getType().equals("Server")) {
										CertificateManagementUtil.createPemFile(selectedSecuredDevice, filePath);
									}
									else {
										CertificateManagementUtil.createCrtFile(selectedSecuredDevice, filePath);
									}
								}	
							}
							else {
								//Display error indicating that the selected directory does not exist
								JOptionPane.showMessageDialog(null, 
										LangStringResources.getString("certificatemanagement.nodirector.message"), 
										LangStringResources.getString("certificatemanagement.nodirector.title"), 
										JOptionPane.ERROR_MESSAGE);
							}
						} 
						else {
							return;
						}
					}
				}
			}
		});
	   	
	   	// Upload, download and export go on row 0 and the CSR and self-signed buttons on row 1,
	   	// each placed right of the previous one through the RELATIVE gridx set in the base class.
	   	actionPanel.add(uploadCertsBtn, c);
		actionPanel.add(downloadCertsBtn, c);
	   	actionPanel.add(exportCertsBtn, c);
	   	c.gridy = 1;
	   	actionPanel.add(createCSRsBtn, c);
	   	actionPanel.add(replaceSSBtn, c);
	   	
	   	this.add(scrollPane, BorderLayout.CENTER);
		this.add(actionPanel, BorderLayout.PAGE_END);
	}
	  
	@Override
	public void loadPanel() {
		// super.loadPanel empties the model first, so a failed remote call leaves the table empty
		// and only logs the error.
		super.loadPanel();
		try {	
			Node rootViewNode = ItemMonitoringAndCommandingWS.getNavView("",	"Hardware",	
					52,
					2, false, -1, "");
			if (rootViewNode != null) {
				List<Node> deviceNodes = CertificateManagementUtil.getAllDeviceNodes(rootViewNode);
				
				// Server certificates arrive as one list that is filtered per device; downloaded
				// certificates arrive as a map keyed by object reference.
				List<SSLCertificate> sortedServerCertificates = controller.getAllCertificates();
				Map<String, List<SSLCertificate>> sortedDownloadedCertificates = controller.getAllDownloadedCertificates();
				for(int i = 0; i < deviceNodes.size(); i++) {
					Node deviceNode = deviceNodes.get(i);
					
					double elevenDotOne = 8.1;
					// The version for the device's class is parsed as a number and compared with
					// the threshold; devices below it get no row.
					Double deviceNodeVersion = Double.valueOf(DeviceProductVersionUtil.getCurrentProductVersion(Integer.valueOf(deviceNode.getClassId()), deviceNode.getClassVersion()));
					
					if (deviceNodeVersion >= elevenDotOne) {
					
						String objRef = deviceNode.getReference();
						List<SSLCertificate> associatedServerCerts = CertificateManagementUtil.getAssociatedCertificates(sortedServerCertificates, objRef);
						List<SSLCertificate> deviceMissingServerCerts = new ArrayList<SSLCertificate>(); 
						List<SSLCertificate> serverMissingDeviceCerts = new ArrayList<SSLCertificate>();
						
						// For nodes not typed "server" that have downloaded certificates, the
						// mismatch is computed in both directions; all other devices keep two
						// empty lists.
						if(!deviceNode.getType().equals("server")) {
							List<SSLCertificate> associatedDownloadedCerts = sortedDownloadedCertificates.get(objRef);
							if(associatedDownloadedCerts != null) {
								deviceMissingServerCerts = findMissingCerts(associatedServerCerts, associatedDownloadedCerts);
								serverMissingDeviceCerts = findMissingCerts(associatedDownloadedCerts, associatedServerCerts); 
							}
						}
						
						SecureDevice secureDevice = new SecureDevice(deviceNode, associatedServerCerts, deviceMissingServerCerts, serverMissingDeviceCerts); 
						addDevice(secureDevice);
					}
				}
			}
		} 
		catch(CommandExecutionException e) {
			logger.error("Failed to get all items node from SCT Server", e);
		}		
	}
	
	/**
	 * Returns the certificates of first whose id appears nowhere in second, matching by id alone;
	 * for example ids A, B, C against B give A and C.
	 */
	private List<SSLCertificate> findMissingCerts(List<SSLCertificate> first, List<SSLCertificate> second) {
		List<SSLCertificate> missingCerts = new ArrayList<SSLCertificate>();
		for(SSLCertificate firstCert : first) {
			boolean isFound = false;
			String firstId = firstCert.getId();
			for(SSLCertificate secondCert : second) {
				String secondId = secondCert.getId();
				if(firstId.equals(secondId)) {
					isFound = true;
					break;
				}
			}
			if(!isFound) {
				missingCerts.add(firstCert);
			}
		}
		return missingCerts;
	}

	private void addDevice(SecureDevice secureDevice) {
		((CertificateManagementTreeTableModel)model).addDevice(secureDevice, table, controller, certRenewalPeriods);
	}
	
	@Override
	protected void createTable() {
		super.createTable();
	    // Builds the child shown under an expanded row: the row's nested panel is taken from the
	    // model and reloaded every time.
	    table.setComponentFactory(new HierarchicalTableComponentFactory() { 
			@Override
			public Component createChildComponent(final HierarchicalTable table, final Object value, final int row) { 					    	
            	JPanel panel = new JPanel();
            	
            	CertificateManagementNestedCertsPanel nestedTablePanel = ((CertificateManagementTreeTableModel)model).getNestedCertsPanel(row);	
            	nestedTablePanel.loadPanel();
            	panel.add(nestedTablePanel);
           		// The child panel takes that row's color so that the expanded area matches the row
           		// above it.
           		panel.setBackground(LAFUtilities.getTableRowColor(row));
           		
            	return new HierarchicalPanel(panel, BorderFactory.createEmptyBorder());
			}
			
			@Override
			public void destroyChildComponent(final HierarchicalTable table, final Component component, final int row) {
			}
	    });
	}
}
