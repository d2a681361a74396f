/*
 * Backs the setup load summary table with nine fixed columns, from an icon column through three
 * time settings, and supports an edit session that can be cancelled. Entering edit mode clones the
 * loads into a snapshot list and reference map and saves the sort column and direction; cancelEdit
 * swaps those copies back in and re-sorts. Units reported for the three time properties are kept
 * in fields and in the shared units map, added to their headers only in edit mode, and cleared
 * whenever the load list is empty. The change events fired here reach listeners on the Swing event
 * thread, directly or through invokeLater.
 */
package com.rennovio.metasys.ui.component.dllr.view.loadsummary;

import com.rennovio.domain.getview.Property;
import com.rennovio.domain.type.ListOfDataType;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.util.DataTypeUtilities;
import com.rennovio.metasys.ui.component.dllr.DLLRConstants;
import com.rennovio.metasys.ui.component.dllr.LoadType;
import com.rennovio.metasys.ui.component.dllr.view.LoadTypeDataWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;

public class SetupTableModel extends AbstractLoadSummaryTableModel {
	/**
	 * Sort direction and column saved when edit mode starts and restored by cancelEdit.
	 */
	private boolean curAscendingCopy = false;

	private int curSortColumnCopy = -1;

	/**
	 * Units text for one time column; an empty string means that header shows no units.
	 */
	private String maxShedUnits = "";

	private String minRelTimeUnits = "";

	private String minShedUnits = "";

	/**
	 * Cloned loads and their reference map taken by setEditMode(true); null until a snapshot has
	 * been taken.
	 */
	private List<LoadType> loadsListCopy = null;

	Map<String, LoadType> referenceToLoadTypeMapCopy = null;
	
	public SetupTableModel(){
		enableCPM(false);
		
		// Properties must be set before headers, because getHeaders finds each header's index in
		// the properties array.
		initializeProperties();
		initializeHeaders();
		
	}
	
	@Override
	public synchronized void cancelEdit() {
		// The snapshot objects themselves become the live list and map; a fresh snapshot is taken
		// only by the next setEditMode(true).
		loadsList = loadsListCopy;
		referenceToLoadTypeMap = referenceToLoadTypeMapCopy;
		curAscending = curAscendingCopy;
		curSortColumn = curSortColumnCopy;
		// Re-applies the saved sort column and direction to the restored list.
		sortByColumn(curSortColumn, curAscending);
	}
	
