/*
 * Shared integer keys for the filter view. They cover the viewer ids that decide which controller
 * type is used, the enum dictionary set ids passed to DictionaryUtil, the filter-name keys, the
 * table column indexes and the delimiter used to join range values.
 */
package com.rennovio.framework.ui.component.filterview;

public class FilterConstants {
	// Set ID's
	public static final int AUDITVIEWER_ID = 1;
	public static final int EVENTVIEWER_ID = 2;
	public static final int ITEM_CATEGORY_SET_ID = 33;
	public static final int ALARM_TYPE_SET_ID = 108;
	public static final int AUDIT_ACTION_TYPE_SET_ID = 577;
	public static final int CLASS_LEVEL_SET_ID = 568;
	public static final int ORIGIN_APPLICATION_SET_ID = 578;

	public static final int NO_SELECTED_ITEM = -1;

	// Filter Name Types
	public static final int DATE_TIME_AFTER = 1;
	public static final int DATE_TIME_BEFORE = 2;
	public static final int USER = 3;
	public static final int CLASS_LEVEL = 4;
	public static final int ACTION_TYPE = 5;
	public static final int DISCARDED = 6;
	public static final int PRIORITY_RANGE = 7;
	public static final int ALARM_TYPE = 8;
	public static final int ITEM_CATEGORY = 9;
	public static final int REQUIRES_ACK = 10;
	public static final int ACKNOWLEDGED = 11;
	public static final int ORIGIN_APP = 12;
	public static final int NAME_COLUMN = 0;
	public static final int VALUE_COLUMN = 1;
	public static final int OBJECT_COLUMN = 2;
	public static final String EMPTY_HEADER = "  ";

	/**
	 * Separates the minimum and maximum in a range value; setCurrentValueString builds "0,255"
	 * with it.
	 */
	public static final String DELIMETER_COMMA = ",";

}
