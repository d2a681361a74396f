package com.rennovio.metasys.ui.component.gio.hardware;

import com.rennovio.domain.core.BooleanPointer;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.Dictionary;
import com.rennovio.domain.core.Enum;
import com.rennovio.domain.core.EnumProp;
import com.rennovio.domain.core.FloatPointer;
import com.rennovio.domain.core.IntegerPointer;
import com.rennovio.domain.core.ListofProp;
import com.rennovio.domain.core.Struct;
import com.rennovio.domain.core.StructElement;
import com.rennovio.domain.core.StructElementProp;
import com.rennovio.domain.core.StructProp;
import com.rennovio.domain.core.TTag;
import com.rennovio.domain.core.UniqueProp;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.domain.type.EnumDataType;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.DefaultDataType;
import com.rennovio.framework.type.IconDataType;
import com.rennovio.framework.type.InvalidPropertyException;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditorComponentMap;
import com.rennovio.framework.ui.component.table.DefaultSortableTableModel;
import com.rennovio.framework.ui.component.type.DataTypeCellRendererComponentMap;
import com.rennovio.framework.util.DataTypeUtilities;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.component.engineering.EngineeringNavNode;
import com.rennovio.metasys.ui.component.gov.DefaultDTCEComponentMap;
import com.rennovio.metasys.ui.component.gov.DefaultDTCRComponentMap;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JOptionPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Table model for the GIO hardware attribute rows.  It is first populated with the Presentation.
 */
public class HardwareTableModel extends DefaultSortableTableModel implements HardwareConstants {

	private static final Logger logger = LogManager.getLogger(HardwareTableModel.class);

    // toggle to indicate if we should show the icons column
    private boolean showIcons = false;
    private DataTypeCellEditorComponentMap dtceComponentMap;
    private DataTypeCellRendererComponentMap dtcrComponentMap;
    private Property tableProperty;
    private Map currentRowStructs;
    private Map deletedRowStructs;
    // mapping between the attribute-id and each Row object in this table
    private Map attributeIdToRowMap = new HashMap();
    private boolean editMode = true;
    private boolean[] currentlyUsedAttrNumbers = new boolean[256];
    private DisplayAttrComboBoxModel displayAttrComboBoxModel = new DisplayAttrComboBoxModel();
    private static final int FLOAT_TYPE = 0;
    private static final int BOOLEAN_TYPE = 1;
    private static final int STATE_TYPE = 2;
    private static final int MULTISTATE_TYPE = 3;

    /**
     * @param showIcons whether the icons column is shown
     */
    public HardwareTableModel(boolean showIcons) {
        this.showIcons = showIcons;
        setupListeners();
        processColumns();
    }
    
    @Override
	public void setValueAt( Object aValue, int row, int column ) {
		super.setValueAt( aValue, row, column );
    } // End setValueAt().  

	/**
	 * registers a listener that ensures the combo box is updated after rows are inserted or deleted
	 * or after its column is updated
	 */
   	public void setupListeners() {
   		addTableModelListener(new TableModelListener() {
	    	public void tableChanged(TableModelEvent tme) {
	    		// Inserting or deleting rows changes the combo items, because the combo model is
	    		// built on the table's row vector. When one row is left, it is selected.
	    		if (tme.getType() == tme.INSERT || tme.getType() == tme.DELETE) {
	    			getDisplayAttrComboBoxModel().fireContentsChanged(getDisplayAttrComboBoxModel(), -1, -1);
	    			if (getDisplayAttrComboBoxModel().getSize() == 1) {
	    				getDisplayAttrComboBoxModel().setSelectedItem(getDisplayAttrComboBoxModel().getElementAt(0));
	    			}
	    		} else if (tme.getType() == tme.UPDATE && tme.getColumn() == 2
	    				   && getDisplayAttrComboBoxModel() != null) {
	    			getDisplayAttrComboBoxModel().fireContentsChanged(getDisplayAttrComboBoxModel(), -1, -1);
	    		}
	    	}
	    });
    }

    public boolean isCellEditable(int row, int column) {
    	boolean isEditable = true;
		Object value = getValueAt(row, column);
        if(value instanceof DataType){
            DataType data = (DataType)value;
			// Only DataType cells are checked; any other cell value is treated as editable.
			isEditable = DataTypeUtilities.isEditable(isEditMode(), false, data);
        }
        return isEditable;

    }

