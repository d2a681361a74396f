/*
 * Wraps a single SystemPreferences instance as a business object so PreferencesList can hold it,
 * once as current values and once as defaults.
 */
package com.rennovio.domain.preferences;

import com.rennovio.framework.command.remote.AbstractBusinessObject;
import com.rennovio.metasys.ui.component.preferences.data.SystemPreferences;

public class SystemPreferencesMap extends AbstractBusinessObject {

	private SystemPreferences systemPreferences;	

	public SystemPreferences getSystemPreferences() {
		return systemPreferences;
	}

	public void setSystemPreferences(SystemPreferences systemPreferences) {
		this.systemPreferences = systemPreferences;
	}
	
}
