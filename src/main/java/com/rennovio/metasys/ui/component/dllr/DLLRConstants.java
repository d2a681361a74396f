/*
 * Holds shared id constants for the demand limiting and load rating components. These are two
 * negative column markers, a category id, the numeric attribute and item ids boxed as Integer, and
 * two small status codes. PropertyRanges reads the three shed and release time ids as its map
 * keys.
 */
package com.rennovio.metasys.ui.component.dllr;

public class DLLRConstants
{
    /**
     * These two are negative, unlike every other id here, so neither can equal an attribute id in
     * this class.
     */
    public static final Integer ICON_COLUMN_ATTR = new Integer(-1);
    public static final Integer STATUS_COLUMN_ATTR = new Integer(-2);
    /**
     * A primitive int, so it compares directly with ==.
     */
    public static final int LOAD_RATING_CATEGORY = 71; //CategoryID for Load Rating devices

    /**
     * Unlike its neighbours, this is a primitive int. The rest are Integer objects made with new
     * Integer, so each is a distinct instance, and comparing them to other Integer values with ==
     * checks identity. Use equals or intValue() instead.
     */
    public static final int OBJECT_TYPE_ATTR = 0x0000031D;
    public static final Integer USERNAME_ATTR = new Integer(0x00000956);
    public static final Integer PARENT_NAME_ATTR = new Integer(0x00000829);
    public static final Integer OBJECTNAME_ATTR = new Integer(0x0000004D);
    public static final Integer FULL_REFERENCE_ATTR = new Integer(0x00000387);
    public static final Integer ITEMCATEGORY_ATTR = new Integer(0x0000038C);
    public static final Integer ASSIGN_LOADS_ATTR = new Integer(0x000003EA);
    public static final Integer REMOVE_LOADS_ATTR = new Integer(0x000003EB);

    public static final Integer CURRENT_PROFILE_ATTR = new Integer(0x000003E8);
    public static final Integer PREVIOUS_PROFILE_ATTR = new Integer(0x000003E9);
    public static final Integer LOAD_LIST_ATTR = new Integer(0x000003F7);
    public static final Integer LOADS_ATTR = new Integer(0x0000041D);
    public static final Integer INPUT_REFERENCE_ATTR = new Integer(0x00000084);

    public static final Integer SHED_STRATEGY_ATTR = new Integer(0x0000105B);
    /**
     * MIN_SHED_TIME_ATTR, MAX_SHED_TIME_ATTR and MIN_RELEASE_TIME_ATTR are the keys PropertyRanges
     * maps to the range 1 to 65535.
     */
    public static final Integer MIN_SHED_TIME_ATTR = new Integer(0x00000862);
    public static final Integer MAX_SHED_TIME_ATTR = new Integer(0x00000863);
    public static final Integer MIN_RELEASE_TIME_ATTR = new Integer(0x00000864);
    public static final Integer LOAD_PRIORITY_ATTR = new Integer(0x00000865);
    public static final Integer TIME_REMAINING_ATTR = new Integer(0x00000439);
    public static final Integer ACTIVE_TIMER_ATTR = new Integer(0x0000106E);
    public static final Integer PARENT_VALUE_ATTR = new Integer(0x000010AA);
    public static final Integer SHED_STATE_ATTR = new Integer(0x0000085E);
    public static final Integer LOAD_RATING_ATTR = new Integer(0x00000456);
    public static final Integer SHED_REFUSAL_ATTR = new Integer(0x000003EF);
    public static final Integer LAST_SHED_DATE_ATTR = new Integer(0x000010B7);
    public static final Integer LAST_SHED_TIME_ATTR = new Integer(0x00000458);
    public static final Integer LOAD_LOCKED_ATTR = new Integer(0x00000858);
    public static final Integer SHED_STATUS_ATTR = new Integer(0x0000106D);

    public static final Integer COMFORT_OVERRIDE_ATTR = new Integer(0x0000106B);
    public static final Integer ENABLED_ATTR = new Integer(0x000002A1);
    public static final Integer RELIABILITY_ATTR = new Integer(0x00000067);
    public static final Integer POINT_STATUS_ATTR = new Integer(0x00000200);

    /**
     * These ids use the _ID suffix instead of _ATTR, but they are boxed the same way, and the same
     * equals rule applies.
     */
    public static final Integer END_TIME_ID = new Integer(0x00000130);
    public static final Integer ENERGY_ID = new Integer(0x00000141);
    public static final Integer PEAK_ID = new Integer(0x00000142);
    public static final Integer PEAK_TIME_ID = new Integer(0x00000143);
    public static final Integer PROJECTED_PEAK_ID = new Integer(0x00000144);
    public static final Integer PROJECTED_PEAK_TIME_ID = new Integer(0x00000145);
    public static final Integer START_TIME_ID = new Integer(0x0000012E);
    public static final Integer TARGETS_ID = new Integer(0x00000146);
    public static final Integer ELENAM_PEAK_INT_DEMAND_ID = new Integer(0x00000159);
    public static final Integer ELENAM_PEAK_INT_DEMAND_TIME_ID = new Integer(0x0000015A);

    public static final Integer BUFFER_READY = new Integer(0x00000080);

    public static final Integer TARGET_DESCRIPTION_ENUM_SET = new Integer(0x000002BD);
    public static final Integer ENERGY_RATE = new Integer(0x00001062);
    public static final Integer ACTIVE_DEMAND_LIMIT = new Integer(0x0000067F);
    public static final Integer LR_TARGET_ATTR = new Integer(0x00000836);
    public static final Integer SHED_STRAT_ENUM_ID = new Integer(0x000002C2);
    /**
     * Small status codes, 1 and 2, kept distinct from each other; they are not attribute ids.
     */
    public static final Integer DL_ONLY_STATUS = new Integer(1);
    public static final Integer LR_ONLY_STATUS = new Integer(2);

}
