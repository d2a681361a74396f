/*
 * Creates the results table model with five localized column headers and passes view requests
 * through to it. Its only work of its own is copying, which formats the chosen rows on a new
 * thread and places the text on the system clipboard. Its column index constants are shared with
 * the model and the renderer.
 */
package com.rennovio.metasys.ui.component.globalchange.resultsviewer;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.table.SortableTableModel;
import com.rennovio.metasys.ui.component.globalchange.resultlog.GCLogFormatter;
import com.rennovio.metasys.ui.component.globalchange.resultlog.GCLogFormatterFactory;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

import javax.swing.JTable;

public class ResultsViewerController {
	
    /**
     * Indices 0 to 4 are the visible columns. Indices 5 to 8 are stored in every model row but
     * have no header, so the table does not show them and the renderer reads them directly from
     * the model.
     */
    public final static int WHEN_COLUMN = 0;
    public final static int ITEM_COLUMN = 1;
    public final static int CHANGE_COLUMN = 2;
    public final static int PARAMETERS_COLUMN = 3;
    public final static int STATUS_COLUMN = 4;
    public final static int ITEM_REFERENCE_COLUMN = 5;
	public final static int USER_NAME_COLUMN = 6;
	public final static int PARAM_ENUM_ID_COLUMN = 7;
	public final static int CHANGE_ENUM_ID_COLUMN = 8;

    private final ResultsViewerTableModel tableModel;
	
	/**
	 * Table column headers
	 */
	private static String[] HEADERS = null;

	public ResultsViewerController(JTable table){
		// HEADERS is static and rebuilt each time a controller is constructed; the model receives
		// this array, and its length of five sets the column count.
		HEADERS = new String[5];
    	// Then headers.
    	HEADERS[WHEN_COLUMN] = LangStringResources.getString("resultsviewer.column.when");
    	HEADERS[ITEM_COLUMN] = LangStringResources.getString("resultsviewer.column.item");
    	HEADERS[CHANGE_COLUMN] = LangStringResources.getString("resultsviewer.column.changetype");
    	HEADERS[PARAMETERS_COLUMN] = LangStringResources.getString("resultsviewer.column.params");
    	HEADERS[STATUS_COLUMN] = LangStringResources.getString("resultsviewer.column.status");
        // create the TableModel
		tableModel = new ResultsViewerTableModel(HEADERS);
		
	}
	
	public SortableTableModel getResultsViewerTableModel() {
		return tableModel;
	}
	
	public void prepareForShow() {
       	tableModel.prepareForShow();
	}
	
    public void prepareForDelete() {
    	tableModel.prepareForDelete();
    }
    
    public boolean isResultsAvailable() {
    	return tableModel.isResultsAvailable();
    }
    
	public void suspendUpdates(boolean suspend) {
		tableModel.suspendUpdates(suspend);
   	}

   	public void clearLog() {
   		tableModel.clearLog();
   	}
    
	/**
	 * Formats with the formatter returned for key 2 off the calling thread, using the given row
	 * indices. The StringSelection is passed as both the clipboard contents and its owner.
	 */
	public void copy(final int[] rowSelected){
		Thread thread = new Thread(){
			public void run(){
		        GCLogFormatter formatter = GCLogFormatterFactory.getLogFormatter(2);
		        String logStr = formatter.FormatString(tableModel,rowSelected);
		        StringSelection ss = new StringSelection(logStr);
				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss, ss);    		
    		}
 		};
 		thread.start();
	}

	public void processSaveToFile() {
		tableModel.saveToFile();
	}

}