	public boolean isEditMode() {
		return editMode;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

    public boolean prepareForDelete() {
    	return true;
    }

    public boolean hasEditableFields() {
        return true;
    }

    public boolean showIcons() {
        return showIcons;
    }

	public void updateData(Property prop) {
		if (null != prop) {
			// set the property so it's always available
			setTableProperty(prop);
			// process the Elements, ie creating rows if necessary
			processRows(prop, getUniquePropStructElements());
			// The combo model is rebuilt over the table's data vector, so its items are the row
			// vectors themselves.
			setDisplayAttrComboBoxModel(new DisplayAttrComboBoxModel(getDataVector()));
		}
	}
	
	public void setSelectectedDisplayAttr(String attributeId) {
		// The selected item must be a row vector, which is why it is looked up through the
		// attribute-number map. An unknown id selects null.
		getDisplayAttrComboBoxModel().setSelectedItem(attributeIdToRowMap.get(attributeId));
	}

	public DisplayAttrComboBoxModel getDisplayAttrComboBoxModel() {
		return displayAttrComboBoxModel;
	}

	public void setDisplayAttrComboBoxModel(DisplayAttrComboBoxModel displayAttrComboBoxModel) {
		this.displayAttrComboBoxModel = displayAttrComboBoxModel;
	}

	public Property getTableProperty() {
		return tableProperty;
	}

	private void setTableProperty(Property tableProperty) {
		this.tableProperty = tableProperty;
	}
	
	private void processColumns() {
        // Column 0 holds the icon cell and column 9 the attribute number; their headers are not
        // taken from the resource strings.
        String[] columns = new String[10];
        columns[0] = ".";
        columns[1] = LangStringResources.getString("gio.hardware.column.Category");
        columns[2] = LangStringResources.getString("gio.hardware.column.Name");
        columns[3] = LangStringResources.getString("gio.hardware.column.Reference");
        columns[4] = LangStringResources.getString("gio.hardware.column.Units");
        columns[5] = LangStringResources.getString("gio.hardware.column.Decimal");
        columns[6] = LangStringResources.getString("gio.hardware.column.Override");
        columns[7] = LangStringResources.getString("gio.hardware.column.Adjust");
        columns[8] = LangStringResources.getString("gio.hardware.column.FieldUnits");
        columns[9] = "Attr Num";
        setColumnIdentifiers(columns);
	}
	
	private int setTableColumnAttributes(int id, DataType dataType, boolean isCommandable, boolean loadingTableFromTree) {
		int column = -1;
		// Every mapped cell starts writable and required; the cases below relax this per column.
		dataType.setWritable(true);
		dataType.setValueRequired(true);
		switch(id) {
		case 211: // category
			column = 1;
			break;
		case 10: // name
			column = 2;
			break;
		case 209: // hardware reference
			// The hardware reference is the row key, so it is never writable.
			dataType.setWritable(false); // the reference value is never writable
			column = 3;
			break;
		case 108: // attribute number
			column = 9;
			if (loadingTableFromTree) {
				// Rows added from a tree node get their attribute number marked modified.
				dataType.setModified(true);
			}
			break;
		case 212: // default units
			column = 4;
			dataType.setValueRequired(false);
			break;
		case 119: // decimal
			column = 5;
			break;
		case 218: // field units
			column = 8;
			dataType.setWritable(isCommandable);
			dataType.setValueRequired(false);
			break;
		case 215: // adjust
			column = 7;
			dataType.setWritable(isCommandable);
			break;
		case 214: // override
			column = 6;
			dataType.setWritable(isCommandable);
			break;
		default:
			dataType.setWritable(false); // all other values are never writable
			// Unmapped ids return -1 and get no table cell.
			dataType.setValueRequired(false);
			break;
		}
		return column;
	}

	private void processRows(Property prop, Collection propElements) {
		Struct[] rowStructs = prop.getData().getListof().getStruct();
		if (null != rowStructs) {
			Collection rowStructsList = Arrays.asList(rowStructs);
			Iterator rowStructIterator = rowStructsList.iterator();
			while (rowStructIterator.hasNext()) {
				Struct rowStruct = (Struct) rowStructIterator.next();
				String attributeId = "";
				try {
					if (rowStruct.getStructElement().size() > 0) {
						Vector row = buildRow(propElements, rowStruct, false);
						String key = getRowKey(row);
						attributeId = getAttributeNumber(row);
						// Rows are indexed by attribute number. Rows that share a placeholder
						// number "0" replace each other in this map.
						attributeIdToRowMap.put(attributeId, row);
						addRowToTable(row, key, rowStruct, attributeId);
					}
				} catch (Exception e) {
					// an individual row failed to process correctly, continue processing the rest of the table
					logger.error("Not all rows were processed correctly.  The following row Struct failed: (attributeId=" + attributeId + ")");
					logger.error(e);
				}
			}
		}
	}
	
	/**
	 * this would be a common method to be called by processRows() and addTreeNodeDataToTable(). It is common because
	 * the latter method simply should attempt to edit an existing row by deleting then adding it again or by simply adding
	 * it if it's new. So either way both methods would call this method.
	 * 
	 * @param row
	 * @param key
	 * @param rowStruct
	 * @param attributeId
	 */
	private void addRowToTable(Vector row, String key, Struct rowStruct, String attributeId) {
		// add the row data to the table
		addRow(row);
		// add the struct to the currentStructs Map for deleting and saving of Presentation
		getCurrentRowStructs().put(key, rowStruct);
		addCurrentlyUsedAttrNumber(attributeId);
	}
	
	public Map getAttributeIdToRowMap() {
		return attributeIdToRowMap;
	}

	private String getAttributeNumber(Vector row) {
		// Column 9 holds the attribute-number enum; its content is the number as text.
		return ((Data) ((DataType) row.get(9)).getDomainObject()).getEnum().getContent();
	}

    private String getRowKey(Vector row) {
		// Column 3 holds the hardware reference, which is the key for the current and deleted
		// struct maps.
		return ((Data)((DataType)row.get(3)).getDomainObject()).getString().getString();
	}
    
    /**
     * returns the units enum set for the given attribute type, or -1 if the type has none
     * 
     * @param type
     * @return
     */
	private int getEnumSetForType(int type) {
		int enumSet = -1;
		switch (type) {
		case FLOAT_TYPE:
			enumSet = DictionaryUtil.UNIT_NAMES;
			break;
		case STATE_TYPE:
			enumSet = DictionaryUtil.TWO_STATE_NAMES;
			break;
		case MULTISTATE_TYPE:
			enumSet = DictionaryUtil.MULTISTATE_NAMES;
			break;
		case BOOLEAN_TYPE:
		default:
			break;
		}
		return enumSet;
	}
	
	/**
	 * this method will create a row from the data found in the unique prop and each struct row.
	 *  
	 * @param propElements
	 * @param rowStruct
	 * @return
	 */
    private Vector buildRow(Collection propElements, Struct rowStruct, boolean loadingTableFromTree) {
    	Collection structElements = rowStruct.getStructElement();
		// The array has 12 slots, but only columns 0 to 9 are filled. The resulting row vector
		// keeps all 12 entries.
		DataType[] data = new DataType[12];
		DataType[] iconTypes = new DataType[11];
		boolean isCommandable = false;
		int usedElements = 0;
		Integer attributeType = new Integer(-1); // init to a value that is not used.
		// create a List iterators for iterating 
		Iterator structElementsIter = structElements.iterator();
		Iterator propElementsIter = propElements.iterator();
		while (structElementsIter.hasNext()) {
			usedElements++;
			StructElement rowStructElement = (StructElement) structElementsIter.next();
			// The property elements are read in step with the row's struct elements, so both lists
			// must have the same order and length. If the struct has more elements, next() throws
			// here, and the caller logs the row and skips it.
			StructElementProp propElem = (StructElementProp) propElementsIter.next();
			int id = propElem.getId().intValue();
    		// the data type could be float, boolean etc., so simply get the stored value
			if (id == 210 && rowStructElement.getUnsignedByte() != null) {
				// The type must be read before the element with id 13, because setElementType uses
				// it. If the type element comes later, that element is seeded for the initial
				// value -1 and gets an enum.
				attributeType  = rowStructElement.getUnsignedByte().getValue();
			}
			// check if the Tag is set, if it is clear it so a new dropdown is shown
			if (id == 13) {
				rowStructElement.setNumeric(null);
				setElementType(rowStructElement, attributeType);
			}
			// this simply sets the isCommandable indicator
			if (id == 213) {
				if (rowStructElement.getBooleanVal().getValue()) {
					isCommandable = true;
				}
				// The commandable flag is only seen as elements are read in order. Override,
				// adjust and field units are made writable only if this element comes before them.
				continue; // don't add the is_commandable field to the table row
			}
			Hashtable uniqueProp = null;
			DataType dataType = DataTypeFactory.getDataType(rowStructElement, propElem.getUniqueProp(), uniqueProp);
			int column = setTableColumnAttributes(id, dataType, isCommandable, loadingTableFromTree);
			if (column >= 0) {
				if (dataType  instanceof EnumDataType) {
					((EnumDataType)dataType).setValueRequired(true);
				}
				data[column] = dataType;
				// Column 0 is never returned by setTableColumnAttributes, so column - 1 runs from
				// 0 to 8 and fits the 11 slots.
				iconTypes[column -1] = dataType;
			}
		}
		applyAdditionalRulesToRows(data, attributeType, iconTypes);
		if (usedElements > 0) {
			// The icon column is filled only when the struct had elements. It collects the row's
			// other cells.
			data[0] = new IconDataType(Arrays.asList(iconTypes));
		}
		return new Vector(Arrays.asList(data));    	
    	
    }

    private void setElementType(StructElement el, int type){
    	switch(type){
	    	case FLOAT_TYPE:
	    		el.setFloatVal(new FloatPointer(new Float(0)));
	    		break;
	    	case BOOLEAN_TYPE:
	    		el.setBooleanVal(new BooleanPointer(new Boolean(false)));
	    		break;
	    	default:
	    		Enum tmpEnum = new Enum();
	    		tmpEnum.setContent("0");
	    		el.setEnum(tmpEnum);
	    		break;	
    	}
  	}
    
    
    private void applyAdditionalRulesToRows(DataType[] data, Integer attributeType, DataType[] iconTypes) {
    	applyUnitsColumnRules(data, attributeType);
    	applyAttributeRowTypeRules(attributeType, data);
    	applyCategoryColumnRules(data, iconTypes);
    }
    
    /**
     * Non-float attributes have no decimal and no field units columns.
     * 
     * @param data
     */
    private void applyAttributeRowTypeRules(Integer attributeType, DataType[] data) {
    	// Both cells share one blank DefaultDataType, so the decimal and field-units cells stay
    	// empty for non-float rows.
    	if (attributeType.intValue() != FLOAT_TYPE) {
    		DefaultDataType defaultType = new DefaultDataType("");
    		data[5] = defaultType;
    		data[8] = defaultType;
    	}
    }
    
    private void applyUnitsColumnRules(DataType[] data, Integer attributeType) {
		((Data) data[4].getDomainObject()).getEnum().setSet(new Integer(getEnumSetForType(attributeType.intValue())));
    }
    
    private void applyCategoryColumnRules(DataType[] data, DataType[] iconTypes) {
        try {
            // Get the Category Data object
            Data categoryData = (Data)data[1].getDomainObject();
            // Create a CategoryDataHack object
            CategoryDataHack categoryDataHack = new CategoryDataHack(categoryData);
            // Create a new Enum Data Type and place it in the category column
            CategoryEnumDataTypeHack categoryDataType = new CategoryEnumDataTypeHack(categoryDataHack, null);
            categoryDataType.setWritable(true);
            categoryDataType.setValueRequired(true);
            data[1] = categoryDataType;
            // The category cell also replaces the first icon entry, so the icon cell refers to the
            // drop-down cell and not the raw byte.
            iconTypes[0] = categoryDataType;
        }
        catch (InvalidPropertyException invalidPropertyException) {
        	// If this fails, the raw category cell from buildRow stays in column 1.
        	logger.error( "Unable to create Category Drop down", invalidPropertyException);
        }
    	
    }
    
	private Collection<StructElementProp> getUniquePropStructElements() {
		Collection structElementProps = null;
		Data uniquePropData = getTableProperty().getData();
		if (null != uniquePropData && null != uniquePropData.getUniqueProp()) {
				if (null != uniquePropData.getUniqueProp()) {
					UniqueProp uniqueProp = uniquePropData.getUniqueProp();
		            ListofProp listofPropObj = uniqueProp.getListofProp();
		            if (null != listofPropObj) {
			            UniqueProp uniquePropFromList = listofPropObj.getUniqueProp();
			            if (null != uniquePropFromList) {
			                StructProp structPropObj = uniquePropFromList.getStructProp();
			                if (null != structPropObj) {
			                    structElementProps = structPropObj.getStructElementProp();
			                }
			            }
			            
		            }
				}
		}
		return structElementProps;
	}

    public DataTypeCellEditorComponentMap getDataTypeCellEditorComponentMap() {
    	if (null == dtceComponentMap) {
    		setDataTypeCellEditorComponentMap(new DefaultDTCEComponentMap());
    	}
        return dtceComponentMap;
    }

    protected void setDataTypeCellEditorComponentMap(DataTypeCellEditorComponentMap dtceComponentMap){
    	this.dtceComponentMap = dtceComponentMap;
    }

    public DataTypeCellRendererComponentMap getDataTypeCellRendererComponentMap() {
		if (null == dtcrComponentMap) {
			setDataTypeCellRendererComponentMap(new DefaultDTCRComponentMap());
		}
        return dtcrComponentMap;
    }

	protected void setDataTypeCellRendererComponentMap(DataTypeCellRendererComponentMap dtcrComponentMap) {
		this.dtcrComponentMap = dtcrComponentMap;
	}

	public Class<?> getColumnClass(int columnIndex) {
		return DataType.class;
	}
    
    public void addTreeNodeDataToTable(EngineeringNavNode treeNode) {
    	try {
	    	if (isValidNode(treeNode)) {
		    	String treeNodeAttrNumStr = treeNode.getGioAttributeNum();
				String treeNodeHwRefStr = treeNode.getGioHardwareRef();
				// The Hardware Reference is the unique property data for each row, so each time a node
				// is added it's hardware reference as already been set and can be used to identify if that row already
				// exists or if it has been deleted, so if it's deleted we add it back in and if it's existing we
				// remove it.
		    	if (getCurrentRowStructs().containsKey(treeNodeHwRefStr)) {
			    	// the row still exists in the table, so simply remove it
		    		removeRowFromTable(treeNodeHwRefStr, 3);
			    	// now remove the row from the currentRowStructs and place it in the deletedRowStructs
		    		Struct tmpRowStruct = (Struct) getCurrentRowStructs().get(treeNodeHwRefStr);
		    		// The removed struct is kept so that save sees a deletion, and so that
		    		// re-adding the same reference brings back its earlier edits instead of
		    		// building a new struct.
		    		getDeletedRowStructs().put(treeNodeHwRefStr, tmpRowStruct);
		    		getCurrentRowStructs().remove(treeNodeHwRefStr);
		    		// remove the attribute from the used pool
		    		removeCurrentlyUsedAttrNumber(treeNodeAttrNumStr);
		    		// set the node not mapped indicator to false => the node is no longer mapped
		    		treeNode.setMapped(false);
		    	} else {
		    		// we need to either use an existing deleted row struct or create a new one, once either
		    		// one or the other is acquired we then continue with adding the row struct back to the table an 
		    		// setting the treeNode to mapped
		    		Struct rowStruct = null;
		    		if (getDeletedRowStructs().containsKey(treeNodeHwRefStr)) {
		    			// just add back an existing row struct
		    			rowStruct = (Struct) getDeletedRowStructs().get(treeNodeHwRefStr);
		    			// now remove this struct from the deleted list
		    			getDeletedRowStructs().remove(treeNodeHwRefStr);
		    		} else {
		    			// This is a reference that was never in the table: a new struct is built
		    			// from the property definition and filled from the node.
		    			rowStruct = createStruct(treeNode);
		    		}
		    		Collection propElements = getUniquePropStructElements();
		    		Vector row = buildRow(propElements, rowStruct, true);
		    		// set the node to mapped => the node is now mapped
		    		treeNode.setMapped(true);
		    		// The tree node's hardware reference is used as the key, which matches
		    		// getRowKey for rows loaded from the property.
		    		addRowToTable(row, treeNodeHwRefStr, rowStruct, treeNodeAttrNumStr);
		    	}
	    	}
    	} catch(Exception e) {
        	logger.error("Row was not added to the table for the following reason(s):\n" + e);
    		logger.error(e);

    	}
    }

    private boolean isValidNode(EngineeringNavNode treeNode) {
    	boolean isValid = true;
    	StringBuffer message = new StringBuffer();
		// check if the hardwareReference is set if not then tell user that hardware reference needs to be mapped via data retrieval
		if (null == treeNode.getGioHardwareRef() || treeNode.getGioHardwareRef().trim().length() <= 0) {
			isValid = false;
			message.append(LangStringResources.getString("gio.hardware.missinghardwareref.error") + "\n");
		} 
		// ensure that the data type is set or if it's not set to a valid value
		String gioDataTypeStr = treeNode.getGioDataType();
		if (gioDataTypeStr != null && gioDataTypeStr.length() > 0) {
			// A non-numeric data type string throws NumberFormatException here. The catch in
			// addTreeNodeDataToTable logs it and adds no row.
			int gioDataType = Integer.valueOf(gioDataTypeStr).intValue();
			int enumSet = getEnumSetForType(gioDataType);
			// Only float, state and multistate have a units set. Boolean nodes (type 1) have none
			// but are still valid.
			if (enumSet == -1 && gioDataType != BOOLEAN_TYPE) {
				// this node does not have a valid gioDataType value
				isValid = false;
				message.append(LangStringResources.getString("gio.hardware.invaliddatatype.error") + "\n");
			} 
		} else {
			// this node could not be added to the table do to an invalid gioDataType value
			// display an error message to the user for further action
			isValid = false;
			message.append(LangStringResources.getString("gio.hardware.invaliddatatype.error") + "\n");
		}
		// The message is only non-empty when a check failed, so the dialog appears exactly when
		// isValid is false.
		if (message.length() > 0) {
			message.insert(0, LangStringResources.getString("gio.hardware.invalidattribute") + "\n");
			showErrorMessage(message.toString());
		}
    	return isValid;
    }

    private void showErrorMessage(String message) {
		JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(JOptionPane.getRootFrame()), message, LangStringResources.getString("error.dialogbox.title"), JOptionPane.ERROR_MESSAGE);
    }

    
    private Struct createStruct(EngineeringNavNode treeNode) throws Exception {
		Struct rowStruct = null;
		UniqueProp uniquePropTemp = null;
		Data uniquePropData = getTableProperty().getData();
		if (null != uniquePropData) {
			UniqueProp uniqueProp = uniquePropData.getUniqueProp();
			if (null != uniqueProp) {
				ListofProp listofPropObj = uniqueProp.getListofProp();
				if (null != listofPropObj) {
					uniquePropTemp = listofPropObj.getUniqueProp();
					if (null != uniquePropTemp) {
						rowStruct = DomainObjectUtilities.createNewStructObject(uniquePropTemp.getStructProp());
						populateStruct(uniquePropTemp, rowStruct, treeNode);
					}
				}
			}
		}
		return rowStruct;
	}

