/*
 * Provides the shared Swing panel for certificate tables: a JIDE HierarchicalTable shown over a
 * filterable, sortable wrapper of a CertificateManagementTableModel, plus an action button panel
 * that is visible only while some visible row is checked. A subclass constructor must assign
 * model, sortableTableModel and filterableTableModel and then call initPanel, which builds the
 * table, its header and the scroll pane; the subclass then adds scrollPane and actionPanel to the
 * layout. The checkbox column and its header checkbox are kept in step through the model's
 * manualEdit flag. Row expansion is driven by clicks on the model's expand column and recorded on
 * each data item.
 */
package com.rennovio.metasys.ui.component.certificatemanagement;

import com.rennovio.domain.getnavview.Node;
import com.rennovio.framework.ui.component.table.TableUtilities;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.grid.AutoFilterTableHeader;
import com.jidesoft.grid.FilterableTableModelEvent;
import com.jidesoft.grid.FilterableTableModelListener;
import com.jidesoft.grid.HierarchicalTable;
import com.jidesoft.grid.SortableTableModel;
import com.jidesoft.grid.TableModelWrapperUtils;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

public abstract class CertificateManagementPanel extends JPanel implements TableModelListener {
	protected HierarchicalTable table;
	protected ButtonPanel actionPanel;
	
	protected CertificateManagementTableModel model;
	protected CertificateManagementView view;
	protected CertificateManagementController	controller;
	
	protected CertificateManagementFilterableTableModel filterableTableModel;
	/**
	 * Lets the anonymous listeners and the header renderer refer to this panel as the outer
	 * instance.
	 */
	protected CertificateManagementPanel panel = this;
	/**
	 * Shared constraints for actionPanel; initPanel puts them on row 0 with a RELATIVE x, so each
	 * button a subclass adds lands to the right of the previous one.
	 */
	protected GridBagConstraints	c = new GridBagConstraints();
	protected SortableTableModel sortableTableModel;
	protected AutoFilterTableHeader header;
	protected JScrollPane scrollPane;
	
	/**
	 * Per-node renewal periods that subclasses pass on when they add rows.
	 */
	protected HashMap<Node, Integer> certRenewalPeriods;
	
	/**
	 * The base load only empties the table; subclasses call this first and then add their own
	 * rows.
	 */
	public void loadPanel() {
		model.clearData(); 
	}
	
	public CertificateManagementPanel(HashMap<Node, Integer> certRenewalPeriods) {
		setLayout(new BorderLayout());
		
		actionPanel = new ButtonPanel();
		actionPanel.setBorder(new EmptyBorder(5,0,0, 0));
		
		this.certRenewalPeriods = certRenewalPeriods;
	}

	/**
	 * Takes the view from the controller so that subclasses can use it as the parent of their
	 * dialogs.
	 */
	public CertificateManagementPanel(CertificateManagementController certMgmtController, HashMap<Node, Integer> certRenewalPeriods) {
		this(certRenewalPeriods);
		controller = certMgmtController;
		view = certMgmtController.getView();	  
	}
	
	/**
	 * Requires model and sortableTableModel to be set already, and filterableTableModel as well,
	 * because createTable reads it.
	 */
	protected void initPanel() {
		actionPanel.setLayout(new GridBagLayout());
		actionPanel.setVisible(false);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.PAGE_START;
		c.gridx = GridBagConstraints.RELATIVE;
		c.gridy = 0;
		c.weightx = 0.0;
		c.weighty = 0.0;
		// Clicking the headers of the checkbox and expand columns must not sort the table.
		sortableTableModel.setColumnSortable(model.getSelectedCol(), false);
		sortableTableModel.setColumnSortable(model.getExpandCol(), false);
	
		createTable();
		// On every filter change all rows are collapsed and unchecked, so no hidden row stays
		// checked or expanded and the action panel hides.
		filterableTableModel.addFilterableTableModelListener(new FilterableTableModelListener() {
			@Override
			public void filterableTableModelChanged(final FilterableTableModelEvent event) {
				table.collapseAllRows();
				model.deselectAllRows();
			}
		});
		scrollPane = new JScrollPane(table);
		scrollPane.setAutoscrolls(false);       
    }
    
