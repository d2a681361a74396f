/*
 * Shows one SSL certificate as an expanded row of a hierarchical table, with its validity, issuer,
 * subject, key identifiers and thumbprint laid out in a title/value grid. It also offers delete,
 * export, replace-self-signed and create-CSR actions. The nested flag marks a certificate shown
 * inside another row: it adds a type row to the details and cuts the buttons down to export plus,
 * for Server certificates, create-CSR. A certificate marked missing gets only a notice and no
 * buttons. Each action calls the controller and reloads the view panel where the certificate set
 * may have changed.
 */
package com.rennovio.metasys.ui.component.certificatemanagement;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.MetasysProperties;
import com.jidesoft.grid.HierarchicalTable;
import com.jidesoft.grid.TableModelWrapperUtils;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

public class ExpandedCertificateInfoPanel extends ExpandedInfoPanel {


	private CertificateTableModel               model; 
	private CertificateManagementPanel          panel;
	private CertificateManagementController     controller;
	private HierarchicalTable                   table;
	private SSLCertificate                      cert;
	private boolean                             nested;

	public ExpandedCertificateInfoPanel(HierarchicalTable parent, int row, boolean nested) {
		super();
		// The class-specific getActualTableModel overload finds the CertificateTableModel even
		// under several wrappers. The parent table is kept so createDetailPanel can size its text
		// areas from the table's width.
		this.model          = (CertificateTableModel)TableModelWrapperUtils.getActualTableModel(parent.getModel(), CertificateTableModel.class);
		this.cert           = model.getCertificate(row);
		this.panel          = model.getViewPanel();
		this.controller     = panel.getController();		
		this.nested         = nested;
		this.table          = parent;
		initComponents();
	}