    private void populateStruct(UniqueProp uniqueProp, Struct rowStruct, EngineeringNavNode treeNode) {
		Collection propElementsTemp = uniqueProp.getStructProp().getStructElementProp();
		Collection rowStructElements = rowStruct.getStructElement();
		// Property elements and row elements are paired by position, as in buildRow.
		Object[] propElementsArray = propElementsTemp.toArray();
		Object[] rowElementsArray = rowStructElements.toArray();
		for (int i=0; i<rowElementsArray.length; i++) {
			StructElement rowElement = (StructElement) rowElementsArray[i];
			populateStructElement(treeNode, (StructElementProp) propElementsArray[i], rowElement);
		}
	}
    

	private void populateStructElement(EngineeringNavNode treeNode, StructElementProp propElement, StructElement rowElement) {
		int id = propElement.getId().intValue();
    	switch(id) {
    		case 10: // name
    			rowElement.setString(treeNode.getLabel());
    			break;
    		case 108: // attribute number
    			Enum enumObject = new Enum();
    			String attributeNumberStr = treeNode.getGioAttributeNum();
    			if (isEmptyAttributeNum(attributeNumberStr)) {
    				// this row was not checked into Metasys; a unique attribute number is assigned on save
    				attributeNumberStr = String.valueOf(0);
    			}
    			enumObject.setContent( attributeNumberStr);
    			rowElement.setEnum(enumObject);
    			// The prop element belongs to the table property, so clearing its dictionary
    			// applies to every row later built from it.
    			propElement.getUniqueProp().getEnumProp().setDictionary(null);
    			break;
    		case 119: // decimal
    			Enum decimalEnum = new Enum();
    			// New rows default to 5 decimals.
    			decimalEnum.setContent(String.valueOf(5));
    			rowElement.setEnum(decimalEnum);
    			break;
    		case 210: // hardware data type
    			rowElement.setUnsignedByte(new IntegerPointer(new Integer(treeNode.getGioDataType())));
    			break;
    		case 209: // hardware reference
    			rowElement.setString(treeNode.getGioHardwareRef());
    			break;
    		case 211: // category
    			// Category 0 matches the Inputs tag in CategoryDataHack.
    			rowElement.setUnsignedByte(new IntegerPointer(new Integer(0)));
    			break;
    		case 212: // default units
    			String defaultUnitsStr = treeNode.getGioDefaultUnits();
    			if (null == defaultUnitsStr || defaultUnitsStr.trim().length() <= 0) {
    				// Blank default units fall back to enum value 95 in set 507, the float units
    				// set.
    				defaultUnitsStr = String.valueOf(95);
    			}
    			Enum defaultUnitsEnum = new Enum();
    			defaultUnitsEnum.setContent(defaultUnitsStr);
    			defaultUnitsEnum.setSet(new Integer(DictionaryUtil.UNIT_NAMES));
    			rowElement.setEnum(defaultUnitsEnum);
    			break;
    		case 213: // is commandable
    			int isCommandableInt = treeNode.getGioCommandable();
    			boolean isCommandableBool = false;
    			// Only the value 1 counts as commandable; any other value stores false.
    			if (isCommandableInt == 1) {
    				isCommandableBool = true;
    			}
    			rowElement.setBooleanVal(new BooleanPointer(new Boolean(isCommandableBool)));
    			break;
    		case 214: // override
    		case 215: // adjust
    			rowElement.setBooleanVal(new BooleanPointer(new Boolean(false)));
    			break;
    		case 218: // field units
    			Enum tmpEnum = new Enum();
    			String fieldUnitsStr = treeNode.getGioFieldUnits();
        		if (null == fieldUnitsStr || fieldUnitsStr.trim().length() <= 0) {
        			// Blank field units fall back to enum value 95, the same as default units.
        			fieldUnitsStr = String.valueOf(95);
        		}
    			tmpEnum.setContent(fieldUnitsStr);
    			rowElement.setEnum(tmpEnum);
    			break;
    		default:
    			break;
    	}
	}

