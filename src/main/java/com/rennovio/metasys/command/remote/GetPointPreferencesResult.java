package com.rennovio.metasys.command.remote;

import com.rennovio.domain.objects.PointPreference;
import com.rennovio.framework.command.remote.AbstractBusinessObject;

import java.util.ArrayList;

/**
 * Point preferences (display names with their short names) the device holds for one locale.
 */
public class GetPointPreferencesResult extends AbstractBusinessObject {
    /**
     * Null until the setter is called; the setter stores the caller's list itself, not a copy.
     */
    private ArrayList<PointPreference> pointPreferences;

    public ArrayList<PointPreference> getPointPreferences() {
        return pointPreferences;
    }

    public void setPointPreferences(ArrayList<PointPreference> pointPreferences) {
        this.pointPreferences = pointPreferences;
    }
}
