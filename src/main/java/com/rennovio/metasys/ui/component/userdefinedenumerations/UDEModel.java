package com.rennovio.metasys.ui.component.userdefinedenumerations;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.NumericProp;
import com.rennovio.domain.core.Range;
import com.rennovio.domain.core.StringProp;
import com.rennovio.domain.core.UniqueProp;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.domain.type.NumericDataType;
import com.rennovio.domain.type.StringDataType;
import com.rennovio.framework.enumDic.CustomEnumDictionary;
import com.rennovio.framework.enumDic.UserDefinedEnumDictionary;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.util.DictionaryUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

/**
 * User defined Enumerations Model
 */
public class UDEModel extends DefaultTableModel {

	/**
	 * Maximum length of one state text; passed as the string size for each row's data type.
	 */
	public static final Integer MAX_USER_ENUM_LENGTH = 32;
	public static final Integer MAX_USER_ENUM_NAME_LENGTH = 32;
	/**
	 * Upper bound on states: sizes the text vector and caps the spinner range.
	 */
	public static final Integer MAX_USER_ENUM_STATES = 32;

	private CustomEnumDictionary currentDictionary;
	private TreeMap<String, Integer> listOfDefinedUserEnumerations;
	/**
	 * Indexed by state key; populateModelData pads it to MAX_USER_ENUM_STATES entries so set(key)
	 * works for keys 0..31.
	 */
	protected Vector<String> selectedEnumerationStatesTextVector = new Vector<String>(MAX_USER_ENUM_STATES);
	/**
	 * Maps each row's data type to its row index so change events can find the row; rebuilt only
	 * as rows are appended.
	 */
	protected Map<UUID, Integer> dataTypeUUIDToRowMap = new HashMap<UUID, Integer>();
	private boolean editMode = false;
	private Integer enumId = null;
	private String enumName = null;
	private DataType enumNameDT = null;
	private Integer enumSize = null;
	private NumericDataType enumSizeDT = null;
	private FullyQualifiedReference siteDeviceReference = new FullyQualifiedReference();
	private ChangeListener valueChangeListener = new ValueChangeListener();

	/**
	 * The single column has a null identifier; every cell holds a DataType.
	 */
	public UDEModel(FullyQualifiedReference siteDeviceReference){
		listOfDefinedUserEnumerations = new TreeMap<String, Integer>(String.CASE_INSENSITIVE_ORDER);
		currentDictionary = null;
		this.siteDeviceReference = siteDeviceReference;
		Data aData = new Data();
		aData.setUnsignedShort(0);
		// Placeholder size of 0 with no range, so isModified and isValid can run before a
		// dictionary is selected.
		enumSizeDT = (NumericDataType)DataTypeFactory.getDataType(aData);

		enumNameDT = getStringDataType("" , 11, MAX_USER_ENUM_NAME_LENGTH );

		Vector<Integer> aVector = new Vector<Integer>(1);
		aVector.add(null);
		setColumnIdentifiers(aVector);
	}

	public void addEnumEntry(Integer aRow){
		addEnumEntryInternal(aRow);
		fireTableStructureChanged();
	}

	private void addEnumEntryInternal(Integer aRow) {
		Vector<DataType> rowVector = new Vector<DataType>();
		// The row index doubles as the index into the state text vector, so that vector must
		// already hold at least aRow + 1 entries.
		DataType sdt = getStringDataType(selectedEnumerationStatesTextVector.get(aRow), 103, MAX_USER_ENUM_LENGTH);
		sdt.addValueChangeListener(valueChangeListener);
		rowVector.add(sdt);

		// Records the row index before the append, so the map value equals the new row's position.
		dataTypeUUIDToRowMap.put(sdt.getUUID(),dataVector.size());

		dataVector.add(rowVector);
	}

