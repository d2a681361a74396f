package com.rennovio.metasys.ui.component.device;

/**
 * Interface for declaring constants used in the device domain.
 *
 */

public interface DeviceConstants {

	/** The struct element ID for the label of an item. */
	public static final Integer LABEL_STRUCT_ELEMENT_ID = new Integer(10);
	
	/** The struct element ID for the enabled of an item. */
	public static final Integer ENABLED_STRUCT_ELEMENT_ID = new Integer(182);
	
	/** The struct element ID for filters of item. */
	public static final Integer FILTERS_STRUCT_ELEMENT_ID = new Integer(193);
	
	/** The struct element ID for format of item. */
	public static final Integer FORMAT_STRUCT_ELEMENT_ID = new Integer(194);

	/** The struct element ID for message filter items. */
	public static final Integer MESSAGE_FILTER_ITEM_STRUCT_ELEMENT_ID = new Integer(188);
	
	/** The struct element ID for operation of message filter items. */
	public static final Integer OPERATION_STRUCT_ELEMENT_ID = new Integer(189);
	
	/** The struct element ID for the value of an item. */
	public static final Integer VALUE_STRUCT_ELEMENT_ID = new Integer(15);
	
	/** The struct element ID for accessing the format bits of a filter. */
	public static final Integer FORMAT_PRIORITY_BIT = new Integer(0);
	/**
	 * The remaining format bits follow on from FORMAT_PRIORITY_BIT as consecutive positions 1 to
	 * 8, so a new bit should take the next free position rather than reuse one.
	 */
	public static final Integer FORMAT_MESSAGE_BIT = new Integer(1);
	public static final Integer FORMAT_VALUE_BIT = new Integer(2);
	public static final Integer FORMAT_SITE_NAME_BIT = new Integer(3);
	public static final Integer FORMAT_ITEM_DESC_BIT = new Integer(4);
	public static final Integer FORMAT_ITEM_FULL_REF_BIT = new Integer(5);
	public static final Integer FORMAT_ITEM_CATEGORY_BIT = new Integer(6);
	public static final Integer FORMAT_ACK_REQD_BIT = new Integer(7);
	public static final Integer FORMAT_PREV_STATUS_BIT = new Integer(8);
}
