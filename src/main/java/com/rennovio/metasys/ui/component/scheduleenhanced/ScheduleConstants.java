/*
 * Defines the integer codes, property and enum-set identifiers and localized labels used by the
 * enhanced schedule editor, plus static helpers that classify values by data type. getDataType
 * turns a Data value into one of the TYPE_* codes. isDataTypeSupported and doesDataTypesMatch then
 * test those codes, and getEnumSetSource and isEnumSetsCompatible group enum values by the
 * dictionary set that contains them. The SCHED_TYPE_* strings are resolved once, when the class is
 * initialized. The label getters re-read the resource bundle on every call.
 */
package com.rennovio.metasys.ui.component.scheduleenhanced;

import com.rennovio.domain.core.Data;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.component.ClassIdConstants;

public class ScheduleConstants extends ClassIdConstants {

	//For the data types for Schedule Items
	public static final int TYPE_BOOLEAN = 0;
	/**
	 * Together with TYPE_BOOLEAN above, these are the codes getDataType returns. TYPE_NUMERIC and
	 * TYPE_NONE are the two that isDataTypeSupported rejects.
	 */
	public static final int TYPE_ENUM = 1;
	public static final int TYPE_FLOAT = 2;
	public static final int TYPE_DOUBLE = 3;
	public static final int TYPE_LONG = 4;
	public static final int TYPE_SHORT = 5;
	public static final int TYPE_UBYTE = 6;
	public static final int TYPE_ULONG = 7;
	public static final int TYPE_USHORT = 8;
	public static final int TYPE_NUMERIC = 9;
	public static final int TYPE_NONE = 10;

    //Property identifiers
	public static final int WEEKLY_SCHEDULE_PROPERTY = 123;
	public static final int EFFECTIVE_PERIOD_PROPERTY = 32;
	public static final int ATTR_CHANGED_ATTR = 2530;
	public static final int EXCEPTION_SCHEDULE_PROPERTY = 2573;
	public static final int SCHEDULED_ITEMS_PROPERTY = 2574;
	public static final int BACNET_SCHEDULED_ITEMS_PROPERTY = 54;
	public static final int SCHEDULE_DEFAULT_PROPERTY = 174;
	public static final int SCHEDULE_TYPE_PROPERTY = 950;
	public static final int SCHEDULE_DATA_TYPE_PROPERTY = 951;
	public static final int STATES_TEXT_PROPERTY = 931;
	public static final int TIME_ZONE_PROPERTY = 1403;
	public static final int UNITS_PROPERTY = 2207;
	public static final int ERROR_LOG_PROPERTY = 742;
	public static final int TODAYS_SCHEDULE_PROPERTY = 4198;

	//Enums
	public static final int TYPE_SCHED_BINARY = 0;
	/**
	 * Together with TYPE_SCHED_BINARY above, these are item indices within
	 * TYPE_OF_SCHEDULE_ENUM_SET, which the SCHED_TYPE_* strings below look up.
	 */
	public static final int TYPE_SCHED_ANALOG = 1;
	public static final int TYPE_SCHED_MULTISTATE = 2;
	public static final int TYPE_SCHED_FROM_VALUES = 3;
	public static final int TYPE_SCHED_FROM_KEY_ITEM = 4;
	public static final int OFFON_ENUM_SET = 83;
	public static final int STATES_ENUM_SET = 102;
    public static final int TYPE_OF_SCHEDULE_ENUM_SET = 722;
    public static final int ENUMERATION_SET_NAMES_ENUM_SET = 800;
    public static final int TWOSTATE_ENUM_SET = 801;
    public static final int MULTISTATE_ENUM_SET = 802;

    //Valid Schedule Types
	public static final String SCHED_TYPE_BINARY = DictionaryUtil.getEnumItemValue(ScheduleConstants.TYPE_OF_SCHEDULE_ENUM_SET, ScheduleConstants.TYPE_SCHED_BINARY);
	/**
	 * Like SCHED_TYPE_BINARY above, each string is read from the dictionary only once, during
	 * static initialization, so it keeps that first lookup's text for the life of the class.
	 */
	public static final String SCHED_TYPE_ANALOG = DictionaryUtil.getEnumItemValue(ScheduleConstants.TYPE_OF_SCHEDULE_ENUM_SET, ScheduleConstants.TYPE_SCHED_ANALOG);
	public static final String SCHED_TYPE_MULTISTATE = DictionaryUtil.getEnumItemValue(ScheduleConstants.TYPE_OF_SCHEDULE_ENUM_SET, ScheduleConstants.TYPE_SCHED_MULTISTATE);
	public static final String SCHED_TYPE_FROM_VALUES = DictionaryUtil.getEnumItemValue(ScheduleConstants.TYPE_OF_SCHEDULE_ENUM_SET, ScheduleConstants.TYPE_SCHED_FROM_VALUES);
    public static final String SCHED_TYPE_FROM_KEY_ITEM = DictionaryUtil.getEnumItemValue(ScheduleConstants.TYPE_OF_SCHEDULE_ENUM_SET, ScheduleConstants.TYPE_SCHED_FROM_KEY_ITEM);

