package com.rennovio.metasys.dataaccess.report;

public interface GetLoadListCallback {

	/**
	 * Called once per fetched batch. The last call carries isDone true, and is empty when a fetch
	 * failed.
	 */
	public void receivedLoadList(GetLoadListCallbackEvent event);
	
}
