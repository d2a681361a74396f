package com.rennovio.metasys.ui.component.schedule;

import com.rennovio.metasys.ui.component.ClassIdConstants;

/**
 * Constants specific to the Schedule Class. This class extends the ClassIdConstants to promote
 * use of general constants across the UI
 */
public class ScheduleConstants extends ClassIdConstants
{
    //Property Types
    /**
     * Property type constant for booleans
     */
    public static final int TYPE_BOOLEAN    = 0;
    /**
     * Property type constant for enums
     */
    public static final int TYPE_ENUM       = 1;
    /**
     * Property type constant for floats
     */
    public static final int TYPE_FLOAT      = 2;
    /**
     * Property type constant for doubles
     */
    public static final int TYPE_DOUBLE     = 3;
    /**
     * Property type constant for longs
     */
    public static final int TYPE_LONG       = 4;
    /**
     * Property type constant for shorts
     */
    public static final int TYPE_SHORT      = 5;
    /**
     * Property type constant for UBytes
     */
    public static final int TYPE_UBYTE      = 6;
    /**
     * Property type constant for ULongs
     */
    public static final int TYPE_ULONG      = 7;
    /**
     * Property type constant for UShorts
     */
    public static final int TYPE_USHORT     = 8;
    /**
     * Property type constant for numeric types
     */
    public static final int TYPE_NUMERIC    = 9;
    /**
     * Property type constant for no types
     */
    public static final int TYPE_NONE       = 10;

    /**
     *  Weekly Schedule Object Model Property
     */
    public static final int WEEKLY_SCHEDULE_PROPERTY = 123;
    /**
     *  Effective Period Object Model Property
     */
    public static final int EFFECTIVE_PERIOD_PROPERTY = 32;
    /**
     *  Changed Attribute Object Model Property
     */
    public static final int ATTR_CHANGED_ATTR = 2530;

    /**
     * Exception Schedule Object Model Property
     */
    public static final int EXCEPTION_SCHEDULE_PROPERTY = 2573;
    /**
     * Scheduled Items Object Model Property
     */
    public static final int SCHEDULED_ITEMS_PROPERTY = 2574;

    /**
     * Constructor
     */
    private ScheduleConstants()
    {
    }

}
