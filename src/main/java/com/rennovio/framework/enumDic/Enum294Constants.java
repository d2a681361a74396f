package com.rennovio.framework.enumDic;

/** Enum lookups. Constants used by UI code for the equivalent fields from {@link EnumDictionary} */
public	interface Enum294Constants
{
	/** Enumeration value for the "Configure" Action Set */
	public static final int CONFIGURE_ACTION_SET_ID			=	6;
	/** Enumeration value for the "Modify" Action Set */
	public static final int MODIFY_ACTION_SET_ID				=	7;
	/** Enumeration value for the "No Access" Action Set */
	public static final int NO_ACCESS_ACTION_SET_ID			=	0;
	/** Enumeration value for the "View" Action Set */
	public static final int VIEW_ACTION_SET_ID					=	8;
	
	/**
	 * Action set ids from this value up are reserved for the system.
	 */
	public static final int START_SYSTEM_ACTION_SETS_ID		=	1000;
}
