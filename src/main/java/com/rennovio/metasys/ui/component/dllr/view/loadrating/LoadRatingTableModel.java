package com.rennovio.metasys.ui.component.dllr.view.loadrating;

import com.rennovio.framework.i18n.LangStringResources;

import javax.swing.Icon;
import javax.swing.table.AbstractTableModel;

/**
 * Table Model implementation for the Load Rating Table and by delegation the Load Rating List.
 * 
 */
public class LoadRatingTableModel extends AbstractTableModel implements LoadRatingDataListChangeListener
{

	/**
	 * Data supporting the table model
	 */
	private LoadRatingDataList listOfData = new LoadRatingDataListImpl();

	/** Indicates column containing icon to indicate row values were modified relative to server */
	public static final int ICON_COL = 0;

	/** Indicates column containing shed from values */
	public static final int SHED_FROM_COL = ICON_COL + 1;

	/** Indicates column containing shed to values */
	public static final int SHED_TO_COL = ICON_COL + 2;

	/** Indicates column containing energy savings values */
	public static final int ENERGY_SAVINGS_COL = ICON_COL + 3;

	/** The energy saving units found in the definition */
	private String energyUnits = "";

	/** The shed from units found in the definition */
	private String shedFromUnits = "";

	/** Identifies whether or not the table is currently editable */
	private boolean editable = true;

	/** Base text for column headers */
	private static String ENERGY_TITLE;
	private static String SHED_TO_TITLE;
	private static String SHED_FROM_TITLE;

	/** Strings containing header values */
	private String[] headers;

	/**
	 * Constructor
	 */
	public LoadRatingTableModel()
	{
		super();
		// These statics are rewritten by every new model, so all instances share the last loaded
		// header text.
		ENERGY_TITLE = LangStringResources.getString("loadrating.table.energysavings");
		SHED_TO_TITLE = LangStringResources.getString("loadrating.table.shedtoheader");
		SHED_FROM_TITLE = LangStringResources.getString("loadrating.table.shedfromheader");
		// Index order here must match ICON_COL through ENERGY_SAVINGS_COL; the icon header is a
		// placeholder.
		headers = new String[] { ".", SHED_FROM_TITLE, SHED_TO_TITLE, ENERGY_TITLE };
		listOfData.addChangeListener(this);
	}

	/**
	 * The count of columns available
	 * 
	 * <p>
	 * Overrides:
	 * <ul>
	 * <li>javax.swing.table.AbstractTableModel#getColumnCount()
	 */
	public int getColumnCount()
	{
		// When not editable the icon column is dropped, so 4 headers give 3 visible columns.
		return (editable) ? headers.length : headers.length - 1;
	}

	/**
	 * Provides the column header names.
	 * 
	 * <p>
	 * Overrides:
	 * <ul>
	 * <li>javax.swing.table.AbstractTableModel#getColumnName(int)
	 */
	public String getColumnName(int column)
	{
		// Visible column 0 maps to SHED_FROM_COL when not editable; e.g. column 2 reads
		// headers[3], the energy header.
		int adjustedColumn = (editable) ? column : column + 1;
		return headers[adjustedColumn];
	}

	/**
	 * Sets the value of editable, updates the headers and fires a structure changed notification
	 * 
	 * @param editable the editable to set
	 */
	public void setEditable(boolean editable)
	{
		this.editable = editable;
		setHeadersEditable(editable);
		// A structure change is required because the column count itself depends on editable.
		fireTableStructureChanged();
	}

	/**
	 * Helper method to add parenthesis to column headings where units exist
	 * 
	 */
	private void setHeadersEditable(boolean editableFlag)
	{
		// This tests the field, not the parameter, so setEditable must assign the field first.
		if(editable)
		{
			headers[ENERGY_SAVINGS_COL] = ENERGY_TITLE + energyUnits;
			// The shed to header takes the shed from units, since both columns share the same load
			// units.
			headers[SHED_TO_COL] = SHED_TO_TITLE + shedFromUnits;
			headers[SHED_FROM_COL] = SHED_FROM_TITLE + shedFromUnits;
		}
		else
		{
			headers[ENERGY_SAVINGS_COL] = ENERGY_TITLE;
			headers[SHED_TO_COL] = SHED_TO_TITLE;
			headers[SHED_FROM_COL] = SHED_FROM_TITLE;
		}
	}

	/**
	 * @return the editable
	 */
	public boolean isEditable()
	{
		return editable;
	}

	/**
	 * The number of rows available for rendering and interaction.
	 */
	public int getRowCount()
	{
		return listOfData.size();
	}

