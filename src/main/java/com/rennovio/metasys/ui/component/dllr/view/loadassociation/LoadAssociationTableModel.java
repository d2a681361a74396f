package com.rennovio.metasys.ui.component.dllr.view.loadassociation;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.table.SortableTableModel;
import com.rennovio.metasys.dataaccess.report.GetLoadListData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.table.AbstractTableModel;

/**
 * This class is the table model for the Load Association component of the 
 * Download Load List functionality.
 */

public class LoadAssociationTableModel extends AbstractTableModel implements SortableTableModel
{
	private List<GetLoadListData>	data			 =  new ArrayList<GetLoadListData>();
	
	public static final int LOCK_ICON_COL = 0;
	public static final int POINT_REF_COL = 1;
	public static final int POINT_NAME_COL = 2;
	public static final int LOAD_NAME_COL = 3;
	
	/**
	 * The first header is a placeholder for the lock icon column; getColumnIndexFromModel matches
	 * these texts exactly.
	 */
	private String[] headers = { ".", LangStringResources.getString("dllr.select.point.ref"), 
								LangStringResources.getString("dllr.select.point.name"), 
								LangStringResources.getString("dllr.select.load.name")};

	//These guys are for remembering the sort we're doing
	private int curSortColumn = -1;
	private boolean curAscending = true;
	private LoadDataComparator ldComparator = new LoadDataComparator();
	
	public int getColumnCount()
	{
		return headers.length;
	}
	
	public String getColumnName(int columnIndex)
	{
		return headers[columnIndex];
	}
	
	public int getRowCount()
	{
		return data.size();
	}
	
	@Override
	public Class<?> getColumnClass(int columnIndex)
	{
		switch(columnIndex)
		{
			case LOCK_ICON_COL:
				return Icon.class;
			default:
				return Object.class;
		}
	}
	
	public Integer getCategoryAtRow(int row)
	{
		return data.get(row).getObjectCategory();
	}
	
	public Object getValueAt(int row, int col)
	{
		 GetLoadListData rData = data.get(row);
		
		 switch(col)
		 {
			case LOCK_ICON_COL:
				return null; //Get the renderer to set this to what we want
			case POINT_REF_COL:
				return rData.getParentReference();
			case POINT_NAME_COL:
				return rData.getParentName();
			case LOAD_NAME_COL:
				return rData.getLoadName();
			default:
				return null;
		}
	}
		
	/**
	 * Pass a list of data to be added to model.  The method expects the list and its contents
	 * to remain constant.
	 */
	public void appendData(List<GetLoadListData> appendData)
	{
		if(appendData != null)
		{
			int row = data.size();
			// The event's last row is inclusive, so newLen - 1 is passed; for 3 rows plus 2
			// that is 3..4.
			int newLen = row+appendData.size();
			
			//This gets added at the end.
			data.addAll(appendData);
				
			//because we can append to our data while we're sorting it down the table, we need to sort it as we get more here
			sort();
			
			//When sorted, rows may have moved, so the whole table is reported as changed.
			if(curSortColumn != -1)
			{
				fireTableDataChanged();
			}
			else if(newLen > row)
			{
				fireTableRowsInserted(row, newLen - 1);
			}
		}
	}
	
	/**
	 * clear all data from model
	 */
	public void clearData()
	{
		// Listeners are told the data changed, so the view stops asking for removed rows.
		data.clear();
		fireTableDataChanged();
	}
	
	public void endSorting()
	{
		curSortColumn = -1;
	}
	
	/**
	 * @return column index in model for name specified, otherwise -1 for an invalid name
	 */
	public int getColumnIndexFromModel(String colName)
	{
		for(int i = 0; i < headers.length; ++i)
		{
			if(headers[i].equals(colName))
			{
				return i;
			}
		}
		
		return -1;
	}
	
	/**
	 * All of ours are currently sortable
	 */
	public boolean isColumnSortable(int columnIndex)
	{
		return true;
	}
	
	/**
	 * Sorts the data by the column index specified.  Pass the index of the column you want to sort
	 * by, and whether you want it sorted ascending (if true, else descending)
	 */
	public void sortByColumn(int columnIndex, boolean ascending)
	{
		curSortColumn = columnIndex;
		curAscending = ascending;
		sort();
		fireTableDataChanged();
	}
	
	private void sort()
	{
		Collections.sort(data, ldComparator);
	}
	
	public List<GetLoadListData> getDataAt(int[] index)
	{
		// Rows come back in the order of the given indexes; an index out of range throws.
		List<GetLoadListData> ret = new ArrayList<GetLoadListData>();
		
		for(int i = 0; i < index.length; ++i)
		{
			ret.add(data.get(index[i]));
		}
		
		return ret;
	}
	
	//Compares two Load List data for those occasions when we need to sort what we've got
	private class LoadDataComparator implements Comparator<GetLoadListData>
	{
		public int compare(GetLoadListData obj1, GetLoadListData obj2)
		{
			switch(curSortColumn)
			{
				// This column shows the parent reference, but rows are ordered by the load
				// reference.
				case POINT_REF_COL:
					if(curAscending)
					{
						return obj1.getLoadReference().compareTo(obj2.getLoadReference());
					}
					else
					{
						return obj2.getLoadReference().compareTo(obj1.getLoadReference());
					}
				case POINT_NAME_COL:
					if(curAscending)
					{
						return obj1.getParentName().compareTo(obj2.getParentName());
					}
					else
					{
						return obj2.getParentName().compareTo(obj1.getParentName());
					}
				case LOAD_NAME_COL:
					if(curAscending)
					{
						return obj1.getLoadName().compareTo(obj2.getLoadName());
					}
					else
					{
						return obj2.getLoadName().compareTo(obj1.getLoadName());
					}
				default:
					// The lock icon column and unsorted state compare equal, and the stable sort
					// then keeps rows in place.
					return 0; //not sorted
			}
		}
	}
}
