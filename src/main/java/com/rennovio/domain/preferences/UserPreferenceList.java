/*
 * Holds the per-user preference maps in a Vector and looks one up by user id.
 */
package com.rennovio.domain.preferences;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

import java.util.Vector;

public class UserPreferenceList extends AbstractBusinessObject {

	private Vector<UserPreferenceMap>userPrefList;

	public Vector<UserPreferenceMap> getUserPrefList() {
		return userPrefList;
	}

	public void setUserPrefList(Vector<UserPreferenceMap> userPrefList) {
		this.userPrefList = userPrefList;
	}
	
	/**
	 * Scans in list order and returns the first map whose user id matches ignoring case, so
	 * "Admin" finds an entry stored as "admin"; returns null when the list is null or nothing
	 * matches.
	 */
	public UserPreferenceMap getUserInfo(String userId){
		UserPreferenceMap userInfo=null;
		if (userPrefList != null){
			for (UserPreferenceMap userPrefMap: userPrefList){
				if (userPrefMap.getUserId().equalsIgnoreCase(userId)){
					return userPrefMap;
				}
			}
		}
		return userInfo;
	}
}