	/**
	 * Adds a new name to the enumDictionary TreeMap which is used to populate the JComboBox
	 */
	public void addNewEnumDictionary(){
		enumName = " ";
		// UDESaveWorker checks for 0xFFFF to decide whether to remove an existing dictionary
		// first.
		enumId = 0xFFFF; //0xFFFF marks a new enum that has no id yet
		// The key is a single space; the map is case-insensitive, so a second call replaces this
		// entry and does not add a new one.
		listOfDefinedUserEnumerations.put(enumName, enumId);
	}

	/**
	 * @return boolean if model has been modifed
	 */
	public boolean  isModified() {
		boolean modified = false;
		// Checks name and size first; rows are scanned only when neither changed, stopping at the
		// first modified one.
		modified = (enumNameDT.isModified() || enumSizeDT.isModified());
		if (!modified){
			Iterator<Vector> anIterator= dataVector.iterator();
			while (anIterator.hasNext()){
				if (((DataType) anIterator.next().get(0)).isModified()){
					modified = true;
					break;
				}
			}
		}
		return modified;
	}

	public void deleteDictionary(String dictionaryName){
		listOfDefinedUserEnumerations.remove(dictionaryName);
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return DataType.class; //return a single value at each table cell
	}

	public CustomEnumDictionary getDictionary(String key){
		// An unknown key passes null as the id to DictionaryUtil.
		return (CustomEnumDictionary) DictionaryUtil.getEnumDictionary(listOfDefinedUserEnumerations.get(key), siteDeviceReference);
	}

	public DataType getEnumNameDT() {
		return enumNameDT;
	}

	public DataType getEnumSizeDT() {
		return enumSizeDT;
	}

	/**
	 * Builds a dictionary from the current state texts, numbered from 0,
	 * and the current enumeration name.
	 *
	 * @return the modified dictionary
	 */
	public CustomEnumDictionary getModifiedDictionary(){
		// Keys follow row order, so states are renumbered 0..n-1 whatever their original keys
		// were; three rows give keys 0, 1, 2.
		Map aTempMap = new HashMap<Integer, String>();

		//populate the values
		Iterator anIterator = dataVector.iterator();
		Integer indexInt = 0;
		while (anIterator.hasNext()){
			Vector rowVector = (Vector) anIterator.next();
			String  aData = ((DataType)rowVector.get(0)).getFormatedData();
			aTempMap.put(indexInt++, aData);
		}
		//populate the name
		String enumName = (((StringDataType)enumNameDT).getDomainData().getString().getString());
		//construct the Dictionary
		return new UserDefinedEnumDictionary(aTempMap,enumId, enumName, siteDeviceReference);
	}

	/**
	 * create a range to limit amount of values the user can set on
	 * the number of enumerations spinner
	 * @return Range
	 */
	private Range getRange(){
		Range aRange = new Range();
		aRange.setZeroAllowed(0);
		boolean thirdOrMoreEnumerations;
		boolean twoEnumerations;
		// Needs currentDictionary to be set; it is called only from populateModelData, after
		// selectDictionary assigns it.
		int sizeOfList = currentDictionary.getSortedKeyList().size();
		thirdOrMoreEnumerations = (sizeOfList>=3);
		twoEnumerations = sizeOfList==2;
		//set the range values, either 2 to x, 3 to x, or 2 to 2
		if (!thirdOrMoreEnumerations && !twoEnumerations){
			aRange.setHiLimit(MAX_USER_ENUM_STATES.toString());
			aRange.setLowLimit(Integer.valueOf(2).toString());
		}else if (thirdOrMoreEnumerations){
			aRange.setHiLimit(MAX_USER_ENUM_STATES.toString());
			aRange.setLowLimit(Integer.valueOf(3).toString());
		}else if (twoEnumerations){
			aRange.setHiLimit(Integer.valueOf(2).toString());
			aRange.setLowLimit(Integer.valueOf(2).toString());
		}
		return aRange;
	}