	@Override
	protected JComponent createDetailPanel() {

		// A missing certificate shows only a notice with 5-pixel padding on all sides. None of its
		// fields are read.
		if (cert.isMissing()) {
			JLabel             missingCertText = new JLabel(LangStringResources.getString("certificatemanagement.missingcertificate"));
			c.insets = new Insets(5, 5, 5, 5);
			detailPanel.add(missingCertText, c);			
		} else {
			// Text area column count: one column per 20 pixels of table width
			Double           scale = (double) (table.getWidth() / 20);
			// Titles and values are non-opaque text areas rather than labels. The values can then
			// line-wrap at the computed column count while blending with the table background.
			JTextArea  validFromTitle = new JTextArea(LangStringResources.getString("certificatemanagement.validfrom"));
			validFromTitle.setOpaque(false);
			JTextArea  validFromValue = new JTextArea(cert.getValidFrom());
			validFromValue.setColumns(scale.intValue());
			validFromValue.setLineWrap(true);
			validFromValue.setOpaque(false);

			JTextArea    validToTitle = new JTextArea(LangStringResources.getString("certificatemanagement.validto"));
			validToTitle.setOpaque(false);
			JTextArea    validToValue = new JTextArea(cert.getValidTo());
			validToValue.setColumns(scale.intValue());
			validToValue.setLineWrap(true);
			validToValue.setOpaque(false);

			JTextArea   subjectTitle = new JTextArea(LangStringResources.getString("certificatemanagement.subject"));
			subjectTitle.setOpaque(false);
			JTextArea	subjectValue = new JTextArea(cert.getSubject());
			subjectValue.setColumns(scale.intValue());
			subjectValue.setLineWrap(true);
			subjectValue.setOpaque(false);

			JTextArea    issuerTitle = new JTextArea(LangStringResources.getString("certificatemanagement.issuer"));
			issuerTitle.setOpaque(false);
			JTextArea	issuerValue = new JTextArea(cert.getIssuer());
			issuerValue.setColumns(scale.intValue());
			issuerValue.setLineWrap(true);
			issuerValue.setOpaque(false);

			JTextArea      akidTitle = new JTextArea(LangStringResources.getString("certificatemanagement.akid"));
			akidTitle.setOpaque(false);
			// The key identifiers are trimmed before display, so surrounding whitespace in the
			// stored values is not shown.
			JTextArea	  akidValue = new JTextArea(cert.getAkid().trim());
			akidValue.setColumns(scale.intValue());
			akidValue.setLineWrap(true);
			akidValue.setOpaque(false);

			JTextArea      skidTitle = new JTextArea(LangStringResources.getString("certificatemanagement.skid"));
			skidTitle.setOpaque(false);
			JTextArea	  skidValue = new JTextArea(cert.getSkid().trim());
			skidValue.setColumns(scale.intValue());
			skidValue.setLineWrap(true);
			skidValue.setOpaque(false);

			JTextArea thumbprintTitle = new JTextArea(LangStringResources.getString("certificatemanagement.thumbprint"));
			thumbprintTitle.setOpaque(false);
			// The certificate id is what this panel labels as the thumbprint. The delete, export
			// and replace actions use the same id as their key.
			JTextArea	   thumbprintValue = new JTextArea(cert.getId());
			thumbprintValue.setColumns(scale.intValue());
			thumbprintValue.setLineWrap(true);
			thumbprintValue.setOpaque(false);

			detailPanel.add(validFromTitle, c);
			detailPanel.add(validFromValue, c);
			c.insets = new Insets(0, 10, 0, 10);
			c.gridy++;
			detailPanel.add(validToTitle, c);
			detailPanel.add(validToValue, c);
			c.gridy++;
			detailPanel.add(issuerTitle, c);
			detailPanel.add(issuerValue, c);
			c.gridy++;
			detailPanel.add(subjectTitle, c);
			detailPanel.add(subjectValue, c);
			// Only nested certificates show their type. The row is inserted between subject and
			// key identifiers, so every later row shifts down by one.
			if (nested) {
				JLabel           typeTitle = new JLabel(LangStringResources.getString("certificatemanagement.type"));
				typeTitle.setHorizontalAlignment(JLabel.LEFT);
				JLabel           typeValue = new JLabel(cert.getType());
				typeValue.setHorizontalAlignment(JLabel.LEFT);
				c.gridy++;
				detailPanel.add(typeTitle, c);
				detailPanel.add(typeValue, c);				
			}
			c.gridy++;
			detailPanel.add(akidTitle, c);
			detailPanel.add(akidValue, c);
			c.gridy++;
			detailPanel.add(skidTitle, c);
			detailPanel.add(skidValue, c);
			c.insets = new Insets(0, 10, 10, 10);
			c.gridy++;
			detailPanel.add(thumbprintTitle, c);
			detailPanel.add(thumbprintValue, c);
		}
		return detailPanel;
	}	

