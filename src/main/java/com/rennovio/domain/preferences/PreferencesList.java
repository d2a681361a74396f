/*
 * Bundles three preference sets for transfer: the current system preferences, a second system set
 * held as defaults, and the list of per-user preferences. Each field starts null and stays null
 * until its setter is called, so callers of the getters must handle null.
 */
package com.rennovio.domain.preferences;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

public class PreferencesList extends AbstractBusinessObject {
	
	private SystemPreferencesMap systemPreferencesMap = null;
	
	private SystemPreferencesMap defaultSystemPreferencesMap = null;
	
	private UserPreferenceList userPrefList = null;

	public SystemPreferencesMap getSystemPreferencesMap() {
		return systemPreferencesMap;
	}

	public void setSystemPreferencesMap(SystemPreferencesMap systemPreferencesMap) {
		this.systemPreferencesMap = systemPreferencesMap;
	}

	public SystemPreferencesMap getDefaultSystemPreferencesMap() {
		return defaultSystemPreferencesMap;
	}

	public void setDefaultSystemPreferencesMap(SystemPreferencesMap defaultSystemPreferencesMap) {
		this.defaultSystemPreferencesMap = defaultSystemPreferencesMap;
	}

	public void setUserPrefList(UserPreferenceList userPrefList) {
		this.userPrefList = userPrefList;
	}

	public UserPreferenceList getUserPrefList() {
		return userPrefList;
	}
		
}
