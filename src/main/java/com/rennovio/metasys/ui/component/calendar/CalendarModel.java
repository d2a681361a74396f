package com.rennovio.metasys.ui.component.calendar;

import com.rennovio.domain.getview.View;
import com.rennovio.metasys.ui.component.CalendarView;

import java.util.ArrayList;

/**
 * Data model behind a calendar view: entry list, edit and lock state, validation and change
 * listeners.
 */
public interface CalendarModel {
	
	/**
	 * Sets whether or not the current client is in edit mode
	 *
	 * @param bEditMode
	 */
	public void setEditMode(boolean bEditMode);
	
	/**
	 * Returns the View of this Model.
	 */
	public View getView();
	
	public Object getModifiedData();
	public ArrayList<CalendarEntry> getEntryArrayList();
	
	/**
	 * Saves the Calendar ArrayList to the Calendar Model.
	 * @param entries ArrayList<CalendarEntry>
	 */
	public void saveCalendarChanges(ArrayList<CalendarEntry> entries);
	
	/**
	 * Returns if the Calendar is in configuring mode
	 */
	public boolean isConfiguring();
	
	/**
	 * Returns if the Calendar data is locked
	 */
	public boolean isCalendarLocked();
	
	/**
	 * returns all calendar fields that have validation problems with them
	 */
	public String[] getInvalidFieldNames();
	
	/**
	 * Sets the parent CalendarView
	 * @param parentCalendarView
	 */
	public void setParentCalendarView(CalendarView parentCalendarView);
	
	/**
	 * Sets the AssetReference 
	 * @param reference String
	 */
	public void setReference(String reference);
	
	public void addModelChangedListener(ModelChangedListener mcl);
	public void removeModelChangedListener(ModelChangedListener mcl);
	
	/**
	 * Tells the Model to begin or end polling
	 */
	public void cpmPoll(boolean refresh);
	
	/**
	 * All pre-destruction work should happen in this method
	 */
	public void prepareForDelete();
}
