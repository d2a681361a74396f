/*
 * Shows the details of one pending certificate signing request as an expanded row of a
 * hierarchical table, and offers buttons to delete or export it. The constructor finds the request
 * from the table's underlying model and the row index, then reaches the controller through the
 * model's view panel. It then calls the base class's initComponents, which builds the detail grid
 * and then the button panel. Both actions go through the controller and report failures in dialogs
 * that name the request's device reference.
 */
package com.rennovio.metasys.ui.component.certificatemanagement;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.command.remote.ArchiveWS;
import com.jidesoft.grid.HierarchicalTable;
import com.jidesoft.grid.TableModelWrapperUtils;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class ExpandedCSRInfoPanel extends ExpandedInfoPanel {

	private CertificateManagementCSRTableModel model; 
	private CertificateManagementPanel          panel;
	private CertificateManagementController     controller;	
	private CSR                                 request;		

	/**
	 * Unwraps any JIDE model wrappers to reach the CSR table model, so the row index must refer to
	 * that model's rows. All four fields are assigned before initComponents, because both create
	 * methods read request, panel and controller.
	 */
	public ExpandedCSRInfoPanel(HierarchicalTable parent, int row) {
		super();
		this.model      = (CertificateManagementCSRTableModel)TableModelWrapperUtils.getActualTableModel(parent.getModel());
		this.request    = model.getRequest(row);
		this.panel      = model.getViewPanel();
		this.controller = panel.getController();		
		initComponents();
	}
	
	@Override
	protected JComponent createDetailPanel() {

		JLabel emailTitle       = new JLabel(LangStringResources.getString("certificatemanagement.email"));
		emailTitle.setHorizontalAlignment(JLabel.LEFT);
		JLabel emailValue       = new JLabel(request.getEmailAddress());
		emailValue.setHorizontalAlignment(JLabel.LEFT);

		JLabel orgTitle         = new JLabel(LangStringResources.getString("certificatemanagement.org"));
		orgTitle.setHorizontalAlignment(JLabel.LEFT);
		JLabel orgValue         = new JLabel(request.getOrgName());
		orgValue.setHorizontalAlignment(JLabel.LEFT);

		JLabel orgUnitTitle     = new JLabel(LangStringResources.getString("certificatemanagement.orgunit"));
		orgUnitTitle.setHorizontalAlignment(JLabel.LEFT);
		JLabel orgUnitValue     = new JLabel(request.getOrgUnitName());
		orgUnitValue.setHorizontalAlignment(JLabel.LEFT);

		JLabel cityTitle        = new JLabel(LangStringResources.getString("certificatemanagement.city"));
		cityTitle.setHorizontalAlignment(JLabel.LEFT);
		JLabel cityValue        = new JLabel(request.getCity());
		cityValue.setHorizontalAlignment(JLabel.LEFT);

		JLabel stateTitle       = new JLabel(LangStringResources.getString("certificatemanagement.state"));
		stateTitle.setHorizontalAlignment(JLabel.LEFT);
		JLabel stateValue       = new JLabel(request.getState());
		stateValue.setHorizontalAlignment(JLabel.LEFT);

		JLabel countryTitle     = new JLabel(LangStringResources.getString("certificatemanagement.country"));
		countryTitle.setHorizontalAlignment(JLabel.LEFT);
		JLabel countryValue     = new JLabel(request.getCountry());
		countryValue.setHorizontalAlignment(JLabel.LEFT);
		
		// The first row keeps the base constructor's insets (10 pixels on top), so the grid gets a
		// top margin. With gridx RELATIVE, each title and its value sit side by side in one row.
		detailPanel.add(emailTitle, c);
		detailPanel.add(emailValue, c);
		// Middle rows use no vertical padding. The last row, set below, adds 10 pixels at the
		// bottom to close the grid.
		c.insets = new Insets(0, 10, 0, 10);
		c.gridy++;
		detailPanel.add(orgTitle, c);
		detailPanel.add(orgValue, c);
		c.gridy++;
		detailPanel.add(orgUnitTitle, c);
		detailPanel.add(orgUnitValue, c);
		c.gridy++;
		detailPanel.add(cityTitle, c);
		detailPanel.add(cityValue, c);
		c.gridy++;
		detailPanel.add(stateTitle, c);
		detailPanel.add(stateValue, c);
		c.insets = new Insets(0, 10, 10, 10);
		c.gridy++;
		detailPanel.add(countryTitle, c);
		detailPanel.add(countryValue, c);
		return detailPanel;
	}	

	@Override
	protected JComponent createButtonPanel() {
		// Called only to reset the shared constraints to row 0 with zero insets; its null return
		// value is discarded.
		super.createButtonPanel();

		JButton deleteButton = new JButton(new AbstractAction(LangStringResources.getString("certificatemanagement.deletebutton")) {
			@Override
			public void actionPerformed(ActionEvent event) {
	            // A strong confirmation: the user must type the device reference exactly.
	            // showInputDialog returns null on cancel or close, and that case is ignored
	            // without any message.
	            String   ret = JOptionPane.showInputDialog(
	            		panel, 
	            		new JLabel("<html>"+
	            				MessageFormat.format(
	            						LangStringResources.getString("certificatemanagement.delete.strongconfirm"),
	            						request.getDeviceReference())),
	            		LangStringResources.getString("certificatemanagement.delete.strongconfirm.title"), 
	            		JOptionPane.WARNING_MESSAGE);
	            if (ret != null) {
	            	// The comparison is exact and case-sensitive, so a reference typed with
	            	// different case or extra spaces is treated as wrong.
	            	if ( ret.equals(request.getDeviceReference()) ) {
		            	if(!controller.deleteCSR(request.getDeviceReference())) {
		            		JOptionPane.showMessageDialog(
		            				panel, 
		            				MessageFormat.format(LangStringResources.getString("certificatemanagement.csr.delete.error"),
		            						request.getDeviceReference()),
		            						LangStringResources.getString("error.dialogbox.title"), JOptionPane.ERROR_MESSAGE);
		            	}
	            		// Reloads the panel whether or not deleteCSR reported success, so the
	            		// table reflects the server's state after an attempted delete.
	            		panel.loadPanel();
	            	} else { // Wrong string entered
	            		JOptionPane.showMessageDialog(panel, LangStringResources.getString("certificatemanagement.delete.wrongconfirm"), "", JOptionPane.ERROR_MESSAGE);
	            	}
	            }
			}
		});
		JButton exportButton = new JButton(new AbstractAction(LangStringResources.getString("certificatemanagement.exportpembutton")) {
			@Override
			public void actionPerformed(ActionEvent event) {
				// Starts empty so that the size check below still works when the generate call
				// throws before the controller's result is assigned.
				List<String> l = new ArrayList<String>();
				Map<String, String> csrs = new HashMap<String, String>();
				try {
					// Generates the PEM text from the request's stored subject fields rather than
					// reusing a stored document. It is then passed to the controller keyed by
					// device reference.
					String pem = ArchiveWS.GenerateCertSigningRequest(request.getDeviceReference(), 
							request.getEmailAddress(), 
							request.getOrgName(), 
							request.getOrgUnitName(), 
							request.getCity(), 
							request.getState(), 
							request.getCountry());
					csrs.put(request.getDeviceReference(), pem);
					// The controller's returned list replaces l. A non-empty list is treated as
					// failed device references.
					l = controller.exportCSRs(csrs);
				} catch (CommandExecutionException e) {
					// A failure to generate the PEM is recorded the same way, as one failed
					// reference, so one error dialog covers both paths.
					l.add(request.getDeviceReference()); 
				}
				// Only the first failed reference is shown. With one request per click, the list
				// holds at most this request's reference in the exception path.
				if (l.size() > 0) {
					JOptionPane.showMessageDialog(panel, 
							MessageFormat.format(LangStringResources.getString("certificatemanagement.csr.export.error"),
									l.get(0)),
									LangStringResources.getString("error.dialogbox.title"), JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		buttonPanel.add(deleteButton, c);
		buttonPanel.add(exportButton, c);
		return buttonPanel;
	}	
}
