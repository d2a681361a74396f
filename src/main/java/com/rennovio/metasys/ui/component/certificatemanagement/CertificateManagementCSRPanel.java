/*
 * Lists the stored certificate signing requests in a sortable, filterable hierarchical table, with
 * buttons to delete the selected requests or export them. The constructor builds the model chain
 * (CSR table model, then SortableTableModel, then the filterable wrapper) before calling
 * initPanel, which wires the buttons and lays out the panel. loadPanel asks the controller for
 * every CSR, adds each one to the base model and writes the row count into this panel's tab title.
 * Delete and export report every device reference that failed in a single error dialog.
 */
package com.rennovio.metasys.ui.component.certificatemanagement;

import com.rennovio.domain.getnavview.Node;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.metasys.ui.laf.LAFUtilities;
import com.jidesoft.grid.HierarchicalPanel;
import com.jidesoft.grid.HierarchicalTable;
import com.jidesoft.grid.HierarchicalTableComponentFactory;
import com.jidesoft.grid.SortableTableModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class CertificateManagementCSRPanel extends CertificateManagementPanel
{
	private JButton deleteCSRsBtn, exportPEMsBtn;
	private final JTabbedPane viewTabPane;

	public CertificateManagementCSRPanel(CertificateManagementController controller, JTabbedPane viewTabPane, HashMap<Node, Integer> authenticatorsMap)
	{
		super(controller, authenticatorsMap);
		this.deleteCSRsBtn = BaseComponentFactorySingleton.instance().createJciButton();
		this.exportPEMsBtn = BaseComponentFactorySingleton.instance().createJciButton();
		this.viewTabPane = viewTabPane;

		// Note: model, sortableTableModel, and filterableTableModel must be instantiated in that order
		this.model = new CertificateManagementCSRTableModel(this);
		this.model.addTableModelListener(CertificateManagementCSRPanel.this);
		this.sortableTableModel = new SortableTableModel(model);
		this.filterableTableModel = new CertificateManagementFilterableCSRTableModel(sortableTableModel);

		// Runs last because the button listeners and layout use the buttons and models set up
		// above.
		initPanel();
	}

	@Override
	protected void initPanel()
	{
		super.initPanel();

		deleteCSRsBtn.setText(LangStringResources.getString("certificatemanagement.deletebutton"));
		exportPEMsBtn.setText(LangStringResources.getString("certificatemanagement.exportpemsbutton"));

		deleteCSRsBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				// Indexes come from the base model, so getRequest reads the right CSR whatever
				// sorting or filtering the view shows.
				List<Integer> modelRows = model.getSelectedRows();
				List<String> failures = new ArrayList<String>();
				for(int row = 0; row < modelRows.size(); row++)
				{
					final CSR csr = ((CertificateManagementCSRTableModel)model).getRequest(modelRows.get(row));
					JLabel message = new JLabel("<html>" + MessageFormat.format(LangStringResources.getString("certificatemanagement.delete.strongconfirm"), csr.getDeviceReference()));
					// The user must type the device reference back to confirm. showInputDialog
					// returns null on Cancel, and that request is then skipped without a message.
					String input = JOptionPane.showInputDialog(view, message, LangStringResources.getString("certificatemanagement.delete.strongconfirm.title"), JOptionPane.WARNING_MESSAGE);

					if (input != null)
					{
						// The match is exact and case-sensitive. A mismatch shows an error for
						// that request only, and the loop goes on to the next selected row.
						if (input.equals(csr.getDeviceReference()))
						{
							// The controller reports failure as false. The reference is collected
							// so all failures appear in one dialog after the loop.
							if(!controller.deleteCSR(csr.getDeviceReference()))
								failures.add(csr.getDeviceReference());
						}
						else
							JOptionPane.showMessageDialog(view, LangStringResources.getString("certificatemanagement.delete.wrongconfirm"), "", JOptionPane.ERROR_MESSAGE);
					}
				}

				if(failures.size() > 0)
				{
					String failureString = getFailureString(failures);
					JOptionPane.showMessageDialog(view, MessageFormat.format(LangStringResources.getString("certificatemanagement.csr.delete.error"), failureString), LangStringResources.getString("error.dialogbox.title"), JOptionPane.ERROR_MESSAGE);
				}

				// Reloads after every pass, even when all confirmations were cancelled or failed.
				panel.loadPanel();
			}
		});

		exportPEMsBtn.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae)
            {
				// The whole model is passed in; the controller returns the device references it
				// could not export. No reload follows, because export does not change the rows.
				List<String> failures = controller.exportCSRs(model);

				if (failures.size() > 0)
				{
					String failureString = getFailureString(failures);
					JOptionPane.showMessageDialog(view, MessageFormat.format(LangStringResources.getString("certificatemanagement.csr.export.error"), failureString), LangStringResources.getString("error.dialogbox.title"), JOptionPane.ERROR_MESSAGE);
				}
            }
        });

		actionPanel.add(deleteCSRsBtn, c);
		actionPanel.add(exportPEMsBtn, c);

		add(scrollPane, BorderLayout.CENTER);
		add(actionPanel, BorderLayout.PAGE_END);
	}

	@Override
	public void loadPanel()
	{
		super.loadPanel();
		List<CSR> requests = controller.getAllCSRs();

		for (int i = 0; i < requests.size(); ++i)
		{
			addCSR(requests.get(i));
		}

		// Counted on the base model after adding, so the tab shows every CSR, not only the rows
		// the filter leaves visible.
		int csrCount = model.getRowCount();
		// indexOfComponent finds this panel's own tab, and the count fills the first placeholder
		// of the localized title.
		viewTabPane.setTitleAt(viewTabPane.indexOfComponent(this), MessageFormat.format(LangStringResources.getString("certificatemanagement.csr.requests"), csrCount));
	}

	private void addCSR(CSR req)
	{
		model.addItem(req);
	}

	@Override
	protected void createTable()
	{
		super.createTable();

		table.setComponentFactory(new HierarchicalTableComponentFactory() {

			@Override
			public Component createChildComponent(HierarchicalTable hierarchicalTable, Object rowItem, int row) {
				// Wrapped in a JPanel given the row's stripe colour, so the expanded details blend
				// with the row they belong to.
				JPanel panel = new JPanel();
				panel.add(new ExpandedCSRInfoPanel(hierarchicalTable, row));
				panel.setBackground(LAFUtilities.getTableRowColor(row));
				return new HierarchicalPanel(panel, BorderFactory.createEmptyBorder());
			}

			@Override
			public void destroyChildComponent(HierarchicalTable hierarchicalTable, Component component, int row) {
			}
		});
	}
}
