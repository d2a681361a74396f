package com.rennovio.metasys.ui.component.reportscheduling;

/**
 * Each call returns false when the command cannot be sent or the server reports an error. An error
 * dialog may be shown to the user.
 */
public interface SaveProcessingIF
{

	/**
	 * This method will save the current instance information to the server.
	 * Assumes that the report data is good.
	 *
	 * @param rpt
	 * @param chckPending
	 *
	 * @return true if this completed properly
	 */
	boolean callAddToActionQ(Report rpt, boolean chckPending);

	/**
	 * This method will save the current time, date, and interval selections to the
	 * server and Action Queue. Assumes that the report data is good.
	 *
	 * @param rpt
	 *
	 * @return true if the processing was successful:  no network or server errors
	 */
	boolean callEditReport(Report rpt);

	/**
	 * This method will retrieve the scheduling information from
	 * server for the current scheduled instances being edited.
	 *
	 * @param rpt
	 *
	 * @return true if the processing was successful:  no network or server errors
	 */
	boolean callGetScheduleData(Report rpt);

}
