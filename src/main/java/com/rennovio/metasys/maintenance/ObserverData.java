/*
 * Immutable pair sent to observers: the parsed schedule and whether the file exists. The schedule
 * is null when the file does not exist.
 */
package com.rennovio.metasys.maintenance;

public class ObserverData {
	
	private final MData mData;
	private final boolean resourceExistValue;
	
	public MData getmData() {
		return mData;
	}

	public boolean resourceExist(){
		return resourceExistValue;
	}

	public ObserverData(MData mData, boolean resourceExist) {
		super();
		this.mData = mData;
		this.resourceExistValue = resourceExist;
	}
}
