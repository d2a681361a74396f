package com.rennovio.framework.ui.component.filterview;

import com.rennovio.framework.i18n.LangStringResources;

import java.util.Vector;

/**
 * 
 * Specific categoory class that holds the collection of FilterCriteria that can be applied for the Event viewer (ListEvents view). 
 * Depending on the kind of information that is required for application, its users can decide the collection of filter Criteria.
 * 
 *
 */
public class EventFilterCategoryImpl implements FilterCategory{
	/**This vector holds the collection of un-assigned FilterCriterias.*/
	private Vector<FilterCriteria> unAssignedList = new Vector<FilterCriteria>();
	/** Object to retrieve the criteria values like period, user, alarm type etc.*/
	private FilterComponents filterComponents = null;

	public EventFilterCategoryImpl(){
		filterComponents = new FilterComponents();
		// The first number is the name key that the model uses to match rows; each key must be
		// unique within the category, and the list order is the order offered to the user.
		unAssignedList.add(new FilterCriteriaImpl(1, LangStringResources.getString("datafilter.date.after"),"defaultDateAndTimeValue", filterComponents.buildDateTimeComp()));
		unAssignedList.add(new FilterCriteriaImpl(2, LangStringResources.getString("datafilter.date.before"),"defaultDateAndTimeValue", filterComponents.buildDateTimeComp()));
		// Priority is the only criteria given a null default value.
		unAssignedList.add(new FilterCriteriaImpl(7, LangStringResources.getString("datafilter.priority"),null,filterComponents.buildPriorityComp()));
		unAssignedList.add(new FilterCriteriaImpl(8,LangStringResources.getString("datafilter.alarmtype"),"defaultAlarmType", filterComponents.buildAlarmType()));
		unAssignedList.add(new FilterCriteriaImpl(10, LangStringResources.getString("datafilter.requiresAck"),"defaultrequiresack",filterComponents.buildChoiceComp()));
		unAssignedList.add(new FilterCriteriaImpl(3, LangStringResources.getString("datafilter.user"),"defaultUser", filterComponents.buildUserComp(false)));
		unAssignedList.add(new FilterCriteriaImpl(11, LangStringResources.getString("datafilter.acknowledged"),"defaultAcknowledged", filterComponents.buildChoiceComp()));
		unAssignedList.add(new FilterCriteriaImpl(6, LangStringResources.getString("datafilter.discarded"),"defaultDiscarded", filterComponents.buildChoiceComp()));
	}
	/* (non-Javadoc)
	 * @see com.rennovio.framework.ui.component.filterview.FilterCategory#getUnassignedCriteria()
	 */
	@Override
	public Vector<FilterCriteria> getUnassignedCriteria() {
		// The live vector is returned, so the model's adds and removes change this category's list
		// directly.
		return unAssignedList;
	}

}
