package com.rennovio.metasys.dataaccess.report;

/**
 * Entry point for fetching a device's load list in batches. The caller's callback object
 * identifies the request.
 */
public interface GetLoadList {

	/**
	 * Starts fetching the load list for the given device reference.
	 * Results are delivered to the callback in batches of GetLoadListData.
	 * 
	 * @param rowRef
	 * @param callback
	 */
	public void getLoadList(String rowRef, GetLoadListCallback callback);

	/**
	 * Will stop a started command and perform no more callbacks for that command.
	 * 
	 * @param callback
	 */
	public void stopLoadList(GetLoadListCallback callback);
}
