/*
 * Scroll pane around one JTable that shows import rows. setupTableModel must run first, because
 * the other data methods use the model it builds; it also installs the model's renderers and sizes
 * the columns. The two original-value maps are created once here and handed to every new model, so
 * they outlive model rebuilds, and the getters return these live maps.
 */
package com.rennovio.metasys.ui.wizard.imports;

import com.rennovio.domain.getImportData.CommonProperties;
import com.rennovio.domain.getview.Property;
import com.rennovio.framework.ui.component.gov.GOVHeaderRenderer;
import com.rennovio.framework.ui.component.table.TableUtilities;

import java.util.HashMap;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ToolTipManager;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class ImportDataTable
	extends JScrollPane
{
	private JTable theTable = new JTable();
	ImportDataTableModel theModel;
	
	private HashMap<String, Property> originalPropVals = null;
	private HashMap<String, Integer> originalClassIdVals = null;

	public ImportDataTable()
	{
		super();
        theTable.getTableHeader().setDefaultRenderer(
        	new GOVHeaderRenderer(theTable.getTableHeader().getDefaultRenderer()));
		// Registration lets the table show per-cell tool tips such as the identifier hint.
		ToolTipManager.sharedInstance().registerComponent(theTable);
		theTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		theTable.setRowSelectionAllowed(false);
		theTable.setCellSelectionEnabled(true);
		theTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// JTable client property that ends an edit when focus leaves the table, so a typed value
		// is kept.
		theTable.putClientProperty ("terminateEditOnFocusLost", Boolean.TRUE);
		getViewport().add(theTable);
		setAutoscrolls ( true );
		originalPropVals = new HashMap<String, Property>(3);
		originalClassIdVals = new HashMap<String, Integer>(3);
	}
	
	public int getRowCount()
	{
		return theTable.getRowCount();
	}
	
	public int getSelectedRow()
	{
		return theTable.getSelectedRow();
	}
	
	public void setupTableModel (Object[][] data, Object[] columns, Object[] domainObjects,
					CommonProperties commonProps, TableModelListener listener)
    {
		theModel = new ImportDataTableModel(data, columns, commonProps, originalClassIdVals, originalPropVals);
		// The listener is added before the full-table change event below is fired, so it receives
		// that event.
		theModel.addTableModelListener(listener);
		theModel.setDomainObjectData (domainObjects);
		theModel.setRenderers(theTable);
		theTable.setModel(theModel);
		// An event built from the source alone marks every row as changed, so views redraw all of
		// them.
		theModel.fireTableChanged(new TableModelEvent(theModel));
		resizeTable(columns);
    }
	
	public void resizeTable(Object[] columns)
	{
		// Resize 
		int index;
		int maxIndex = columns.length;
		for (index = 0; index < maxIndex; index++)
		{
			TableUtilities.sizeToFitTableColumn(theTable, index, true);
		}

		// The last column keeps its fitted width as a minimum and is then stretched to fill the
		// pane; if it still ends narrower, its preferred width is set back to the fitted width.
		if (columns.length > 0)
		{
			int width = theTable.getColumnModel().getColumn(columns.length - 1)
					.getWidth();
			theTable.getColumnModel().getColumn(columns.length - 1).setMinWidth(width);
			TableUtilities.sizeLastColumn(theTable, this);
			if (theTable.getColumnModel().getColumn(
					columns.length - 1).getWidth() < width)
			{
				theTable.getColumnModel().getColumn(theTable.getColumnCount() - 1)
						.setPreferredWidth(width);
			}
		}

		TableUtilities.resizeTableRows (theTable);
	}
	
	public void clearData()
	{
		theModel.removeAll();
	}
	
	public void addRows (Object[][] data)
	{
		for (int index=0; index < data.length; index++)
			theModel.addRow(data[index]);
		theTable.invalidate();
	}
	
	public Object getSelectedColumnValue (int columnIndex)
	{
		int selectedRow = theTable.getSelectedRow();
		// No selection gives -1 and so null; the column index is in view order.
		if (selectedRow < 0)
			return null;
		
		return theTable.getValueAt(selectedRow, columnIndex);
	}
	
	public Object[] getColumnNames()
	{
		int maxIndex = theTable.getColumnCount();
		Object[] theNames = new Object[maxIndex];
		int index;
		for (index=0; index<maxIndex; index++)
			theNames[index] = theTable.getColumnName(index);
		return theNames;
	}
	
	
	public void doLayout() {
		super.doLayout();
	}
	
	public JTable getTable()
	{
		return theTable;
	}
	
	/**
	 * Returns the map the model was given, so changes made here are seen by the model.
	 */
	public HashMap<String, Integer> getOriginalClassIdVals()
	{
		return originalClassIdVals;
	}

	public HashMap<String, Property> getOriginalPropVals()
	{
		return originalPropVals;
	}
}