	/**
	 * Null, blank and "0" all count as having no attribute number. A "0" is the placeholder
	 * written for rows that are not yet numbered, and these rows get a real number on save.
	 */
	private boolean isEmptyAttributeNum(String attributeNumberStr) {
		boolean isEmpty = false;
		if (null != attributeNumberStr) {
			if (attributeNumberStr.trim().length() <= 0) {
				isEmpty = true;
			} else if (attributeNumberStr.trim().equalsIgnoreCase("0")) {
				isEmpty = true;
			}
		} else {
			isEmpty = true;
		}
		return isEmpty;
	}

	private Map getCurrentRowStructs() {
    	if (null == currentRowStructs) {
    		// Created lazily as a synchronized map, so callers never see null.
    		currentRowStructs = Collections.synchronizedMap(new HashMap());
    	}
		return currentRowStructs;
	}

	public Map getDeletedRowStructs() {
    	if (null == deletedRowStructs) {
    		// Created lazily in the same way as the current-row map. It is public, and its size
    		// decides whether deletions alone count as a change.
    		deletedRowStructs = Collections.synchronizedMap(new HashMap());
    	}
		return deletedRowStructs;
	}

	public void removeRowFromTable(String rowHardwareRef, int column) {
    	for (int i = 0; i < getRowCount(); i++) {
    		DataType hwRefData = (DataType) getValueAt(i, column);
    		if (hwRefData.getData().equalsIgnoreCase(rowHardwareRef)) {
    			removeRow(i);
    		}
    	}
	}

