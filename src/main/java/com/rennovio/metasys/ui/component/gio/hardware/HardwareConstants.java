package com.rennovio.metasys.ui.component.gio.hardware;

/**
 * This interface defines constant values used in Hardware view.
 * 
 */
public interface HardwareConstants {

	/** DisplayablePropertyIdentifier property of Graphic Display object identifier */
    public static final int DISPLAY_ATTR_PROPERTY_NODE_ID = 2576;  
    
	/** MappedNameProperty property from the AttributeInfo used to get the mapped attribute information */
	public static final int MAPPED_NAME_PROPERTY_NODE_ID = 2564;    
	
	/** AttributeInfo property used to get the mapped name property */
	public static final int ATTRIBUTEINFO_PROPERTY_NODE_ID = 2554;
	
	/** object name property of device */
	public static final int OBJECT_NAME_PROPERTY_NODE_ID = 77;
	
	/** yes/no dictionary */
	public static final int YES_NO_DICTIONARY = 94;
	
    /** maximum number of attributes allowed in displayable property of Graphic Display Object */
	public static final int MAX_NUMBER_OF_ATTRIBUTES = 256;
	
    /** default attribute number */
	public static final int ATTR_NUMBER_NEW_DEFAULT = 0;  
	
	/** attribute number is available */
	public static final boolean ATTRIBUTE_NUMBER_IS_AVAILABLE = false;
	
	/** attribute number is being used */
	public static final boolean ATTRIBUTE_NUMBER_IS_BEING_USED = true;
		
	/** attribute number base */
	public static final int GIO_ATTRIBUTE_NUMBER_BASE =	2601;
	
	/** an invalid enumset id */
	public static final int INVALID_ENUM_SET = -1;
	
	/** Table rows are 18 pixels high. */
	public static final int TABLE_ROW_HEIGHT = 18;
	
	/** number of columns */
	public static final int NUMBER_OF_COLUMNS = 11;
	
	/** attribute info reference ID dictionary */
	public static final int ATTRIBUTE_INFO_IDS_DICTIONARY = 509;
	
	// Default enumeration values.
	/** default category enumeration ID */
	public static final int CATEGORY_DEAULT_ENUM_ID = 0;
	/** default display precision enumeration ID */
	public static final int DISPLAY_PRECISION_DEFAULT_ENUM_ID = 5;
	/** default override and adjust enumeration ID */
	public static final boolean OVERRIDE_AND_ADJUST_DEFAULT_ENUM_ID = false;
	/** default field units enumeration ID */
	public static final int FIELD_UNITS_DEFAULT_ENUM_ID = 95;
	/** default units enumeration ID */
	public static final int UNITS_DEFAULT_ENUM_ID = 95;

	/** icon column name */
	public static final String ICON_COLUMN_NAME = " ";	 //$NON-NLS-1$
	
	// -----------------------
	// AttributeInfo stuff
	// -----------------------
	// Final values for properties held in AttributeInfo.
	/** attribute number property ID */
	public static final int ATTR_NUMBER_ID                     = 108;
	/** element reference property ID */
	public static final int ELEMENT_REF_ID                     = 209;
	/** type property ID */
	public static final int TYPE_ID                            = 210;
	/** label property ID */
	public static final int LABEL_ID                           = 10;
	/** category ID property ID */
	public static final int CATEGORY_ID                        = 211;
	/** units or enum set property ID */
	public static final int UNITS_OR_ENUMSET_ID                = 212;
	/** field units property ID */
	public static final int FIELD_UNITS_ID                     = 218;
	/** display precision property ID */
	public static final int DISPLAY_PRECISION_ID               = 119;
	/** commands modifiable property ID */
	public static final int COMMANDS_MODIFIABLE_ID            = 213;
	/** override allowed property ID */
	public static final int OVERRIDE_ALLOWED_ID               = 214;
	/** adjust allowed property ID */
	public static final int ADJUST_ALLOWED_ID               = 215;

	// Unique Property
	/** element property ID */
	public static final int ELEMENT_ID                      = 13;	
	
	// Column Location
	/** icon column */
	public static final int ICON_STATUS_COLUMN_INDEX  = 0;
	/** category column index */
	public static final int CATEGORY_COLUMN_INDEX  = 1;
	/** label column index */
	public static final int LABEL_COLUMN_INDEX     = 2;
	/** element reference column index */
	public static final int ELEMENT_REF_COLUMN_INDEX = 3;
	/** units column index */
	public static final int UNITS_COLUMN_INDEX  = 4;
	/** display precision column index */
	public static final int DISPLAY_PRECISION_COLUMN_INDEX  = 5;
	/** override column index */
	public static final int OVERRIDE_COLUMN_INDEX     = 6;
	/** adjust column index */
	public static final int ADJUST_COLUMN_INDEX = 7;
	/** field units column index */
	public static final int FIELD_UNITS_COLUMN_INDEX  = 8;
	/** attribute number column index */
	public static final int ATTR_NUMBER_COLUMN_INDEX  = 9;
	
	/** initial sort column */
	public static final int DEFAULT_SORT_COLUMN_INDEX = CATEGORY_COLUMN_INDEX;

}