	@Override
	public void checkPropertyForHeaderUnits(final Property p){
		// Nothing changes unless the property has an id, is one of the three time attributes and
		// yields non-empty units.
		if (p == null || p.getId() == null){
			return;
		}
		
		if (!isPropertyForHeaderUnits(p)){
			return;
		}
		
		String units = getUnitsForHeader(p);
		if (units == null || units.compareTo("") == 0){
			return;
		}
		
		// Each time attribute keeps its units in its own field for header text and in the shared
		// map under the same attribute key.
		if (p.getId().compareTo(DLLRConstants.MIN_SHED_TIME_ATTR) == 0){
			minShedUnits = units;
			propertyToHeaderUnitsMap.put(DLLRConstants.MIN_SHED_TIME_ATTR, minShedUnits);
		}
		else if (p.getId().compareTo(DLLRConstants.MAX_SHED_TIME_ATTR) == 0){
			maxShedUnits = units;
			propertyToHeaderUnitsMap.put(DLLRConstants.MAX_SHED_TIME_ATTR, maxShedUnits);
		}
		else if (p.getId().compareTo(DLLRConstants.MIN_RELEASE_TIME_ATTR) == 0){
			minRelTimeUnits = units;
			propertyToHeaderUnitsMap.put(DLLRConstants.MIN_RELEASE_TIME_ATTR, minRelTimeUnits);
		}
			
		// Reached only for the three time attributes, since isPropertyForHeaderUnits has already
		// filtered out every other property.
		setUseTallHeader(true);
		
		// Header names have changed, so a structure-change event is fired; off the event thread it
		// is posted with invokeLater.
		if (SwingUtilities.isEventDispatchThread()){
			fireTableModelStructureChangedEvent();
		}
		else{
			SwingUtilities.invokeLater(new Runnable(){
	
				@Override
				public void run() {
					fireTableModelStructureChangedEvent();
				}});
		}
	}
	
	
	@Override
	public Class<?> getColumnClass(int col){
		// Indexes 0 to 8 give DataType, except 5, the load rating, which gives LoadRatingType; the
		// panel's type-keyed renderers and editors depend on this mapping, and any other index
		// gets Object.
		switch (col) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 6:
		case 7:
		case 8:
			return DataType.class;
		case 5:
			return LoadRatingType.class;
		default:
			return Object.class;
		}
	}

	@Override
	public String getColumnName(int col){
		// units strings are reset whenever there are no loads in the list
		StringBuffer colName = new StringBuffer("<html><center>" + HEADERS[col]);
		if (loadsList == null || loadsList.size() == 0){
			resetUnitsStrings();
		}
		
		// Units go on a second line only in edit mode; with minimum shed units of "seconds" the
		// result is the base header, then "<br>(seconds)", inside the centered HTML.
		if (properties[col].compareTo(DLLRConstants.MIN_SHED_TIME_ATTR) == 0){
			if (isEditMode() && minShedUnits.compareTo("") != 0){
				colName.append("<br>(").append(minShedUnits).append(")");
			}
		}
		else if (properties[col].compareTo(DLLRConstants.MAX_SHED_TIME_ATTR) == 0){
			if (isEditMode() && maxShedUnits.compareTo("") != 0){
				colName.append("<br>(").append(maxShedUnits).append(")");
			}
		}
		else if (properties[col].compareTo(DLLRConstants.MIN_RELEASE_TIME_ATTR) == 0){
			if (isEditMode() && minRelTimeUnits.compareTo("") != 0){
				colName.append("<br>(").append(minRelTimeUnits).append(")");
			}
		}
		
		colName.append("</center></html>");
		return colName.toString();
	}

	@Override
	public int getSavedListSize(){
		// Requires a snapshot from setEditMode(true) with a non-null list; before that
		// loadsListCopy is null.
		return loadsListCopy.size();
	}

	@Override
	public boolean isCellEditable(int row, int col){

		// The row indexes the sorted list, so it follows the displayed order; a disabled load
		// makes its whole row read-only.
		LoadType lt = sortedLoadsList.get(row);
		if (!lt.isEnabled()){
			return false;
		}

		// The attribute is cast to DataType, so every value in these columns must be a DataType or
		// null.
		Object o = lt.getAttribute(properties[col]);

		return canEditValue((DataType) o, col);

	}

	@Override
	public synchronized void removeLoadsFromModel(List<String> loadRefs){
		if (loadRefs == null || loadRefs.isEmpty()){
			return;
		}

		for (String ref : loadRefs){
			// References not in the map are skipped; a reference mapped to null is still removed
			// from the map and marks the list as modified.
			if (referenceToLoadTypeMap.containsKey(ref)){

				LoadType lt = referenceToLoadTypeMap.get(ref);
				if (lt != null){
					loadsList.remove(lt);
				}

				referenceToLoadTypeMap.remove(ref);
				loadsListModified = true;
			}
		}

		// One whole-table change event is fired even when no reference matched.
		if (SwingUtilities.isEventDispatchThread()){
			fireModelChangedEvent(new TableModelEvent(this));
		}
		else{
			SwingUtilities.invokeLater(new Runnable(){

				@Override
				public void run() {
					fireModelChangedEvent(new TableModelEvent(SetupTableModel.this));
				}});
		}
	}

	
	@Override
	public void setEditMode(boolean editMode) {
		// A snapshot is taken only when entering edit mode with a list; leaving edit mode keeps
		// the previous copies.
		if (editMode && loadsList != null){
			loadsListCopy = new ArrayList<LoadType>();
			referenceToLoadTypeMapCopy = new HashMap<String, LoadType>();
			curAscendingCopy = curAscending;
			curSortColumnCopy = curSortColumn;

			for (LoadType lt : loadsList){
				try{
					// Each load is cloned so the snapshot holds objects separate from those in the
					// live list.
					LoadType cloneLT = (LoadType) lt.clone();
					loadsListCopy.add(cloneLT);
					referenceToLoadTypeMapCopy.put(cloneLT.getLoadReference(), cloneLT);
				} catch (CloneNotSupportedException cnse){
					// no op
				}
			}
		}

		// The snapshot is taken before the base class switches mode.
		super.setEditMode(editMode);
	}

	private boolean canEditValue(DataType attr, int column){

		// Wrappers are unwrapped recursively, so the checks below see the innermost value.
		if (attr instanceof LoadTypeDataWrapper){
			return canEditValue(((LoadTypeDataWrapper)attr).getWrappedDataType(), column);
		}


		if (DLLRConstants.ICON_COLUMN_ATTR.compareTo(properties[column]) == 0){
			return false;
		}

		// The rating column is editable whenever its value is a list type, even outside edit mode;
		// every other value falls back to the shared edit and config rules.
		if (DLLRConstants.LOAD_RATING_ATTR.compareTo(properties[column]) == 0 && attr instanceof ListOfDataType){
			return true;
		}
		return DataTypeUtilities.isEditable(isEditMode(), isConfigMode(), attr);
	}

	private void initializeHeaders(){
		HEADERS = getHeaders(true);
	}

	@Override
	public String getFormattedCopyStringForRow(int row){
		StringBuilder sb = new StringBuilder();
		LoadType lt = getLoadTypeAt(row);

		// Starts at 1 to skip the icon column; each of the other eight values is followed by a
		// tab, giving eight tab-ended fields per row, including a trailing tab.
		for (int i=1; i<properties.length; i++){
			Object o = lt.getAttribute(properties[i]);

			if (properties[i].compareTo(DLLRConstants.LOAD_RATING_ATTR) == 0){
				// The rating cell is built from the load's rating type rather than from the cell
				// attribute.
				sb.append(getLoadRatingDataString(lt.getLoadRatingType()));
			}else{
				sb.append(getFormattedTextWithUnits((DataType) o));
			}

			sb.append("\t");
		}

		return sb.toString();
	}

	@Override
	protected String[] getHeaders(boolean displayOnMultiLines){
		// indexOf on the wrapped properties array maps each attribute to its column; every one of
		// the nine current properties has a branch below, so no header is left null.
		List<Integer> propertiesList = Arrays.asList(properties);
		String[] headers = new String[propertiesList.size()];

		if (propertiesList.contains(DLLRConstants.ICON_COLUMN_ATTR)){
			headers[propertiesList.indexOf(DLLRConstants.ICON_COLUMN_ATTR)] = "";
		}

		if (propertiesList.contains(DLLRConstants.PARENT_NAME_ATTR)){
			headers[propertiesList.indexOf(DLLRConstants.PARENT_NAME_ATTR)] = LangStringResources.getString("dllr.loadsummary.pointname");
		}
		if (propertiesList.contains(DLLRConstants.INPUT_REFERENCE_ATTR)){
			headers[propertiesList.indexOf(DLLRConstants.INPUT_REFERENCE_ATTR)] = LangStringResources.getString("dllr.loadsummary.pointreference");
		}

		if (propertiesList.contains(DLLRConstants.LOAD_PRIORITY_ATTR)){
			StringBuilder sb = new StringBuilder(LangStringResources.getString("dllr.loadsummary.load"));
			// displayOnMultiLines picks a newline or a space between words; the constructor passes
			// true.
			if (displayOnMultiLines){
				sb.append(newline);
			}
			else{
				sb.append(space);
			}
			sb.append(LangStringResources.getString("dllr.loadsummary.priority"));
			headers[propertiesList.indexOf(DLLRConstants.LOAD_PRIORITY_ATTR)] = sb.toString();
		}

		if (propertiesList.contains(DLLRConstants.SHED_STRATEGY_ATTR)){
			StringBuilder sb = new StringBuilder(LangStringResources.getString("dllr.loadsummary.shed"));
			if (displayOnMultiLines){
				sb.append(newline);
			}
			else{
				sb.append(space);
			}
			sb.append(LangStringResources.getString("dllr.loadsummary.strategy"));
			headers[propertiesList.indexOf(DLLRConstants.SHED_STRATEGY_ATTR)] = sb.toString();
		}

		if (propertiesList.contains(DLLRConstants.LOAD_RATING_ATTR)){
			headers[propertiesList.indexOf(DLLRConstants.LOAD_RATING_ATTR)] = LangStringResources.getString("dllr.loadsummary.rating");
		}


		if (propertiesList.contains(DLLRConstants.MIN_SHED_TIME_ATTR)){

			StringBuilder sb = new StringBuilder(LangStringResources.getString("dllr.loadsummary.minimum"));
			if (displayOnMultiLines){
				sb.append(newline);
			}
			else{
				sb.append(space);
			}
			sb.append(LangStringResources.getString("dllr.loadsummary.shed"));
			sb.append(space);
			sb.append(LangStringResources.getString("dllr.loadsummary.time"));
			// Units are added only in edit mode with non-empty units, using the same separator:
			// minimum, separator, shed time, separator, then the units in parentheses.
			if (isEditMode() && minShedUnits.compareTo("") != 0){
				if (displayOnMultiLines){
					sb.append(newline);
				}
				else{
					sb.append(space);
				}
				sb.append("(");
				sb.append(minShedUnits);
				sb.append(")");
			}
			headers[propertiesList.indexOf(DLLRConstants.MIN_SHED_TIME_ATTR)] = sb.toString();
		}

		if (propertiesList.contains(DLLRConstants.MAX_SHED_TIME_ATTR)){
			StringBuilder sb = new StringBuilder(LangStringResources.getString("dllr.loadsummary.maximum"));
			if (displayOnMultiLines){
				sb.append(newline);
			}
			else{
				sb.append(space);
			}
			sb.append(LangStringResources.getString("dllr.loadsummary.shed"));
			sb.append(space);
			sb.append(LangStringResources.getString("dllr.loadsummary.time"));
			if (isEditMode() && maxShedUnits.compareTo("") != 0){
				if (displayOnMultiLines){
					sb.append(newline);
				}
				else{
					sb.append(space);
				}
				sb.append("(");
				sb.append(maxShedUnits);
				sb.append(")");
			}
			headers[propertiesList.indexOf(DLLRConstants.MAX_SHED_TIME_ATTR)] = sb.toString();
		}

		// Built like the shed-time headers, with the release-time units.
		if (propertiesList.contains(DLLRConstants.MIN_RELEASE_TIME_ATTR)){
			StringBuilder sb = new StringBuilder(LangStringResources.getString("dllr.loadsummary.minimum"));
			if (displayOnMultiLines){
				sb.append(newline);
			}
			else{
				sb.append(space);
			}
			sb.append(LangStringResources.getString("dllr.loadsummary.release"));
			sb.append(space);
			sb.append(LangStringResources.getString("dllr.loadsummary.time"));
			if (isEditMode() && minRelTimeUnits.compareTo("") != 0){
				if (displayOnMultiLines){
					sb.append(newline);
				}
				else{
					sb.append(space);
				}
				sb.append("(");
				sb.append(minRelTimeUnits);
				sb.append(")");
			}
			headers[propertiesList.indexOf(DLLRConstants.MIN_RELEASE_TIME_ATTR)] = sb.toString();
		}

		return headers;
	}

	private void initializeProperties(){

		properties = new Integer[]{DLLRConstants.ICON_COLUMN_ATTR, DLLRConstants.PARENT_NAME_ATTR, DLLRConstants.INPUT_REFERENCE_ATTR, 
				DLLRConstants.LOAD_PRIORITY_ATTR, DLLRConstants.SHED_STRATEGY_ATTR, DLLRConstants.LOAD_RATING_ATTR, DLLRConstants.MIN_SHED_TIME_ATTR, 
				DLLRConstants.MAX_SHED_TIME_ATTR, DLLRConstants.MIN_RELEASE_TIME_ATTR};
	}

	private boolean isPropertyForHeaderUnits(Property p){
		// Returns true only for the three time attributes; a null property or id gives false.
		boolean isUsedInHeader = false;
		
		if (p == null || p.getId() == null){
			return isUsedInHeader;
		}
		
		if (p.getId().compareTo(DLLRConstants.MIN_SHED_TIME_ATTR) == 0 || p.getId().compareTo(DLLRConstants.MAX_SHED_TIME_ATTR) == 0 
					|| p.getId().compareTo(DLLRConstants.MIN_RELEASE_TIME_ATTR) == 0){
			isUsedInHeader = true;
		}
		
		return isUsedInHeader;
	}
	
	private void resetUnitsStrings(){
				// Clears the shared map as well as the three fields, so no header shows units
				// until a property reports them again.
				propertyToHeaderUnitsMap.clear();
				maxShedUnits = "";
				minRelTimeUnits = "";
				minShedUnits = "";
	}
	@Override
	protected void postSetLoadListProperty(){
		// Sorts before notifying so listeners see the rows in sorted order.
		sort();

		if (SwingUtilities.isEventDispatchThread()){
			fireModelChangedEvent(new TableModelEvent(this));
		}
		else{
			SwingUtilities.invokeLater(new Runnable(){

				@Override
				public void run() {
					fireModelChangedEvent(new TableModelEvent(SetupTableModel.this));
				}});
		}
	}


}