	public Collection getRowStructsToSave() throws Exception {
		// Stays null when nothing changed, so callers get null rather than an empty collection.
		Collection rowsToSave = null;
    	// first check if there are any invalid fields; they need to be corrected in order to save
    	checkFieldValidity(); // this throws an exception if the fields are invalid
		if (isDataChanged()) {
			// return the current rows, assigning attribute numbers where missing
			rowsToSave = getCurrentRowStructs().values();
			assignNewAttrNumbers(rowsToSave);
		}
		return rowsToSave;
	}
	
	/**
	 * this method will step through the collection of rowStructs and assign an attribute number to each 
	 * rowStruct that does not have one assigned
	 * 
	 * @param rowsToSave
	 */
	private void assignNewAttrNumbers(Collection rowsToSave) {
		if (null != rowsToSave) {
			Iterator rowToSaveIter = rowsToSave.iterator();
			while (rowToSaveIter.hasNext()) {
				Struct rowToSaveStruct = (Struct) rowToSaveIter.next();
				Iterator structPropIter = getUniquePropStructElements().iterator();
				Iterator rowStructElementsIter = rowToSaveStruct.getStructElement().iterator();
				String newAttrNumberStr = String.valueOf(0);
				while (rowStructElementsIter.hasNext() && structPropIter.hasNext()) {
					StructElementProp propStructElement = (StructElementProp) structPropIter.next();
					StructElement rowStructElement = (StructElement) rowStructElementsIter.next();
					if (propStructElement.getId().intValue() == 108) {
						// check if this row does not have an attribute number assigned, if not
						// assign the next available attribute number
						if (isEmptyAttributeNum(rowStructElement.getEnum().getContent())) {
							newAttrNumberStr = String.valueOf(getNextAvailableAttrNumber());
							rowStructElement.getEnum().setContent(newAttrNumberStr);
						}
						// Only the first element with id 108 is looked at in each row.
						break;
					}
				}
			}
		}
	}

