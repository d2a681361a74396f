package com.rennovio.metasys.ui.component.schedule;

import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.View;

import java.util.ArrayList;

/**
 * Contract between controller and model.
 */
public interface ScheduleModel
{
    public void setEditMode(boolean isEditMode);

    /**
     * Start and end dates are passed as strings; their format is set by the implementation.
     */
    public void     saveEffectivePeriodPropChanges(String startDate, String endDate);

    public void     setReference(String newReference);
    public String   getReference();

    /**
     * This sets the deck that is the parent of the schedule's properties.
     */
    public void setParentDeckRef(Deck somePropParentDeck);
    public void setSchedObjectRef(String name);

    /**
     * Saves the changed weekly schedule time value pairs
     * @param arrayList list of TimeValuePairs changed
     */
    public void saveWeeklyPropChanges(ArrayList<TimeValuePair> arrayList);

    /**
     * Saves the exception scheduling information in <SchedException>
     * to the exceptionSchedule property of the object
     * @param exceptionList
     */
    public void saveExceptionPropChanges(ArrayList<SchedException> exceptionList);

    /**
     * Saves the list of property references to the property references property
     * @param propRefList
     */
    public void saveListOfPropRefsChanges(ArrayList<SchedulePropRef> propRefList);

    public boolean isConfiguring();

    /**
     * Return an string array containing names of invalid fields.
     *
     * @return String []
     */
    public String[] getInvalidFieldNames();

    /**
     * Turns CPM polling on or off.
     *
     * @param set is the boolean to determine whether polling will be turned on or off.
     */
    public void cpmPoll(boolean set);

    /**
     * Gets the view used by the Content Provider/Agent to retrieve data.
     */
    public View             getView();
    /**
     * This prepares the model before the schedule object is deleted.
     */
    public void prepareForDelete();
    public Property         getWeeklyScheduleProperty();
    public Property         getExceptionScheduleProperty();
    public Property         getItemsScheduledProperty();
    public Property         getEffectivePeriodProperty();
    public ArrayList<TimeValuePair> getWeeklyTVPairsFromModel();
    public ArrayList<SchedException> getExceptionsFromModel();
    public ArrayList<SchedulePropRef> getScheduledObjectsFromModel();
    public CaptionColorInfo getCCInfo();
    /**
     * The return type is Object, so callers must know the concrete type the implementation
     * returns.
     */
    public Object   getModifiedData();
    public void addModelChangedListener(ModelChangedListener modelChangedListener);

}
