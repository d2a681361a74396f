/*
 * Defines the fixed set of criteria offered by the audit viewer's filter. The constructor fills
 * one vector with seven FilterCriteriaImpl entries, each pairing a numeric key with a localized
 * label, a default-value key and an input component built by a shared FilterComponents.
 * getUnassignedCriteria hands that vector out.
 */
package com.rennovio.framework.ui.component.filterview;

import com.rennovio.framework.i18n.LangStringResources;

import java.util.Vector;

/**
 * This class is the category of the Audit filter criteria. It defines Audit's valid criteria.
 *
 */
public class AuditFilterCategoryImpl implements FilterCategory {
    
    /**
     * The keys stored here must match the nameKey cases that ApplyAction switches on; a key
     * without a case there is dropped when the filter is applied.
     */
    private Vector<FilterCriteria> unAssignedList = new Vector<FilterCriteria>();
    private FilterComponents filterComponents = new FilterComponents ();
 
    /**
     * Creates the category with the criteria available for the audit viewer.
     */
    public AuditFilterCategoryImpl(){
    	super();	
    	
    	 // Both date criteria share one default key, and ApplyAction reads both a date and a time
    	 // from the single value string of keys 1 and 2.
    	 unAssignedList.add(new FilterCriteriaImpl(
                1,
                LangStringResources.getString("datafilter.date.after"),
                "defaultDateAndTimeValue",
                filterComponents.buildDateTimeComp()));
    	 
         unAssignedList.add(new FilterCriteriaImpl(
                 2,
                 LangStringResources.getString("datafilter.date.before"),
                 "defaultDateAndTimeValue",
                 filterComponents.buildDateTimeComp()));
         unAssignedList.add(new FilterCriteriaImpl(
                 3,
                 LangStringResources.getString("datafilter.user"),
                 "defaultUser",
                 filterComponents.buildUserComp(true)));
         // Class level and action type values are held as names; ApplyAction converts them to ids
         // only at apply time.
         unAssignedList.add(new FilterCriteriaImpl(
                 4,
                 LangStringResources.getString("datafilter.classlevel"),
                 "defaultClassLevel",
                 filterComponents.buildClassLevelComp()));
         unAssignedList.add(new FilterCriteriaImpl(
                 5,
                 LangStringResources.getString("datafilter.actiontype"),
                 "defaultActionType",
                 filterComponents.buildActionTypeComp()));
         unAssignedList.add (new FilterCriteriaImpl(
	            6,
	            LangStringResources.getString("datafilter.discarded"),
	            "defaultDiscarded",
	            filterComponents.buildChoiceComp()));
         // Key 12 follows key 6; keys 7 to 11 have cases in ApplyAction but are not offered in
         // this category.
         unAssignedList.add (new FilterCriteriaImpl(
	            12,
	            LangStringResources.getString("datafilter.originapp"),
	            "defaultOriginApp",
	            filterComponents.buildOriginAppComp()));
    }
    /*
     * (non-Javadoc)
     * @see com.rennovio.framework.ui.component.filterview.FilterCategory#getUnassignedCriteria()
     */
	public Vector<FilterCriteria> getUnassignedCriteria() {
		// Returns the field itself, not a copy, so a caller that removes or adds criteria changes
		// what later calls return.
		return unAssignedList;
	}
}
