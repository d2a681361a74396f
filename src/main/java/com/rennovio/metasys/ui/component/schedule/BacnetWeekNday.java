package com.rennovio.metasys.ui.component.schedule;

import com.rennovio.framework.i18n.LangStringResources;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class manipulates strings as Bacnet week-and-day values. The string format is "XXYYZZ" where
 * <ul>
 * <li>XX = month of the year, <ul>0x01 = Jan, 0x02 = Feb, ...</ul></li>
 * <li>YY = Week of month <ul>0x01 = first week of month,...
 * <li>0x06 = last week of month
 * <li>0xff = any</ul></li>
 * <li>ZZ = Day of week <ul>0x01 = Monday, ..., 0x07 = Sunday, 0xff = any</ul></li>
 * </ul>
 */
public class BacnetWeekNday {
	/**
	 * The field ids match BacnetDate only for MONTH and DAY_OF_WEEK; WEEK_OF_MONTH reuses the
	 * value 1 that BacnetDate gives to DAY_OF_MONTH.
	 */
	public static final int 	BACNET_WEEK_AND_DAY = 0, WEEK_OF_MONTH = 1, MONTH = 2, DAY_OF_WEEK = 3;										
	private final static Logger logger = LogManager.getLogger(BacnetWeekNday.class.getName());
	private static String[] 	weekDays;
	private static String[]		months;

	/**
	 * The string must have exactly six hex digits; every field is a fixed two-character slice, so
	 * shorter strings throw StringIndexOutOfBoundsException.
	 */
	private String 	strWND = null;			//string of format: "MMWWDD" where MM = month#, WW = week#, DD = day#

	/**
	 * call initializeMembers() to fill the text fields with the weekdays and months to represent resource fields
	 * set strWND to any month, any week and any weekday
	 */
	public BacnetWeekNday() {
		initializeMembers();
		// "FF" in every field means any month, any week and any weekday.
		strWND = "FFFFFF";
	}
	
	/**
	 * @param strWND String start date representation
	 */
	public BacnetWeekNday(String strWND) {
		initializeMembers();
		this.strWND = strWND;
	}

	/**
	 * fills the weekday and month names from the language resources.
	 */
	public void initializeMembers() {
		// The tables are static, so each construction reloads them for all instances from the
		// current language resources.
		weekDays = new String[] { 
				LangStringResources.getString("schedule.Monday"),
				LangStringResources.getString("schedule.Tuesday"),
				LangStringResources.getString("schedule.Wednesday"),
				LangStringResources.getString("schedule.Thursday"),
				LangStringResources.getString("schedule.Friday"),
				LangStringResources.getString("schedule.Saturday"),
				LangStringResources.getString("schedule.Sunday") };
		
		months = new String[] { 
				LangStringResources.getString("schedule.January"),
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
				LangStringResources.getString("schedule.even") };
	}
	
	/**
	 * sets the string start date representation to generate the date fields 
	 * 
	 * @param strWND String representation of startdate of weekly schedule
	 */
	public void setWND(String strWND) {
		this.strWND = strWND;	
	}
	
	/**
	 * Any radix other than 16 converts the hex field to decimal, so "0C" becomes "12"; the radix
	 * value itself is not otherwise used.
	 */
	public String getAsNumericString(int fieldId, int radix) {
		String 	tmpStr = null;
		switch (fieldId) {
		case BACNET_WEEK_AND_DAY:
			return strWND;
		case DAY_OF_WEEK:
			// The day of week is taken from index 4 to the end, so a trailing extra character
			// becomes part of this field.
			tmpStr = strWND.substring(4);
			if (radix == 16)
				return tmpStr;
			else 
				return String.valueOf(Integer.parseInt(tmpStr, 16));
		case WEEK_OF_MONTH:
			tmpStr = strWND.substring(2, 4);
			if (radix == 16)
				return tmpStr;
			else 
				return String.valueOf(Integer.parseInt(tmpStr, 16));
		case MONTH:
			tmpStr = strWND.substring(0, 2);
			if (radix == 16)
				return tmpStr;
			else 
				return String.valueOf(Integer.parseInt(tmpStr, 16));
		default:
			logger.error("Requested field unknown. Field id = " + fieldId);
			return "??";
		}
	}	
	
	/**
	 * Returns the requested field as text. The text strings for the days, months, and weeks are retrieved from the language resources.
	 * 
	 * @param fieldId is either:
	 *            <ul>
	 *            <li>BACNET_WEEK_AND_DAY: the whole string
	 *            <li>DAY_OF_WEEK: day of week as a string
	 *            <li>WEEK_OF_MONTH: week of the month as a string
	 *            <li>MONTH: month of year as a string
	 * @return the requested field as a string.
	 */
	public String getAsString(int fieldId) {
		String tmpStr = null;
		switch (fieldId) {
		case BACNET_WEEK_AND_DAY:
			return strWND;
		case DAY_OF_WEEK:
			tmpStr = strWND.substring(4);
			// The "ff" comparison ignores case; any other value is parsed as hex and 1 maps to
			// Monday, so 00 or values above 07 throw.
			if (tmpStr.equalsIgnoreCase("ff"))
				return LangStringResources.getString("schedule.AnyWeekday");
			else
				return weekDays[Integer.parseInt(tmpStr, 16) - 1]; 
		case WEEK_OF_MONTH:
			tmpStr = strWND.substring(2, 4);
			if (tmpStr.equalsIgnoreCase("ff"))
				return LangStringResources.getString("schedule.AnyWeek");
			else {
				// Codes 6 to 9 count back from the end of the month; codes 1 to 5 are returned as
				// plain decimal numbers.
				switch (Integer.parseInt(tmpStr, 16)) {
				case 6:
					return LangStringResources.getString("schedule.Calendar.LastWeek");
				case 7:
					return LangStringResources.getString("schedule.Calendar.2ndLastWeek");
				case 8:
					return LangStringResources.getString("schedule.Calendar.3rdLastWeek");
				case 9:
					return LangStringResources.getString("schedule.Calendar.4thLastWeek");
				default:
					return String.valueOf(Integer.parseInt(tmpStr, 16));
				}
			}
		case MONTH:
			tmpStr = strWND.substring(0, 2);
			if (tmpStr.equalsIgnoreCase("ff"))
				return LangStringResources.getString("schedule.AnyMonth");
			else	
				return months[Integer.parseInt(tmpStr, 16) - 1]; 
		default:
			logger.error("Requested field unknown. Field id = " + fieldId);
			return "??";
		}
		
	}
}
