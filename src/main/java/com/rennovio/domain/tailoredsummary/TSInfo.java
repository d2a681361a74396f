/*
 * Holds the result of a tailored summary: counts, an optional error, key data items, a grid of
 * TSItem rows and column descriptions. Setting the rows also indexes each row by the reference of
 * its first item, so a row can be found by reference. Setting the columns inserts an extra unnamed
 * child-item column at position 1.
 */
package com.rennovio.domain.tailoredsummary;

import com.rennovio.domain.core.Error;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class TSInfo
{
	private int columnCount;
	private int rowCount;
	private int keyDataCount;

	private Error error;

	private Vector<TSItem> keyDataItems;
	private Vector<Vector<TSItem>> tsItems;
	private Vector<TSColumnInfo> colInfoItems;
	private Map<String, Vector<TSItem>> rowRefToTSItemMap = new HashMap<>();	
	
	public int getColumnCount()
	{
		return columnCount;
	}

	public void setColumnCount(int columnCount)
	{
		this.columnCount = columnCount;
	}

	public int getRowCount()
	{
		return rowCount;
	}

	public void setRowCount(int rowCount)
	{
		this.rowCount = rowCount;
	}

	public int getKeyDataCount()
	{
		return keyDataCount;
	}

	public void setKeyDataCount(int keyDataCount)
	{
		this.keyDataCount = keyDataCount;
	}

	public Error getError()
	{
		return error;
	}

	public void setError(Error error)
	{
		this.error = error;
	}

	public Vector<TSItem> getKeyDataItems()
	{
		return keyDataItems;
	}

	public void setKeyDataItems(Vector<TSItem> keyDataItems)
	{
		this.keyDataItems = keyDataItems;
	}

	public Vector<Vector<TSItem>> getTsItems()
	{
		return tsItems;
	}

	public void setTsItems(Vector<Vector<TSItem>> tsItems)
	{
		this.tsItems = tsItems;
		
		if (tsItems != null)
		{
			for(Vector<TSItem> row : tsItems)
			{				
				// Each row must be non-empty; its first item is the row's parent, and a later row
				// with the same reference replaces an earlier one in the map.
				TSItem parentItem = row.get(0);
				rowRefToTSItemMap.put(parentItem.getReference(), row);
			}
		} else 
		{
			rowRefToTSItemMap.clear();
		}
	}

	public Vector<String> getColHeadings()
	{
		Vector<String> headings = new Vector<>();
		
		// setColInfo must already have been called with a non-null vector.
		for (TSColumnInfo header : colInfoItems)
		{
			String name = header.getName();
			headings.add(name);
		}
		
		return headings;
	}

	public Vector<TSColumnInfo> getColInfo()
	{
		return colInfoItems;
	}

	public void setColInfo(Vector<TSColumnInfo> colInfo)
	{
		// Insert an unnamed column with a child item at index 1.
		if (colInfo != null)
		{
			TSColumnInfo ci = new TSColumnInfo();
			ci.setName("");
			ci.setHasChildItem(true);
			// The caller's vector is changed in place and must already hold at least one column;
			// for example, [Name, Status] becomes [Name, "", Status].
			colInfo.insertElementAt(ci, 1);
		}
		
		this.colInfoItems = colInfo;
	}
	
	public Vector<TSItem> getRowItemsForReference(String reference)
	{
		return rowRefToTSItemMap.get(reference);
	}
		
	public Boolean doesColumnHaveChildItem(int column)
	{
		// Returns null, not false, when the column is out of range or its entry is null.
		if (column >= 0 && column < this.colInfoItems.size())
		{
			TSColumnInfo ci = this.colInfoItems.get(column);
			if (ci != null)
			{
				return ci.hasChildItem();
			}
			return null;
		}
		return null;
	}
}
