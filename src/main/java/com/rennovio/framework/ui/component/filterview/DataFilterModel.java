package com.rennovio.framework.ui.component.filterview;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.table.DefaultSortableTableModel;

import java.util.Vector;

/**
 * 
 * DataFilterModel extends the DefaultSortableTableModel
 * The information selected from table and the view will be
 * stored in these objects. Basically this class will act as
 * container class.
 * 
 *
 */
public class DataFilterModel extends DefaultSortableTableModel {
	/**
	 * The selected filter category
	 */
	private FilterCategory filterCategory = null;
	/**
	 * 
	 * List of unassigned FilterCriteria in the selected filter category
	 */
	private Vector<FilterCriteria> unAssignedList = null;

	/**
	 * Constructs a proper filter category instance.
	 * @param filterCategory The filter category whose criteria are offered.
	 */
	public DataFilterModel(final FilterCategory filterCategory){
		this.filterCategory  = filterCategory;
		// The model keeps the category's own vector rather than a copy, so adding and removing
		// here changes the category's unassigned list too.
		this.unAssignedList = this.filterCategory.getUnassignedCriteria();
	}

	/**
	 * Get currently selected criteria list.
	 * The filtering is done based on this selected list.
	 * @return Vector that has the currently selected filter criteria list
	 */
	@SuppressWarnings("unchecked")
	public Vector<FilterCriteria> getSelectedList(){
		// Column 2 of every row holds the criteria object itself; columns 0 and 1 hold only its
		// name and value text.
		Vector<FilterCriteria> selectedList = new Vector<FilterCriteria>();
		for(int row=0; row < getRowCount(); row++){
			FilterCriteria selectedCriteria = (FilterCriteria)getValueAt(row, 2);
			selectedList.add(selectedCriteria);
		}
		return selectedList;
	}
	/**
	 * Sets the Selected list of the filter.
	 * This method removes all available old FilterCriteria and add all elements of list to Model.
	 * @param listOfCriteria The list of selected Criteria
	 */
	@SuppressWarnings("unchecked")
	public void setSelectedList(final Vector<FilterCriteria> listOfCriteria){
		// Rows are cleared without returning their criteria to the unassigned list; a table
		// showing the model is told of the new rows at the end.
		this.dataVector.clear();
		for(final FilterCriteria filterCriteria : listOfCriteria){
			Vector<Object> vect = new Vector<Object>(3);
			
			// Every element must be a FilterCriteriaImpl or the cast throws ClassCastException.
			FilterCriteriaImpl  filterCriteriaImpl = (FilterCriteriaImpl)filterCriteria;
			vect.add(filterCriteriaImpl.getNameString());
			vect.add(filterCriteriaImpl.getValueString());
			vect.add(filterCriteriaImpl);
			this.dataVector.add(vect);
		}
		fireTableDataChanged();
	}

	/**
	 * Updates the filter category, when user changes standard filter with custom filter.
	 * @param currentCategory The current category
	 */
	public void setCurrentFilterCategory(FilterCategory currentCategory){
		// The category is switched too, so getUnassignedCriteria keeps returning this category's list.
		this.filterCategory = currentCategory;
		this.unAssignedList = currentCategory.getUnassignedCriteria();
	}

