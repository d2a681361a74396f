package com.rennovio.metasys.ui.component.dllr.view.loadsummary.multiedit;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.IconDataType;
import com.rennovio.framework.util.DictionaryUtil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * A model for multi-editing loads.
 * 
 */
public class MultiEditTableModel extends AbstractTableModel
{
	private List<MultiEditRow> data = new ArrayList<MultiEditRow>();

	/**
	 * The "." header marks the icon column; MultiEditViewImpl's header renderer looks for this
	 * exact text to hide it.
	 */
	private final String headers[] = { ".", LangStringResources.getString("dllr.loadsummary.multiedit.property"),
			LangStringResources.getString("dllr.loadsummary.mulitedit.value") };

	/**
	 * Default contructor.
	 */
	public MultiEditTableModel()
	{
		super();
	}

	/**
	 * Add a DataType value to the model, then, if 'fireOnAppend' is true causes the row to be displayed.
	 * 
	 * @param dt
	 *            The DataType to add
	 * @param fireOnAppend
	 *            flag as to whether the change should be fired to any TableModelListeners.
	 */
	public void appendData(DataType dt, boolean fireOnAppend)
	{
		MultiEditRow row = new MultiEditRow(dt);

		// The constructor never returns null, so this always holds; a null DataType still adds a
		// row whose getters return null.
		if (row != null)
		{
			data.add(row);

			if (fireOnAppend)
			{
				// The new row is the last one, so both the first and last index are size - 1, for
				// example 4 and 4 after the fifth row.
				this.fireTableRowsInserted(data.size() - 1, data.size() -1);
			}
		}
	}

	@Override
	public Class<?> getColumnClass(int columnIndex)
	{
		Class<?> result = null;
		
		switch (columnIndex)
		{
		case MultiEditRow.ICON_COL:
			result = IconDataType.class;
			break;
		case MultiEditRow.NAME_COL:
			result = String.class;
			break;
		// The default label falls through to VALUE_COL, so any column index outside 0 and 1 is
		// typed as DataType.
		default:
		case MultiEditRow.VALUE_COL:
			result = DataType.class;
			break;
		}

		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	@Override
    public int getColumnCount()
	{
		return this.headers.length;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	@Override
    public String getColumnName(int col)
	{
		return this.headers[col];
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	@Override
    public int getRowCount()
	{
		return data.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	@Override
    public Object getValueAt(int rowIndex, int colIndex)
	{
		Object result = null;

		MultiEditRow row = data.get(rowIndex);

		switch (colIndex)
		{
		case MultiEditRow.ICON_COL:
			result = row.getIcon();
			break;
		case MultiEditRow.NAME_COL:
			result = row.getName();
			break;
		case MultiEditRow.VALUE_COL:
			result = row.getValue();
			break;
		default:
			break;
		}

		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	@Override
    public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return columnIndex == MultiEditRow.VALUE_COL;
	}

	/**
	 * Returns whether or not a particular row has been modified.
	 * 
	 * @param rowIndex
	 *            (0 based) The row index to check modification status.
	 * @return True if the row is modified, false if not.
	 */
	public boolean isRowModified(int rowIndex)
	{
		boolean result = false;

		// data.get throws for an index out of range, so only rows with a null entry reach the
		// false result.
		MultiEditRow row = data.get(rowIndex);

		if (row != null)
		{
			result = row.isModified();
		}

		return result;
	}

	/**
	 * Sets the list of DataTypes to be displayed.
	 * 
	 * @param data
	 *            A list of DataTypes to display
	 */
	public void setData(List<DataType> data)
	{
		// A null or empty list leaves the current rows as they are and fires no event, so the
		// table cannot be cleared this way.
		if ((data == null) || data.isEmpty())
		{
			return;
		}

		if (this.data == null)
		{
			this.data = new ArrayList<MultiEditRow>();
		} else
		{
			this.data.clear();
		}

		for (DataType dt : data)
		{
			// Rows are added without per-row events, and then one fireTableDataChanged covers them
			// all.
			appendData(dt, false);
		}

		this.fireTableDataChanged();
	}

	/**
	 * Contains everything needed to display a row in a MultiEditTable. Rows have an icon corresponding to the
	 * DataTypes state, the property name, and the data type.
	 * 
	 */
	private class MultiEditRow
	{
		/**
		 * These indexes must match the order of headers in the outer class: icon, property name,
		 * value.
		 */
		public static final int ICON_COL = 0;
		public static final int NAME_COL = 1;
		public static final int VALUE_COL = 2;

		DataType dt = null;
		IconDataType icon = null;
		String name = "";

		/**
		 * Creates the row and fills out all of the data needed to render it.
		 * 
		 * @param dt
		 *            The data used to populate this row.
		 */
		public MultiEditRow(DataType dt)
		{
			// With a null DataType the row keeps a null value and icon and an empty name, and it
			// reports itself as unmodified.
			if (dt != null)
			{
				this.dt = dt;
				this.icon = new IconDataType(this.dt);
				this.name = DictionaryUtil.getPropertyName(dt.getPropertyId());
			}
		}

		/**
		 * Dereference all objects contained in the row. Methods will return null after this methods call.
		 */
		public void cleanup()
		{
			this.name = null;
			this.dt = null;
			this.icon = null;
		}

		/**
		 * Returns the picture representing the state of the data DataType.
		 * 
		 * @return IconDatatype of the state of the object managed by the row.
		 */
		public IconDataType getIcon()
		{
			return this.icon;
		}

		/**
		 * Returns a human-readable String representing rows first column (name of the property of the objects row
		 * represents).
		 * 
		 * @return The property name for the item managed at the row.
		 */
		public String getName()
		{
			return this.name;
		}

		/**
		 * Returns the value of the data managed at the row.
		 * 
		 * @return The data managed at that row.
		 */
		public DataType getValue()
		{
			return this.dt;
		}

		/**
		 * Returns the change state of the row.
		 * 
		 * @return true if row is considered modified
		 */
		public boolean isModified()
		{
			if (this.dt == null)
			{
				return false;
			} else
			{
				return this.dt.isModified();
			}
		}
	}
}