	/**
	 * this method determines if data has changed by checking if any row 
	 * is modified or if any rows have been deleted
	 * 
	 * @return
	 */
	private boolean isDataChanged() {
		boolean isChanged = false;
		// check if any of the rows have changed
		for (int i = 0; i < getRowCount(); i++) {
			IconDataType data = (IconDataType) getValueAt(i, 0);
			if (data.isModified()) {
				isChanged = true;
				break;
			}
		}
		// if the table rows did not change or were not modified, check if rows have been deleted
		if (!isChanged) {
			// Removing rows counts as a change even when no remaining cell was modified.
			isChanged = getDeletedRowStructs().size() > 0;
		}
		return isChanged;
	}
	
	/**
	 * this checks if there are any invalid fields, and if there are it
	 * throws an Exception notifying the user of how many invalid fields were found.
	 * 
	 * @throws Exception
	 */
	private void checkFieldValidity() throws Exception {
		int count = 0;
    	for (int row = 0; row < getRowCount(); row++) {
    		for (int col = 0; col < getColumnCount(); col++) {
    			DataType dt = (DataType) getValueAt(row, col);
    			if (null != dt) {
	    			if (!dt.isValid()){
	    				// count the invalid field
	    				count++;
	    			}
    			}
    		}
    	}
    	if (count > 0) {
    		// The placeholder receives the number of invalid cells across all rows and columns,
    		// for example "3".
    		String errMsg = new MessageFormat(LangStringResources.getString("common.invalidFieldsMsg")).format(new Object[]{String.valueOf(count)});
    		throw new Exception(errMsg);
    	}
	}
    