	@Override
	protected JComponent createButtonPanel() {
		// Resets the shared constraints to row 0 with zero insets before any button is placed.
		// When the certificate is missing, the button panel is returned empty.
		super.createButtonPanel();
		if (!cert.isMissing()) {
			JButton deleteButton = new JButton(new AbstractAction(LangStringResources.getString("certificatemanagement.deletebutton")) {
				@Override
				public void actionPerformed(ActionEvent event) {
					// An OK/Cancel confirmation. Only OK deletes; Cancel or closing the dialog
					// leaves the certificate and the table unchanged.
					int deleteConfirm = JOptionPane.showConfirmDialog(panel, LangStringResources.getString("certificatemanagement.delete.confirm"), "Are you sure?", JOptionPane.OK_CANCEL_OPTION);
					if(deleteConfirm == JOptionPane.OK_OPTION){
						controller.deleteCertificate(cert.getId());
						panel.loadPanel();
					}
				}
			});
			// A certificate with a usage count above zero cannot be deleted from here; the button
			// stays visible but disabled.
			if (cert.getUsageCount() > 0) {
				deleteButton.setEnabled(false);
			}
			JButton exportButton = new JButton(new AbstractAction(LangStringResources.getString("certificatemanagement.exportcertbutton")) {
				@Override
				public void actionPerformed(ActionEvent event) {
					// Asks the controller for an exportable copy by id. A null result means it
					// could not be fetched and leads to the error dialog at the end.
					SSLCertificate certToExport = controller.exportCertificate(cert.getId());
					boolean        selected     = false;
					if (certToExport != null) {
						// Repeats the directory chooser until the chosen path exists or the user
						// cancels. A typed path that does not exist shows an error and reopens the
						// chooser.
						while (selected != true) {
							JFileChooser fileChooser = new JFileChooser();
							fileChooser.setCurrentDirectory(new File(System.getProperty("user.home")));
							fileChooser.setDialogTitle(LangStringResources.getString("certificatemanagement.export.title"));
							fileChooser.setAcceptAllFileFilterUsed(false);
							fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
							if (fileChooser.showDialog(MetasysProperties.metasysFrameRootPane, LangStringResources.getString("certificatemanagement.export")) == JFileChooser.APPROVE_OPTION) { 
								String filePath =  fileChooser.getSelectedFile().getPath();
								File   exportDirectory = new File(filePath);
								selected               = exportDirectory.exists();
								if (selected) {
									// Server certificates are written as PEM files and all other
									// types as CRT files, both into the chosen directory.
									if (certToExport.getType().equals("Server")) {
										CertificateManagementUtil.createPemFile(certToExport, filePath);
									} else {
										CertificateManagementUtil.createCrtFile(certToExport, filePath);	
									}
								} else {
									JOptionPane.showMessageDialog(null, LangStringResources.getString("certificatemanagement.nodirector.message"), LangStringResources.getString("certificatemanagement.nodirector.title"), JOptionPane.ERROR_MESSAGE);
								}
							} else { // Export Cancelled
								// Cancelling returns from the action at once, leaving the loop and
								// writing nothing.
								return;
							}
						}
					} else {
						JOptionPane.showMessageDialog(null, LangStringResources.getString("certificatemanagement.export.error.message"), LangStringResources.getString("certificatemanagement.export.error.title"), JOptionPane.ERROR_MESSAGE);
					}
				}
			});
			JButton replaceButton = new JButton(new AbstractAction(LangStringResources.getString("certificatemanagement.replaceselfsignedbutton")) {
				@Override
				public void actionPerformed(ActionEvent event) {
					// Replaces the self-signed certificate of the device that owns this one, then
					// reloads the panel to show the result.
					controller.replaceSelfSigned(cert.getDeviceReference());
					panel.loadPanel();
				}
			});
			// A device reference of "None" means no device is linked, so the replace and
			// create-CSR buttons are disabled for it.
			if (cert.getDeviceReference().equals("None")) {
				replaceButton.setEnabled(false);
			}
			// A nested certificate gets only the export button here, in row 0. A top-level one
			// gets delete and export through ButtonPanel.addButton, and for Server certificates
			// the replace button on a second row.
			if (nested) {
				buttonPanel.add(exportButton, c);
			} else {
				buttonPanel.addButton(deleteButton, c);
				buttonPanel.addButton(exportButton, c);
				// Moves later buttons to row 1. For a top-level Server certificate this puts the
				// create-CSR button on the same row as replace.
				c.gridy = 1;
				if (cert.getType().equals("Server")) {
					buttonPanel.add(replaceButton, c);
				}
			}
			if (cert.getType().equals("Server")) {
				JButton createCsrButton = new JButton(new AbstractAction(LangStringResources.getString("certificatemanagement.createcsrbutton")) {
					@Override
					public void actionPerformed(ActionEvent event) {

			            // The controller signals failure with -1, and the error names the device
			            // reference. On success nothing is reloaded here.
			            if (controller.createCSR(cert.getDeviceReference()) == -1) {
		            		JOptionPane.showMessageDialog(panel, 
		            				MessageFormat.format(LangStringResources.getString("certificatemanagement.csr.create.error"),
		            						cert.getDeviceReference()),
		            						LangStringResources.getString("error.dialogbox.title"), JOptionPane.ERROR_MESSAGE);
			            	
			            }
			            
					}
				});
				if (cert.getDeviceReference().equals("None")) {
					createCsrButton.setEnabled(false);
				}
				buttonPanel.add(createCsrButton, c);
			}
		}
		return buttonPanel;
	}	
}
