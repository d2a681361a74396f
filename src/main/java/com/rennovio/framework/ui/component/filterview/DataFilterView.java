/*
 * Declares how a view receives the filter model and its add, remove, apply, edit-values and
 * category-switch actions.
 */
package com.rennovio.framework.ui.component.filterview;

import java.util.EventListener;

import javax.swing.Action;

/**
 * Interface for View class
 * 
 *
 */
public interface DataFilterView {
	  
    public void setModel(DataFilterModel dataFilterModel);
    public void setAddCriteriaAction(Action addCriteria);
    public void setRemoveCriteriaAction(Action removeCriteria);
	public void setApplyAction(Action applyAction);
	/**
	 * An EventListener, not an Action, because value editing reacts to mouse, key and
	 * table-selection events.
	 */
	public void setEditValuesAction(EventListener editValuesAction);
	public void setFilterCategoryAction(Action filterCategoryAction);
}
