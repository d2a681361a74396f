package com.rennovio.metasys.ui.component.preferences;

import com.rennovio.metasys.ui.component.preferences.data.IExpertPreferences.PREFERENCE;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

/**
 * An event object describing which expert preferences have changed
 *
 */
public class ExpertPreferencesChangedEvent extends EventObject
{
    /**
     * Never null after construction; it falls back to an empty list. A list passed in is stored by
     * reference, not copied.
     */
    private List<PREFERENCE> preferences;

    /**
     * Constructor
     * 
     * @param source
     *            the component that generated the event
     * @param pref
     *            the changed preference
     */
    public ExpertPreferencesChangedEvent(Object source, PREFERENCE pref)
    {
        super(source);
        setChangedPrefs(pref);
    }

    /**
     * Constructor
     * 
     * @param source
     *            the component that generated the event
     * @param prefs
     *            the list of changed preferences
     */
    public ExpertPreferencesChangedEvent(Object source, List<PREFERENCE> prefs)
    {
        super(source);
        setChangedPrefs(prefs);
    }

    /**
     * A helper method that wraps a single expert preference object in a list
     * prior to invoking {@link #setChangedPrefs(List)}
     * 
     * @param pref
     *            the changed preference
     */
    private void setChangedPrefs(PREFERENCE pref)
    {
        List<PREFERENCE> list = new ArrayList<PREFERENCE>();

        // A null preference gives an empty list, so hasChanged is false for every preference.
        if (pref != null)
            list.add(pref);

        setChangedPrefs(list);
    }

    /**
     * Stores the changed preferences, using an empty list when none are given
     * 
     * @param diffs
     *            the changed preferences
     */
    private void setChangedPrefs(List<PREFERENCE> diffs)
    {
        if (diffs != null)
        {
            preferences = diffs;
        }
        else
            preferences = new ArrayList<PREFERENCE>();
    }

    /**
     * Determine if a particular preference has been changed
     * 
     * @param pref
     *            the preference of interest
     * @return true if the provided preference has changed, and false otherwise
     */
    public boolean hasChanged(PREFERENCE pref)
    {
        // With an empty list this returns false for every preference.
        return preferences.contains(pref);
    }

}