    private boolean[] getCurrentlyUsedAttrNumbers() {
    	if (null == currentlyUsedAttrNumbers) {
    		// Refilled only if the field was cleared; all 256 slots start unused.
    		currentlyUsedAttrNumbers = new boolean[256];
    	}
		return currentlyUsedAttrNumbers;
	}

	private int getNextAvailableAttrNumber() {
		int attrNumber = -1;
    	for (int i=0; i<256; i++) {
    		if (!getCurrentlyUsedAttrNumbers()[i]) {
    			getCurrentlyUsedAttrNumbers()[i] = true;
    			attrNumber = i;
    			break;
    		}
    	}
    	// Slot i of the used-numbers array maps to attribute number i + 2601, so slot 0 gives 2601
    	// and slot 255 gives 2856. The slot is marked used before returning, so two calls in one
    	// save never hand out the same number.
    	return (attrNumber + 2601);
	}
	
	private boolean addCurrentlyUsedAttrNumber(String attrNumStr) {
		boolean wasAdded = false;
		if (!isEmptyAttributeNum(attrNumStr)) {
			// This turns an attribute number back into a slot index; "2605" becomes slot 4. The
			// number must be numeric and between 2601 and 2856, or parseInt or the array index
			// throws.
			int attrNum = Integer.parseInt(attrNumStr) - 2601;
			if (!getCurrentlyUsedAttrNumbers()[attrNum]) {
				getCurrentlyUsedAttrNumbers()[attrNum] = true;
				wasAdded = true;
			}
		}
		return wasAdded;
	}	

	private boolean removeCurrentlyUsedAttrNumber(String attrNumStr) {
		boolean wasRemoved = false;
		if (!isEmptyAttributeNum(attrNumStr)) {
			// Uses the same 2601 offset as addCurrentlyUsedAttrNumber, so "2601" frees slot 0.
			int attrNum = Integer.parseInt(attrNumStr) - 2601;
			if (getCurrentlyUsedAttrNumbers()[attrNum]) {
				getCurrentlyUsedAttrNumbers()[attrNum] = false;
				wasRemoved = true;
			}
		}
		return wasRemoved;
	}

