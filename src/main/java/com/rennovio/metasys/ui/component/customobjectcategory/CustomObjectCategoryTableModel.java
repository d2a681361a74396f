/*
 * Builds a three-column Swing table model from a dictionary of category names and a dictionary of
 * their values. Each row holds an icon, the category name and an editable value cell. Rows are
 * grouped under a standard-category header, and a custom-category header is inserted before the
 * first custom key in sorted key order. Only custom categories get writable value cells, and one
 * shared change listener keeps a parallel list of trimmed cell texts in step with edits so that
 * case-insensitive duplicates can be flagged. Validation and save walk the rows back: modified
 * cells are mapped to enum ids by name and handed to a save worker, whose reply status is
 * returned. setViewData(EnumDictionary, CustomEnumDictionary) rebuilds all row state and must run
 * before the query and save methods.
 */
package com.rennovio.metasys.ui.component.customobjectcategory;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.StringProp;
import com.rennovio.domain.core.UniqueProp;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.domain.type.FieldValidationErrorDetailsProvider;
import com.rennovio.domain.type.StringDataType;
import com.rennovio.framework.enumDic.CustomEnumDictionary;
import com.rennovio.framework.enumDic.EnumDictionary;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.DefaultDataType;
import com.rennovio.framework.type.IconDataType;
import com.rennovio.framework.ui.component.gov.AbstractGOVModel;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditorComponentMap;
import com.rennovio.framework.ui.component.gov.PropertyText;
import com.rennovio.framework.ui.component.gov.SubGroupText;
import com.rennovio.framework.ui.component.table.LabelTextProperty;
import com.rennovio.framework.ui.component.type.DataTypeCellRendererComponentMap;
import com.rennovio.framework.util.DataTypeUtilities;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.component.gov.DefaultDTCEComponentMap;
import com.rennovio.metasys.ui.component.gov.DefaultDTCRComponentMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CustomObjectCategoryTableModel extends AbstractGOVModel {
	private static final Logger	logger									= LogManager.getLogger(CustomObjectCategoryTableModel.class);
	private CustomEnumDictionary								categoryValues;
	private EnumDictionary categoryNames;

	/**
	 * Trimmed text of every row's value cell, one entry per row at the same index as the row,
	 * header rows included (they add an empty string); containsDuplicates counts matches in this
	 * list.
	 */
	protected Vector<String>									currentValues							= new Vector<String>();
	/**
	 * Maps a value cell's UUID to its row index so that the change listener can overwrite the
	 * matching currentValues entry.
	 */
	protected Map<UUID, Integer>								dataTypeUUIDToRowMap					= new HashMap<UUID, Integer>();
	/**
	 * Maps a displayed category name to its enum id so getModifiedEnumValues can turn a modified
	 * row back into a key; if two categories share a name, the later one in key order wins.
	 */
	protected Map<String, Integer>							nameToEnumIdMap							= new HashMap<String, Integer>();
	/**
	 * A single listener instance is registered on every value cell, so all edits update the same
	 * currentValues list.
	 */
	private ChangeListener									valueChangeListener						= new ValueChangeListener();
	protected static final int								CATEGORY_NAME_COLUMN					= 1;
	protected static final int								CATEGORY_VALUE_COLUMN					= 2;
	/**
	 * Applied as the string size of each value cell, which caps a category value at 50 characters.
	 */
	private static final Integer								MAX_CATEGORY_TEXT_LENGTH				= 50;
	/**
	 * Indexed by column number; getColumnCount and getColumnName read from this array, so its
	 * length fixes the table at three columns.
	 */
	private String[]								tableHeaders			= {										//
																													".",									//
																													LangStringResources.getString("customobjectcategory.nametableheader"),	//
																													LangStringResources.getString("customobjectcategory.valuetableheader")	//
																													};
	/**
	 * Returns a copy, so callers cannot alter the headers the model reports.
	 */
	public String[] getTableHeaders() {
		return tableHeaders.clone();
	}

	@Override
	public void setShowAdvanced(boolean showAdvanced) {
	}

	/**
	 * The advanced view is not supported: the setter above ignores its argument and this getter
	 * always reports false.
	 */
	@Override
	public boolean isShowAdvanced() {
		return false;
	}

	/**
	 * Does nothing, since the data is set through setViewData(EnumDictionary, CustomEnumDictionary).
	 */
	@Deprecated
	public void setViewData(View viewData) {

	}

	/**
	 * Starts from a default name dictionary and an empty-reference value dictionary, then swaps in
	 * each argument that is non-null, so a null argument still gives a usable table. Row data,
	 * currentValues and the UUID map are replaced together so that row indices stay aligned.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void setViewData(EnumDictionary categoryNames, CustomEnumDictionary categoryValues) {

		this.categoryNames = new EnumDictionary(DictionaryUtil.SECURITY_CATEGORY_NAMES);
		this.categoryValues = new CustomEnumDictionary(categoryNames, new FullyQualifiedReference());

		if (categoryNames != null) {
			this.categoryNames = categoryNames;
		}
		if (categoryValues != null) {
			this.categoryValues = categoryValues;
		}

		currentValues = new Vector<String>();
		dataTypeUUIDToRowMap = new HashMap<UUID, Integer>();
		// Lets the custom header be added only once, right before the first custom key. For
		// example, with standard keys A and B and custom keys C and D, the rows are: standard
		// header, A, B, custom header, C, D. Any standard key that sorts after a custom key would
		// land under the custom header.
		boolean isFirst = true;
		basicTableData = new Vector<>();

		addHeaderRow(LangStringResources.getString("customobjectcategory.standardcategorygrouptitle"));

		// getSortedKeyList returns an untyped list, hence the raw double cast.
		for (Integer key : (List<Integer>) (List) this.categoryNames.getSortedKeyList()) {
			if (isFirst && CustomEnumDictionary.isCustomCategory(key)) {
				isFirst = false;
				addHeaderRow(LangStringResources.getString("customobjectcategory.customcategorygrouptitle"));
			}
			handleSetViewCategory(this.categoryNames.get(key), key, this.categoryValues.get(key));
		}
	}

	/**
	 * Records name to id, builds the value cell, attaches the shared listener, then appends a row
	 * whose icon column wraps the same value cell.
	 */
	protected void handleSetViewCategory(String name, Integer enumId, String value) {
		nameToEnumIdMap.put(name, enumId);

		DataType valueField = makeDataType(enumId, value);

		// Add value change listener so that we can keep track of values and check for duplicates.
		valueField.addValueChangeListener(valueChangeListener);

		// add line to table
		addRow(new IconDataType(valueField), new PropertyText(name), valueField);
	}

	/**
	 * Wraps the value in a size-limited string Data and lets DataTypeFactory pick the concrete
	 * DataType. The cell is marked required, and it is writable and configurable only for custom
	 * categories, so standard values display read-only.
	 */
	protected DataType makeDataType(Integer enumId, String value) {

		StringProp prop = new StringProp();
		prop.setSize(MAX_CATEGORY_TEXT_LENGTH);
		UniqueProp uniqueProp = new UniqueProp();
		uniqueProp.setStringProp(prop);
		uniqueProp.setCategory(103);

		Data data = new Data();
		data.setUniqueProp(uniqueProp);
		data.setString(value);
		DataType valueField = DataTypeFactory.getDataType(data, null);

		valueField.setValueRequired(true);

		// set the field to writable if it's a user customizable value
		if (CustomEnumDictionary.isCustomCategory(enumId)) {
			valueField.setWritable(true);
			valueField.setConfigurable(true);
		} else {
			valueField.setWritable(false);
			valueField.setConfigurable(false);
		}

		return valueField;
	}

	/**
	 * Header rows use blank DataTypes in the icon and value columns so they go through the same
	 * row bookkeeping as category rows.
	 */
	protected void addHeaderRow(String headerText) {
		addRow(new DefaultDataType(""), new SubGroupText(headerText), new DefaultDataType(""));
	}

	/**
	 * Appends the row, then records its trimmed value and UUID at index size-1. For example, the
	 * first row added gets index 0, which matches its position in currentValues.
	 */
	@SuppressWarnings("unchecked")
	private void addRow(DataType categoryIcon, LabelTextProperty categoryName, DataType categoryValue) {
		Vector<Object> newRow = new Vector<Object>(3);
		newRow.add(categoryIcon);
		newRow.add(categoryName);
		newRow.add(categoryValue);
		basicTableData.add(newRow);

		currentValues.add(categoryValue.getFormatedData().trim());
		dataTypeUUIDToRowMap.put(categoryValue.getUUID(), basicTableData.size() - 1);
	}

	/**
	 * @return the cell editor component map, created on first use
	 */
	@Override
	public DataTypeCellEditorComponentMap getDataTypeCellEditorComponentMap() {
		// The editor map is created lazily on first request and reused afterwards; the renderer
		// map below works the same way.
		if (super.getDataTypeCellEditorComponentMap() == null) {
			setDataTypeCellEditorComponentMap(new DefaultDTCEComponentMap());
		}
		return super.getDataTypeCellEditorComponentMap();
	}

	@Override
	public DataTypeCellRendererComponentMap getDataTypeCellRendererComponentMap() {
		if (super.getDataTypeCellRendererComponentMap() == null) {
			setDataTypeCellRendererComponentMap(new DefaultDTCRComponentMap());
		}
		return super.getDataTypeCellRendererComponentMap();
	}

	/**
	 * Collects the name text of every row that isInvalidDataType rejects; the result is an empty
	 * array when all rows pass.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public String[] getInvalidFieldNames() {
		ArrayList<String> invalidFieldNames = new ArrayList<String>();
		for (Vector<Object> row : (Vector<Vector<Object>>) (Vector) basicTableData) {
			DataType value = (DataType) row.get(CATEGORY_VALUE_COLUMN);
			if (isInvalidDataType(value)) {
				invalidFieldNames.add(((LabelTextProperty) row.get(CATEGORY_NAME_COLUMN)).getText());
			}
		}

		String[] data = new String[invalidFieldNames.size()];
		return invalidFieldNames.toArray(data);
	}

	public List<FieldValidationErrorDetailsProvider> getInvalidFieldsWithCustomErrors() {
		return null;
	}

	public CustomEnumDictionary getCategoryValues() {
		return categoryValues;
	}

	@Override
	@Deprecated
	public Object getModifiedData() {
		return null;
	}

	/**
	 * Builds an enum id to trimmed value map from the value cells that report being modified,
	 * looking up each id by trimmed name text; the map is empty when nothing was edited.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Map<Integer, String> getModifiedEnumValues() {
		Map<Integer, String> modifiedValues = new HashMap<Integer, String>();
		for (Vector<Object> row : (Vector<Vector<Object>>) (Vector) basicTableData) {
			DataType value = (DataType) row.get(CATEGORY_VALUE_COLUMN);
			if (value.isModified()) {
				LabelTextProperty categoryNameProperty = (LabelTextProperty) row.get(CATEGORY_NAME_COLUMN);
				Integer enumId = nameToEnumIdMap.get(categoryNameProperty.getText().trim());
				modifiedValues.put(enumId, value.getFormatedData().trim());
			}
		}

		return modifiedValues;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String[] getWritableConfigurableInvalidFieldNames() {
		return getInvalidFieldNames();
	}

	public boolean hasEditableFields() {
		return true;
	}

	/**
	 * Cells that are neither writable nor configurable never count as invalid. Other cells are
	 * invalid if they fail their own validation or if another row holds the same trimmed text,
	 * ignoring case.
	 */
	protected boolean isInvalidDataType(DataType dataType) {
		boolean isInvalid = false;

		if (dataType.isWritable() || dataType.isConfigurable()) {
			if (!dataType.isValid() || containsDuplicates(dataType.getFormatedData().trim())) {
				isInvalid = true;
			}
		}
		return isInvalid;
	}

	@Override
	public boolean hasInvalidFields() {
		boolean hasInvalid = false;
		// Stops at the first invalid row, since one is enough to answer.
		for (int row = 0; row < basicTableData.size(); row++) {
			DataType dataType = (DataType) ((Vector<?>) basicTableData.get(row)).get(CATEGORY_VALUE_COLUMN);
			if (isInvalidDataType(dataType)) {
				hasInvalid = true;
				break;
			}
		}
		return hasInvalid;
	}

	public boolean prepareForDelete() {
		return true;
	}

	public void resumeCPMPolling() {

	}

	public void setWritable(int row, boolean writable) {

	}

	public void suspendCPMPolling() {

	}

	//
	// BEGIN TableModel methods
	//
	@Override
	public Class<?> getColumnClass(int column) {
		Class<?> cellClass;
		switch (column) {
			case 0:
			case 2:
				cellClass = DataType.class;
				break;
			case 1:
				cellClass = LabelTextProperty.class;
				break;
			default:
				cellClass = Object.class;
				break;
		}

		return cellClass;
	}

	@Override
	public int getColumnCount() {
		return tableHeaders.length;
	}

	@Override
	public String getColumnName(int column) {
		return tableHeaders[column];
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		boolean isCellEditable;

		// Only DataType cells can be edited; the name column holds a LabelTextProperty and is
		// always read-only.
		if (getValueAt(row, column) instanceof DataType) {
			isCellEditable = canEditValue((DataType) getValueAt(row, column), column);
		} else {
			isCellEditable = false;
		}
		return isCellEditable;
	}

	/**
	 * Limits edits to the value column and then defers to DataTypeUtilities, which weighs the
	 * current edit and config modes against the cell's own flags.
	 */
	protected boolean canEditValue(DataType dataType, int column) {
		boolean cellEditable = false;

		// Only Column 2 is editable
		if (column != CATEGORY_VALUE_COLUMN) {
			cellEditable = false;
		} else {
			cellEditable = DataTypeUtilities.isEditable(isEditMode(), isConfigMode(), dataType);
		}

		return cellEditable;
	}

	/**
	 * Drops the view data and empties the listener lists and all row state, so the model holds no
	 * rows until setViewData runs again.
	 */
	public void cleanUp() {
		viewData = null;

		if (tableListenerList != null) {
			tableListenerList.clear();
		}
		if (changeListenerList != null) {
			changeListenerList.clear();
		}
		if (advancedTableData != null) {
			advancedTableData.clear();
		}
		if (basicTableData != null) {
			basicTableData.clear();
		}
		if (currentValues != null) {
			currentValues.clear();
		}
		if (dataTypeUUIDToRowMap != null) {
			dataTypeUUIDToRowMap.clear();
		}
	}

	/**
	 * Updates DataType for duplicate field checking.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void updateDuplicates() {

		// This pass only clears duplicate flags. For example, if "North" and "north" are both
		// flagged and the second is edited to "South", the listener clears only the edited cell;
		// this pass finds a single "north" left and clears the first cell too.
		for (Vector<Object> row : (Vector<Vector<Object>>) (Vector) basicTableData) {
			DataType dataType = (DataType) row.get(CATEGORY_VALUE_COLUMN);
			if (dataType instanceof StringDataType && !containsDuplicates(dataType.getFormatedData().trim())) {
				((StringDataType) dataType).setDuplicate(false);
			}
		}
	}

	/**
	 * Listener for StringDataType value changes for updating values
	 * for duplicate field checking.
	 *
	 */
	protected class ValueChangeListener implements ChangeListener {
		@Override
		public void stateChanged(ChangeEvent event) {
			if (event.getSource() instanceof StringDataType) {
				StringDataType dataType = (StringDataType) event.getSource();

				Integer row = dataTypeUUIDToRowMap.get(((DataType) event.getSource()).getUUID());

				currentValues.set(row, dataType.getFormatedData().trim());
				dataType.setDuplicate(containsDuplicates(dataType.getFormatedData().trim()));
			}
		}
	}

	/**
	 * Checks for a duplicate entry for the given value.
	 *
	 * @param value
	 *            The value to check.
	 * @return true if a duplicate exists.
	 */
	private boolean containsDuplicates(String value) {
		boolean isDuplicate = false;
		String trimmed = value.trim();

		int count = 0;
		if (currentValues != null) {
			Iterator<String> itr = currentValues.iterator();
			while (itr.hasNext()) {
				if (itr.next().equalsIgnoreCase(trimmed)) {
					count++;
					if (count > 1) {
						break;
					}
				}
			}
		}

		if (count > 1) {
			isDuplicate = true;
		}
		return isDuplicate;
	}

	/**
	 * Returns 0 without creating a worker when nothing was modified. Otherwise it runs the worker
	 * on the calling thread, pauses 4000 ms, and returns the worker's reply status; an interrupted
	 * pause is logged and the status is still returned.
	 */
	public int save(FullyQualifiedReference networkDeviceReference) {
		Map<Integer, String> newEnumItemList = getModifiedEnumValues();

		if (newEnumItemList != null && newEnumItemList.size() > 0) {
			CustomObjectCategorySaveWorker worker = new CustomObjectCategorySaveWorker(networkDeviceReference, getCategoryValues(), getModifiedEnumValues());
			worker.run();
			try {
				Thread.sleep(4000L);
			} catch (InterruptedException e) {
				logger.error("Thread sleep error: ", e);
			}
			return worker.getReplyStatus();
		} else {
			return 0;
		}
	}
}
