/*
 * Holds the rows of a certificate table as a list of data items and exposes one column as a
 * checkbox backed by each item's selected flag. Row edits call back into the owning panel to
 * refresh its action buttons and header checkbox. The manualEdit flag coordinates header changes
 * made from row clicks with the header's own listener. Column names are left for subclasses to
 * fill in.
 */
package com.rennovio.metasys.ui.component.certificatemanagement;

import com.jidesoft.grid.HierarchicalTableModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

@SuppressWarnings("serial")
public class CertificateManagementTableModel extends AbstractTableModel implements HierarchicalTableModel{
	protected CertificateManagementPanel view;
    protected String[] columnNames;
    protected List<CertificateManagementDataType> data;
	/**
	 * A value of -1 means the table has no checkbox column; expandCol uses -1 the same way.
	 */
	private int selectedCol;
	private int expandCol;
	private boolean manualEdit = false;

	public CertificateManagementTableModel(CertificateManagementPanel view, int selectedCol, int expandCol) {
		super();
		this.view = view;
		data = new ArrayList<CertificateManagementDataType>(); 
		this.selectedCol = selectedCol; 
		this.expandCol = expandCol; 
	}
	
	/**
	 * Returns the model indexes of the checked rows, or null when there is no checkbox column.
	 */
	public List<Integer> getSelectedRows() {
		if(selectedCol > -1) {
			List<Integer> selectedRows = new ArrayList<Integer>();
			for(int i = 0; i < getRowCount(); i++ ) {
				if((boolean)this.getValueAt(i, selectedCol)) {
					selectedRows.add(i);
				}
			}
			return selectedRows;
		}
		else {
			return null;
		}
	}
	public int getSelectedCol() {
		return selectedCol;
	}

	public int getExpandCol() {
		return expandCol;
	}

	public CertificateManagementPanel getViewPanel() {
		return view;
	}

	protected void addItem(CertificateManagementDataType dataType) {
		data.add(dataType);			
		// Announces only the appended row; for example, adding to three items fires an insert of
		// row 3.
		fireTableRowsInserted(data.size() - 1, data.size() - 1);
	}
	
	protected CertificateManagementDataType getItem(int viewRow) {		
		return data.get(viewRow);
	}

	/**
	 * The header checkbox and action panel are reset first because no row will remain checked;
	 * this needs the view's table to exist, since the header renderer is read from it.
	 */
	protected void clearData() {
		setSelectedColumnHeader(false);
		view.hideActionPanel();
		data.clear();
		this.fireTableDataChanged();
	}	

	 @Override
	public boolean isCellEditable(int row, int col) {
		// Only the checkbox column accepts edits, so the table's editor reaches setValueAt for
		// that column alone.
		if(col == selectedCol) {
			return true;
		}
		return false;
	 }

	 public void deselectAllRows() {
		if(selectedCol > -1) {
			for(int row = 0; row < getRowCount(); row++) {
				setValueAt(false, row, selectedCol);
			}
			setSelectedColumnHeader(false);
		}
	 }
	 
	 /**
	  * Clears each row's expanded flag; the selected flags are left as they are.
	  */
	 public void collapseAllRows() {
		if(expandCol > -1) {
			for(int row = 0; row < getRowCount(); row++) {
				data.get(row).setExpanded(false);
			}
		}
	}

	public void setSelectedColumnHeader(boolean value) {
		if(selectedCol > -1) {
			CertificateManagementHeaderRenderer renderer = (CertificateManagementHeaderRenderer)view.getTable().getColumnModel().getColumn(selectedCol).getHeaderRenderer();
			// If the header already shows the requested value, setSelected fires no item event, so
			// the header listener would never consume a pending manualEdit; it is cleared here
			// instead.
			if(manualEdit && value == renderer.getComponent().isSelected()) {
				manualEdit = false;
			}
			renderer.getComponent().setSelected(value);
		}
	}

	@Override 
	public int getRowCount() {
		return data.size(); 
	}	

	public int getExpandedRow() {
		for(int i = 0; i < getRowCount(); i++) {
			if(data.get(i).isExpanded()) {
				return i;
			}
		}
		return -1;
	}

	@Override 
	public int getColumnCount() {
		return columnNames.length;
	}	
	  
	@Override
	public String getColumnName(int c) {
		return columnNames[c];
	}

	@Override
	public Object getChildValueAt(int row) {
		return null;
	}

	/**
	 * Every row reports a child, which leaves building the child component to the table's
	 * component factory.
	 */
	@Override
	public boolean hasChild(int row) {
		return true;
	}

	@Override
	public boolean isExpandable(int row) {
		return true;
	}

	@Override
	public boolean isHierarchical(int row) {
		return true;
	}

	@Override
	public void setValueAt(Object value, int row, int col) { 
		// Any Boolean sets the row's selected flag whatever the column, and the panel then
		// re-checks whether to show its buttons; other values are ignored.
		if(value instanceof Boolean) {
			data.get(row).setSelected((boolean)value);	
			view.updateButtonPanel();
		}
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		return null;
	}

	public boolean getManualEdit() {
		return manualEdit;
	}

	public void setManualEdit(boolean manualEdit) {
		this.manualEdit = manualEdit;
	}
}
