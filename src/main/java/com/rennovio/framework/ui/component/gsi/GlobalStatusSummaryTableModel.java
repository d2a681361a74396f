package com.rennovio.framework.ui.component.gsi;

import java.util.List;

/**
 * This interface is for tables (or table-related classes) which contain a
 * Global Status column. These tables usually take advantage of the sortable
 * setting for columns to do single click paging/labeling.
 * 
 */
public interface GlobalStatusSummaryTableModel extends DeviceGlobalStatusCollectionModel {
	
	/**
	 * The Column for Global Status Warning indicator.
	 */
	int getColumnGSI();
	
	/**
	 * Get the column index for the reference column.
	 */
	int getColumnReference();
	
	/**
	 * Get the column index for the status column.
	 */
	int getColumnStatus();
	
	/* A list of Columns that should be scrubbed during an error paging state. */
	List<Integer> getColumnsToEmptyWhenError();

}
