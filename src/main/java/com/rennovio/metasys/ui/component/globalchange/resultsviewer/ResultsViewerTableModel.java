/*
 * Keeps the table rows in step with the shared GCResultsLogImp instance. A listener registered at
 * construction inserts each added entry, or list of entries, at the front of the data, and empties
 * the table when the log is cleared. Each row holds nine values in the controller's column order,
 * but only as many columns as there are headers are exposed. prepareForShow rebuilds the rows from
 * the log's current list. prepareForDelete unregisters the listener, after which the model no
 * longer reaches the log.
 */
package com.rennovio.metasys.ui.component.globalchange.resultsviewer;

import com.rennovio.framework.type.TimeStamp;
import com.rennovio.framework.ui.component.table.DefaultSortableTableModel;
import com.rennovio.metasys.ui.component.globalchange.resultlog.GCLogFormatter;
import com.rennovio.metasys.ui.component.globalchange.resultlog.GCLogFormatterFactory;
import com.rennovio.metasys.ui.component.globalchange.resultlog.GCResult;
import com.rennovio.metasys.ui.component.globalchange.resultlog.GCResultEntry;
import com.rennovio.metasys.ui.component.globalchange.resultlog.GCResultsLogEvent;
import com.rennovio.metasys.ui.component.globalchange.resultlog.GCResultsLogImp;
import com.rennovio.metasys.ui.component.globalchange.resultlog.GCResultsLogListener;

import java.util.List;
import java.util.Vector;

/**
 * A table model for the global change results log.
 */
public class ResultsViewerTableModel extends DefaultSortableTableModel {
	
	private static final long serialVersionUID = -7999567176894485389L;
	
	private GCResultsLogImp cmdResultsList;
	private String[] headers;
	private GCResultsLogListener logListener;

	public ResultsViewerTableModel(String headers[]) {
		this.headers = headers;
		cmdResultsList = GCResultsLogImp.getInstance();
		logListener = new GCResultsLogListener() {
			
			public void changeResultAdded(GCResultsLogEvent event) {
				// A single ADD entry fires an update at once, while ADD_LIST entries go through
				// addMessages, which fires once for the whole list. Removal events are ignored.
				if (event.getType() == GCResultsLogEvent.ADD) {
	    			GCResultEntry resultsEntry = event.getGlobalChngResult();
	    			if (resultsEntry != null) {
	    				addMessage(resultsEntry,true);
	    			}
				} else if (event.getType() == GCResultsLogEvent.ADD_LIST) {
	    			List resultList = event.getResultsList();
	    			if (resultList != null) {
	    				addMessages(resultList);
	    			}
				}
			}

			public void changeResultRemoved(GCResultsLogEvent event) {
				
			}
			
			public void changeResultLogCleared(GCResultsLogEvent event) {
				emptyTable();
			}
		};
		cmdResultsList.addNewResultListener(logListener);
	}
	
	public void prepareForDelete() {
    	// Unregisters from the shared log so it no longer calls into this model.
    	if (cmdResultsList != null) {
    		cmdResultsList.removeResultListener(logListener);
    		cmdResultsList = null;
    	}
    	// Null out variables
    	logListener = null;
    	headers = null;
    }
    
    public boolean isResultsAvailable() {
    	// Answers from the log's size, not the table's row count, so it can be true before
    	// prepareForShow has loaded any rows.
    	if (cmdResultsList.getSize() > 0) 
    	 return true;
		else
    		return false;
    }

	
//  Return the Class of each column
    public Class<?> getColumnClass(int columnIndex) {
    	Class<?> result = Object.class;
    	
    	// Only the When column reports TimeStamp; every other index, the hidden ones included,
    	// reports Object.
    	switch (columnIndex) {
		case ResultsViewerController.WHEN_COLUMN:
			result = TimeStamp.class;
		default:
		}
    	return result;
    }
 

	public int getColumnCount() {
		return headers.length;
	}
	

