/*
 * Adds a device name to a wrapped Report, whose table and error accessors are the ones reached
 * through this object. Both fields start null and are filled only through setters, so setReport
 * must run before any table, error or toString call, because each of these dereferences the
 * report. Both marshalBusinessObject forms return null, so no XML element is built for this
 * object.
 */
package com.rennovio.domain.report;

import com.rennovio.domain.rowcolumntablecomponents.Cell;
import com.rennovio.domain.rowcolumntablecomponents.RowColumnTableData;
import com.rennovio.framework.command.remote.BusinessObject;

import java.util.Collection;

import org.w3c.dom.Element;

////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 *  Container class for a <code>Report</code>; table access is delegated to the wrapped report.
 */
////////////////////////////////////////////////////////////////////////////////////////////////////
public class GetReportResult implements BusinessObject, RowColumnTableData
{
	private Report report;
	private String deviceName;
	
	public boolean containsEditableCells()
	{
		return report.containsEditableCells();
	}

	/**
	 * Returns the wrapped report's text; the device name is not included.
	 */
	public String toString()
	{
		return report.toString();
	}
	
	public Cell getCell(int row, int column)
	{
		return report.getCell(row,column);
	}

	public Collection getColumns()
	{
		return report.getColumns(); 
	}

	public void setColumns(Collection columns)
	{
		report.setColumns(columns);
	}

	public com.rennovio.domain.core.Error getError()
	{
		return report.getError();
	}

	public void setError(com.rennovio.domain.core.Error error)
	{
		report.setError(error);
	}

	public Collection getRows()
	{
		return report.getRows();
	}

	public void setRows(Collection rows)
	{
		report.setRows(rows);
	}

	public Report getReport()
	{
		return report;
	}

	public void setReport(Report report)
	{
		this.report = report;
	}

	public Element marshalBusinessObject()
	{
		return null;
	}

	public Element marshalBusinessObject(String masterTagName)
	{
		return null;
	}
	
	public String getDeviceName()
	{
		return deviceName;
	}

	public void setDeviceName(String deviceName)
	{
		this.deviceName = deviceName;
	}
}
