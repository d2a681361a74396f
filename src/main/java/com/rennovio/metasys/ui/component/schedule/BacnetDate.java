package com.rennovio.metasys.ui.component.schedule;

import com.rennovio.framework.i18n.LangStringResources;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class manipulates strings as Bacnet dates. The string is formatted: YYYY.MM.DD.DOW where a component of "*" means any, and DOW = Monday
 * = 1, .... Sunday = 7. A component set to "*" is reported as 0xff by getAsInt. In the GUI, an accessor could
 * interpret and set the date field as "any" or set the component of the field if required.
 */
public class BacnetDate {

	private final static Logger logger = LogManager.getLogger(BacnetDate.class.getName());
	
	public static final int 	BACNET_DATE = 0, DAY_OF_MONTH = 1, MONTH = 2, DAY_OF_WEEK = 3, YEAR = 4;
	private static String[] 	months, weekDays;
	private String 	strBacnetDate = null;

	public BacnetDate(String strBacnetDate) {
		setupStrings();
		this.strBacnetDate = strBacnetDate;
	}

	/**
	 * returns a numeric component of the string formatted date.<br>
	 * if [fieldId] is BACNET_DATE, then -1 is returned.<br>
	 * 
	 * @param fieldId [I]
	 * @return Returns
	 *         <ul>
	 *         <li>if the component of the requested field is <br>
	 *         "*" (any) then returns 0xff <br>
	 *         then returns the value of the component of the requested field.
	 */
	public int getAsInt(int fieldId) {
		// BACNET_DATE is rejected before parsing, so a call for the whole date returns -1 even
		// when the string has no delimiters.
		if (fieldId == BACNET_DATE)
			return -1;

		// Delimiter positions default to -1 when fewer than three dots are found; a substring that
		// uses such a position then throws instead of returning a field.
		int[] dashPos = getDelimiterPos(strBacnetDate.toCharArray());

		String tmpStr = null;
		switch (fieldId) {
		case DAY_OF_MONTH:
			// Day of month lies between the second and third dots, so "2024.03.15.5" yields 15.
			tmpStr = strBacnetDate.substring(
					dashPos[1] + 1,
					dashPos[2]);
			// Only the first character is checked, so "*5" also reports 0xFF; anything else must
			// parse as a decimal integer or NumberFormatException is thrown.
			if (tmpStr.startsWith("*"))
				return 0xFF;
			else
				return Integer.parseInt(tmpStr);
		case MONTH:
			tmpStr = strBacnetDate.substring(dashPos[0] + 1,
					dashPos[1]);
			if (tmpStr.startsWith("*"))
				return 0xFF;
			else
				return Integer.parseInt(tmpStr);

		case DAY_OF_WEEK:
			// Day of week runs from after the third dot to the end of the string.
			tmpStr = strBacnetDate.substring(dashPos[2]+ 1);
			if (tmpStr.startsWith("*"))
				return 0xFF;
			else
				return Integer.parseInt(tmpStr);
		case YEAR:
			// BACNET_DATE equals 0, so this indexes the first dot and the year is everything
			// before it.
			tmpStr = strBacnetDate.substring(0, dashPos[BacnetDate.BACNET_DATE]);
			if (tmpStr.startsWith("*"))
				return 0xFF;
			else
				return Integer.parseInt(tmpStr);
		default:
			logger.error("Requested field of BacnetDate unknown - field id = "
					+ fieldId);
			break;
		}
		return -1;
	}

	/**
	 * Returns the requested field from the string formatted BACnet date as a string
	 * of the numeric digits. This method searches for the 3 '.' delimiters that are used in the string and then returns the field to the user.
	 * 
	 * @param fieldId [I]
	 * @return the requested field as a string.
	 */
	public String getAsNumericString(int fieldId) {
		// Delimiters are located before the BACNET_DATE check, so the whole string is returned
		// even when it has no dots.
		int[] dashPos = getDelimiterPos(strBacnetDate.toCharArray());

		if (fieldId == BACNET_DATE) {
			return strBacnetDate;
		}

		String tmpStr = null;
		switch (fieldId) {
		case DAY_OF_MONTH:
			tmpStr = strBacnetDate.substring(dashPos[1] + 1, dashPos[2]);
			return tmpStr;
		case MONTH:
			tmpStr = strBacnetDate.substring(dashPos[0] + 1, dashPos[1]);
			return tmpStr;
		case DAY_OF_WEEK:
			tmpStr = strBacnetDate.substring(dashPos[2]+ 1);
			return tmpStr;
		case YEAR:
			tmpStr = strBacnetDate.substring(0, dashPos[BacnetDate.BACNET_DATE]);
			return tmpStr;
		default:
			logger.error("Requested field of BacnetDate unknown, field id = " + fieldId);
			return "??";
		}
	}

