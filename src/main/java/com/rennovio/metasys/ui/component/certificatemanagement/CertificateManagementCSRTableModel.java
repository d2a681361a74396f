/*
 * Table model for the CSR list with four columns: a selection check box, the request day, the
 * device name and an expand/collapse icon. The column constants are passed to the superclass as
 * the selected and expand columns, and the filterable wrapper and header renderer read them too.
 * getValueAt and getColumnClass map each index to a value and its type, so the table picks a
 * matching renderer.
 */
package com.rennovio.metasys.ui.component.certificatemanagement;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;

import javax.swing.ImageIcon;

public class CertificateManagementCSRTableModel extends CertificateManagementTableModel
{
	public static final int SELECTED_COLUMN = 0;
	public static final int REQUESTED_ON_COLUMN = 1;
	public static final int DEVICE_COLUMN = 2;
	public static final int EXPAND_COLUMN = 3;

	CertificateManagementCSRTableModel(CertificateManagementCSRPanel panel)
	{
		super(panel, SELECTED_COLUMN, EXPAND_COLUMN);
		// Names must stay in the same order as the column constants. The check-box column has no
		// title because the header renderer draws a check-box icon there.
		columnNames = new String[]{"", // Corresponds to SELECTED_COLUMN
									LangStringResources.getString("certificatemanagement.columns.requestedon"), // Corresponds to REQUESTED_ON_COLUMN
									LangStringResources.getString("certificatemanagement.columns.device"), // Corresponds to DEVICE_COLUMN
									LangStringResources.getString("certificatemanagement.columns.details")}; // Corresponds to EXPAND_COLUMN
	}

	public CSR getRequest(int row)
	{
		// Assumes every item in this model is a CSR; any other type would throw
		// ClassCastException.
		return (CSR)getItem(row);
	}

	/**
	 * Method that returns parameters for each data type associated with a particular row
	 */
	public Object getValueAt(int row, int column)
	{
		switch(column)
		{
		case SELECTED_COLUMN:
			return data.get(row).isSelected();
		case REQUESTED_ON_COLUMN:
			// Already a formatted day string, or "---" when the request time is unknown.
			return getRequest(row).getRequestedOn();
		case DEVICE_COLUMN:
			return data.get(row).getDeviceName();
		case EXPAND_COLUMN:
			// The icon follows the row item's expanded flag, which the superclass toggles through
			// setExpanded.
			if(data.get(row).isExpanded())
				return IconResources.getIcon("certificatemanagement.icon.expandarrow");
			else
				return IconResources.getIcon("certificatemanagement.icon.collapsearrow");
		/*******************************************************************************
		 * Do not remove. This is just a safety net for unexpected results.
		 */
		default:
			return "-";
		}
	}

	public Class<?> getColumnClass(int column)
	{
		switch (column)
		{

		case SELECTED_COLUMN:
			// Boolean makes the table use a check-box renderer for the selection column.
			return Boolean.class;
		case REQUESTED_ON_COLUMN:
			return String.class;
		case DEVICE_COLUMN:
			return String.class;
		case EXPAND_COLUMN:
			return ImageIcon.class;
		default:
			return Object.class;
		}
	}
}
