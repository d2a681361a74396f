/*
 * Holds a BACnet week-and-day value as a hex string, with two digits each for month, week of month
 * and day of week. It turns a chosen field into hex, decimal or a localized label. Both
 * constructors refill the shared static label arrays from the resource strings before storing the
 * string, so every instance reads the labels of the latest construction. The range constants
 * select either the whole string or one field in getAsNumericString and getAsString.
 */
package com.rennovio.metasys.ui.component.scheduleenhanced;

import com.rennovio.framework.i18n.LangStringResources;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class encapsulates the BACnet WeekNday structure.
 */
public class BacnetWeekNday {

// Constants for range index
    public static final int BACNET_WEEK_AND_DAY = 0;
    /**
     * Field positions in the string: month at 0-1, week of month at 2-3, and day of week from 4 to
     * the end.
     */
    public static final int WEEK_OF_MONTH = 1;
    public static final int MONTH = 2;
    public static final int DAY_OF_WEEK = 3;

    private static String[] weekDays;
    private static String[] months;

    private static final Logger logger = LogManager.getLogger(BacnetWeekNday.class.getName());

    private String strWND = null;

	/**
	 * Constructor
	 */
    public BacnetWeekNday() {
        initializeMembers();
        // The all-F default marks every field as ff, which getAsString shows as the any-month,
        // any-week and any-weekday labels.
        strWND = "FFFFFF";
    }

	/**
	 * Constructor
     */
    public BacnetWeekNday(String aString) {
        initializeMembers();
        strWND = aString;
    }

    /**
     * These arrays are static, so each construction replaces the labels for all instances.
     * weekDays starts at Monday, and months holds the twelve months followed by the odd and even
     * entries at indexes 12 and 13.
     */
    public void initializeMembers() {
		// Create array for days of week
		weekDays = new String[]{LangStringResources.getString("schedule.Monday"),
		                        LangStringResources.getString("schedule.Tuesday"),
		                        LangStringResources.getString("schedule.Wednesday"),
		                        LangStringResources.getString("schedule.Thursday"),
		                        LangStringResources.getString("schedule.Friday"),
		                        LangStringResources.getString("schedule.Saturday"),
		                        LangStringResources.getString("schedule.Sunday")};
		// Create arrays for months
		months = new String[]{LangStringResources.getString("schedule.January"),
		                      LangStringResources.getString("schedule.February"),
			                  LangStringResources.getString("schedule.March"),
			                  LangStringResources.getString("schedule.April"),
			                  LangStringResources.getString("schedule.May"),
			                  LangStringResources.getString("schedule.June"),
			                  LangStringResources.getString("schedule.July"),
			                  LangStringResources.getString("schedule.August"),
			                  LangStringResources.getString("schedule.September"),
			                  LangStringResources.getString("schedule.October"),
			                  LangStringResources.getString("schedule.November"),
			                  LangStringResources.getString("schedule.December"),
				              LangStringResources.getString("schedule.odd"),
		                      LangStringResources.getString("schedule.even")};
    }

/**
 * This method sets the WeekNday hex string.
 */
    public void setWND(String wnd) {
        strWND = wnd;
    }

/**
 * This method returns the WeekNday string.
 */
    public String getAsNumericString(int element, int base) {
        String strRet = null;
        switch (element) {
	        case BACNET_WEEK_AND_DAY:
		        strRet = strWND;
		        break;
	        case WEEK_OF_MONTH:
		        strRet = strWND.substring(2, 4);
		        // Base 16 returns the two hex digits as stored; any other base returns the decimal
		        // value, so week "0A" gives "10".
		        if (base == 16) {
			        break;
		        } else {
			        strRet = String.valueOf(Integer.parseInt(strRet, 16));
		        }
		        break;
	        case MONTH:
		        strRet = strWND.substring(0, 2);
		        if (base == 16) {
			        break;
		        } else {
			        strRet = String.valueOf(Integer.parseInt(strRet, 16));
		        }
		        break;
	        case DAY_OF_WEEK:
		        strRet = strWND.substring(4);
		        // For "FF" from index 4 with base 10, this returns "255".
		        if (base != 16) {
			        strRet = String.valueOf(Integer.parseInt(strRet, 16));
		        }
		        break;
	        default:
		        logger.error("Requested field unknown. Field id = " + element);
		        // Unknown field ids are logged and yield the placeholder instead of throwing.
		        strRet = "??";
		        break;
            }
        return strRet;
    }

    public String getAsString(int element) {
        String strRet = null;
        switch (element) {
        case BACNET_WEEK_AND_DAY:
            strRet = strWND;
        break;
        case WEEK_OF_MONTH:
            strRet = strWND.substring(2, 4);
            // The ff test ignores case, so "FF" and "ff" both mean any week.
            if (strRet.equalsIgnoreCase("ff")) {
                strRet = LangStringResources.getString("schedule.AnyWeek");
                break;
            }
            // Values 6 to 9 map to the last through fourth-last week labels; any other value
            // prints as decimal, so "03" gives "3".
            switch (Integer.parseInt(strRet, 16)) {
            case 6:
                strRet = LangStringResources.getString("schedule.Calendar.LastWeek");
                break;
            case 7:
                strRet = LangStringResources.getString("schedule.Calendar.2ndLastWeek");
                break;
            case 8:
                strRet = LangStringResources.getString("schedule.Calendar.3rdLastWeek");
                break;
            case 9:
                strRet = LangStringResources.getString("schedule.Calendar.4thLastWeek");
                break;
            default:
                strRet = String.valueOf(Integer.parseInt(strRet, 16));
            }
        break;
        case MONTH:
            strRet = strWND.substring(0, 2);
            if (strRet.equalsIgnoreCase("ff")) {
                strRet = LangStringResources.getString("schedule.AnyMonth");
            } else {
                // Month values are 1-based: "0A" is 10 and picks index 9, October, while "0D" and
                // "0E" pick the odd and even entries. A value of 0, or one above 14, falls outside
                // the array and throws.
                strRet = months[Integer.parseInt(strRet, 16) - 1];
            }
        break;
        case DAY_OF_WEEK:
            strRet = strWND.substring(4);
            if (strRet.equalsIgnoreCase("ff")) {
                strRet = LangStringResources.getString("schedule.AnyWeekday");
            } else {
                // Day values are 1-based from Monday: "03" is Wednesday and "07" is Sunday. A
                // value of 0, or one above 7, throws an index exception.
                strRet = weekDays[Integer.parseInt(strRet, 16) - 1];
            }
        break;
        default:
            logger.error("Requested field unknown. Field id = " + element);
            strRet = "??";
        }
        return strRet;
    }
}