    //Other
    public static final int UNKNOWN_PROPERTY = 33312;
	public static final int VALUE_CANT_BE_READ = 295;

	/**
	 * These hold the last value fetched by the matching getter below, which overwrites them on
	 * every call.
	 */
	private static String TODAYS_SCHEDULE;
	private static String WEEKLY_SCHEDULE;
	private static String EXCEPTION_SCHEDULE;
	private static String SCHEDULE_ITEMS;

    //Schedule configuration errors and warnings
	public static final int SCHED_CFG_ERR_NONE = 0;
    public static final int SCHED_CFG_ERR_KEY_ITEM_DATATYPE_UNSUPPORTED = 1;
    public static final int SCHED_CFG_ERR_WEEKLY_DATATYPE_MISMATCH = 2;
    public static final int SCHED_CFG_ERR_EXCEPTION_DATATYPE_MISMATCH = 3;
    public static final int SCHED_CFG_ERR_SCHEDULE_DEFAULT_DATATYPE_MISMATCH = 4;
    public static final int SCHED_CFG_ERR_KEY_ITEM_DATATYPE_MISMATCH = 5;
    public static final int SCHED_CFG_WARN_KEY_ITEM_INACCESSIBLE = 6;

    public static final int MAX_ENUMS_FOR_POPUP_MENU = 8;

    //0xFFFF (65535) as array_index indicates it is not an array.
    public static final int NO_ARRAY_INDEX = 0xFFFF;

    /**
     * getEnumSetSource
     *
     * Returns the source(enum set) from which the enum is taken.
     *
     * @param enumVal int
     * @return int
     */
    public static int getEnumSetSource(int enumVal)
    {
        // The -1 is always overwritten, so the result is never -1: the two-state set wins if it
        // has text for enumVal, the multistate set is tried next, and
        // ENUMERATION_SET_NAMES_ENUM_SET is the fallback when neither has text.
        int ret = -1;
        String val = DictionaryUtil.getEnumItem(ScheduleConstants.TWOSTATE_ENUM_SET, enumVal, false);

        // A lookup miss is detected by the " (text not found)" marker in the returned text rather
        // than by a null result.
        if(val.indexOf(" (text not found)") < 0)
        { //text is found in this set
            ret = ScheduleConstants.TWOSTATE_ENUM_SET;
        }
        else
        { //try multi-state
            val = DictionaryUtil.getEnumItem(ScheduleConstants.MULTISTATE_ENUM_SET, enumVal, false);
            if(val.indexOf(" (text not found)") < 0)
            {
                ret = ScheduleConstants.MULTISTATE_ENUM_SET;
            }
            else
            {
                ret = ScheduleConstants.ENUMERATION_SET_NAMES_ENUM_SET;
            }
        }

        return ret;
    }

    /**
     * isEnumSetsCompatible
     *
     * The two supplied enum sets are considered "compatible" iff both sets are the
     * same, or both are taken from the same source enum set.
     *
     * @param src1 int
     * @param src2 int
     * @return boolean
     */
    public static boolean isEnumSetsCompatible(int src1, int src2)
    {
        boolean ret = false;

        // Equal values short-circuit before any dictionary lookup. Two values found in neither set
        // both fall back to ENUMERATION_SET_NAMES_ENUM_SET, so they also count as compatible.
        if(src1 == src2 || getEnumSetSource(src1) == getEnumSetSource(src2))
        {
            ret = true;
        }

        return ret;
    }

