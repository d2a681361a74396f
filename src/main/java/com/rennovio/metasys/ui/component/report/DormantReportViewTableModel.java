/*
 * Backs a table of dormant user accounts gathered from remote devices. loadReport registers the
 * model with the report command, stores the lower-cased device names of the selected references,
 * and sends the request. Results come back through setDormantUserData, which keeps only rows from
 * requested devices and skips duplicates. Failed requested devices are collected in
 * offlinedevices. getUserProperty maps columns 0 to 10 to account fields; sorting reorders the row
 * list in place, and copying puts tab-separated text on the system clipboard from a worker thread.
 */
package com.rennovio.metasys.ui.component.report;

import com.rennovio.domain.devicelist.DeviceState;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.devicelist.DeviceListListener;
import com.rennovio.framework.ui.component.devicelist.DeviceListServer;
import com.rennovio.framework.ui.component.table.CustomRowComparator;
import com.rennovio.framework.ui.component.table.SortableTableModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.util.DateUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.GetDormantUserReportRmtCmd;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.util.DateTimeUtil;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DormantReportViewTableModel
    extends AbstractTableModel
    implements SortableTableModel, DeviceListListener, DormantAccountsReportListener
{
    private static final Logger logger = LogManager.getLogger(DormantReportViewTableModel.class);
    /**
     * Set from the command's singleton at the start of every loadReport, and this model is added
     * as its listener at that point.
     */
    private GetDormantUserReportRmtCmd mmsTransport = null;
    /** status field for dormant report model */
    public static int COLUMN_STATUS = 0;
    /** value field for dormant report model */
    protected static int COLUMN_VALUE = 0;  
    /** Reference string for this view */
    protected String reference = "";
    /** Table header names */    
    private String[] headerNames;
    /** column the rows are currently sorted by */
    protected int curSortedByCol = -1;
    /** latest direction of sort */
    protected boolean curAscending = true;
    /** Comparator object which compares custom row entities */
    protected CustomRowComparator rowComparator = new CustomRowComparator();    
    /** this will hold the rows in the table */
    private List<DormantAccountsReportSet> dataView = new ArrayList<DormantAccountsReportSet>();
    
    /** DateutilS date format */
    private DateFormat dateFormat;
    
    public static final String FAIL_RESULT = "fail";
    
    protected static final int COLUMN_DESCRIPTION = 0;
    protected static final int COLUMN_MVE_ANNOT_REQUIRED = 0;
    protected static final int COLUMN_MVE_SIG_REQUIRED = 0;
    
    /**
     * Holds failed-device entries in "prefix:name" form, but only those whose name part was
     * requested. Cleared by refresh.
     */
    public List<String> offlinedevices = new ArrayList<String>();
    
    protected boolean isOffline = false;
        
    private Vector<String> olderVerDevices = new Vector<String>();
    
    /**
     * Lower-cased device names taken from the requested references; isRequestedByViewer drops rows
     * whose device is not in this set.
     */
    private Set<String> devicesRequested = new HashSet<String>();
    private int devicesReportedBack = 0;
    /**
     * Set by each report callback and reset by refresh; isReadyForRequest returns it.
     */
    private boolean isRequestComplete = false;
    /**
     * Constructs a <CODE>DormantReportViewTableModel</CODE> with headers.
     */
    public DormantReportViewTableModel(String[] headers, List<NavNode> selected) 
    {
    	this.loadReport(headers, selected);
    }
    
    public void refresh(String[] headers, List<NavNode> selected) {
    	// The rows must be cleared before reloading, because isRequestedByViewer rejects any
    	// account already in dataView; without the clear, re-delivered rows would be dropped as
    	// duplicates.
    	isRequestComplete = false;
		dataView.clear();
		offlinedevices.clear();
		this.loadReport(headers, selected);
    }
    
    public void loadReport(String[] headers, List<NavNode> selected) {
    	mmsTransport = GetDormantUserReportRmtCmd.instance();
    	mmsTransport.addListener(this);
        this.headerNames = headers;
        this.dateFormat = DateUtil.getDateFormat();	
        // Dates from this format are shown in the server's time zone rather than the client's.
        this.dateFormat.setTimeZone(DateTimeUtil.getServerTimeZone());
        Set<String> deviceRefs = new HashSet<String>();
        if (selected != null) {
	        for (int i = 0; i < selected.size(); i++) {
	            NavNode deviceDTO = selected.get(i);
	            deviceRefs.add(deviceDTO.getReference());
	        }
	        try {
	        	// devicesRequested is filled before the request is sent, so callbacks that arrive
	        	// early are already filtered against it. A reference without ':' makes
	        	// getAllDeviceNames throw, and the catch below records the view reference as
	        	// unsupported.
	        	devicesRequested = getAllDeviceNames(deviceRefs);
	        	GetDormantUserReportRmtCmd.getReportView(deviceRefs, this);
	        } catch (Exception e){
	        	logger.error("Error retreaving dormant report: ",e);
	        	this.olderVerDevices.add(this.reference);
	        }
        }
        else {
        	try {
        		// With no selection, deviceRefs is empty, so devicesRequested is empty and
        		// setDormantUserData discards every returned row. A failure here is logged but not
        		// recorded in olderVerDevices.
        		devicesRequested = getAllDeviceNames(deviceRefs);
        		GetDormantUserReportRmtCmd.getReportView(deviceRefs, this);
		    } catch (Exception e){
	        	logger.error("Error retreaving dormant report: ",e);
	        }
        }
		// Shown after the request, once any failure has been recorded in olderVerDevices.
		if(olderVerDevices.size() > 0) {
			WizardUtil.displayMessageBox(MetasysProperties.metasysFrameRootPane,
				getStringResource("report.dormantreportnotsupported",""));
		}
    }
    
	/**
	 * With a non-empty param, the resource is treated as a MessageFormat pattern and {0} is
	 * replaced: "Device {0} failed" with "NAE-1" gives "Device NAE-1 failed". With a null or empty
	 * param, the raw resource is returned.
	 */
	public static String getStringResource(String key, String param) {
		String stringValue = LangStringResources.getString(key);
		if (param != null && param.length() > 0) {
			Object args[] = {param};
			java.text.MessageFormat fm = new java.text.MessageFormat (stringValue);
			stringValue = fm.format(args);
		} 
		return stringValue;	
	}
    
	/**
	 * Column indexes follow the header order passed in. Any index outside 0 to 10 yields an empty
	 * string.
	 */
	private String getUserProperty(int cls, DormantAccountsReportSet acct) {
	    String result = "";
		switch(cls) {
			case 0:
				result = acct.getDeviceName();
				break;
			case 1:
				result = acct.getAccountName();
				break;
			case 2:
				result = acct.getUserName();
				break;
		
			case 3:
				result = acct.getRole();
				break;
			case 4:
			{
				result = acct.getAccountType();
			}
			break;
		
			case 5:
				result = acct.getLastSuccessfulLogin();
				break;
			case 6:
				result = acct.getDaysSinceLastLogin();
				break;
		
			case 7:
				result = acct.getStatus();
				break;
			case 8:
				result = acct.getIsDormant();
				break;
		
			case 9:
				result = acct.getDaysDormant();
				break;
			case 10:
				result = acct.getDormantEventSent();
				break;	
		}
		return result;
	}    
    
    /**
     * Constructs a <CODE>DormantReportViewTableModel</CODE> with headers.
     */
	public DormantReportViewTableModel(String[] headers) 
	{
		this(headers, null);
	}

    /**
     * Returns the number of rows that have been discovered.
     *
     * @return int The number of rows
     */
    public int getRowCount()
    {
        return dataView.size();
    }

    /**
     * Returns the number of columns.
     *
     * @return int The number of columns
     */
    public int getColumnCount()
    {
        return headerNames.length;
    }

    /**
     * Returns the appropriate column name
     *
     * @param int col The column to return
     * @return String The column name
     */
	public String getColumnName(int col)
    {
		return headerNames[col];
    }
	
	public boolean isColumnSortable(int column) {
		return true;
	}

    /**
     * Returns the model column from a given input
     * header name.
     *
     * @param String header The header to look for
     * @return int The column associated with the header
     */
	public int getColumnIndexFromModel(String header) {
		// Exact, case-sensitive match on the header text; returns -1 when no header matches.
		for(int c=0; c<headerNames.length; c++) {
			if (headerNames[c].equals(header))
				return c;
		}
		return -1;
	}	
	
	/**
	 * The header line comes from the headers argument, but each row always writes model columns 0
	 * through 10. The two line up only when headers lists those eleven columns in order. rows
	 * holds model row indexes into the current sorted order.
	 */
	public String formatString(int[] rows, String[] headers) {
		StringBuffer buffer = new StringBuffer();
		int c, r, i;

		for (c = 0; c<headers.length;c++) {
			buffer.append(headers[c]);
			buffer.append("\t");
		}
		buffer.append("\n");

		for (i=0; i < rows.length; i++) {
			r = rows[i];
	        buffer.append(getValueAt(r, 0));
	        buffer.append("\t");
	        buffer.append(getValueAt(r, 1));
	        buffer.append("\t");
	        buffer.append(getValueAt(r, 2));
	        buffer.append("\t");
	        buffer.append(getValueAt(r, 3));
	        buffer.append("\t");
	        buffer.append(getValueAt(r, 4));
	        buffer.append("\t");
	        buffer.append(getValueAt(r, 5));
	        buffer.append("\t");
	        buffer.append(getValueAt(r, 6));
	        buffer.append("\t");
	        buffer.append(getValueAt(r, 7));
	        buffer.append("\t");
	        buffer.append(getValueAt(r, 8));
	        buffer.append("\t");
	        buffer.append(getValueAt(r, 9));
	        buffer.append("\t");
	        buffer.append(getValueAt(r, 10));
			buffer.append("\n");
		}
		
		return buffer.toString();
	}
	
	public void copy(final int[] rows, final String[] headers) {
		// starts the copy thread
		new Thread() {
			public void run() {

                // Runs on the new thread, so it reads dataView outside the event thread while the
                // table may still be receiving rows.
                String resultStr = formatString(rows, headers);
                
                StringSelection trans = new StringSelection(resultStr);
                Toolkit toolkit = Toolkit.getDefaultToolkit();
                Clipboard clipboard = toolkit.getSystemClipboard();
                // The selection is passed as its own clipboard owner.
                clipboard.setContents(trans, trans);
			}
		}.start();
	}

    public void prepareForDelete() {
    	DeviceListServer.instance().removeListener(this);
    }

    public void updateDeviceStates(Collection<DeviceState> deviceStateList) {
        // Only the first state matching this view's device is considered, because of the break
        // below.
        DeviceState devState = DeviceListServer.instance().getDeviceState(reference);
        for (DeviceState state : deviceStateList) {
            if (devState.isSameDevice(state)) {
            	// Only changes in state are logged. Going offline only sets the flag;
            	// deviceOffline is not called here. Coming back online calls the deviceOnline
            	// hook, which subclasses can override.
            	if (state.is_isOffline() && !isOffline) {
					logger.info("DormantReportViewer device went offline: " + state.getHostName());
					isOffline = true;
				}
				else if (!state.is_isOffline() && isOffline) {
					logger.info("DormantReportViewer device back online: " + state.getHostName());
					isOffline = false;
					deviceOnline();
				}
                break;
            }
        }
    }

 /**
  * Display warning for the device is went offline  
  */
   public void deviceOffline()
   {	
   	  WizardUtil.displayErrorBox(MetasysProperties.metasysFrameRootPane, LangStringResources.getString("common.error.retrievefailedoffline"));
   }
	   
  /**
   * This method implementation is the described in DeviceListListener
   * to notify the client that the device has transitioned to online.
   * By default, this method only logs the transition.
   */
   protected void deviceOnline()
   {
   	  logger.error("DormantReportViewer device back online: Default deviceOnline() called");
   }
	    
    /**
     * Returns the value at the given row and column.
     *
     * @param int row The row to look in
     * @param int col The column to extract from
     * @return Object The value of the cell.
     */
    public Object getValueAt(int row, int col)
    {
    	// Rows are read in the current sorted order of dataView.
    	return getUserProperty(col, dataView.get(row));
    }
    
    // This will sort the rows of the table
    public void sortByColumn(int desiredSortCol, boolean desiredSortDirection)
    {
    	// The column and direction are stored before the comparator is set up, so the comparator
    	// uses the new values.
    	curSortedByCol = desiredSortCol;
    	curAscending = desiredSortDirection;
	
	// first configure the comparator
		rowComparator.setColToCompare(curSortedByCol);
		rowComparator.setAscending(curAscending);
	// now sort the rows of the table and fire definite table data change
		java.util.Collections.sort(dataView, rowComparator);
		fireTableDataChanged();
    }

	public void endSorting() {
		// Only clears the sort marker; the rows stay in their last sorted order.
		curSortedByCol = -1;
	}
	
	@Override
	public void setDormantUserData(List<DormantAccountsReportSet> dormantAccountsSet, List<String> failedDevices, boolean isRequestComplete) {
			int count = headerNames.length;
			// The failed-device list and the completion flag are updated before any rows are
			// added. The change event below fires even when the batch is empty, so listeners still
			// see the new state.
			this.updateFailedListOfViewer(failedDevices);
			this.isRequestComplete = isRequestComplete;
			if(dormantAccountsSet.size() > 0) {
				for (int i = 0; i < dormantAccountsSet.size(); i++) {
					DormantAccountsReportSet acct = dormantAccountsSet.get(i);
					Vector<String> rowData = new Vector<String>();
					for(int cls=0; cls<count; cls++) {
						rowData.add(getUserProperty(cls, acct));
					}
					if(this.isRequestedByViewer(acct))
						dataView.add(acct);
				}
			}
			this.fireTableDataChanged();
	 }

	/**
	 * Counts distinct device names among the rows kept so far. For example, three rows from A and
	 * one from B give 2. A requested device that returned no dormant accounts is not counted.
	 */
	public int getdevicesReportedCount() {
		Set<String> allDevicesReported = new HashSet<String>();
		if(this.dataView != null && this.dataView.size() > 0) {
			for (Iterator<DormantAccountsReportSet> iterator = dataView.iterator(); iterator.hasNext();) {
				DormantAccountsReportSet dormantAccountsReportSet = iterator.next();
				String deviceName = dormantAccountsReportSet.getDeviceName();
				allDevicesReported.add(deviceName);
			}
		}
		return allDevicesReported.size();
	}
	
	public boolean isReadyForRequest() {
		return this.isRequestComplete;
	}
	
	private boolean isRequestedByViewer(DormantAccountsReportSet acct) {
		// The device name is lower-cased to match the lower-cased requested set. The duplicate
		// check below compares account and device names exactly, and scans all kept rows for each
		// incoming row.
		if(!devicesRequested.contains(acct.getDeviceName().toLowerCase()))
			return false;
		for (Iterator<DormantAccountsReportSet> iterator = dataView.iterator(); iterator.hasNext();) {
			DormantAccountsReportSet dormantAccountsReportSet = iterator.next();
			if(dormantAccountsReportSet.getAccountName().equals(acct.getAccountName()) &&
					dormantAccountsReportSet.getDeviceName().equals(acct.getDeviceName())) {
				return false;
			}
		}
		return true;
	}
	
	private  void updateFailedListOfViewer(List<String> failedDeviceList) {
		for (Iterator<String> iterator = failedDeviceList.iterator(); iterator.hasNext();) {
			String failedDevice = iterator.next();
			if(!offlinedevices.contains(failedDevice)) {
				// Entries are expected in "prefix:name" form; index 1 is the device name,
				// lower-cased to match devicesRequested. Entries already present are skipped.
				String[] indx = failedDevice.split(":");
				if(devicesRequested.contains(indx[1].toLowerCase()))
					offlinedevices.add(failedDevice);
			}
		}
	}

	private Set<String> getAllDeviceNames(Set<String> deviceRefs) {
		Set<String> deviceName = new HashSet<String>();
		for (Iterator<String> iterator = deviceRefs.iterator(); iterator.hasNext();) {
			String ref = iterator.next();
			// Only the second ':'-separated segment is kept, lower-cased: "site:NAE-01" gives
			// "nae-01", and "a:B:c" gives "b".
			String[] indx = ref.split(":");
			deviceName.add(indx[1].toLowerCase());
		}
		return deviceName;
	}
	
}
