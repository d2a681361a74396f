package com.rennovio.metasys.ui.component.gov;

import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.ViewPruner;
import com.rennovio.domain.type.BitsDataType;
import com.rennovio.domain.type.StringDataType;
import com.rennovio.framework.type.ContainerDataType;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.DefaultDataType;
import com.rennovio.framework.type.ObjRefInterface;
import com.rennovio.framework.type.PropertyDataType;
import com.rennovio.framework.ui.component.gov.PropertyText;
import com.rennovio.framework.ui.component.gov.SubGroupText;
import com.rennovio.framework.ui.component.table.LabelTextProperty;

import java.util.Vector;

import javax.swing.SwingConstants;

/**
 * Similar GOVModel as the basic ones except that there is a checkbox in the far left column.
 *
 */
public class CheckboxGOVModel extends MetasysGOVModel {
	
	// ////////////////
	// Constants
	// ////////////////

	/** Column index for the boolean value indicating if this row is to be sent or not. */
	public static final int SEND_COL = 0;

	/** Column index for the text labels. */
	public static final int LABEL_COL = 1;

	/** Column index for the value being edited. */
	public static final int DATA_COL = 2;
	
	/** Column index for the units or the type being edited. */
	public static final int UNITS_COL = 3;

	
	// /////////////////////
	// Overriden methods
	// /////////////////////

	/**
	 * Overriden for like configuration items.
	 */
	@Override
	protected void handleSetViewDataType(DataType dataType, Property prop, String indentedLabel, Vector<Vector<Object>> targetVector) {
		dataType.addValueChangeListener(getValueChangeListener());	
		
		addToPropIdMap(prop.getId(), dataType); // stores prop id to datatype mapping
		dataTypeUUIDToPropertyMap.put(dataType.getUUID(), prop); // stores datatype uuid to prop mapping
		
		PropertyText rowPropLabel = new PropertyText(indentedLabel);					
		// Multi-line values get their label aligned to the top of the row so it lines up with the
		// first line of the value.
		if (dataType instanceof BitsDataType || dataType instanceof ObjRefInterface
				|| dataType instanceof ContainerDataType ||
				(dataType instanceof StringDataType && dataType.getCategory() == DataType.EMAIL_ADDRESS_LIST_CATEGORY)) {
			rowPropLabel.setVerticalTextPosition(SwingConstants.TOP);
		}
		
		// The column order must match SEND_COL, LABEL_COL, DATA_COL and UNITS_COL; the units cell
		// is added only in edit mode with units shown.
		Vector<Object> currentRow = new Vector<Object>(3);
		// Each row starts unchecked, so nothing is sent until the user ticks it.
		currentRow.add(Boolean.valueOf(false));
		currentRow.add(rowPropLabel);
		currentRow.add(dataType);
		if (isEditMode() && showUnitsColumn()) {
			currentRow.add(new PropertyDataType(dataType));
		}
		targetVector.add(currentRow);
	}

	/**
	 * Overriden for like configuration items.
	 */
	@Override
	public boolean isCellEditable(int row, int col) {
		// Header rows hold a DefaultDataType in the data column and are never editable, including
		// their checkbox.
		if (getValueAt(row, DATA_COL) instanceof DefaultDataType) {
			// No data row.
			return false;
		} else if (getValueAt(row, col) instanceof DataType) {
			// Let edit component decide.
			return canEditValue((DataType) getValueAt(row, col), col);
		} else if (getValueAt(row, col) instanceof Boolean) {
			// Check box is always editable.
			return true;			
		} else {
			return false;
		}
	}
	
	/**
	 * Overriden for like configuration items.
	 */
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		switch (columnIndex) {
			case SEND_COL:
				return Boolean.class;
			case LABEL_COL:
				return LabelTextProperty.class;
			case DATA_COL:
			case UNITS_COL:					
				return DataType.class;
			default:
				return Object.class;
		}
	}	
	
	/**
	 * Overriden to return just the checked properties pruned from the view data.
	 */
	@Override
	public Object getModifiedData() {
		Vector driveForReleaseIds = new Vector();		
		
		// Go through the basic table rows.
		for (int i = 0; i < basicTableData.size(); i++) {
			Vector<?> currentTableRow = (Vector<?>) basicTableData.get(i);
			// Every row, header rows included, must hold a Boolean in SEND_COL, or this cast
			// fails.
			boolean sendValue = ((Boolean) currentTableRow.get(SEND_COL)).booleanValue();
			if (sendValue && currentTableRow.get(DATA_COL) instanceof DataType) {
				final DataType modifiedDataType = (DataType) currentTableRow.get(DATA_COL);
				// Rows are matched back to their Property through the UUID map filled in
				// handleSetViewDataType; a row with no entry is skipped.
				final Object objectFromMap = dataTypeUUIDToPropertyMap.get(modifiedDataType.getUUID());
				if (objectFromMap instanceof Property) {
					driveForReleaseIds.add(((Property) objectFromMap).getId());
				}
			}
		}
		
		// Go through the advanced table rows.		
		for (int i = 0; i < advancedTableData.size(); i++) {
			Vector<?> currentTableRow = (Vector<?>) advancedTableData.get(i);
			boolean sendValue = ((Boolean) currentTableRow.get(SEND_COL)).booleanValue();
			if (sendValue && currentTableRow.get(DATA_COL) instanceof DataType) {
				final DataType modifiedDataType = (DataType) currentTableRow.get(DATA_COL);
				final Object objectFromMap = dataTypeUUIDToPropertyMap.get(modifiedDataType.getUUID());
				if (objectFromMap instanceof Property) {
					driveForReleaseIds.add(((Property) objectFromMap).getId());
				}
			}
		}
		// Returns null when nothing is checked, instead of an empty pruned view, so callers can
		// tell there is nothing to send.
		if (driveForReleaseIds.size() == 0) {
			return null;
		} else {
			// Keeps only the checked property ids from viewData.
			return ViewPruner.prune(viewData, driveForReleaseIds);
		}
	}
	
	/**
	 * {@inherit}
	 */
	@Override
	protected void addHeaderRow(String headerLabel, Vector<Vector<Object>> targetVector) {
		Vector<Object> headerRow = new Vector<Object>(4);
		// The header gets a Boolean in SEND_COL so getModifiedData can read every row the same
		// way; its DefaultDataType data cell blocks editing and sending.
		headerRow.add(new Boolean(false));
		headerRow.add(new SubGroupText(headerLabel));
		headerRow.add(new DefaultDataType(""));
		if (isEditMode() && showUnitsColumn()) {
			headerRow.add(new DefaultDataType(""));
		}
		targetVector.add(headerRow);
	}
}
