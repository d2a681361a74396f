package com.rennovio.metasys.ui.component.report;

import com.rennovio.domain.report.GetReportResult;
import com.rennovio.domain.rowcolumntablecomponents.Row;
import com.rennovio.domain.rowcolumntablecomponents.RowColumnTableData;
import com.rennovio.domain.type.StringDataType;
import com.rennovio.framework.ui.component.table.SortableTableModel;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.rowcolumntable.RowColumnTableModelImpl;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.event.TableModelEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Table model for report rows that can arrive over several appendData calls. Column 0 is an
 * inserted class id column, and names in the device column are prefixed with the device they came
 * from.
 */
public class ReportViewModel extends RowColumnTableModelImpl implements SortableTableModel
{
	private static final Integer DEFAULT_ROW_CLASS_ID = new Integer(-1);
	private String currentDeviceName;
	private int nameColumnNumber = -1;
	/**
	 * Logs under the RowColumnTableModelImpl category, not under this class.
	 */
	private static final Logger logger = LogManager.getLogger(RowColumnTableModelImpl.class);

	private RowSorter sorter = new RowSorter();

	public ReportViewModel(boolean modifiable)
	{
		super(modifiable);
	}

	/**
	 * Simplistic merely adds rows to the existing rows. This does assume that
	 * the RowColumnTableData has already been processed to remove the row data
	 * from this partial RowColumnTableData
	 * 
	 * @param data
	 */
	public void appendData(RowColumnTableData data)
	{
		// Rows are added to the view data before processTableData turns them into display rows. A
		// chunk with no rows still has its columns and device name handled.
		if (null != data.getRows())
		{
			RowColumnTableData myTableData = (RowColumnTableData) getViewData();

			if (null == myTableData.getRows())
				myTableData.setRows(data.getRows());
			else
			{
				myTableData.getRows().addAll(data.getRows());
			}
		}

		processTableData(data);
		fireModelChangedEvent(new TableModelEvent(this));
	}

	public void endSorting()
	{
	}

	protected void processColumns(Collection columns)
	{
		super.processColumns(columns);

		// Shifts every server column one place to the right to make room for the class id column
		// that processRow inserts. nameColumnNumber is therefore an index that already includes
		// this extra column.
		getColumnNames().add(0, " ");

		int i = 0;
		String deviceColStr = DictionaryUtil.getEnumItem(DictionaryUtil.REPORT_COLUMN_ENUM_SET, 1);

		for (Iterator iter = getColumnNames().iterator(); iter.hasNext(); i++)
		{
			String element = (String) iter.next();

			if (element.equals(deviceColStr))
			{
				nameColumnNumber = i;
				break;
			}
		}
	}

	protected void processRow(Row dataRow)
	{
		// Rows whose category fails permission check 70010 are skipped and never shown.
		if (MetasysProperties.userAuthorizationRecord.getPermissionForAction(dataRow.getItemCategory().intValue(),
		        70010) == true)
		{
			int idx = getRows().size();
			super.processRow(dataRow);
			// super.processRow drops a row with no cells, so then there is no new row to complete.
			if (getRows().size() == idx)
			{
				return;
			}
			// The row just added by super.processRow is the last one in the list.
			Vector rowData = (Vector) getRows().elementAt(idx);

			// insert the class id value at column 0
			rowData.add(0, ((dataRow.getClassId()) != null ? dataRow.getClassId() : DEFAULT_ROW_CLASS_ID));

			// add the device name to the name column
			StringDataType nameCol = (StringDataType) rowData.elementAt(nameColumnNumber);
			// For example, device "NAE1" and name "AHU-1" become "NAE1:AHU-1".
			nameCol.setData(currentDeviceName + ":" + nameCol.getData());
			nameCol.setModified(false); // force row to not cause editing cells
		}
	}

	protected void processRows(Collection rows)
	{
		if (rows == null)
		{
			rows = new Vector();
		}

		super.processRows(rows);
	}

	protected void processTableData(RowColumnTableData data)
	{
		if (null == (data.getError()))
		{
			// Columns are set up once, from the first chunk that has no error.
			if (getColumnCount() == 0)
				processColumns(data.getColumns());

			// currentDeviceName is a field, so setting it and processing the rows must happen
			// together under the lock to keep each row paired with its own device.
			synchronized (this)
			{
				currentDeviceName = ((GetReportResult) data).getDeviceName();

				processRows(data.getRows());
			}
		}
		else
		{
			logger.error("Error loading row-column table model: " + data.getError().getContent());
		}
	}

	/**
	 * Method to handle sort events
	 */
	public void sortByColumn(int column, boolean ascending)
	{
		sorter.setColumn(column);
		sorter.setAscending(ascending);
		// Sorts the row list in place, and any row that lacks a comparable value in the column
		// sorts after the rows that have one.
		Collections.sort(getRows(), sorter);
		fireModelChangedEvent(new TableModelEvent(this));
	}

	public boolean isColumnSortable(int colNum)
	{
		return true;
	}

	private class RowSorter implements Comparator
	{
		private boolean ascending = true;

		int col = 0;

		public int compare(Object a, Object b)
		{
			Vector v1 = (Vector) a;
			Vector v2 = (Vector) b;
			Object o1 = v1.get(col);
			Object o2 = v2.get(col);

			// values that are not comparable sort after comparable ones and equal to each other
			if (o1 instanceof Comparable && o2 instanceof Comparable)
			{
				if (ascending)
				{
					return ((Comparable) o1).compareTo(o2);
				}
				else
				{
					return ((Comparable) o2).compareTo(o1);
				}
			}
			else if (o1 instanceof Comparable)
			{
				return -1;
			}
			else if (o2 instanceof Comparable)
			{
				return 1;
			}
			else
			{
				return 0;
			}
		}

		public void setAscending(boolean ascending)
		{
			this.ascending = ascending;
		}

		public void setColumn(int col)
		{
			this.col = col;
		}

	}

	public boolean showIcons()
	{
		return false;
	}

	/**
	 * Convenience method to get the column index
	 * 
	 * @param colName
	 *            the name of the column
	 * @return the column index
	 */
	public int getColumnIndexFromModel(String colName)
	{
		java.util.Vector columns = getColumnNames();
		for (int i = 0; i < columns.size(); i++)
		{
			if (columns.get(i).equals(colName))
				return i;
		}
		return -1;
	}
}