	/**
	 * Only the category column is sortable
	 * 
	 * @param column
	 * @return
	 */
	public boolean isColumnSortable(int column) {
    	boolean sortable = false;
    	// Only the category column (1) can be sorted.
    	if (column == 1) {
    		sortable = true;
    	}
		return sortable;
	}

	/**
	 * we override this method so we can do some things after the data is sorted
	 */
	public void sortByColumn(int column, boolean ascending) {
		super.sortByColumn(column, ascending);
		// After sorting, all rows are announced as changed so views and the combo redraw in the
		// new order.
		fireTableDataChanged();
	}
	
    /**
     * Enum data type for the category column; a successful selection is written back
     * to the underlying unsigned byte data.
     * 
     */
    private class CategoryEnumDataTypeHack extends EnumDataType{

        private CategoryDataHack categoryDataHack;

        public CategoryEnumDataTypeHack(CategoryDataHack categoryData, Hashtable modifiedStates)
                throws InvalidPropertyException {
            super(categoryData, modifiedStates);
            categoryDataHack = categoryData;
        }
        
        public boolean setData(String data) {
            // The unsigned byte is only written back when the enum accepted the value.
            boolean success = super.setData(data);
            if (success) {
            	categoryDataHack.setUnsignedByteValue(data);
            }
            return success;
        }
        
    }
    

    /**
     * Hack to allow the Category to come from the unique property on the complex unsigned byte type
     * 
     */
    private class CategoryDataHack extends Data{
        private Data unsignedByteData;

        private final String INPUT_STRING = "Inputs";
        private final Integer INPUT_ID = new Integer(0);

        private final String OUTPUTS_STRING = "Outputs";
        private final Integer OUTPUTS_ID = new Integer(1);

        private final String PARAMETERS_STRING = "Parameters";
        private final Integer PARAMETERS_ID = new Integer (2);
        
        
        public CategoryDataHack(Data unsignedByteData){
            this.unsignedByteData = unsignedByteData;
            
            // Create the Property
            UniqueProp uniqueProp = new UniqueProp();
            {
                EnumProp enumProp = new EnumProp();
                Dictionary dict = new Dictionary();
                {
                    ArrayList tags = new ArrayList(3);
                    {
                        TTag tag = new TTag();
                        tag.setContent(INPUT_STRING);
                        tag.setId(INPUT_ID.toString());
                        tags.add(tag);
                    }
                    {
                        TTag tag = new TTag();
                        tag.setContent(OUTPUTS_STRING);
                        tag.setId(OUTPUTS_ID.toString());
                        tags.add(tag);
                    }
                    {
                        TTag tag = new TTag();
                        tag.setContent(PARAMETERS_STRING);
                        tag.setId(PARAMETERS_ID.toString());
                        tags.add(tag);
                    }
                    dict.setTTags(tags);
                }
                // The category tags are local to this column, so no shared enum set is named.
                dict.setSet("-1");
                enumProp.setDictionary(dict);
                uniqueProp.setEnumProp(enumProp);
                this.setUniqueProp(uniqueProp);
            }
            
            // Set the enum based on the unsignedByte Value.
            {
                Enum enumObject = new Enum();
                // The stored byte is shown as its enum id, so 1 becomes "1", which matches the
                // Outputs tag id.
                String dataString = unsignedByteData.getUnsignedByte().getValue().toString();
                enumObject.setContent(dataString);
                this.setEnum(enumObject);
            }
        }
        
        public void setUnsignedByteValue(String data){
        	// intern the string so it can be compared by reference with the constant strings
        	data = data.intern();
        	if (data == INPUT_STRING) {
        		unsignedByteData.getUnsignedByte().setValue(INPUT_ID);
        	} else if (data == OUTPUTS_STRING) {
        		unsignedByteData.getUnsignedByte().setValue(OUTPUTS_ID);
        	} else if (data == PARAMETERS_STRING) {
        		unsignedByteData.getUnsignedByte().setValue(PARAMETERS_ID);
        	}
        }
        
    } // end CategoryDataHack Class
    
	class DisplayAttrComboBoxModel extends DefaultComboBoxModel {

		public DisplayAttrComboBoxModel() {
		}

		public DisplayAttrComboBoxModel(Vector v) {
			super(v);
		}
		
	    /**
	     * Notifies the listeners of this combo box model that its contents have changed
	     *
	     * @param source the source to report event from
	     * @param index0 The lower index of the contents that has changed
	     * @param index1 the upper index of the contents that has changed
	     */
	    @Override
	    public void fireContentsChanged(Object source, int index0, int index1) {
	        super.fireContentsChanged(source, index0, index1);
	    } // End fireContentsChanged().		
	} // end DisplayAttrComboBoxModel class
} // end HardwareTableModel Class
