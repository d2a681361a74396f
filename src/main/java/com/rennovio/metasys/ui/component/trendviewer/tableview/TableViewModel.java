/*
 * Read-only Swing TableModel for the trend table. Column 0 is the timestamp and column i (i ≥ 1)
 * is the (i−1)-th visible trend item. Each row is one sample timestamp taken from the items model.
 * Cells are DataType values, and numeric samples of enum items are turned into enum values. The
 * model listens to its items model and fires a whole-table event on every change.
 */
package com.rennovio.metasys.ui.component.trendviewer.tableview;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.type.EnumDataType;
import com.rennovio.domain.type.NumericDataType;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.DefaultDataType;
import com.rennovio.framework.type.InvalidPropertyException;
import com.rennovio.metasys.ui.component.trendviewer.TrendItem;
import com.rennovio.metasys.ui.component.trendviewer.TrendItemsModel;

import java.util.ArrayList;
import java.util.Date;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The model for the trend table view.
 */
public class TableViewModel implements TableModel, ChangeListener
{
	private static Logger logger = LogManager.getLogger( TableViewModel.class.getName());
	/**
	 * These statics are reassigned from language resources by each constructor call, so all
	 * instances share the latest values.
	 */
	private static String TIME_STAMP_COLUMN_NAME;

	private static DataType EMPTY_DATA_TYPE;
	private ArrayList<TableModelListener> tableModelListeners = new ArrayList<TableModelListener>();

	private TrendItemsModel theItemsModel = null;
	/**
	 * Snapshot of the visible items, taken in setItemsModel; column i shows element i−1.
	 */
	private ArrayList<TrendItem> visibleTrendItems = new ArrayList<TrendItem>();
 
	/**
	 * Constructor for TableViewModel.
	 */
	public TableViewModel()
	{
		TIME_STAMP_COLUMN_NAME = LangStringResources.getString("tabulargraph.label.time");
		EMPTY_DATA_TYPE = new DefaultDataType("",LangStringResources.getString("trendviewer.novalueattimestamp"));
	}
	
	public void setItemsModel(TrendItemsModel itemsModel)
	{
		theItemsModel = itemsModel;
		if(theItemsModel != null)
		{
			theItemsModel.addChangeListener(this);
			visibleTrendItems = theItemsModel.getAllVisibleTrendItems();
		}
		else
			visibleTrendItems = new ArrayList<TrendItem>();
		// HEADER_ROW is the Swing signal that the column structure changed, not just the data.
		fireTableModelChangedEvent(new TableModelEvent(this, TableModelEvent.HEADER_ROW));
	}
	
	private void fireTableModelChangedEvent(TableModelEvent evt)
	{
		for(int i = 0; i < tableModelListeners.size(); i++)
			tableModelListeners.get(i).tableChanged(evt);
	}
 
	public void removeTableModelListener(TableModelListener l)
	{
		tableModelListeners.remove(l);
	}

	/**
	 * Removing before adding means a listener registered twice is notified once and moves to the
	 * end of the list.
	 */
	public void addTableModelListener(TableModelListener l)
	{
		//handle duplicates
		tableModelListeners.remove(l);
		tableModelListeners.add(l);
	}

	public void setValueAt(Object arg0, int arg1, int arg2)
	{
		throw new UnsupportedOperationException();
	}

	public boolean isCellEditable(int arg0, int arg1)
	{
		return false;
	}