    /**
     * doesDataTypesMatch
     *
     * The two supplied data types are considered "matching" iff both types are the
     * same, or the types are both LONG/SHORT, or both are USHORT/ULONG/UBYTE.
     *
     * @param type1 int
     * @param type2 int
     * @return boolean
     */
    public static boolean doesDataTypesMatch(int type1, int type2)
    {
        boolean ret = false;

        // Signed and unsigned integers form separate groups: UBYTE(6) matches ULONG(7) and
        // USHORT(8), and LONG(4) matches SHORT(5), but LONG does not match ULONG, and FLOAT does
        // not match DOUBLE.
        switch(type1)
        {
            case ScheduleConstants.TYPE_ULONG:
            case ScheduleConstants.TYPE_USHORT:
            case ScheduleConstants.TYPE_UBYTE:
                if(type2 == ScheduleConstants.TYPE_ULONG || type2 == ScheduleConstants.TYPE_USHORT ||
                                type2 == ScheduleConstants.TYPE_UBYTE)
                {
                    ret = true;
                }
                break;
            case ScheduleConstants.TYPE_LONG:
            case ScheduleConstants.TYPE_SHORT:
                if(type2 == ScheduleConstants.TYPE_LONG || type2 == ScheduleConstants.TYPE_SHORT)
                {
                    ret = true;
                }
                break;
            default:
                break;
        }

        // Every other type, including TYPE_NUMERIC and TYPE_NONE, matches only itself.
        if(!ret && type1 == type2)
        {
            ret = true;
        }

        return ret;
    }

    /**
     * isDataTypeSupported
     *
     * Checks if the data is supported.
     *
     * @param type int
     * @return boolean
     */
    public static boolean isDataTypeSupported(int type)
    {
        boolean ret = false;

        // Because codes 0 to 8 are listed, this is the same as a range check of 0 to 8.
        // TYPE_NUMERIC(9) and TYPE_NONE(10) fail.
        if(type == ScheduleConstants.TYPE_BOOLEAN || type == ScheduleConstants.TYPE_ENUM ||
           type == ScheduleConstants.TYPE_FLOAT || type == ScheduleConstants.TYPE_DOUBLE ||
           type == ScheduleConstants.TYPE_LONG || type == ScheduleConstants.TYPE_SHORT ||
           type == ScheduleConstants.TYPE_UBYTE || type == ScheduleConstants.TYPE_ULONG ||
           type == ScheduleConstants.TYPE_USHORT)
        {
            ret = true;
        }

        return ret;
    }

    /**
     * getDataType
     *
     * Returns the data type given a Data object.
     *
     * @param data Data
     * @return int
     */
    public static int getDataType(Data data)
    {
        int ret = ScheduleConstants.TYPE_NONE;

        if(data == null)
        {
            return ret;
        }

        // The first non-null accessor in this order decides the result, so a Data holding both a
        // boolean and an enum reports TYPE_BOOLEAN. A Data with nothing set stays TYPE_NONE.
        if(data.getBooleanVal() != null)
        {
            ret = ScheduleConstants.TYPE_BOOLEAN;
        }
        else if(data.getEnum() != null)
        {
            ret = ScheduleConstants.TYPE_ENUM;
        }
        else if(data.getFloatVal() != null)
        {
            ret = ScheduleConstants.TYPE_FLOAT;
        }
        else if(data.getDoubleVal() != null)
        {
            ret = ScheduleConstants.TYPE_DOUBLE;
        }
        else if(data.getLongVal() != null)
        {
            ret = ScheduleConstants.TYPE_LONG;
        }
        else if(data.getShortVal() != null)
        {
            ret = ScheduleConstants.TYPE_SHORT;
        }
        else if(data.getUnsignedLong() != null)
        {
            ret = ScheduleConstants.TYPE_ULONG;
        }
        else if(data.getUnsignedShort() != null)
        {
            ret = ScheduleConstants.TYPE_USHORT;
        }
        else if(data.getUnsignedByte() != null)
        {
            ret = ScheduleConstants.TYPE_UBYTE;
        }
        else if(data.getNumeric() != null)
        {
            ret = ScheduleConstants.TYPE_NUMERIC;
        }

        return ret;
    }

    public static String getTodaysSchedule() {
    	// The value is fetched again on every call, so a change of language resource shows up
    	// without reloading the class. The static field only caches the latest result.
    	TODAYS_SCHEDULE = LangStringResources.getString("schedule.TodaysSchedule");
    	return TODAYS_SCHEDULE;
    }

    public static String getWeeklySchedule() {
    	WEEKLY_SCHEDULE = LangStringResources.getString("schedule.WeeklySchedule");
    	return WEEKLY_SCHEDULE;
    }

    public static String getExceptionSchedule() {
    	EXCEPTION_SCHEDULE = LangStringResources.getString("schedule.ExceptionSchedule");
    	return EXCEPTION_SCHEDULE;
    }

    public static String getScheduleItems() {
    	SCHEDULE_ITEMS = LangStringResources.getString("schedule.ScheduledItems");
    	return SCHEDULE_ITEMS;
    }
}