	/**
	 * The value to be displayed by the table
	 */
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		// The visible index is shifted first so the same case labels serve both the editable and
		// read-only layouts.
		switch(getAdjustedColIndex(columnIndex))
		{
			case SHED_FROM_COL:
				return listOfData.getShedFromDataTypeAt(rowIndex);
			case SHED_TO_COL:
				// Every row shows the same single shed to value, so rowIndex is not used here.
				return listOfData.getShedToDataType();
			case ENERGY_SAVINGS_COL:
				return listOfData.getEnergySavingsDataTypeAt(rowIndex);
			default:
				// The icon column has no value here; its content comes from the renderer bound to
				// Icon.class.
				return null;
		}
	}

	/**
	 * Provides the column class for the indicated columnIndex
	 * 
	 * <p>
	 * Overrides:
	 * <ul>
	 * <li>javax.swing.table.AbstractTableModel#getColumnClass(int)
	 */
	public Class<?> getColumnClass(int columnIndex)
	{
		switch(getAdjustedColIndex(columnIndex))
		{
			case ICON_COL:
				// icon column
				return Icon.class;
			default:
				// the other columns (binds to generic DataType editor)
				return Object.class;
		}
	}

	/**
	 * The table cell is editable when the table is editable and the column is the energy savings or the shed from
	 * column.
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		// This compares the raw visible index, which is valid only because cells are editable just
		// when editable is true, where no shift applies.
		return editable && (columnIndex == ENERGY_SAVINGS_COL || columnIndex == SHED_FROM_COL);
	}

	/**
	 * Only fires a table data changed notification; the values are held by the data types themselves
	 */
	public void setValueAt(Object newValue, int rowIndex, int columnIndex)
	{
		// Edits are already written into the data type objects by the editor, so only a repaint is
		// needed.
		fireTableDataChanged();
	}

	/**
	 * Sets the list of values for this table, this will cause a table structure changed notification.
	 * 
	 * @param listOfData the listOfData to set
	 */
	public void setValues(LoadRatingDataList listOfData)
	{
		if(this.listOfData != null)
		{
			// Detaching from the old list keeps it from driving repaints of this model after
			// replacement.
			this.listOfData.removeChangeListener(this);
		}

		this.listOfData = listOfData;
		this.listOfData.addChangeListener(this);
		this.energyUnits = this.listOfData.getEnergySavingsUnits();
		this.shedFromUnits = this.listOfData.getShedFromUnits();
		// Units are wrapped for header use; e.g. "kW" becomes " (kW)", and an empty unit adds
		// nothing.
		this.energyUnits = (energyUnits.length() == 0) ? "" : " (" + energyUnits + ")";
		this.shedFromUnits = (shedFromUnits.length() == 0) ? "" : " (" + shedFromUnits + ")";
		// A structure change rebuilds headers and columns for the new row set and units.
		fireTableStructureChanged();
	}

	/**
	 * @return the listOfData
	 */
	public LoadRatingDataList getValues()
	{
		return listOfData;
	}

	/**
	 * Adds a new row into the list of data, sets it's defaults, and provides a row added notification.
	 * 
	 * @param insertBeforeRow the row being added
	 */
	public void addNewRowAt(int insertBeforeRow)
	{
		listOfData.addNewRowAt(insertBeforeRow);
		// The insert is announced at the same index it was inserted at, so a selection model sees
		// the new row.
		fireTableRowsInserted(insertBeforeRow, insertBeforeRow);
	}

	/**
	 * Removes the row specified from the list of data, and provides a row deletion notification.
	 * 
	 * @param removeRow the row being removed
	 */
	public void removeRowAt(int removeRow)
	{
		listOfData.removeRowAt(removeRow);
		fireTableRowsDeleted(removeRow, removeRow);
	}

	/**
	 * Moves the indicated row up (lower index) within the list of data structure
	 * 
	 * @param rowIndex the row index indicating the element that should move up
	 * @return the resulting index of the item moved
	 */
	public int moveRowUp(int rowIndex)
	{
		int resultRowIndex = listOfData.moveIndexUp(rowIndex);
		// A move reorders rows, so a full data change is fired rather than a row event.
		fireTableDataChanged();
		return resultRowIndex;
	}

	/**
	 * Moves the indicated row donw (increasing index) within the list of data structure
	 * 
	 * @param rowIndex the row index indicating the element that should move down
	 * @return the resulting index of the item moved
	 */
	public int moveRowDown(int rowIndex)
	{
		int resultRowIndex = listOfData.moveIndexDown(rowIndex);
		fireTableDataChanged();
		return resultRowIndex;
	}

	/**
	 * indicates whether a given row has changes to one or more of the datatypes
	 * 
	 * @param rowIndex the row being checked
	 * @return true if any of the dataTypes in the given row has been modified, otherwise false
	 */
	public boolean isRowModified(int rowIndex)
	{
		// The shed to value is shared, so only the two per-row values are checked.
		return listOfData.getEnergySavingsDataTypeAt(rowIndex).isModified()
			|| listOfData.getShedFromDataTypeAt(rowIndex).isModified();
	}

	/**
	 * Helper method to get the correct colIndex depending on whether table is editable
	 * 
	 * @param columnIndex the requested column index
	 * @return the adjusted altrenate column index
	 */
	private int getAdjustedColIndex(int columnIndex)
	{
		// Adding 1 skips the hidden icon column in the read-only layout.
		return (editable) ? columnIndex : columnIndex + 1;
	}

	/**
	 * forwards this sort action along to the dataList
	 */
	public void sortEnergySavings()
	{
		listOfData.sortEnergySavings();
		fireTableDataChanged();
	}

	/**
	 * Receive a call notifying the a change in the values of this table has taken place.
	 * 
	 * <p>
	 * Implements:
	 * <ul>
	 * <li>com.rennovio.metasys.ui.component.dllr.view.loadrating.LoadRatingDataListChangeListener#valueChanged()
	 */
	public void valueChanged()
	{
		// Called by the data list on any value change, so edits made elsewhere still repaint the
		// table.
		fireTableDataChanged();
	}
}
