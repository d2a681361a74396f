/*
 * Holds a schedule date as dot-separated text and reads its four fields as numbers, raw text or
 * localized display text. Every getter first calls getDelimiterPos to find the dots and then takes
 * substrings by position: year, month, day of month, then day of week. Display text indexes the
 * weekDays and months tables, which setupStrings fills from LangStringResources. The constructors
 * fill those tables before any getter can use them. setDate only swaps the text and leaves the
 * tables as they are.
 */
package com.rennovio.metasys.ui.component;

import com.rennovio.framework.i18n.LangStringResources;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class BacnetDate implements Cloneable
{
	/**
	 * Four fields read by position: year, month, day of month, day of week. A field that starts
	 * with '*' means any value.
	 */
	private String strBacnetDate = null;

	private static final Logger logger = LogManager.getLogger(BacnetDate.class.getName());

	/**
	 * These are field selectors passed to the getters. BACNET_DATE asks for the whole value
	 * instead of one field.
	 */
	public static final int BACNET_DATE = 0;

	public static final int DAY_OF_MONTH = 1;

	public static final int MONTH = 2;

	public static final int DAY_OF_WEEK = 3;

	public static final int YEAR = 4;

	/**
	 * This is the wildcard in all four fields, the same text as BacnetTime.UNSPECIFIED_TIME.
	 */
	public static final String UNSPECIFIED_DATE = "*.*.*.*";

	/**
	 * Indexed by day-of-week value minus one, so 1 maps to Monday and 7 maps to Sunday.
	 */
	private String[] weekDays;

	/**
	 * Month values 1 to 12 map to the calendar months, and 13 and 14 map to odd and even months.
	 */
	private String[] months;

	/**
	 * Loads the localized names first so the string getters can index them. The date starts as
	 * zero in all four fields.
	 */
	public BacnetDate()
	{
		setupStrings();
		strBacnetDate = "0.0.0.0";
	}

	public BacnetDate(String strExistingDate)
	{
		setupStrings();
		strBacnetDate = strExistingDate;
	}

	/**
	 * Parses one field as an int. A '*' field returns 255, and BACNET_DATE or an unknown selector
	 * returns -1. For "*.3.32.*" the delimiters are {1,3,6}, so MONTH reads "3" and DAY_OF_MONTH
	 * reads "32", while YEAR and DAY_OF_WEEK give 255. Non-numeric text makes Integer.parseInt
	 * throw NumberFormatException.
	 */
	public int getAsInt(int field)
	{
		// year month date day_of_week
		if (field == BACNET_DATE)
			return -1;

		int[] delimiterPos;
		String temp = null;

		delimiterPos = getDelimiterPos(strBacnetDate.toCharArray());

		switch (field)
		{
		case DAY_OF_WEEK:
			temp = strBacnetDate.substring(delimiterPos[2] + 1);
			if (temp.startsWith("*"))
				return 255;
			else
				return Integer.parseInt(temp);
		case MONTH:
			temp = strBacnetDate.substring(delimiterPos[0] + 1, delimiterPos[1]);
			if (temp.startsWith("*"))
				return 255;
			else
				return Integer.parseInt(temp);
		case DAY_OF_MONTH:
			temp = strBacnetDate.substring(delimiterPos[1] + 1, delimiterPos[2]);
			if (temp.startsWith("*"))
				return 255;
			else
				return Integer.parseInt(temp);
		case YEAR:
			temp = strBacnetDate.substring(0, delimiterPos[0]);
			if (temp.startsWith("*"))
				return 255;
			else
				return Integer.parseInt(temp);
		default:
			logger.error("Requested field of BacnetDate unknown - field id = " + field);
			return -1;
		}
	}

	/**
	 * Returns a field's raw text without parsing it, so leading zeros and '*' are kept.
	 * BACNET_DATE returns the whole string, and an unknown selector is logged and returns "??".
	 */
	public String getAsNumericString(int field)
	{
		int[] delimiterPos;

		delimiterPos = getDelimiterPos(strBacnetDate.toCharArray());

		if (field == BACNET_DATE)
			return strBacnetDate;
		switch (field)
		{
		case DAY_OF_WEEK:
			return strBacnetDate.substring(delimiterPos[2] + 1);
		case MONTH:
			return strBacnetDate.substring(delimiterPos[0] + 1, delimiterPos[1]);
		case DAY_OF_MONTH:
			return strBacnetDate.substring(delimiterPos[1] + 1, delimiterPos[2]);
		case YEAR:
			return strBacnetDate.substring(0, delimiterPos[0]);
		default:
			logger.error("Requested field of BacnetDate unknown, field id = " + field);
			return "??";
		}
	}

	/**
	 * Turns a field into display text. Localized names replace wildcards, weekdays and months, and
	 * day-of-month values 32, 33 and 34 map to the last-day, odd and even texts.
	 */
	public String getAsString(int field)
	{
		String tempGroup = null, tempDay = null, tempMonth = null, tempYear = null;
		int[] delimiterPos;

		delimiterPos = getDelimiterPos(strBacnetDate.toCharArray());

		// The whole-date text lists day of week, month, day of month and year, joined by ", ". The
		// locals are filled by position: tempMonth holds the first field, tempGroup the second,
		// tempDay the third and tempYear the fourth. For "*.3.32.*" the result is the
		// any-day-of-week text, months[2], the last-day-of-month text and the any-year text.
		if (field == BACNET_DATE)
		{
			StringBuffer strBuff = new StringBuffer();
			tempGroup = strBacnetDate.substring(delimiterPos[0] + 1, delimiterPos[1]);
			tempYear = strBacnetDate.substring(delimiterPos[2] + 1);
			tempDay = strBacnetDate.substring(delimiterPos[1] + 1, delimiterPos[2]);
			tempMonth = strBacnetDate.substring(0, delimiterPos[0]);
			if (tempYear.charAt(0) == '*')
				strBuff.append(LangStringResources.getString("schedule.anydayofweek"));
			else
				strBuff.append(weekDays[Integer.parseInt(tempYear) - 1]);
			if (tempGroup.charAt(0) == '*')
			{
				strBuff.append(", ");
				strBuff.append(LangStringResources.getString("schedule.AnyMonth"));
			}
			else
			{
				strBuff.append(", ");
				strBuff.append(months[Integer.parseInt(tempGroup) - 1]);
			}
			if (tempDay.charAt(0) == '*')
			{
				strBuff.append(", ");
				strBuff.append(LangStringResources.getString("schedule.AnyDate"));
			}
			else if (tempDay.equals("32"))
			{
				strBuff.append(", ");
				strBuff.append(LangStringResources.getString("schedule.Lastdayofmonth"));
			}
			else if (tempDay.equals("33"))
			{
				strBuff.append(", ");
				strBuff.append(LangStringResources.getString("schedule.odddate"));
			}
			else if (tempDay.equals("34"))
			{
				strBuff.append(", ");
				strBuff.append(LangStringResources.getString("schedule.evendate"));
			}
			else
			{
				strBuff.append(", ");
				strBuff.append(tempDay);

			}
			if (tempMonth.charAt(0) == '*')
			{
				strBuff.append(", ");
				strBuff.append(LangStringResources.getString("schedule.AnyYear"));
			}
			else
			{
				strBuff.append(", ");
				strBuff.append(tempMonth);
			}

			return strBuff.toString();
		}
		switch (field)
		{
		case DAY_OF_WEEK:
			tempDay = strBacnetDate.substring(delimiterPos[2] + 1);
			if (tempDay.charAt(0) == '*')
				return LangStringResources.getString("schedule.AnyWeekday");
			else
				return weekDays[Integer.parseInt(tempDay) - 1];
		case MONTH:
			tempMonth = strBacnetDate.substring(delimiterPos[0] + 1, delimiterPos[1]);
			if (tempMonth.charAt(0) == '*')
				return LangStringResources.getString("schedule.AnyMonth");
			else
				return months[Integer.parseInt(tempMonth) - 1];
		case DAY_OF_MONTH:
			tempDay = strBacnetDate.substring(delimiterPos[1] + 1, delimiterPos[2]);
			if (tempDay.charAt(0) == '*')
				return LangStringResources.getString("schedule.AnyDate");
			else
			{
				if (tempDay.equals("32"))
				{
					return LangStringResources.getString("schedule.Lastdayofmonth");
				}
				else if (tempDay.equals("33"))
				{
					return LangStringResources.getString("schedule.odd");
				}
				else if (tempDay.equals("34"))
				{
					return LangStringResources.getString("schedule.even");
				}
				else
				{
					return tempDay;
				}
			}
		case YEAR:
			tempYear = strBacnetDate.substring(0, delimiterPos[0]);
			if (tempYear.charAt(0) == '*')
				return LangStringResources.getString("schedule.AnyYear");
			else
				return tempYear;
		default:
			logger.error("Requested field of BacnetDate unknown, field id = " + field);
			return "??";
		}
	}

	/**
	 * Records the index of each of the first three dots, and any dot not found stays -1. A -1
	 * entry makes the callers' substring calls throw StringIndexOutOfBoundsException. A fourth dot
	 * is logged, and the first three positions are returned.
	 */
	private int[] getDelimiterPos(char[] c)
	{
		int[] delimiterPos =
		{ -1, -1, -1 };
		int cntr = 0;

		for (int i = 0; i < c.length; i++)
		{
			if (c[i] == '.')
			{
				// more delimiters than the format allows
				if (cntr >= 3)
				{
					logger.error("Improper format for bacnet date string.");
					return delimiterPos;
				}
				delimiterPos[cntr] = i;
				cntr++;
			}
		}
		return delimiterPos;

	}

	/**
	 * Replaces the value without checking its format, and the name tables are kept.
	 */
	public void setDate(String strBacnetDate)
	{
		this.strBacnetDate = strBacnetDate;
	}

	/**
	 * Each call replaces both arrays with fresh lookups from the current resources.
	 */
	public void setupStrings()
	{
		weekDays = new String[7];
		weekDays[0] = LangStringResources.getString("schedule.Monday");
		weekDays[1] = LangStringResources.getString("schedule.Tuesday");
		weekDays[2] = LangStringResources.getString("schedule.Wednesday");
		weekDays[3] = LangStringResources.getString("schedule.Thursday");
		weekDays[4] = LangStringResources.getString("schedule.Friday");
		weekDays[5] = LangStringResources.getString("schedule.Saturday");
		weekDays[6] = LangStringResources.getString("schedule.Sunday");

		months = new String[14];
		months[0] = LangStringResources.getString("schedule.January");
		months[1] = LangStringResources.getString("schedule.February");
		months[2] = LangStringResources.getString("schedule.March");
		months[3] = LangStringResources.getString("schedule.April");
		months[4] = LangStringResources.getString("schedule.May");
		months[5] = LangStringResources.getString("schedule.June");
		months[6] = LangStringResources.getString("schedule.July");
		months[7] = LangStringResources.getString("schedule.August");
		months[8] = LangStringResources.getString("schedule.September");
		months[9] = LangStringResources.getString("schedule.October");
		months[10] = LangStringResources.getString("schedule.November");
		months[11] = LangStringResources.getString("schedule.December");
		months[12] = LangStringResources.getString("schedule.Oddmonths");
		months[13] = LangStringResources.getString("schedule.Evenmonths");
	}

	/**
	 * Object.clone makes a shallow copy, so the copy shares the weekDays and months arrays with
	 * this instance.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}

}