	/**
	 * Remove selected FilterCriteria by specified row.
	 * @param row The index of row
	 */		
	public void removeSelectedCriteria(int row){
		// The removed criteria goes back to the unassigned list so it can be picked again.
		FilterCriteriaImpl  unselectedCriteria = (FilterCriteriaImpl)getValueAt(row, 2);	
		unAssignedList.add(unselectedCriteria);
		removeRow(row);
	}
	/**
	 * Add FilterCriteria to Model.
	 * If the FilterCriteria already exists(Same nameKey), then override it with new FilterCriteria information.
	 * Otherwise the the FilterCriteria will be added as new row.
	 * @param selectedCriteria - FilterCriteriaImpl to be added to Model 
	 */
	@SuppressWarnings("unchecked")
	public void addCriteria(FilterCriteriaImpl selectedCriteria){
		// A match on name key only refreshes the value and criteria in place; the unassigned list
		// is left as it is.
		int row = indexOf(selectedCriteria);
		if (row != -1){
			this.setValueAt(selectedCriteria.getValueString(),   row, 1);
			this.setValueAt(selectedCriteria,   row, 2);
			fireTableRowsUpdated(row,row);
		} else {
			Vector<Object> vect = new Vector<Object>(3);
			vect.add(selectedCriteria.getNameString());
			vect.add(selectedCriteria.getValueString());
			vect.add(selectedCriteria);
			// New rows are appended straight into dataVector and then sorted by name, so the row
			// order can differ from the order they were added.
			this.dataVector.add(vect);
			unAssignedList.remove(selectedCriteria);
			this.sortByColumn(0,true);

		}
	}
	/**
	 * Get the row index of the specified FilterCriteria.
	 * @param criteria - FilterCriteriaImpl to be added to Model 
	 * @return row index
	 */
	private int indexOf(FilterCriteriaImpl criteria){
		int index = -1;
		for(int i=0; i < getRowCount(); i++){
			FilterCriteriaImpl filterCriteria   = (FilterCriteriaImpl)getValueAt(i, 2);
			// Name keys are ints, so == compares values here.
			if(filterCriteria.getNameKey() == criteria.getNameKey()){
				index = i;
				break;
			} 
		}
		return index;
	}	
	/**
	 * This method disables the information to be displayed when the filter list is empty. 
	 * This means no filter criteria is getting selected.
	 * @return true if there are no elements in the Un assigned Filter list 
	 * else returns false.
	 */
	public boolean isFilterListEmpty(){
		boolean flag = false;
		// An empty unassigned list means every criteria is already in the table, and the view
		// disables the add button.
		if(unAssignedList.size() == 0){
			flag = true;
		}
		return flag;
	}
	/**
	 * Get list of all available FilterCriterias in current FilterCategory but not assigned.
	 * @return all un assigned FilterCriterias in current FilterCategory
	 */
	public Vector<FilterCriteria>  getUnassignedCriteria(){
		// This resets the field to the current category's list.
		unAssignedList = filterCategory.getUnassignedCriteria();
		return unAssignedList;
	}
	/**
	 * The list of assigned FilterCriterias.
	 * An assigned FilterCriteria means the criteria is filtering the table view information.
	 * @param nameKeyId - The information for this nameKeyId is added in the criteria (as seen in the screen)
	 * @return - Vector of assigned FilterCriterias.
	 */
	public Vector<FilterCriteria> getAssignedCriteria(int nameKeyId) {
		return orderList(nameKeyId);
	}

	/**
	 * This function shall order the currently applied filters for the given nameKeyId.
	 * The information shall then be used to show the already applied filter criterias before starting filtering again.
	 * (already filtered information will be added in the HEADER OF THE FILTERS) 
	 * @param nameKeyId - The information for this nameKeyId is added in the criteria (as seen in the screen)
	 * @return The list of filtered criteria for the given nameKeyId
	 */
	public Vector<FilterCriteria> orderList(int nameKeyId){
		Vector<FilterCriteria> assignedFilter = new Vector<FilterCriteria>();
		
		for(int i=0; i < dataVector.size(); i++){
			
			FilterCriteriaImpl filterCriteria   = (FilterCriteriaImpl)getValueAt(i, 2);
			
			if(filterCriteria.getNameKey() == nameKeyId){
				// Each match is put at index 0, so matching rows come back in reverse table order.
				assignedFilter.add(0,filterCriteria);
			} 
		}
		return assignedFilter;
	}

	/**
	 * This method indicates which rows shall be treated as category rows.
	 * @param row - The row index
	 */
	public boolean isKeyRow(int row){
		boolean flag = false;
		// Column 0 must not be null, or toString throws.
		if(getValueAt(row,0).toString().equals(LangStringResources.getString("datafilter.itemcategory"))){
			flag = true; 
		}
		return flag;
	}
	
	/**
	 * Return the editable status of cell by specified row and column index.
	 * The value is always false.
	 * @param row The row index
	 * @param col The column index
	 * @return The Editable status of cell
	 */
	@Override
	public boolean isCellEditable(int row,int col) { 
		return false;
	}
}