	/**
	 * return a required string DataType object
	 * @param string the initial value
	 * @param category the category, or null
	 * @param size the maximum string size, or null
	 * @return  Datatype
	 */
	private DataType getStringDataType(String string, Integer category, Integer size){
		Data aData = new Data();
		aData.setString(string);
		//set the uniqeuness
		UniqueProp aUniqueProp = null;
		// A null category or size leaves that property unset; when both are given, the size is
		// attached to the category's UniqueProp.
		if (category != null){
			aUniqueProp = new UniqueProp();
			aUniqueProp.setCategory(category);
			aData.setUniqueProp(aUniqueProp);
		}
		//set the size of the string
		if (size != null){
			StringProp aStringProp = new StringProp();
			aStringProp.setSize(size);
			if (aData.getUniqueProp() != null){
				aData.getUniqueProp().setStringProp(aStringProp);
			}else{
				aUniqueProp = new UniqueProp();
				aUniqueProp.setStringProp(aStringProp);
				aData.setUniqueProp(aUniqueProp);
			}
		}
		DataType aDataType = DataTypeFactory.getDataType(aData);

		// Make a mandatory field
        aDataType.setValueRequired(true);

		return aDataType;
	}

	public Collection<String> getUDEListNames(){
		return listOfDefinedUserEnumerations.keySet();
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return editMode; //all cells editable at once
	}

	/**
	 * Columns are never sortable.
	 */
	public boolean isColumnSortable(int column) {
		return false;
	}

	/**
	 * @return boolean if model is valid
	 */
	public boolean isValid() {
		boolean valid = false;
		// Starts as false, so a model whose name or size is invalid is invalid without scanning
		// any rows.
		valid = (enumNameDT.isValid() && enumSizeDT.isValid() );
		if (valid){
			Iterator<Vector> anIterator= dataVector.iterator();
			while (anIterator.hasNext()){
				if (((DataType) anIterator.next().get(0)).isValid() == false){
					valid = false;
					break;
				}
			}
		}
		return valid;
	}

	public void selectDictionary(String key){
		if (listOfDefinedUserEnumerations.containsKey(key)){
			// Unknown keys are ignored and leave the current model unchanged.
			currentDictionary = getDictionary(key);
			enumId = currentDictionary.getDictionaryId();
			enumName = currentDictionary.getSetName();
			enumSize = currentDictionary.getSortedKeyList().size();
			populateModelData();
		}
	}

	/**
	 * Set whether the table cells are editable.
	 *
	 * @param isEditMode
	 */
	public void setEditMode(boolean isEditMode){
		editMode = isEditMode;
	}

	public void setEnumNameLbl(String anEnumName){
		enumNameDT.setData(anEnumName);
		return;
	}

	/**
	 * Set the size of the spinner
	 * @param enumSize
	 */
	public void setEnumSize(String enumSize){
		enumSizeDT.setData(enumSize);
	}

	/**
	 * populate the enum entries table data
	 */
	private void populateModelData(){
		// Clears the rows but not dataTypeUUIDToRowMap; row indexes restart at 0 because they come
		// from dataVector.size().
		dataVector.clear(); //get rid of any previous data
		//take the string values from the current dictionary
		selectedEnumerationStatesTextVector.clear();
		selectedEnumerationStatesTextVector.setSize(MAX_USER_ENUM_STATES);
		Iterator<Integer> anIterator = ((List<Integer>) (List) currentDictionary.getSortedKeyList()).iterator();
		while (anIterator.hasNext()){
			Integer aKey = anIterator.next();

			// Keys at or past 32 stop the copy; because the key list is sorted, no later key could
			// fit either.
			if (aKey < selectedEnumerationStatesTextVector.size()){
				//put the value from the dictionary into this vector of strings.
				selectedEnumerationStatesTextVector.set(aKey, currentDictionary.get(aKey));
			}else{
				break;
			}
		}
		//populate the model with the text from the vector
		for (Integer anInt = 0; anInt<enumSize && anInt<selectedEnumerationStatesTextVector.size() ; anInt++){
			addEnumEntryInternal(anInt);
		}
		// Replaces the name and size data types, so anything holding the earlier instances from
		// getEnumNameDT or getEnumSizeDT keeps stale objects.
		enumNameDT = getStringDataType(enumName , 11, MAX_USER_ENUM_NAME_LENGTH );
		enumNameDT.setValueRequired(true);

		Data aData = new Data();
		aData.setUnsignedShort(enumSize);
		NumericProp aNumericProp = new NumericProp();
		// The spinner range depends on the selected dictionary's size, see getRange.
		aNumericProp.setRange(getRange());
		UniqueProp aUniqueProp = new UniqueProp(aNumericProp);
		aData.setUniqueProp(aUniqueProp);
		enumSizeDT = (NumericDataType)DataTypeFactory.getDataType(aData);
		enumSizeDT.setValueRequired(true);
		fireTableChanged(new TableModelEvent(this));
	}