	public String getColumnName(int columnIndex) {
	    // -1 gives an empty name; any other index must be below the header count.
	    if (columnIndex != -1) {
	        return headers[columnIndex];
	    } else {
	        return "";
	    }
	}
	
	public void suspendUpdates(boolean suspend) {
   		cmdResultsList.suspendUpdates(suspend);
   	}

	/**
	 * Reloads the table from the current results log.
	 */
	public void prepareForShow() {
		// Emptying first avoids duplicates, since addMessages inserts every current entry again.
		emptyTable();
		List resultsList = cmdResultsList.getCurrentList();
		addMessages(resultsList);
	}
	
	/**
	 * Adds a single GCResultEntry to the front of the table.
	 */
	public void addMessage(GCResultEntry resultsEntry, boolean fireUpdate) {
		GCResult gcResults = resultsEntry.getGCResult();
		// Values go in the order of the controller's column constants, from 0 (When) through 8
		// (change enum id); the two enum ids are stored as strings or null.
		Vector newRow = new Vector<String>(8);
		newRow.add(gcResults.getTimeStamp());
		newRow.add(gcResults.getItemName());
		newRow.add(gcResults.getCommandName());
		newRow.add(gcResults.getParameters());
		newRow.add(resultsEntry.getStatus(gcResults.getstatusId()));
		newRow.add(gcResults.getItemReference());
		newRow.add(gcResults.getUserName());
		Integer paramId = gcResults.getParamEnumId();
		if (paramId != null) {
			newRow.add(paramId.toString());
		} else {
			newRow.add(null);
		}
		Integer changeId = gcResults.getCommandEnumId();
		if (changeId != null) {
			newRow.add(changeId.toString());
		} else {
			newRow.add(null);		
		}
		// Inserting at index 0 puts the newest entry on top, so a list of entries ends up
		// reversed: entries A, B, C become rows C, B, A.
		dataVector.insertElementAt(newRow,0); // Add the row to the front of the list
		if (fireUpdate) {
			fireTableDataChanged();
		}
	}
	
	/**
	 * Add all GCResultEntries to table
	 */
	public void addMessages(List rsrList) {
		for (int indx=0; indx < rsrList.size(); indx++) {
			GCResultEntry resultsEntry = (GCResultEntry)rsrList.get(indx);
			addMessage(resultsEntry, false);
		}
		fireTableDataChanged();
	}
	
	/**
	 * Clear the command results log.
	 */
	public void clearLog() {
		// The log is cleared on a new thread; rows are removed when the clear event reaches the
		// listener, not here.
		Thread thread = new Thread(){
			public void run(){
				cmdResultsList.clearLog();
    		}
 		};
 		thread.start();
	}
    
	/**
	 * Sorts the column
	 * @param column the column index
	 * @param ascending true for ascending order
	 */
	public void sortByColumn(int column, boolean ascending){
		// An explicit data-changed event follows the sort, so listeners, the viewer's included,
		// refresh and reapply the saved selection.
		super.sortByColumn(column,ascending);
		fireTableDataChanged();
	}

	public boolean isColumnSortable(int column) {
		return true;
	}

	/**
	 * @see javax.swing.table.DefaultTableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable(int row, int column) {
		return false;
	}
	
	/**
	 * Saves to a file
	 */
	public void saveToFile(){

		// Writes using the formatter returned for key 1, but only when the GCSave2File instance
		// reports approval.
		GCLogFormatter logFormatter = GCLogFormatterFactory
				.getLogFormatter(1);
		GCSave2File saver = new GCSave2File();
		if (saver.isApproved()) {
			saver.save(logFormatter);
		}
		
	}
	
    /**
     * empties table and also empties the suspended items table.
     *
     */
    private void emptyTable() {
    	// Removes row 0 once for each row counted at the start, which empties the table; the log's
    	// suspended items are then cleared as well.
    	int indx = getRowCount();
    	for (int cnt = 0; cnt < indx; cnt++) {
    		removeRow(0);
    	}
        cmdResultsList.clearSuspendedItems();
    }
    
}
