package com.rennovio.metasys.ui.component.preferences;

import com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences.PREFERENCE;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

/**
 * Event emitted from SystemPreferenceManager when a specific preference has changed
 *
 */
public class SystemPreferencesChangedEvent extends EventObject
{
  /**
   * Never null; the setters below replace a null input with an empty list.
   */
  private List<PREFERENCE> preferences;
  
  /**
   * Create a SystemEvent for the provided system preference
   * 
   * @param source
   * @param preference - a system preference
   */
  public SystemPreferencesChangedEvent(Object source, PREFERENCE preference)
  {
    super(source);
    setChangedPrefs(preference);
  }
  
  /**
   * Create a SystemEvent for the provided system preferences
   * 
   * @param source
   * @param preferences - a List of ISystemPreferences.PREFERENCE
   */
  public SystemPreferencesChangedEvent(Object source,  List<PREFERENCE> preferences )
  {
    super(source);
    setChangedPrefs(preferences);
  }
  
  private void setChangedPrefs(PREFERENCE pref)
  {
    List<PREFERENCE> prefs = new ArrayList<PREFERENCE>();
    // A null preference gives an empty list, so hasChanged returns false for every preference.
    if(pref != null)
    {prefs.add(pref);}
    setChangedPrefs(prefs);
  }
  
  private void setChangedPrefs(List<PREFERENCE> prefs)
  {
    // A non-null list is stored as given and not copied, so later changes to it by the caller show
    // up in hasChanged.
    if(prefs != null)
    {this.preferences = prefs;}
    else
    {this.preferences = new ArrayList<PREFERENCE>();}
  }

  /**
   * Returns true if the supplied preference is in the list of affected prefs.
   * 
   * @param pref
   * @return boolean
   */
  public boolean hasChanged(PREFERENCE pref)
  {
    return (preferences.contains(pref));
  }
  
}
