/*
 * Keeps discovered devices as rows of a Swing table in arrival order. addDeviceDiscoveryResult
 * either appends a result or replaces the row with the same non-null MAC address, then fires an
 * insert or update event for just that row so attached tables redraw it. getValueAt maps each of
 * the eleven columns to one getter of the result, and clear empties the list with one delete event
 * over the old range.
 */
package com.rennovio.metasys.ui.component.devicediscovery;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.devicediscovery.DeviceDiscoveryResult;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model for device discovery views
 *
 */

public class DeviceDiscoveryResultsTableModel extends AbstractTableModel {
	
	private List<DeviceDiscoveryResult> data = new ArrayList<DeviceDiscoveryResult>();

	/**
	 *	The array of column names.
	 */
	final static String[] columnNames = {
			LangStringResources.getString("devicediscovery.columns.name"),
			LangStringResources.getString("devicediscovery.columns.macaddress"),
            LangStringResources.getString("devicediscovery.columns.ipaddress"),
            LangStringResources.getString("devicediscovery.columns.dhcpenabled"),
            LangStringResources.getString("devicediscovery.columns.productcode"),
            LangStringResources.getString("devicediscovery.columns.softwareversion"),
            LangStringResources.getString("devicediscovery.columns.osversion"),
            LangStringResources.getString("devicediscovery.columns.batterystatus"),
            LangStringResources.getString("devicediscovery.columns.DeviceName"),
            LangStringResources.getString("devicediscovery.columns.Controller"),
            LangStringResources.getString("devicediscovery.columns.BACoid")};

	
	public void addDeviceDiscoveryResult(DeviceDiscoveryResult x) {
		// -1 means no row matched; it stays -1 when the incoming MAC is null, so such results are
		// always appended.
		int resIndex = -1;
		
		// Check if the DeviceDiscoveryResult already exists in the data set, and get its index
		for (int i = 0; i < data.size(); i++) {
			DeviceDiscoveryResult result = data.get(i);
			// Two results that both have a null MAC never match, so they stay as separate rows.
			if (x.getMacAddress() != null && result.getMacAddress() != null && x.getMacAddress().equals(result.getMacAddress())) {
				resIndex = i;
				break;
			}
		}
		
		// Add the DeviceDiscoveryResult to the data set if it doesn't exist, otherwise replace the existing item with the updated item
		if (resIndex == -1) {
			data.add(x);
			// The event is fired after the add so that data.size() - 1 is the new row; with 3
			// rows, the new row is index 3.
			this.fireTableRowsInserted(data.size() - 1, data.size() - 1);
		} else {
			data.set(resIndex, x);
			this.fireTableRowsUpdated(resIndex, resIndex);
		}
	}

	public int getRowCount() {
		return data.size();
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		switch(columnIndex) {
		
		case 0:
			return data.get(rowIndex).getName();
		case 1:
			return data.get(rowIndex).getMacAddress();
		case 2:
			return data.get(rowIndex).getIPAddress();
		case 3:
			return data.get(rowIndex).getDHCPEnabled();
		case 4:
			return data.get(rowIndex).getProductCode();
		case 5:
			return data.get(rowIndex).getAppVersion();
		case 6:
			return data.get(rowIndex).getOSVersion();
		case 7:
			return data.get(rowIndex).getBatteryStatus();
		case 8:
			return data.get(rowIndex).getApplication();
		case 9:
			return data.get(rowIndex).getControllerNumber();
		case 10:
			return data.get(rowIndex).getBacoid();
		default:
			// Indexes outside 0 to 10 return a dash instead of throwing.
			return "-";
		}
	}
	
	public String getColumnName(int column) {
        // There is no bounds check here, so an index outside 0 to 10 throws
        // ArrayIndexOutOfBoundsException.
        return columnNames[column];
    }
	
	public void clear() {
		// The guard stops a delete event for the invalid range 0 to -1 when the list is empty.
		if (data.size() > 0) {
			// The last index is read before clear, because the size is 0 afterwards.
			int lastRowIndex = data.size() - 1;
			data.clear();
			fireTableRowsDeleted(0, lastRowIndex);
		}
	}
}