	@Override
	public void setNumRows(int aRow) {
		super.setNumRows(aRow);
	}

	public void setUDEList(TreeMap<String, Integer> definedEnumerations){
		listOfDefinedUserEnumerations =  definedEnumerations;
	}

	/**
	 * Check whether a state text appears more than once (ignoring case).
	 *
	 * @param stringToCheck
	 * @return true if the text is duplicated
	 */
	private boolean containsDuplicates(String stringToCheck){
		int count = 0;
		String formattedStringToCheck = stringToCheck.trim();
		if ( selectedEnumerationStatesTextVector != null ) {
			// Only the first enumSize slots count, which keeps stale text past the current size
			// out of the check.
			for ( int i = 0; i<enumSize && i < selectedEnumerationStatesTextVector.size(); i++ ) {
				String stateToCheckAgainst = selectedEnumerationStatesTextVector.get( i );
				// Stored texts are trimmed by the listener, so both sides compare trimmed and
				// case-insensitively.
				if ( stateToCheckAgainst != null && stateToCheckAgainst.equalsIgnoreCase( formattedStringToCheck ) ) {
					count++;
					if ( count > 1 ) {
						break;
					}
				}
			}
		}
		return (count > 1);
	}


	public void updateDuplicates() {
		// Syncs enumSize to the current row count before containsDuplicates uses it as its bound.
		enumSize = dataVector.size();
		Iterator<Vector> anIterator= dataVector.iterator();
		DataType dataType = null;
		while ( anIterator.hasNext() ) {
			dataType = (DataType)anIterator.next().get( 0 );
			// Only clears flags: a row marked duplicate whose text is now unique is reset and
			// repainted; new duplicates are marked in the listener.
			if ( dataType instanceof StringDataType && ((StringDataType)dataType).isDuplicate() == true ) {
				String stringToCheck = dataType.getFormatedData().trim();
				if ( !containsDuplicates( stringToCheck ) ) {
					((StringDataType)dataType).setDuplicate(false);
					fireTableCellUpdated(dataTypeUUIDToRowMap.get(dataType.getUUID()),0);
				}
			}
		}
	}

	/**
	 * Tracks edits of the state texts and marks duplicates
	 */
	protected class ValueChangeListener implements ChangeListener {
		@Override
		public void stateChanged(ChangeEvent event) {
			if (event.getSource() instanceof StringDataType){
				StringDataType aSdt = (StringDataType)event.getSource();
				Integer aRow  = dataTypeUUIDToRowMap.get(((DataType)event.getSource()).getUUID()) ;
				// Stores the trimmed text before the duplicate check so the check sees the new
				// value.
				selectedEnumerationStatesTextVector.set(aRow, aSdt.getFormatedData().trim());
				enumSize = dataVector.size();

				if (containsDuplicates(aSdt.getFormatedData().trim())) {
					aSdt.setDuplicate(true);
				}

				// Runs after the mark so a row edited away from a duplicate also releases its
				// former partner.
				updateDuplicates();


			}
		}
    }
}
