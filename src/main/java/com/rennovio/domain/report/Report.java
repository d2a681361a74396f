/*
 * Holds a Table together with an error, a throttle string and a stop key. Row, column, cell and
 * editability calls are passed straight to the table, while error, throttle and stopKey live only
 * here. setTable has to be called before any table-backed method, since the table field starts
 * null and none of these methods check it.
 */
package com.rennovio.domain.report;

import com.rennovio.domain.rowcolumntablecomponents.Cell;
import com.rennovio.domain.rowcolumntablecomponents.RowColumnTableData;

import java.util.Collection;

public class Report implements RowColumnTableData
{
	private Table table;
	private com.rennovio.domain.core.Error error;
	private String throttle;
	/**
	 * Stays 0 until setStopKey is called.
	 */
	private int stopKey;
	
	public void setTable(Table table)
	{
		this.table = table;
	}
	public Table getTable()
	{
		return table;
	}
	public String getThrottle()
	{
		return throttle;
	}
	public void setThrottle(String throttle)
	{
		this.throttle = throttle;
	}
	public int getStopKey()
	{
		return stopKey;
	}
	public void setStopKey(int stopKey)
	{
		this.stopKey = stopKey;
	}
	public void setRows(Collection rows)
	{
		table.setRows(rows);
	}
	public Collection getRows()
	{
		return table.getRows();
	}
	public void setColumns(Collection columns)
	{
		table.setColumns(columns);
	}
	public Collection getColumns()
	{
		return table.getColumns();
	}
	public void setError(com.rennovio.domain.core.Error error)
	{
		this.error = error;
	}
	public com.rennovio.domain.core.Error getError()
	{
		return error;
	}
	public Cell getCell(int row, int column)
	{
		return table.getCell(row, column);
	}
	public boolean containsEditableCells()
	{
		return table.containsEditableCells();
	}
}