	/**
	 * Returns the string "ERROR" when the row has no timestamp or the column has no item. A
	 * missing sample gives EMPTY_DATA_TYPE.
	 */
	public Object getValueAt(int row, int column)
	{
		Date timeStampForRow = getTimeStampForRow(row);
		if (timeStampForRow == null)
			return "ERROR"; 
		if (column == 0)
			return theItemsModel.getTimeStampDataType(timeStampForRow); 

		TrendItem colItem = getTrendItemForColumn(column);
		if (colItem == null)
			return "ERROR";

		DataType dt = colItem.getSampleForDate(timeStampForRow);
		if (dt == null)
			return EMPTY_DATA_TYPE;
		else
		{
			if (dt instanceof NumericDataType)
			{
				//check if item is an enum point and get proper enum state
				//text if it exists.
				int enumSet = colItem.getEnumSet();
				// For an item with enumSet ≥ 0, the numeric value is truncated to an integer
				// state, so 2.7 becomes "2", and wrapped as an EnumDataType. If that construction
				// throws, the numeric value is returned.
				if(enumSet>=0)
				{
					Data d = new Data();
					com.rennovio.domain.core.Enum e = new com.rennovio.domain.core.Enum();
					String contentState = new Double(dt.getData()).intValue()+"";
					e.setContent(contentState);
					e.setNil(false);
					e.setSet(new Integer(enumSet));
					d.setEnum(e);
					try
					{
						dt = new EnumDataType(d, null);
					}
					catch (InvalidPropertyException e1)
					{
						logger.error(e1);
					}
				}
			}
			return dt;
		}
	}

	public Class<?> getColumnClass(int columnIndex)
	{
		if (columnIndex == 0)
			return DataType.class;
		return DataType.class;
	}
	/**
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	public String getColumnName(int column)
	{
		if (column == 0)
			return TIME_STAMP_COLUMN_NAME;
		TrendItem colItem = getTrendItemForColumn(column);
		if (colItem == null)
			return "ERROR";
		// Column names are the item's parent name, plus the units in parentheses when units are
		// not null.
		String colName = colItem.getParentNameLabel().getData();
		String units = colItem.getUnits();
		if(units!=null)
			colName += (" (" +units+")");
		
		return colName;
	}

	/**
	 * Returns the model index of the column with the given name, or -1.
	 */
	public int getColumnIdx(String colName)
	{
	    int i;
	    // Linear scan that returns the first matching index, so two items with identical names and
	    // units resolve to the lower index.
	    for (i=0; (i<getColumnCount()); i++)
	    {
	        if (getColumnName(i).equals(colName))
	        {
	            return i;
	        }
	    }
	    return -1;
	}

	/**
	 * @param row
	 * @return Date
	 */
	private Date getTimeStampForRow(int row)
	{
		return theItemsModel.getTimeStamp(row);
	}
	/**
	 * @return TrendItem
	 * 
	 * Notice the column numbers pass here are absolute.  This means:
	 * column = 0 is time column, column = 1 is first item column
	 * column = 2 is second item column, etc, etc.
	 * 
	 * So we are sure that what we pass starts at col 1 onward.
	 */
	public TrendItem getTrendItemForColumn(int column)
	{
		//We ask for column 1 -- points 0
		if (visibleTrendItems.size() < column)
		{
			logger.error("Requesting column name of non-existant column.");
			return null;
		}
		return visibleTrendItems.get(column-1);
	}
	/**
	 * Maps a key of the kind TableView stores (the time column's name or an item's unique
	 * specifier) to a model index. For example, the second visible item gives 2. An unknown key
	 * gives -1.
	 */
	public int getColumnIndex(String columnId){
		//time reserve 0 index, so anything else is not less than 1
		if(getColumnName(0).equals(columnId))
			return 0;
		
		if(visibleTrendItems.size()>0)
		{
			for(int i=0;i<visibleTrendItems.size();i++)
			{
				if(visibleTrendItems.get(i).getUniqueSpecifier().toString().equals(columnId))
					return i+1;
			}
		}
		return -1;
		
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount()
	{
		// With no items model there is exactly one (time) column and no rows.
		if (theItemsModel == null)
			return 1;
		return visibleTrendItems.size() + 1;
	}

	/**
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount()
	{
		if (theItemsModel == null)
			return 0;
		return theItemsModel.getSampleCount();
	}

	public void stateChanged(ChangeEvent event)
	{
		// Each items-model change fires a whole-table event, on which TableView's table re-applies
		// its remembered sort.
		fireTableModelChangedEvent(new TableModelEvent(this));
	}
}
