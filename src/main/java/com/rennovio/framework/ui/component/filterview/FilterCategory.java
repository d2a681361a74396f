package com.rennovio.framework.ui.component.filterview;

import java.util.Vector;

/**
 * The purpose of FilterCategory is to collate the relative or same type of FilterCriteria,
 * for a certain group of information.
 * Example:  Group: Event Viewer
 *           FilterCategory: EventFilterCategoryImpl
 *           Filter Criteria   : Time periods, Alarm type, Priorities etc
 * 
 * A group of information can display/show in table view one type of table.
 * 
 *
 */
public interface FilterCategory{

	/**
	 * Returns the collection of un-assigned criterias from the given FilterCategory.
	 * @return The collection of un-assigned criterias from the given FilterCategory.
	 */
	public Vector<FilterCriteria> getUnassignedCriteria();
}