	/**
	 * Returns the requested field from the BACnet date as a string.
	 * 
	 * @param fieldId can be one of:
	 *            <ul>
	 *            <li>DAY_OF_WEEK
	 *            <li>MONTH
	 *            <li>DAY_OF_MONTH
	 *            <li>YEAR
	 * @return the requested field as a string.
	 */
	public String getAsString(int fieldId) {
		int[] dashPos = getDelimiterPos(strBacnetDate.toCharArray());

		if (fieldId == BACNET_DATE) {
			// These locals do not hold what their names suggest: dow holds the month, dom holds
			// the day of week and month holds the day of month. The appends below pair each one
			// with the matching label.
			String dow = null, month = null, dom = null, year = null;
			StringBuffer stringBuff = new StringBuffer();
			dow = strBacnetDate.substring(dashPos[0] + 1, dashPos[1]);
			dom = strBacnetDate.substring(dashPos[2] + 1);
			month = strBacnetDate.substring(dashPos[1] + 1, dashPos[2]);
			year = strBacnetDate.substring(0, dashPos[BacnetDate.BACNET_DATE]);

			stringBuff.append("Weekday = ");
			// A day-of-week value of 1 maps to weekDays[0], Monday; a value of 0 or above 7 throws
			// ArrayIndexOutOfBoundsException.
			if (dom.charAt(0) == '*')
				stringBuff.append("");
			else
				stringBuff.append(weekDays[Integer.parseInt(dom) - 1]);

			stringBuff.append(' ');
			stringBuff.append("Month= ");
			// Months 13 and 14 index the "odd" and "even" entries at the end of the months table.
			if (dow.charAt(0) == '*')
				stringBuff.append(LangStringResources.getString("schedule.AnyMonth"));
			else
				stringBuff.append(months[Integer.parseInt(dow) - 1]);

			stringBuff.append(' ');
			stringBuff.append("Date= ");
			// A wildcard date is followed by a space and a numeric date by ", " before the year.
			if (month.charAt(0) == '*') {
				stringBuff.append(LangStringResources.getString("schedule.AnyDate"));
				stringBuff.append(' ');
			} else {
				stringBuff.append(month);
				stringBuff.append(", ");
			}

			stringBuff.append("Year= ");
			if (year.charAt(0) == '*')
				stringBuff.append(LangStringResources.getString("schedule.AnyYear"));
			else
				stringBuff.append(year);

			return stringBuff.toString();
		}
		String tmpStr = null;
		switch (fieldId) {
		
		case DAY_OF_MONTH:
			tmpStr = strBacnetDate.substring(dashPos[1] + 1, dashPos[2]);
			// Values 32, 33 and 34 are special day-of-month codes shown as last day of month, odd
			// days and even days; any other text is returned unchanged.
			if (tmpStr.charAt(0) == '*')
				return LangStringResources.getString("schedule.any");
			else if (tmpStr.equals("32"))
				return LangStringResources.getString("schedule.Lastdayofmonth");
			else if (tmpStr.equals("33"))
				return LangStringResources.getString("schedule.odd");
			else if (tmpStr.equals("34"))
				return LangStringResources.getString("schedule.even");
			else
				return tmpStr;
		case MONTH:
			tmpStr = strBacnetDate.substring(dashPos[0] + 1, dashPos[1]);
			if (tmpStr.charAt(0) == '*')
				return LangStringResources.getString("schedule.any");
			else
				return months[Integer.parseInt(tmpStr) - 1];

		case DAY_OF_WEEK:
			tmpStr = strBacnetDate.substring(dashPos[2]+ 1);
			if (tmpStr.charAt(0) == '*')
				return LangStringResources.getString("schedule.any");
			else
				return weekDays[Integer.parseInt(tmpStr) - 1];
		case YEAR:
			tmpStr = strBacnetDate.substring(0, dashPos[BacnetDate.BACNET_DATE]);
			if (tmpStr.charAt(0) == '*')
				return LangStringResources.getString("schedule.any");
			else
				return tmpStr;
		default:
			logger.error("Requested field of BacnetDate unknown, field id = " + fieldId);
			return "??";
		}

	}

	/*
	 * The string formatted date has the components separated by 3 delimeters. get the position of the delimeters for easy substring parsing later.
	 */
	private int[] getDelimiterPos(char[] chars) {
		// Each slot stays -1 until a dot is found, so a string with fewer than three dots leaves
		// trailing -1 entries.
		int[] dashPos = { -1, -1, -1 };
		int counter = 0;
		for (int idx = 0; idx < chars.length; idx++) {
			if (chars[idx] == '.') {
				// A fourth dot is written to index 3 of a three-slot array and throws
				// ArrayIndexOutOfBoundsException before the counter check below runs.
				dashPos[counter] = idx;
				counter++;
				if (counter > 3) {
					logger.error("Improper format for bacnet date string.");
					return dashPos;
				}
			}
		}
		return dashPos;
	}

	/**
	 * set the representation of this bacnet date to adata
	 * 
	 * @param adata
	 *            <ul>
	 *            [I]
	 */
	public void setDate(String adata) {
		strBacnetDate = adata;
	}

	// Constructor
	public BacnetDate() {
		setupStrings();
		strBacnetDate = "*.*.*.*";
	}

	/**
	 *  fill the text fields for weekdays and months start instantiating the arrays with the text
	 * fields in order to use GUI fields that are sensitive to the current language used.
	 * 
	 */
	public void setupStrings() {
		// The tables are static, so each constructor call replaces them for every instance; they
		// reflect the language in effect at the most recent construction.
		weekDays = new String[] { LangStringResources.getString("schedule.Monday"),
				LangStringResources.getString("schedule.Tuesday"),
				LangStringResources.getString("schedule.Wednesday"),
				LangStringResources.getString("schedule.Thursday"),
				LangStringResources.getString("schedule.Friday"),
				LangStringResources.getString("schedule.Saturday"),
				LangStringResources.getString("schedule.Sunday") };

		// Fourteen entries: the twelve months, then the odd and even codes at indexes 12 and 13.
		months = new String[] { LangStringResources.getString("schedule.January"),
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

}
