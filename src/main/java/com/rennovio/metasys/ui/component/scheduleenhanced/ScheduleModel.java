/*
 * Contract between the enhanced schedule view and its data source. Callers read the weekly
 * time-value pairs, the exception dates and the scheduled objects as lists. They then hand edited
 * lists of the same element types back through the matching save method. Change notification
 * reaches the view only through listeners added with addModelChangedListener.
 */
package com.rennovio.metasys.ui.component.scheduleenhanced;

import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.View;
import com.rennovio.metasys.ui.component.DateEntity;

import java.util.ArrayList;

public interface ScheduleModel {

    void setEditMode(boolean editable);
    
    View getView();

    Property getWeeklyScheduleProperty();

    Property getExceptionScheduleProperty();

    Property getItemsScheduledProperty();

    ArrayList<TimeValuePair> getWeeklyTVPairsFromModel();

    ArrayList<DateEntity> getExceptionsFromModel();

    ArrayList<SchedulePropRef> getScheduledObjectsFromModel();

    CaptionColorInfo getCCInfo();

    void saveWeeklyPropChanges(ArrayList<TimeValuePair> tvPairs);

    Object getModifiedData();

    void saveExceptionPropChanges(ArrayList<DateEntity> arrayList);

    void saveListOfPropRefsChanges(ArrayList<SchedulePropRef> arrayList);

    void saveGOVModelPropChanges();

    boolean isConfiguring();

    String[] getInvalidFieldNames();

    void setParentDeckRef(Deck parentDeckRef);
    
    void setReference(String ref);
    
    String getReference();

    void prepareForDelete();
    
    void addModelChangedListener(ModelChangedListener listener);
}
