package com.rennovio.metasys.ui.component.globalchange.resultlog;

import java.util.List;

/**
 * This interface defines all the operations on a single
 * snapshot of the running log.
 *
 */
public interface GCResultsLog
{
	/**
	 * 1024 * 1024 bytes.
	 */
	public static final int ONE_MEGA_BYTE = 1048576;

	/**
	 * Adds a new result into the progress panel 
	 * @param result
	 * 		Command/Status object
	 */
	public void addNewResult(GCResultEntry result);
	
	/**
	 * Adds new results into the progress panel 
	 * @param results
	 * 		List of commands/status objects
	 */
	public void addNewResults(List results);
	
	/**
	 * Removes a result from the progress panel
	 * @param result
	 * 		result to remove
	 */
	public void removeResult(GCResultEntry result);
	
	/**
	 * Removes results from the progress panel
	 * @param results
	 * 		List of results to remove
	 */
	public void removeResults(List results);
	
	/**
	 * Returns size of the result log
	 */
	public int getSize();
	
	/**
	 * Adds a Change Result Listener
	 */
	public void addNewResultListener(GCResultsLogListener listener);
	
	/**
	 * Removes a Change Result Listener
	 */
	public void removeResultListener(GCResultsLogListener listener);

	/**
	 * Removes all lines from the result panel
	 */
	public void removeAll();
	
	/**
	 * Clears the log
	 */
	public void clearLog();
	
	/**
	 * Returns the current list of results being displayed
	 */
	public List getCurrentList();
	

	/**
	 * Returns the size of the log
	 */
	public int getSizeOf();

}
