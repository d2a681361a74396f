package com.rennovio.metasys.ui.component.scheduleenhanced;

import com.rennovio.domain.core.BooleanPointer;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.Date;
import com.rennovio.domain.core.DoublePointer;
import com.rennovio.domain.core.EnumProp;
import com.rennovio.domain.core.FloatPointer;
import com.rennovio.domain.core.IntegerPointer;
import com.rennovio.domain.core.LongPointer;
import com.rennovio.domain.core.ShortPointer;
import com.rennovio.domain.core.UniqueProp;
import com.rennovio.domain.getview.Group;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.SubGroup;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.reference.FullyQualifiedReferenceFormatException;
import com.rennovio.domain.type.AbstractDataType;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.enumDic.EnumDictionary;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.DefaultDataType;
import com.rennovio.framework.type.EnabledDataType;
import com.rennovio.framework.type.IconDataType;
import com.rennovio.framework.type.RedirectedValue;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.CPMException;
import com.rennovio.framework.ui.component.PropertySubject;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditorComponentMap;
import com.rennovio.framework.ui.component.gov.EnabledGOVModel;
import com.rennovio.framework.ui.component.type.DataTypeActionListener;
import com.rennovio.framework.ui.component.type.DataTypeCellRendererComponentMap;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.component.gov.MetasysGOVModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ScheduleGOVModel extends MetasysGOVModel implements EnabledGOVModel {

	// Parent model maintains 'Model' data for the Schedule Object
	private DefaultScheduleModel parentModel = null;
	// Parent view lets us take actions based on events triggered from the model handling
	private EnhancedScheduleView parentView = null;
	// Is the Schedule Object post configured?
	private boolean isConfigureMode = false;

	private Property scheduleDataTypeProperty = null;
	private Property effectivePeriodProperty = null;
	private Property scheduleTypeProperty = null;
	private Property scheduleDefaultProperty = null;
	private Property statesTextProperty = null;
	private Property timezoneProperty = null;
	private Property unitsProperty = null;
	private String scheduleType = null;
	private String currentScheduleType = null;
	private int scheduleDataType = 10;
	private int currentScheduleDataType = ScheduleConstants.TYPE_NONE;
	// Data Type Change listener
	private ChangeListener dataTypeChangeListener;
	// Store the Data Types for the various properties
	private HashMap<Integer, DataType> propIdDataTypeMap;
	// Renderer and Editors for Data Types
	private ScheduleRendererComponentMap rendererMap;
	private ScheduleEditorComponentMap editorMap;
	
	// Various flags that determines some of the Actions in this class
	private boolean needStatesTextChangeNotification = false;
	private boolean needUnitsChangeNotification = false;
	private boolean isInitializing = false;
	
	private String prevSchedDefaultValue = null;
	
	// Column layout for the Schedule object
	private final static int ICON_COLUMN = 0;
	private final static int VALUE_COLUMN = 2;
	private final static int UNITS_COLUMN = 3;
	private final static int SCHEDULE_DEFAULT_ROW_INDEX = 3;

	private static final Logger logger = LogManager.getLogger(ScheduleGOVModel.class);
	/**
	 * Constructor
	 * @param parent
	 */
	public ScheduleGOVModel(DefaultScheduleModel parent) {
		super();
		this.dataTypeChangeListener = new DataTypeChangeListener();
		this.parentModel = parent;
	}
	/**
	 * Sets the View
	 * @param parent
	 */
	public void setParentView(EnhancedScheduleView parent) {
		this.parentView = parent;
	}
	/**
	 * Handles property types to DataTypes management. This has some special handling for
	 * units string and the Schedule Default wrapping property based on the current state
	 * of the Schedule. 
	 */
	@Override
	protected void handleSetViewProperty(Property prop, Vector<Vector<Object>> tableData) {
		if (propIdDataTypeMap == null) {
			propIdDataTypeMap = new HashMap<Integer, DataType>();
		}
		int propId = prop.getId().intValue();
		// Effective Period
		if (32 == propId) {
			// "*.*.*.*" marks an unspecified date for either end when the property carries no date
			// array. Exactly two dates are assumed when an array is present.
			String[] defaultEffective = new String[] { "*.*.*.*", "*.*.*.*" };
			if (prop.getData().getArray().getDate() != null) {
				Date[] dates = prop.getData().getArray().getDate();
				defaultEffective = new String[] { dates[0].getDate(), dates[1].getDate() };
			}
			DataType effectivePeriodDataType = new EffectivePeriodDataType(defaultEffective);
			effectivePeriodDataType.setPropertyId(prop.getId());
			handleSetViewDataType(effectivePeriodDataType, prop, DictionaryUtil
					.getPropertyName(32),
					tableData);
			propIdDataTypeMap.put(prop.getId(), effectivePeriodDataType);
		}
		// Schedule Type
		if (prop.getId().intValue() == 950) {
			handleSetViewProperty(prop, tableData, propIdDataTypeMap, true);
			updateScheduleTypeFieldEnablement();
		}
		// Schedule Default
		if (174 == propId) {
			DataType scheduleDefaultDataType;
			Property prop1 = prop;
			DataType derivedPropertyWrapper = null;
			if (isConfiguring()) {
				// In configure mode the default is always rebuilt as an enum of the current States
				// Text set. An enumSetSize of -1 omits the size unless the type is binary or the
				// key item is discrete.
				Property derivedProp = getDerivedScheduleDefaultEnumProperty(-1);
				derivedPropertyWrapper = makeDataType(derivedProp, getPropIdToDataMap());
				scheduleDefaultDataType = new ScheduleDefaultDataType(isEditMode(), derivedPropertyWrapper, true);
			} else {
				int dataTypIndex = ScheduleConstants.getDataType(prop1.getData());
				// Index 9 with an empty numeric string means the value never arrived, so an empty
				// default of the current data type is substituted before cloning.
				if (dataTypIndex == 9 && prop1.getData().getNumeric().equals("")) {
					// The Schedule Default property may arrive without a value for Schedule Default
					prop1.setData(getUpdatedScheduleDefaultPropertyData());
				}
				// Works on a clone so that the wrapping changes below do not alter the view's
				// property.
				prop1 = (Property) prop1.clone();
				if (dataTypIndex == 0) {
					// A boolean default is shown as a two-item enum (set 90) so it can share the
					// enum editor. setType(0, true) below records that it is really boolean.
					prop1 = getDerivedScheduleDefaultBooleanProperty(prop1.getData().getBooleanVal().getValue());
				} else {
					if (isEditMode()) {
						updateScheduleDefaultWrappedProperty(prop1);
					}
				}
				derivedPropertyWrapper = makeDataType(prop1, getPropIdToDataMap()); // wrapped property
				scheduleDefaultDataType = new ScheduleDefaultDataType(isEditMode(), derivedPropertyWrapper);
				if (dataTypIndex == 0) {
					((ScheduleDefaultDataType) scheduleDefaultDataType).setType(0, true);
				}
			}
			scheduleDefaultDataType.setPropertyId(prop.getId());
			handleSetViewDataType(scheduleDefaultDataType, prop, DictionaryUtil
					.getPropertyName(174),
					tableData);
			propIdDataTypeMap.put(prop.getId(), scheduleDefaultDataType);
		}
		// Units
		if (prop.getId().intValue() == 2207) {
			boolean isKeyItem = false;
			boolean isUnitsProp = true;
			// Units apply only to numeric schedules. Boolean (0) and discrete (1) skip the row
			// entirely.
			if (currentScheduleDataType == ScheduleConstants.TYPE_BOOLEAN ||
					currentScheduleDataType == ScheduleConstants.TYPE_ENUM)
				isUnitsProp = false;
			if (isUnitsProp) {
				// isKeyItem is true when the schedule is not "From Key Item", so the flag is the
				// inverse of its name.
				if (!currentScheduleType.equals(ScheduleConstants.SCHED_TYPE_FROM_KEY_ITEM)) {
					isKeyItem = true;
				}
				handleSetViewProperty(prop, tableData, propIdDataTypeMap, isKeyItem);
				if (isEditMode()) {
					// The first pass only arms the flag, so the initial load does not push a units
					// change. From the second pass on, the Schedule Default units cell is
					// refreshed.
					if (needUnitsChangeNotification) {
						handleUnitsPropertyChange(prop.getData().getEnum().getText());
					} else {
						needUnitsChangeNotification = true;
					}
				}
			}
		}
		// Timezone data
		if (prop.getId().intValue() == 1403) {
			handleSetViewProperty(prop, tableData, propIdDataTypeMap, true);
		}
		// States Text
		if (prop.getId().intValue() == 931) {
			boolean isKeyItem = false;
			boolean isStatesTextProp = true;
			// States Text applies only to the discrete data type (1).
			if (currentScheduleDataType != ScheduleConstants.TYPE_ENUM)
				isStatesTextProp = false;
			if (isStatesTextProp) {
				if (!currentScheduleType.equals(ScheduleConstants.SCHED_TYPE_FROM_KEY_ITEM)) {
					isKeyItem = true;
				}
				// Schedule Type is important here for us to understand what is the set Id for the States Text pulldown
				if (isInitializing) {
					int setSrc = 800;
					if (currentScheduleType.equals(ScheduleConstants.SCHED_TYPE_BINARY)) {
						setSrc = 801;
					} else if (currentScheduleType.equals(ScheduleConstants.SCHED_TYPE_MULTISTATE)) {
						setSrc = 802;
					} else if (currentScheduleType.equals(ScheduleConstants.SCHED_TYPE_FROM_VALUES)) {
						setSrc = 800;
					} else {
						if (parentView.getKeyItem() != null) {
						String currValue = prop.getData().getEnum().getContent();
						// An empty enum content would make parseInt throw, so the default set 800
						// is kept instead.
						if( currValue != null && !(currValue.equals("")) ){	
						setSrc = ScheduleConstants.getEnumSetSource(Integer.parseInt(currValue));
						}
						}
					}
					prop.getData().getEnum().setSet(setSrc);
				}
				handleSetViewProperty(prop, tableData, propIdDataTypeMap, isKeyItem);
				if (isEditMode()) {
					// As with units, the first pass only arms the flag and later passes rebuild
					// the Schedule Default.
					if (needStatesTextChangeNotification) {
						handleStatesTextPropertyChange(null, false);
					} else {
						needStatesTextChangeNotification = true;
					}
				}
			}
		}	

	}

	private void handleSetViewProperty(Property property, Vector<Vector<Object>> tableData, HashMap<Integer, DataType> dTMap, boolean isKeyItem) { 
		String propName = getPropertyLabel(property);		
		DataType dType;
		if (property.getError() == null) {
			dType = makeDataType(property, getPropIdToDataMap());
		} else {
			dType = makeErrorDataType(DomainObjectUtilities.getErrorString(property
					.getError()));
		}
		handleSetViewDataType(dType, property, propName, tableData);
		dTMap.put(property.getId(), dType);
	}
	/**
	 * No action. Logs the unexpected change.
	 */
	@Override
	protected void handlePropertyChange(Integer propertyId, Data data) {
		logger.info("Unexpected property change received for ScheduleView.  PropID = " + propertyId);
	}
	/**
	 * Makes Data Type of ENABLED_DATATYPE. GOVModel maintains use of this as this object 
	 * implements EnabledGOVModel
	 */
	@Override
	protected DataType makeDataType(Property property, 
			Hashtable<Integer, RedirectedValue> propIdDataMap) {
		return DataTypeFactory.getEnabledDataType(property, propIdDataMap, getReference());
	}
	/**
	 * Makes Data Type of Error DataType
	 * @param errMsg
	 * @return the error data type
	 */
	@Override
	protected DataType makeErrorDataType(String errMsg) {
		return new EnabledDataType(super.makeErrorDataType(errMsg));
	}	
	/**
	 * @return the scheduleDataType
	 */
	public int getScheduleDataType() {
		return currentScheduleDataType;
	}
	/**
	 * @param scheduleDataType the scheduleDataType to set
	 */
	public void setScheduleDataType(int scheduleDataType) {
		this.currentScheduleDataType = scheduleDataType;
	}
	/**
	 * @return the scheduleType
	 */
	public String getScheduleType() {
		return currentScheduleType;
	}
	/**
	 * @return the Schedule Default Data Type
	 */
	public int getScheduleDefaultDataType() {	
		// Requires that a view with the Schedule Default (174) has been loaded. Otherwise
		// scheduleDefaultProperty or the map entry is null.
		DataType d = propIdDataTypeMap.get(scheduleDefaultProperty.getId());
		return ((ScheduleDefaultDataType) d).getType();
	}
	/**
	 * Resets the Schedule Default Data Type
	 */
	public void setScheduleDefaultDataType(int type) {			
		((ScheduleDefaultDataType) propIdDataTypeMap.get(scheduleDefaultProperty.getId())).setType(type);
	}
	/**
	 * Sets the Schedule Type value and take action based on the Schedule Type value.
	 * @param scheduleType
	 * @param enumSetId
	 * @param enumSetSize
	 */
	public void setScheduleType(String scheduleType, int enumSetId, int enumSetSize) {
		this.currentScheduleType = scheduleType;
		((EnabledDataType) propIdDataTypeMap.get(scheduleTypeProperty.getId())).setData(this.currentScheduleType);
		// Any type other than "From Values" rebuilds the States Text or Units row. For boolean,
		// the default is then reset to an unset two-state enum.
		if(!currentScheduleType.equals(ScheduleConstants.SCHED_TYPE_FROM_VALUES)) {
			updateStatesTextORUnitsDisplay(enumSetId, enumSetSize);
			if (currentScheduleDataType == ScheduleConstants.TYPE_BOOLEAN) {
				updateScheduleDefaultDataType(getDerivedScheduleDefaultBooleanProperty(null),false);
			}
		} else {
			// if the Schedule Type is "From Values" and the data type is discrete,
			// refresh the States Text display
			if (currentScheduleDataType == ScheduleConstants.TYPE_ENUM) {
				updateStatesTextORUnitsDisplay(-1,-1);
			}
		}
		fireModelChangedEvent(new TableModelEvent(this));
	}
	
	/**
	 * @return the selected States Text enum set id
	 */
	public int getStatesText(){
		Property property = statesTextProperty;
		// Throws NumberFormatException if the States Text content is empty.
		return Integer.parseInt(property.getData().getEnum().getContent());
	}
	
	/**
	 * @return the selected time zone id
	 */
	public int getTimezoneData() {
		Property property = timezoneProperty;
		return Integer.parseInt(property.getData().getEnum().getContent());	
	}

	
	
	/**
	 * Refreshes the model once the Schedule Type field has been set up
	 */
	private void updateScheduleTypeFieldEnablement() {
		DataType scheduleTypeDataType = propIdDataTypeMap.get(scheduleTypeProperty.getId());
		//  Update the overall model
		fireModelChangedEvent(new TableModelEvent(this));
	}
	
	private Property getDerivedScheduleDefaultEnumProperty(int enumSetSize) {
		// Property that derives the Schedule Default property - Enum
		Property derivedProperty = new Property();
		derivedProperty.setId(scheduleDefaultProperty.getId().intValue());
		derivedProperty.setW(Boolean.TRUE);
		// Data object
		Data derivedDataObj = new Data();
		// Binary always gives a two-item set unless a discrete key item overrides it just below.
		if (currentScheduleType.equals(ScheduleConstants.SCHED_TYPE_BINARY)) {
			enumSetSize = 2;
		}
		// If the Key Item is discrete, use its enum set size
		SchedulePropRef keyItem = parentView.getKeyItem();		
		if (null != keyItem && keyItem.getType() == 1) {
			enumSetSize = keyItem.getEnumSetSize();
		}
		// With a size of -1, no UniqueProp is attached and the set size is left unbounded.
		if (enumSetSize != -1) {		
			// Unique Prop
			UniqueProp uProp = new UniqueProp();
			// Enum Prop
			EnumProp eProp = new EnumProp();
			eProp.setSet(statesTextProperty.getData().getEnum().getContent());
			eProp.setSize(Integer.toString(enumSetSize));
			uProp.setEnumProp(eProp);		
			// Set unique prop
			derivedDataObj.setUniqueProp(uProp);
		}
		// Enum
		com.rennovio.domain.core.Enum dEnum = new com.rennovio.domain.core.Enum();
		dEnum.setSet(new Integer(statesTextProperty.getData().getEnum().getContent()));
		// A new enum default starts at item 0.
		dEnum.setContent("0");
		// Set enum
		derivedDataObj.setEnum(dEnum);
		// Set data
		derivedProperty.setData(derivedDataObj);
		// Return property
		return derivedProperty;
	}

	private Property getDerivedScheduleDefaultBooleanProperty(Boolean defValue){
		// Property that derives the Schedule Default property - Boolean
		Property derivedProperty = new Property();
		derivedProperty.setId(scheduleDefaultProperty.getId().intValue());
		derivedProperty.setW(Boolean.TRUE);
		// Data object
		Data derivedDataObj = new Data();
			// Unique Prop
		UniqueProp uProp = new UniqueProp();
			// Enum Prop
		EnumProp eProp = new EnumProp();
		eProp.setSet(Integer.toString(90));
		eProp.setSize(Integer.toString(2));
		uProp.setEnumProp(eProp);
			// Set unique prop
		derivedDataObj.setUniqueProp(uProp);
		// Enum
		com.rennovio.domain.core.Enum dEnum = new com.rennovio.domain.core.Enum();
		dEnum.setSet(90);
		if (defValue != null) {
			if (!defValue.booleanValue()) {
				dEnum.setContent("0");
			} else {
				 dEnum.setContent("1");
			}
		} else {
			// A null value yields a nil enum, meaning no default is chosen yet.
			dEnum.setNil(true);
		}
		// Set enum
		derivedDataObj.setEnum(dEnum);
		// Set data
		derivedProperty.setData(derivedDataObj);
		// Return property
		return derivedProperty;
	}
	
	private Property getDerivedScheduleDefaultFloatProperty(){
		// Property that derives the Schedule Default property - numeric
		Property derivedProperty = new Property();
		derivedProperty.setId(scheduleDefaultProperty.getId().intValue());
		derivedProperty.setW(Boolean.TRUE);
		// Data object
		Data derivedDataObj = new Data();		
		boolean hasPrevSchedDefaultValue = true;
		
		// An empty or null previous value falls back to zero. A non-empty value that does not
		// parse for the target type throws NumberFormatException.
		if (prevSchedDefaultValue == null || prevSchedDefaultValue.equals("")) {
			hasPrevSchedDefaultValue = false;
		}  
		
		if (currentScheduleDataType == ScheduleConstants.TYPE_FLOAT) {
			if (hasPrevSchedDefaultValue) {
				derivedDataObj.setFloatVal(new FloatPointer(new Float(prevSchedDefaultValue)));
			} else {
				derivedDataObj.setFloatVal(new FloatPointer(new Float(0)));
			}
		} else if (currentScheduleDataType == ScheduleConstants.TYPE_DOUBLE) {
			if (hasPrevSchedDefaultValue) {
				derivedDataObj.setDoubleVal(new DoublePointer(new Double(prevSchedDefaultValue)));
			} else {
				derivedDataObj.setDoubleVal(new DoublePointer(new Double(0)));
			}
		} else if (currentScheduleDataType == ScheduleConstants.TYPE_LONG) {
			if (hasPrevSchedDefaultValue) {
				derivedDataObj.setLongVal(new LongPointer(new Long(prevSchedDefaultValue)));
			} else {
				derivedDataObj.setLongVal(new LongPointer(new Long(0)));
			}
		} else if (currentScheduleDataType == ScheduleConstants.TYPE_SHORT) {
			if (hasPrevSchedDefaultValue) {
				derivedDataObj.setShortVal(new ShortPointer(new Short(prevSchedDefaultValue)));
			} else {
				derivedDataObj.setShortVal(new ShortPointer(new Short("0")));
			}
		} else if (currentScheduleDataType == ScheduleConstants.TYPE_UBYTE) {
			if (hasPrevSchedDefaultValue) {
				derivedDataObj.setUnsignedByte(new IntegerPointer(new Integer(prevSchedDefaultValue)));
			} else {
				derivedDataObj.setUnsignedByte(new IntegerPointer(new Integer(0)));
			}
		} else if (currentScheduleDataType == ScheduleConstants.TYPE_ULONG) {
			if (hasPrevSchedDefaultValue) {
				derivedDataObj.setUnsignedLong(new LongPointer(new Long(prevSchedDefaultValue)));
			} else {
				derivedDataObj.setUnsignedLong(new LongPointer(new Long(0)));
			}
		} else if (currentScheduleDataType == ScheduleConstants.TYPE_USHORT) {
			if (hasPrevSchedDefaultValue) {
				derivedDataObj.setUnsignedShort(new IntegerPointer(new Integer(prevSchedDefaultValue)));
			} else {
				derivedDataObj.setUnsignedShort(new IntegerPointer(new Integer(0)));
			}
		} else {
			// Float
			if (hasPrevSchedDefaultValue) {
				derivedDataObj.setFloatVal(new FloatPointer(new Float(prevSchedDefaultValue)));
			} else {
				derivedDataObj.setFloatVal(new FloatPointer(new Float(0)));
			}
		}
		// Set data
		derivedProperty.setData(derivedDataObj);
		// Return property
		return derivedProperty;
	}
	
	public DataTypeActionListener getDataTypeActionListener() {
		return null;
	}

	@Override
	public ChangeListener getDataTypeChangeListener() {
		return dataTypeChangeListener;
	}
	/**
	 * Is this Object modified?
	 */
	public boolean isDirty() {
		boolean isModified = false;
		Iterator<Integer> propIdIter = propIdDataTypeMap.keySet().iterator();

		while (propIdIter.hasNext()) {
			Integer keyId = propIdIter.next();
			DataType valueDataType = propIdDataTypeMap
					.get(keyId);
			if (valueDataType.isModified()) {
				isModified = true;
				break;
			}
		}
		// A data type change counts as a modification even when no cell was edited.
		if (scheduleDataType != currentScheduleDataType) {
			isModified = true;
		}
		return isModified;
	}
	/**
	 * Applies the pending changes to the stored properties.
	 */
	public void savePropertyChanges() {
		getModifiedData();
	}


	/**
	 * Gets the modification list form the Model
	 */
	@Override
	public Object getModifiedData() {
		boolean isScheduleDefaultPropUpdated = false;
		Vector<Integer> vector = new Vector<Integer>();
		Iterator<Integer> propIdIter = propIdDataTypeMap.keySet().iterator();
		// Iterates through the list of Data Types and persists the data
		while (propIdIter.hasNext()) {
			Integer keyId = propIdIter.next();
			DataType valueDataType = propIdDataTypeMap.get(keyId);
			// Only modified cells are collected, and the returned ids keep the map's iteration
			// order.
			if (valueDataType.isModified()) {
				if (keyId == 32) {
					String[] dateArray = ((EffectivePeriodDataType) valueDataType).getDates();
					saveEffectivePeriodPropChanges(dateArray[0], dateArray[1]);
					vector.add(keyId);
				} else if (keyId == 950) {
					vector.add(keyId);
				} else if (keyId == 174) {
					saveScheduleDefaultPropChanges(valueDataType);
					isScheduleDefaultPropUpdated = true;
					vector.add(keyId);
				} 
				else if (keyId == 931) {
					vector.add(keyId);
				} 
				else if (keyId == 2207) {
					vector.add(keyId);
				}
			}
		}
		if (scheduleDataType != currentScheduleDataType) {
			int propId = scheduleDataTypeProperty.getId();
			int actualDataType = getActualTypeForScheduleDataType(currentScheduleDataType);
			scheduleDataTypeProperty.getData().getEnum().setContent(Integer.toString(actualDataType));
			vector.add(new Integer(propId));
			// A changed data type always saves the Schedule Default as well, so its value matches
			// the new type, but only once.
			if (isScheduleDefaultPropUpdated == false) {
				propId = 174;
				saveScheduleDefaultPropChanges(propIdDataTypeMap.get(propId));
				vector.add(new Integer(propId));
			}
		} else {
			// With an unchanged type, a released default in configure mode is still written so
			// that the release is persisted.
			if (isConfiguring() && isRelease()) {
				int propId = 174;
				saveScheduleDefaultPropChanges(propIdDataTypeMap.get(propId));
				vector.add(new Integer(propId));
			}
		}
		// Returns null if size is zero
		if (vector.size() == 0) {
			return null;
		}
		return vector;
	}

	/**
	 * Method to update the modified property; EFFECTIVE_PERIOD
	 * @param startDate
	 * @param endDate
	 */
	public void saveEffectivePeriodPropChanges(String startDate, String endDate) {
		Date[] dates = new Date[2];
		dates[0] = new Date();
		dates[0].setDate(startDate);
		dates[1] = new Date();
		dates[1].setDate(endDate);
		// Set Data
		effectivePeriodProperty.getData().getArray().setDate(dates);
	}

	/**
	 * Method to update the modified property; SCHEDULE_DEFAULT
	 * @param valueDataType
	 */
	public void saveScheduleDefaultPropChanges(DataType valueDataType) {
		Data data = new Data();
		boolean propertyExists = true;
		String value = new String();
		// A released default is written as a typed null pointer of the current data type.
		boolean isRelease = ((ScheduleDefaultDataType) valueDataType).isRelease();  
		value = ((ScheduleDefaultDataType) valueDataType).getModifiedData();
		
		if (currentScheduleDataType == ScheduleConstants.TYPE_ENUM) {
			data =  ((ScheduleDefaultDataType) valueDataType).getEnumModifiedData();
			if(isRelease){
				data.getEnum().setNil(true);
				data.getEnum().setContent(null);
			}
		} else if (currentScheduleDataType == ScheduleConstants.TYPE_BOOLEAN) {
			Data dataPropValue =  ((ScheduleDefaultDataType) valueDataType).getEnumModifiedData();
			if(isRelease){
				data.setBooleanVal(new BooleanPointer(null));
			}
			else {
				boolean val = true;
				// A nil or "0" enum item saves as false. Any other item saves as true.
				if (dataPropValue.getEnum().getContent() == null || dataPropValue.getEnum().getContent().equals("0")) { // isNil or 0
					val = false;
				} 
				data.setBooleanVal(new BooleanPointer(new Boolean(val)));
			}
		} else if (currentScheduleDataType == ScheduleConstants.TYPE_FLOAT) {
			if(isRelease){
				data.setFloatVal(new FloatPointer(null));
			}			
			else{
				// A non-released value that does not parse as the target type throws
				// NumberFormatException.
				data.setFloatVal(new FloatPointer(new Float(value)));
			}
		} else if (currentScheduleDataType == ScheduleConstants.TYPE_BOOLEAN) {
			if(isRelease){
				data.setBooleanVal(new BooleanPointer(null));
			}			
			else{
				data.setBooleanVal(new BooleanPointer(new Boolean(value)));
			}
		} else if (currentScheduleDataType == ScheduleConstants.TYPE_DOUBLE) {
			if(isRelease){
				data.setDoubleVal(new DoublePointer(null));
			}			
			else{
				data.setDoubleVal(new DoublePointer(new Double(value)));
			}
		} else if (currentScheduleDataType == ScheduleConstants.TYPE_LONG) {
			if(isRelease){
				data.setLongVal(new LongPointer((null)));
			}			
			else{
				data.setLongVal(new LongPointer(new Long(value)));
			}
		} else if (currentScheduleDataType == ScheduleConstants.TYPE_SHORT) {
			if(isRelease){
				data.setShortVal(new ShortPointer(null));
			}			
			else{
				data.setShortVal(new ShortPointer(new Short(value)));
			}
		}else if (currentScheduleDataType == ScheduleConstants.TYPE_UBYTE) {
			if(isRelease){
				data.setUnsignedByte(new IntegerPointer(null));
			}			
			else{
				data.setUnsignedByte(new IntegerPointer(new Integer(value)));
			}
		} else if (currentScheduleDataType == ScheduleConstants.TYPE_ULONG) {
			if(isRelease){
				data.setUnsignedLong(new LongPointer(null));
			}			
			else{
				data.setUnsignedLong(new LongPointer(new Long(value)));
			}
		} else if (currentScheduleDataType == ScheduleConstants.TYPE_USHORT) {
			if(isRelease){
				data.setUnsignedShort(new IntegerPointer(null));
			}			
			else{
				data.setUnsignedShort(new IntegerPointer(new Integer(value))); 
			}
		} 
		else {
			// Data types 9 and 10 leave the stored property untouched.
			propertyExists = false;
		}
		// Set Data
		if (propertyExists) {
			scheduleDefaultProperty.setData(data);	
		}
	}

	/**
	 * Method to update the modified property; SCHEDULE_DEFAULT where the Schedule Type is undefined
	 */
	public void updateMisconfiguredScheduleDefaultProperty() {
		Property derivedPropertyWrapper = (Property) scheduleDefaultProperty.clone();
		derivedPropertyWrapper.setData(getUpdatedScheduleDefaultPropertyData());
		boolean isNumeric = false;
		// Only the boolean and discrete types hide the units string.
		if (currentScheduleDataType != ScheduleConstants.TYPE_ENUM && 
				currentScheduleDataType != ScheduleConstants.TYPE_BOOLEAN) {
			isNumeric = true;
		}
		updateScheduleDefaultDataType(derivedPropertyWrapper, isNumeric);
	}
	/**
	 * This methods helps to understand Schedule Default property to be updated based on the 
	 *  schedule data type or current schedule type.
	 * @return the empty Schedule Default data
	 */
	private Data getUpdatedScheduleDefaultPropertyData() {
		Data data = new Data();
		// Produces an empty default of the current data type. Unknown types fall back to a null
		// float.
		if (currentScheduleDataType == ScheduleConstants.TYPE_ENUM) {
			com.rennovio.domain.core.Enum enumObj = getDerivedScheduleDefaultEnumProperty(-1)
					.getData().getEnum();
			enumObj.setNil(true);
			data.setEnum(enumObj);
		} else if (currentScheduleDataType == ScheduleConstants.TYPE_BOOLEAN) {
			data = getDerivedScheduleDefaultBooleanProperty(null).getData();
		} else if (currentScheduleDataType == ScheduleConstants.TYPE_FLOAT) {
			data.setFloatVal(new FloatPointer(null));
		} else if (currentScheduleDataType == ScheduleConstants.TYPE_BOOLEAN) {
			data.setBooleanVal(new BooleanPointer(null));
		} else if (currentScheduleDataType == ScheduleConstants.TYPE_DOUBLE) {
			data.setDoubleVal(new DoublePointer(null));
		} else if (currentScheduleDataType == ScheduleConstants.TYPE_LONG) {
			data.setLongVal(new LongPointer(null));
		} else if (currentScheduleDataType == ScheduleConstants.TYPE_SHORT) {
			data.setShortVal(new ShortPointer(null));
		}else if (currentScheduleDataType == ScheduleConstants.TYPE_UBYTE) {
			data.setUnsignedByte(new IntegerPointer(null));
		} else if (currentScheduleDataType == ScheduleConstants.TYPE_ULONG) {
			data.setUnsignedLong(new LongPointer(null));
		} else if (currentScheduleDataType == ScheduleConstants.TYPE_USHORT) {
			data.setUnsignedShort(new IntegerPointer(null));
		} else {
			data.setFloatVal(new FloatPointer(null));
		}
		return data;
	}

	/* (non-Javadoc)
	 * @see com.rennovio.framework.ui.component.gov.GOVModel#setViewData(com.rennovio.domain.getview.View)
	 */
	@Override
	public synchronized void setViewData(View view) {	
		// Pass through to parent model
		parentModel.setViewData(view);
		// Update then set the necessary info on the parent view
		if (parentView != null) {
			parentView.setModel(parentModel);
			registerForUpdates();
		}
	}
	
	/* (non-Javadoc)
	 * @see com.rennovio.metasys.ui.component.gov.MetasysGOVModel#setViewData(com.rennovio.domain.getview.View, boolean)
	 */
	public synchronized void setViewData(View view, boolean realtime) {	
		//set the flags
		needStatesTextChangeNotification = false;
		needUnitsChangeNotification = false;
		// set that we are initializing
		isInitializing = true;
		// Store the schedule data type and schedule type
		storeScheduleSharedProperties(view);		
		// First let metasys gov model do its stuff.
		super.setViewData(view);
		// Do ScheduleGOV specific processing
		updateScheduleDefaultUnitsString();
		// Done with initialization
		isInitializing = false;
	}		

	/**
	 * Registers this model with the client property manager for updates
	 */
	private void registerForUpdates() {
		PropertySubject cpm = (PropertySubject) BaseComponentFactorySingleton
				.instance().createClientPropertyManager();
		try {
			// Subscribes to property 2530 of this object. A failure is logged and not rethrown.
			cpm.addPropertyChangeListener(getReference(),
					2530, this);
		} catch (CPMException e) {
			logger.error("ScheduleGOVModel failed to register ATTR Count with the CPM.", e);
		}
	}
	
	/**
	 * Used to store the schedule property objects used by this model.
	 * @param view
	 */
	private void storeScheduleSharedProperties(View view) {
		Iterator<Group> gIter = view.getGroup().iterator();
		while (gIter.hasNext()) {
			Iterator<Property> pIter;
			Iterator<SubGroup> sgIter = gIter.next().getSubGroup()
					.iterator();
			while (sgIter.hasNext()) {
				pIter = sgIter.next().getProperty().iterator();
				while (pIter.hasNext()) {
					Property property = pIter.next();
					int propId = property.getId().intValue();
					if (propId == 951) {
						scheduleDataTypeProperty = property;
						storeScheduleDataType(property);
					} else if (propId == 32) {
						effectivePeriodProperty = property;
					} else if (propId == 950) {
						scheduleTypeProperty = property;
						storeScheduleType(property);
					} else if (propId == 174) {
						scheduleDefaultProperty = property;
					} else if (propId == 931) {
						statesTextProperty = property;
					} else if (propId == 2207) {
						unitsProperty = property;
					}
					else if (propId == 1403) {
						timezoneProperty = property;
					}
				
				}
			}
		}
	}
	/**
	 * Stores the Schedule Data Type
	 * @param property
	 */
	private void storeScheduleDataType(Property property) {
		// Maps the stored syntax number to the internal data type index.
		// getActualTypeForScheduleDataType is the exact inverse, so the two tables must be changed
		// together. Any unlisted value falls to 10, and so does a syntax of 27 once it is saved
		// back through the inverse, which maps 9 to 27. Throws NumberFormatException if the enum
		// content is empty or non-numeric.
		int value = Integer.parseInt(property.getData().getEnum().getContent());
		if (value == 1) {
			scheduleDataType = 0;
		} else if (value == 2) {
			scheduleDataType = 7;
		} else if (value == 3) {
			scheduleDataType = 4;
		} else if (value == 4) {
			scheduleDataType = 2;
		} else if (value == 5) {
			scheduleDataType = 3;
		} else if (value == 9) {
			scheduleDataType = 1;
		} else if (value == 16) {
			scheduleDataType = 6;
		} else if (value == 17) {
			scheduleDataType = 5;
		} else if (value == 18) {
			scheduleDataType = 8;
		} else if (value == 27) {
			scheduleDataType = 9;
		} else {
			scheduleDataType = 10;
		}
		// Set the Current Schedule Data Type
		currentScheduleDataType = scheduleDataType;
	}
	/**
	 * Stores the Schedule Type
	 * @param property
	 */
	private void storeScheduleType(Property property) {
		// Values outside 0–4 leave scheduleType at its previous value, which is null on first
		// load. A null here makes the later equals() calls on currentScheduleType throw.
		int value = Integer.parseInt(property.getData().getEnum().getContent());
		if (value == 0) {
			scheduleType = ScheduleConstants.SCHED_TYPE_BINARY;
		} else if (value == 1) {
			scheduleType = ScheduleConstants.SCHED_TYPE_ANALOG;
		} else if (value == 2) {
			scheduleType = ScheduleConstants.SCHED_TYPE_MULTISTATE;
		} else if (value == 3) {
			scheduleType = ScheduleConstants.SCHED_TYPE_FROM_VALUES;
		} else if (value == 4) {
			scheduleType = ScheduleConstants.SCHED_TYPE_FROM_KEY_ITEM;
		}
		// Set the Current Schedule Type
		currentScheduleType = scheduleType;
	}
	/**
	 * Getting the Schedule Data Type relative to syntax type.
	 * @param value
	 * @return the syntax type, or -1 if unknown
	 */
	private int getActualTypeForScheduleDataType(int value) {
		// Inverse of storeScheduleDataType. For example, index 7 gives syntax 2 and index 1 gives
		// syntax 9. Index 10 and anything unknown give -1, and that -1 is then written into the
		// Schedule Data Type property by getModifiedData.
		int returnVal = -1;
		if (value == 0) {
			returnVal = 1;
		} else if (value == 7) {
			returnVal = 2;
		} else if (value == 4) {
			returnVal = 3;
		} else if (value == 2) {
			returnVal = 4;
		} else if (value == 3) {
			returnVal = 5;
		} else if (value == 1) {
			returnVal = 9;
		} else if (value == 6) {
			returnVal = 16;
		} else if (value == 5) {
			returnVal = 17;
		} else if (value == 8) {
			returnVal = 18;
		} else if (value == 9) {
			returnVal = 27;
		}  else {
			returnVal = -1;
		}
		return returnVal;
	}
	/**
	 * To set the post configuration
	 */
	@Override
	public void setConfiguring(boolean isConfigureMode) {
		this.isConfigureMode = isConfigureMode;
	}
	/**
	 * Is this Schedule Object POST configured?
	 * @return true if configuring
	 */
	public boolean isConfiguring() {
		return isConfigureMode;
	}
	/**
	 * Has the Value column cell been set as Editable?
	 */
	@Override
	public boolean isCellEditable(int rowIndex, int colIndex) {
		// In edit mode only Effective Period and Schedule Default are forced editable. In
		// configure mode every value except plain DefaultDataType labels is editable.
		if (colIndex == VALUE_COLUMN) {			
			if (isEditMode()) {
				DataType d = (DataType) getValueAt(rowIndex, colIndex);
				int propId = d.getPropertyId();
				if( propId == 32 ||
						propId == 174) {
					return true;
				}
			}	
			if (isConfiguring()) {
				if ((DataType) getValueAt(rowIndex, colIndex) instanceof DefaultDataType) {
					return false;
				} else {
					return true;
				}
			}	
		}
		return super.isCellEditable(rowIndex, colIndex);
	}
	/**
	 * Gets the DataTypeCellEditorComponentMap
	 */
	@Override
	public DataTypeCellEditorComponentMap getDataTypeCellEditorComponentMap() {
		if (editorMap == null) {
			editorMap = new ScheduleEditorComponentMap(parentView);
		}
		return editorMap;
	}
	/**
	 * Gets the DataTypeCellRendererComponentMap
	 */
	@Override
	public DataTypeCellRendererComponentMap getDataTypeCellRendererComponentMap() {
		if (rendererMap == null) {
			rendererMap = new ScheduleRendererComponentMap();
		}
		return rendererMap;
	}
	
	/**
	* Method to take appropriate action when the Schedule data type change happens.
	* @param cc
	* @param fromValues 
	*/
	public void notifyDataTypeChange(CaptionColorInfo cc, boolean fromValues) {
		int contentDataType = cc.getType();
		// Data type 10 means the key item gave no usable type. Without "From Values", the schedule
		// falls back to binary discrete.
		if (contentDataType == ScheduleConstants.TYPE_NONE) {
			if (fromValues) {
				setScheduleType(ScheduleConstants.SCHED_TYPE_FROM_VALUES, -1, -1);
			} else {
				currentScheduleDataType = ScheduleConstants.TYPE_ENUM;
				setScheduleType(ScheduleConstants.SCHED_TYPE_BINARY, -1, -1);
				parentView.notifyDataTypeChange(getCCInfo(), false);
			} 
		} else {
			// Reset first so a value left over from an earlier change can never seed the new
			// Schedule Default.
			prevSchedDefaultValue = null;
			if (contentDataType != ScheduleConstants.TYPE_ENUM && 
					contentDataType != ScheduleConstants.TYPE_BOOLEAN &&
					ScheduleConstants.doesDataTypesMatch(contentDataType, currentScheduleDataType)) {
				// The old Schedule Default text is carried into the new numeric type only when
				// both types are numeric and compatible, so that
				// getDerivedScheduleDefaultFloatProperty can parse it. It is cleared again at the
				// end of this branch so that a later rebuild does not reuse it.
				prevSchedDefaultValue = ((ScheduleDefaultDataType) propIdDataTypeMap.get(scheduleDefaultProperty.getId()))
										.getModifiedData();
			}
			currentScheduleDataType = contentDataType;
			setScheduleType(ScheduleConstants.SCHED_TYPE_FROM_KEY_ITEM, cc.getEnumSetId(), cc.getEnumSetSize());
			// A boolean key item also retypes the Schedule Default wrapper as boolean.
			if (contentDataType == ScheduleConstants.TYPE_BOOLEAN) {
				setScheduleDefaultDataType(contentDataType);
			}
			// Clears the carried value after use so later float rebuilds start from zero.
			prevSchedDefaultValue = null;
		}
	}
	/**
	 * Handles Schedule Type Change and validates
	 * the Schedule Type changed and key/Item validation. Also invoke changes
	 * to Schedule Object pane
	 * @param newScheduleType
	 */
	private void handleScheduleTypeChange(String newScheduleType) {
		//Confirm wether its binary/analog/multistate/Key_item/from values
		if (newScheduleType == null) {
			return;
		}
		// Validate the change and ask the user for confirmation where needed
		if (!validateScheduleTypeChange(newScheduleType)) {
			((EnabledDataType) propIdDataTypeMap.get(scheduleTypeProperty.getId())).setData(currentScheduleType);
			fireModelChangedEvent(new TableModelEvent(this));
		} else {
			int previousScheduleDataType = currentScheduleDataType;
			currentScheduleType = newScheduleType;
			if (newScheduleType.equals(ScheduleConstants.SCHED_TYPE_MULTISTATE)
					|| newScheduleType.equals(ScheduleConstants.SCHED_TYPE_BINARY)) {
				currentScheduleDataType = ScheduleConstants.TYPE_ENUM;
			} else if (newScheduleType.equals(ScheduleConstants.SCHED_TYPE_ANALOG)) {
				currentScheduleDataType = ScheduleConstants.TYPE_FLOAT;
			} else if (newScheduleType.equals(ScheduleConstants.SCHED_TYPE_FROM_KEY_ITEM)) {
				// The data type is decided later by the key item selection, so processing stops
				// here.
				parentView.notifyKeyItemSelection();
				return;
			} else {
				// "From Values": the data type can't be determined here
				return;
			}	
			prevSchedDefaultValue = null;
			// Same carry-over rule as notifyDataTypeChange: discrete (1) and boolean (0) values
			// are never carried into another type, because their text would not parse as a number.
			if (previousScheduleDataType != 1 && 
					previousScheduleDataType != 0 &&
					ScheduleConstants.doesDataTypesMatch(previousScheduleDataType, currentScheduleDataType)) {
				prevSchedDefaultValue = ((ScheduleDefaultDataType) propIdDataTypeMap.get(scheduleDefaultProperty.getId()))
										.getModifiedData();
			}
			// show concerned units
			updateStatesTextORUnitsDisplay(-1, -1); 
			parentView.notifyDataTypeChange(getCCInfo(), false);
			// Clears the carried value once the rebuild above has consumed it.
			prevSchedDefaultValue = null;
		}
	}
	
	/**
	 * Validation after user makes a selection to the Schedule Type. Performs following validations
	 * 1. key item selection
	 * 2. key item selected inaccessible
	 * 3. key item selected doesn't match the Schedule Type or Schedule Data Type
	 * @param newScheduleType
	 * @return true if the change may proceed
	 */
	private boolean validateScheduleTypeChange(String newScheduleType) {
		// If the new Schedule Type is from KeyItem OR is From Values there is no 
		// need to validate any further
		if (newScheduleType.equals(ScheduleConstants.SCHED_TYPE_FROM_KEY_ITEM) ||
				newScheduleType.equals(ScheduleConstants.SCHED_TYPE_FROM_VALUES)) {
			return true;
		}
		int scheduleDataTypeToMatch = -1;
		if (newScheduleType.equals(ScheduleConstants.SCHED_TYPE_MULTISTATE) ||
				 newScheduleType.equals(ScheduleConstants.SCHED_TYPE_BINARY)) {
			scheduleDataTypeToMatch = 1;
		} else if (newScheduleType.equals(ScheduleConstants.SCHED_TYPE_ANALOG)) {
			scheduleDataTypeToMatch = 2;
		} 
		
		if(parentView.getKeyItem() != null) {
			if (!parentView.getKeyItem().isAccessible()) {
				// An inaccessible key item always asks for confirmation, whatever type was chosen.
				// Cancel or closing the dialog both refuse the change.
				int choiceYesOrNo = JOptionPane.showOptionDialog(null,
						LangStringResources.getString("schedule.ScheduleTypeKeyItemInAccessible"), LangStringResources
						.getString("common.confirmation.title"), JOptionPane.OK_CANCEL_OPTION,
						JOptionPane.WARNING_MESSAGE, null, null, null);
				if (choiceYesOrNo != JOptionPane.OK_OPTION) {
					return false;
				}
			} else {
				// Match the linked key item data type to the changed Schedule Type
				int linkDatatype = parentView.getKeyItem().getType();
				// "From Key Item" and "From Values" never reach this point, so
				// scheduleDataTypeToMatch is always 1 or 2 here.
				if (scheduleDataTypeToMatch != -1 && !ScheduleConstants.doesDataTypesMatch(linkDatatype,scheduleDataTypeToMatch)) {
					int choiceYesOrNo = JOptionPane.showOptionDialog(
							null,
							LangStringResources.getString("schedule.ScheduleTypeKeyItemMisMatch"),
							LangStringResources.getString("common.confirmation.title"),
							JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, null,
							null);
					if (choiceYesOrNo != JOptionPane.OK_OPTION) {
						return false;
					}
				} 
			}
		}
		return true;
	}
	/**
	 * Helper method to update table cell data value's enum set, based on user selected enum
	 * @param enumSetId
	 * @param enumSetSize
	 */
	void updateStatesTextORUnitsDisplay(int enumSetId, int enumSetSize) {		
		Property propertyToSet = null;
		boolean isStatesTextProp = false;
		boolean isUnitProp = false;
		if (currentScheduleDataType == ScheduleConstants.TYPE_ENUM) {
			isStatesTextProp = true;
		} else if (currentScheduleDataType != ScheduleConstants.TYPE_BOOLEAN) {
			isUnitProp = true;
		} 
		int enumSize = -1;
		if (isStatesTextProp) {
			propertyToSet = statesTextProperty;
			int enumSetSrc = 800;
			// The numbers 83 and 102 are the default States Text contents for From Key
			// Item/general and Multistate. For From Key Item the content is replaced by enumSetId,
			// and that may be -1.
			String defaultContent = Integer.toString(83);
			if (currentScheduleType.equals(ScheduleConstants.SCHED_TYPE_BINARY)) {
				enumSetSrc = 801;
				enumSize = 2;
			} else if (currentScheduleType.equals(ScheduleConstants.SCHED_TYPE_MULTISTATE)) {
				enumSetSrc = 802;
				defaultContent = Integer.toString(102);
			} else if (currentScheduleType.equals(ScheduleConstants.SCHED_TYPE_FROM_KEY_ITEM)) {
				defaultContent = Integer.toString(enumSetId);
				if (enumSetId != -1) {
					enumSetSrc = ScheduleConstants.getEnumSetSource(enumSetId);
				}
				enumSize = enumSetSize;
			}
			else if (currentScheduleType.equals(ScheduleConstants.SCHED_TYPE_FROM_VALUES)) {
				defaultContent = statesTextProperty.getData().getEnum().getContent();
			}
			// Any set resolved to 801 is capped at two items.
			if (currentScheduleDataType == ScheduleConstants.TYPE_BOOLEAN ||
					enumSetSrc == 801) {
				enumSize = 2;
			}
			propertyToSet.getData().getEnum().setSet(enumSetSrc);
			propertyToSet.getData().getEnum().setContent(defaultContent);
		}
		if (isUnitProp) {
			propertyToSet = unitsProperty;
			if (enumSetId != -1) {
				propertyToSet.getData().getEnum().setContent(Integer.toString(enumSetId));
			}
		}
		
		Vector<Vector<Object>> tableData = getBasicTableData();
		// Keeps at most SCHEDULE_DEFAULT_ROW_INDEX + 1 rows, dropping only the last one so the
		// States Text or Units row rebuilt below replaces it instead of stacking. With index 3, a
		// five-row table loses its fifth row and a four-row table is left as is.
		if (tableData.size() > (SCHEDULE_DEFAULT_ROW_INDEX + 1)) {
			// Remove the last row
			tableData.remove((tableData.size() - 1));
		}

		if (propertyToSet != null) {
			handleSetViewProperty(propertyToSet, tableData);
			// The new row keeps the Schedule Type's modified state, and an explicit enum set id
			// always marks it modified.
			boolean isModifiedFlag = propIdDataTypeMap.get(scheduleTypeProperty.getId()).isModified();
			if (enumSetId != -1) {
				isModifiedFlag = true;
			}
			if (isStatesTextProp) {			
				updateScheduleDefaultDataType(getDerivedScheduleDefaultEnumProperty(enumSize), false);
				propIdDataTypeMap.get(statesTextProperty.getId()).setModified(isModifiedFlag);
			} else if (isUnitProp) {
				updateScheduleDefaultDataType(getDerivedScheduleDefaultFloatProperty(), true);
				propIdDataTypeMap.get(unitsProperty.getId()).setModified(isModifiedFlag);
			}
		}
		fireModelChangedEvent(new TableModelEvent(this));		
	}
	
	/**
	 * Method to reset the Schedule Default row with a ScheduleDefaultDataType wrapping
	 * a data type built from the given property.
	 * @param derivedProp
	 */
	void updateScheduleDefaultDataType(Property derivedProp, boolean showUnitsString) {
		
		Vector<Object> scheduleDefaultRowVector = getBasicTableData().get(SCHEDULE_DEFAULT_ROW_INDEX);
		DataType valueType = makeDataType(derivedProp, getPropIdToDataMap());
		// Add ValueChangeListener to derivedProp
		valueType.addValueChangeListener(getValueChangeListener());
		// Register the data type for the property
		addToPropIdMap(derivedProp.getId(), valueType);
		dataTypeUUIDToPropertyMap.put(valueType.getUUID(), derivedProp);
		// Requires that Schedule Default was already set up by handleSetViewProperty. The existing
		// wrapper object is reused so that its release state and listeners stay attached.
		ScheduleDefaultDataType scheduleDefaultType = ((ScheduleDefaultDataType) propIdDataTypeMap.get(
				scheduleDefaultProperty.getId()));
		// Set the new data type as the wrapped data type
		scheduleDefaultType.setWrappedDataType(valueType);
		// Every rebuild marks the default as released. Callers restore the previous flag where
		// needed.
		scheduleDefaultType.setIsRelease(true);
		scheduleDefaultRowVector.set(VALUE_COLUMN, scheduleDefaultType);
		scheduleDefaultRowVector.set(ICON_COLUMN, new IconDataType(scheduleDefaultType));
		propIdDataTypeMap.put(derivedProp.getId(), scheduleDefaultType);
		if (showUnitsString) {
			String unitsStr = DictionaryUtil.getEnumItemValue(unitsProperty.getData().getEnum().getSet(), 
					Integer.parseInt(unitsProperty.getData().getEnum().getContent()));
			// Adds the units cell when the row is not yet long enough, so that set() does not
			// throw.
			if (scheduleDefaultRowVector.size() <= UNITS_COLUMN) {
				scheduleDefaultRowVector.add(new DefaultDataType(unitsStr));
			} else {
				scheduleDefaultRowVector.set(UNITS_COLUMN, new DefaultDataType(unitsStr));
			}
		} else {
			if (scheduleDefaultRowVector.size() <= UNITS_COLUMN) {
				scheduleDefaultRowVector.add(new DefaultDataType(""));
			} else {
				scheduleDefaultRowVector.set(UNITS_COLUMN, new DefaultDataType(""));				
			}
		}
		fireModelChangedEvent(new TableModelEvent(this));
	}
	
	/**
	 * Handles when States Text property selection happens. If the user selected it and the
	 * schedule default property's enum item is not part of the new EnumSet, a warning is shown
	 * and the Schedule Default is released.
	 * @param selectedValue
	 */
	private void handleStatesTextPropertyChange(String selectedValue, boolean userSelection) {
		if (userSelection) {
			ScheduleDefaultDataType scheduleDefTypeExisting = 
				(ScheduleDefaultDataType)propIdDataTypeMap.get(scheduleDefaultProperty.getId());
			Property propForScheduleDefault = getDerivedScheduleDefaultEnumProperty(-1);
			// The release state is read before updateScheduleDefaultDataType forces it to true, so
			// that it can be restored below.
			boolean isRelease = isRelease();
			String enumOfSchedDefaultExisting = scheduleDefTypeExisting.getEnumModifiedData().getEnum().getContent(); 
			int set = propForScheduleDefault.getData().getEnum().getSet();
			// Holds the existing item number rather than a size. It is -1 if the existing default
			// has no item.
			boolean hasExisting = enumOfSchedDefaultExisting != null && !enumOfSchedDefaultExisting.equals("");
			int size = hasExisting ? Integer.parseInt(enumOfSchedDefaultExisting) : -1;			
			boolean exist = true;
			FullyQualifiedReference fqr = new FullyQualifiedReference();
			try {
				fqr = FullyQualifiedReference.parse(getReference());
			} catch (FullyQualifiedReferenceFormatException e){
				logger.error("Failed to parse Schedue DataType parent Reference " + getReference());
			}
			if (hasExisting) {
				String enumitem = DictionaryUtil.getEnumItem(set, size, fqr);
				// If the existing enumItem can't be located in the new enumSet, its text is not found
				if (enumitem.indexOf(" (text not found)") < 0) {
					propForScheduleDefault.getData().getEnum().setContent(enumOfSchedDefaultExisting);
				} else {
					exist = false;
				}
			}
			updateScheduleDefaultDataType(propForScheduleDefault, false);
			if (!exist) {
				// Pop up user warning and set release flag to true
				JOptionPane.showMessageDialog(null,
						LangStringResources.getString("schedule.StatesTextSelectionOutOfRange"),
						LangStringResources.getString("schedule.warn.title"),
						JOptionPane.WARNING_MESSAGE);
				scheduleDefTypeExisting.setIsRelease(true);
			} else {
				scheduleDefTypeExisting.setIsRelease(isRelease);
			}
			parentView.notifyDataTypeChange(getCCInfo(), false);
		} else {
			// Rebuild the Schedule Default from the current States Text
			updateScheduleDefaultDataType(getDerivedScheduleDefaultEnumProperty(-1), false);
		}
	}
	
	/**
	 * Handles the Units property change
	 * @param unitStr
	 */
	private void handleUnitsPropertyChange(String unitStr) {
		if (unitStr == null) unitStr = "";
		Vector<Object> scheduleDefaultRowVector = getBasicTableData().get(SCHEDULE_DEFAULT_ROW_INDEX);
		// Assumes the units cell already exists in the Schedule Default row. Otherwise set()
		// throws.
		scheduleDefaultRowVector.set(UNITS_COLUMN, new DefaultDataType(unitStr));
		fireModelChangedEvent(new TableModelEvent(this));
	}
	/**
	 * Updating the schedule default units string
	 */
	void updateScheduleDefaultUnitsString(){
		int schType = Integer.parseInt(scheduleTypeProperty.getData().getEnum().getContent());
		// Only schedule type 1 (analog) shows a units string.
		if(schType !=1)
			return;
		ScheduleDefaultDataType schDt=(ScheduleDefaultDataType)propIdDataTypeMap.get(new Integer("174"));
		String uStr=(DictionaryUtil.getEnumItemValue(unitsProperty.getData().getEnum().getSet(), 
				Integer.parseInt(unitsProperty.getData().getEnum().getContent())));
		schDt.setUnitsString(uStr);
		fireModelChangedEvent(new TableModelEvent(this));
	}
	/**
	 * Where ever needed to update the Schedule Default Property
	 * @param derivedPropertyWrapper
	 */
	private void updateScheduleDefaultWrappedProperty(Property derivedPropertyWrapper) {
		// Runs only during view loading. Later edits keep the property as it is.
		if (!isInitializing) {
			return;
		}
		SchedulePropRef schPropRef = parentView.getKeyItem();
		Integer enumSet = new Integer(statesTextProperty.getData().getEnum().getContent());
		int size = -1;
		if (schPropRef != null) { 
			// Set the size to key item size	
			size = schPropRef.getEnumSetSize();
		} else {
			// This uses reference comparison, so it holds only when the same constant instance is
			// stored.
			if (currentScheduleType == ScheduleConstants.SCHED_TYPE_BINARY || 
					currentScheduleDataType == ScheduleConstants.TYPE_BOOLEAN) {
				size = 2;
			} else if (enumSet != null && ScheduleConstants.getEnumSetSource(enumSet.intValue()) == 801) {
				size = 2;
			}
		}
		if (derivedPropertyWrapper.getData().getEnum() != null) {
			if (derivedPropertyWrapper.getData().getEnum().isNil()) {
				derivedPropertyWrapper.getData().getEnum().setSet(enumSet);
			}
			// With no known size, the property is left without a size limit.
			if (size == -1) {
				return;
			} else if (derivedPropertyWrapper.getData().getUniqueProp() != null) {
				derivedPropertyWrapper.getData().getUniqueProp().getEnumProp().setSize(Integer.toString(size));
			} else {
				UniqueProp up = new UniqueProp();
				EnumProp eProp = new EnumProp();
				eProp.setSet(enumSet.toString());
				eProp.setSize(Integer.toString(size));
				up.setEnumProp(eProp);
				derivedPropertyWrapper.getData().setUniqueProp(up);
			}
		}
	}
	
	public CaptionColorInfo getCCInfo() {
		int dataType = getScheduleDataType();
		CaptionColorInfo cc = new CaptionColorInfo(dataType);
		switch (dataType) {
		case ScheduleConstants.TYPE_BOOLEAN:
			ArrayList<String> al = getAttributeList(90, 2);
			cc.setCaptionStrings(al);
			break;
		case ScheduleConstants.TYPE_ENUM:
			int size = -1;
			SchedulePropRef schPropRef = parentView.getKeyItem();
			// Only a discrete key item limits the caption list. Otherwise the whole set is used.
			if (schPropRef != null && schPropRef.getType() == 1) {
				size = schPropRef.getEnumSetSize();
			}
			Integer enumSetId = new Integer(statesTextProperty.getData().getEnum().getContent());
			cc.setEnumSetId(enumSetId);
			ArrayList<String> alist = getAttributeList(enumSetId.intValue(), size);
			cc.setCaptionStrings(alist);
			break;
		default:
			break;
		}
		return cc;
	}
	
	private ArrayList<String> getAttributeList(int enumSetId, int modulo){
		FullyQualifiedReference fqr = new FullyQualifiedReference();
		try {
			fqr = FullyQualifiedReference.parse(getReference());
		} catch (FullyQualifiedReferenceFormatException e) {
			logger.error("Failed to parse Schedule Reference " + getReference());
		}
		EnumDictionary statetxts = DictionaryUtil.getEnumDictionary(enumSetId, fqr);
		List<Integer> statetxtlist =  statetxts.getSortedKeyList();
		int size = statetxts.size();
		// Caps the list at modulo items. Binary always takes the first two sorted keys, and throws
		// if the set has fewer than two.
		if (modulo != -1 && size > modulo ) {
			size = modulo;
		}
		if (currentScheduleType.equals(ScheduleConstants.SCHED_TYPE_BINARY)) {
			size = 2;
		}
		ArrayList<String> alist = new ArrayList<String>(size);
		for (int i = 0; i < size; i++) {
			int key = statetxtlist.get(i);
			// Each caption is "key.text", for example "1.On".
			alist.add(key + "." + statetxts.get(key));
		}
		return alist;
	}
	
	public boolean isRelease(){
		return ((ScheduleDefaultDataType) propIdDataTypeMap.get(
				scheduleDefaultProperty.getId()))
				.isRelease();
	}
	
	public boolean isScheduleTypeUserDefined() {
		if (currentScheduleType.equals(ScheduleConstants.SCHED_TYPE_BINARY) ||
				currentScheduleType.equals(ScheduleConstants.SCHED_TYPE_ANALOG) ||
				currentScheduleType.equals(ScheduleConstants.SCHED_TYPE_MULTISTATE) ) {
			return true;
		}
		return false;
	}
	
	/**
	 * This method overrides the super class method. An effort to make as cleanup
	 * calls for GOVModels and DataTypes.
	 */
	@Override
	public void cleanUp() {
		// The map is cleared but kept, so later calls see empty results rather than null.
		if (propIdDataTypeMap != null) {
			propIdDataTypeMap.clear();
		}
		super.cleanUp();
	}
	
	private class DataTypeChangeListener implements ChangeListener {

		@Override
		public void stateChanged(ChangeEvent evt) {
			if (evt.getSource() instanceof AbstractDataType) {
				AbstractDataType componentDataType = (AbstractDataType) evt.getSource();
				int propId = componentDataType.getPropertyId();
				if (propId == 950) {
					String newScheduleType = componentDataType.getData();
					// Only a real change of type triggers handling. Reselecting the same type is
					// ignored.
					if ( newScheduleType != null && 
							!currentScheduleType.equals(newScheduleType)) {
						handleScheduleTypeChange(newScheduleType);
					}
				} else if (propId == 931) {
					String selectedValue = componentDataType.getData();
					if (selectedValue != null) {
						handleStatesTextPropertyChange(selectedValue, true);
					}
				} else if (propId == 2207) {
					String unitStr = componentDataType.getData();
					if (unitStr != null) {
						handleUnitsPropertyChange(unitStr);
					}
				}
			}
		}
	}	
}
