/*
 * An event listing which preferences changed, passed by UserPreferenceManager to its listeners.
 * Both constructors store a non-null list, so hasChanged can always be called; a null single
 * preference or a null list yields an empty list.
 */
package com.rennovio.metasys.ui.component.preferences;

import com.rennovio.metasys.ui.component.preferences.data.IUserPreferences;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

public class UserPreferencesChangedEvent extends EventObject
{
    private List<IUserPreferences.PREFERENCE> preferences;
    
    public UserPreferencesChangedEvent(Object source, IUserPreferences.PREFERENCE prefsChanged)
    {
        super(source);
        setChangedPrefs(prefsChanged);
    }
    
    public UserPreferencesChangedEvent(Object source, List<IUserPreferences.PREFERENCE> prefsChanged)
    {
        super(source);
        setChangedPrefs(prefsChanged);
    }
    
    private void setChangedPrefs(IUserPreferences.PREFERENCE oPreference)
    {
        // A null single preference gives an empty list rather than a list holding null.
        List<IUserPreferences.PREFERENCE> temp = new ArrayList<IUserPreferences.PREFERENCE>();
        if (oPreference != null)
        {
            temp.add(oPreference);
        }
        setChangedPrefs(temp);
    }
    
    private void setChangedPrefs(List<IUserPreferences.PREFERENCE> oPreferences)
    {
        if (oPreferences != null)
        {
            // The caller's list is stored by reference, not copied, so later changes to it show
            // through hasChanged.
            this.preferences = oPreferences;
        }
        else
        {
            this.preferences = new ArrayList<IUserPreferences.PREFERENCE>();
        }
    }
    
    /**
     * Check if the given preference has changed.
     */
    public boolean hasChanged(IUserPreferences.PREFERENCE pref)
    {
        // Uses List.contains, so an empty list reports false for every preference.
        return preferences.contains(pref);
    }
}