	protected void createTable() {
		// The table shows the filterable wrapper, so its row indexes are view indexes and must be
		// mapped back with TableModelWrapperUtils before model data is touched.
		table = new HierarchicalTable(filterableTableModel);
		table.setCellRendererManagerEnabled(false);
        table.setCellEditorManagerEnabled(false);
        table.setDefaultRenderer(Boolean.class, new CertificateManagementCheckBoxCellRenderer());
        table.setDefaultRenderer(String.class, new CertificateManagementDefaultCellRenderer());
        table.setDefaultRenderer(ImageIcon.class, new CertificateManagementDefaultCellRenderer());
        // No column draws the expand icon; the mousePressed handler toggles rows from the expand
        // column instead, and single expansion keeps at most one row open.
        table.setHierarchicalColumn(-1);
        table.setSingleExpansion(true);
        table.setShowGrid(false);
        table.setRowAutoResizes(true);
        table.setRowSelectionAllowed(false);
        table.setDoubleClickEnabled(false);
        table.setColumnAutoResizable(true);
        table.setSortable(true);
               
        AutoFilterTableHeader header = new AutoFilterTableHeader(table);
    	header.setAutoFilterEnabled(true);
        header.setUseNativeHeaderRenderer(true);
        header.setReorderingAllowed(false);
        
        // A negative selected column means the model has no checkbox column, so no header checkbox
        // is installed.
        if(model.getSelectedCol() > -1) {
	        CertificateManagementHeaderRenderer headerRenderer = new CertificateManagementHeaderRenderer(panel, header.getDefaultRenderer(), new ItemListener() {
				//Handle the header checkbox
				@Override
				public void itemStateChanged(ItemEvent event) {
					if(!(event.getSource() instanceof AbstractButton)) {
						return;
					}
					
					//Header state was set from a row edit; leave the rows as they are
					if(model.getManualEdit()) {
						model.setManualEdit(false);
						return;
					}
					
					boolean impactToAllRowsSelected = event.getStateChange() == ItemEvent.SELECTED;
					//Update all rows to be selected/deselected
			   		int rowCount = table.getRowCount();
					// table.getRowCount counts only the rows the filter leaves visible, so hidden
					// rows keep their state; each setValueAt also refreshes the action panel
					// through the model.
					for(int i = 0; i < rowCount; i++) {
						table.setValueAt(impactToAllRowsSelected, i, model.getSelectedCol());
					}
					table.repaint();
				}
	        });
	        table.getColumnModel().getColumn(model.getSelectedCol()).setHeaderRenderer(headerRenderer);
        }
        
        table.setTableHeader(header);
        
        table.addMouseListener(new MouseAdapter() {
        	@Override
        	public void mousePressed(MouseEvent e) {
				if (SwingUtilities.isLeftMouseButton(e)) {
					int row = table.getSelectedRow();
		    		int col = table.getSelectedColumn();
		    		// A left press toggles a row only when it lands in the expand column; other
		    		// columns leave expansion alone.
		    		if (row != -1 && col == model.getExpandCol()) {
		    			table.toggleRow(row);
		    		}
				}
			}
        	
			@Override
			public void mouseReleased(MouseEvent e) {	
				if (SwingUtilities.isLeftMouseButton(e)) {
					int row = table.getSelectedRow();
		    		int col = table.getSelectedColumn();
		    		if (row != -1 && col == model.getSelectedCol()) {
		   				// The header is checked only if every model row, visible or filtered out,
		   				// is checked; for example three rows with two checked gives false.
		   				// manualEdit is raised first so the header listener does not push this
		   				// value back onto the rows.
		   				boolean value = true;
		   				for(int i = 0; i < model.getRowCount(); i++) {
		   					value &= (boolean)model.getValueAt(i,model.getSelectedCol());
		   				}
		   				model.setManualEdit(true);
						model.setSelectedColumnHeader(value);
						table.getTableHeader().repaint();
		    		}
	    		}
			}
        });
        
        TreeExpansionListener treeExpansionListener = new TreeExpansionListener() { 
			@Override
			public void treeExpanded(final TreeExpansionEvent event) {
				// The last path component is the table row index; both handlers read the current
				// expansion state rather than assuming expanded or collapsed.
				setExpanded((int) event.getPath().getLastPathComponent());
			}

			@Override
			public void treeCollapsed(final TreeExpansionEvent event) {
				setExpanded((int) event.getPath().getLastPathComponent());
			}
			
			private void setExpanded(int row) {
				int viewRow;				
				// Maps the table row through the filter and sort wrappers to its index in the
				// model's data.
				viewRow = TableModelWrapperUtils.getActualRowAt(table.getModel(), row, CertificateManagementTableModel.class);
				
				model.getItem(viewRow).setExpanded(table.isExpanded(row));
				// For tree models the row's nested panel is collapsed too, both its model flags
				// and its table.
				if(model instanceof CertificateManagementTreeTableModel) {
					CertificateManagementPanel nestedTablePanel = ((CertificateManagementTreeTableModel)model).getNestedCertsPanel(viewRow);
					nestedTablePanel.getTableModel().collapseAllRows();
					nestedTablePanel.getTable().collapseAllRows();
					nestedTablePanel.getTable().repaint();
				}
				table.repaint();         		
			}
		};
		table.addTreeExpansionListener(treeExpansionListener);
        TableUtilities.sizeToFitTableColumn(table, true);
    }
	
	/**
	 * Shows the action panel if any visible row, mapped to its model index, is checked, and hides
	 * it otherwise; filtered-out rows are ignored.
	 */
	public void updateButtonPanel() {
		if(model.getSelectedCol() > -1) {
			boolean isRowSelected = false;
			for(int i = 0; i < table.getRowCount(); i++) {
				int viewRow = TableModelWrapperUtils.getActualRowAt(table.getModel(), i, CertificateManagementTableModel.class);
				if((Boolean)model.getValueAt(viewRow, model.getSelectedCol())) {
					isRowSelected = true;
				}
			}
			actionPanel.setVisible(isRowSelected);		
		}
	}

	public HierarchicalTable getTable() {
		return table;
	}

	public CertificateManagementController getController() {
		return controller;
	}

	public CertificateManagementTableModel getTableModel() {
		return model;
	}

	public void hideActionPanel() {
		actionPanel.setVisible(false);
	}
	
	/**
	 * Subclasses register the panel on the model, so every data change refits the column widths.
	 */
	@Override
	public void tableChanged(TableModelEvent event) {
		TableUtilities.sizeToFitTableColumn(table, true); 
	}
	
	/**
	 * Joins the entries with ", "; for example ["a","b","c"] gives "a, b, c", and a single entry
	 * is returned as is.
	 */
	protected String getFailureString(List<String> failureList) {
		String failures = "";
		for(int i = 0; i < failureList.size(); i++) {
			failures += failureList.get(i);
			if(i < failureList.size() - 1) {
				failures += ", ";
			}
		}
		return failures;
	}
}
