package com.rennovio.metasys.dataaccess.report;

import java.util.List;

/**
 * One batch of load rows for a device reference. isDone is true only on the final batch.
 */
public class GetLoadListCallbackEvent {

	private boolean isDone;
	private String deviceReference;
	private List<GetLoadListData> loadList;

	/**
	 * This event contains a batch of load data for a particular device reference.
	 * 
	 * @param deviceReference
	 * @param loadList
	 * @param isDone
	 */
	public GetLoadListCallbackEvent(String deviceReference,
			List<GetLoadListData> loadList, boolean isDone) {
		// The list is stored as given, not copied.
		this.deviceReference = deviceReference;
		this.loadList = loadList;
		this.isDone = isDone;
	}

	/**
	 * Returns the device reference associated back to this data 
	 * @return String
	 */
	public String getDeviceReference() {
		return deviceReference;
	}

	/**
	 * Returns true if this is the end of the data
	 * @return boolean
	 */
	public boolean isDone() {
		return isDone;
	}

	/**
	 * Returns a list of GetLoadListData.
	 * 
	 * @return List<GetLoadListData>
	 */
	public List<GetLoadListData> getLoadList() {
		return loadList;
	}
}
