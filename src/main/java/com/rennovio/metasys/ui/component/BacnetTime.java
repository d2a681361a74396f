/*
 * Holds a schedule time as dot-separated text in the form hour, minute, second, fraction of a
 * second, and reads its fields as numbers, raw text or display text. Each getter calls
 * getDelimiterPos to find the three dots and then cuts the field out by position. A field starting
 * with '*' stands for any value. It is returned as 255 by getAsInt and shown as "*" in text.
 */
package com.rennovio.metasys.ui.component;

import com.rennovio.framework.util.DateUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class BacnetTime implements Cloneable
{
	private static final Logger logger = LogManager.getLogger(BacnetTime.class.getName());

	/**
	 * Four fields read by position: hour, minute, second, fraction of a second.
	 */
	private String strBacnetTime = null;

	/**
	 * These are field selectors for the getters. BACNET_TIME asks for the whole value instead of
	 * one field.
	 */
	public static final int BACNET_TIME = 0;

	public static final int HOUR_OF_DAY = 1;

	public static final String UNSPECIFIED_TIME = "*.*.*.*";

	public static final int MIN_OF_HOUR = 2;

	public static final int SECOND_OF_MIN = 3;

	public static final int FRACTIONS_OF_SEC = 4;

	/**
	 * Starts as zero in all four fields.
	 */
	public BacnetTime()
	{
		strBacnetTime = "0.0.0.0";
	}

	public BacnetTime(String strExistingTime)
	{
		strBacnetTime = strExistingTime; // format expected: hh.mm.ss.xx
	}

	/**
	 * Parses one field as an int. A '*' field returns 255, and BACNET_TIME or an unknown selector
	 * returns -1. For "8.05.*.*" the delimiters are {1,4,6}, so MIN_OF_HOUR parses "05" to 5 and
	 * SECOND_OF_MIN gives 255.
	 */
	public int getAsInt(int field)
	{
		if (field == BACNET_TIME)
			return -1;

		int[] delimiterPos;
		String temp = null;

		delimiterPos = getDelimiterPos(strBacnetTime.toCharArray());

		switch (field)
		{
		case FRACTIONS_OF_SEC:
			temp = strBacnetTime.substring(delimiterPos[2] + 1);
			if (temp.startsWith("*"))
				return 255;
			else
				return Integer.parseInt(temp);
		case SECOND_OF_MIN:
			temp = strBacnetTime.substring(delimiterPos[1] + 1, delimiterPos[2]);
			if (temp.startsWith("*"))
				return 255;
			else
				return Integer.parseInt(temp);
		case MIN_OF_HOUR:
			temp = strBacnetTime.substring(delimiterPos[0] + 1, delimiterPos[1]);
			if (temp.startsWith("*"))
				return 255;
			else
				return Integer.parseInt(temp);
		case HOUR_OF_DAY:
			temp = strBacnetTime.substring(0, delimiterPos[0]);
			if (temp.startsWith("*"))
				return 255;
			else
				return Integer.parseInt(temp);
		default:
			logger.error("Requested field of BacnetTime unknown - field id = " + field);
			return -1;
		}
	}

	/**
	 * Returns a field's raw text, keeping leading zeros and '*'. An unknown selector is logged and
	 * returns "??".
	 */
	public String getAsNumericString(int field)
	{
		int[] delimiterPos;

		delimiterPos = getDelimiterPos(strBacnetTime.toCharArray());

		if (field == BACNET_TIME)
			return strBacnetTime;
		switch (field)
		{
		case FRACTIONS_OF_SEC:
			return strBacnetTime.substring(delimiterPos[2] + 1);
		case SECOND_OF_MIN:
			return strBacnetTime.substring(delimiterPos[1] + 1, delimiterPos[2]);
		case MIN_OF_HOUR:
			return strBacnetTime.substring(delimiterPos[0] + 1, delimiterPos[1]);
		case HOUR_OF_DAY:
			return strBacnetTime.substring(0, delimiterPos[0]);
		default:
			logger.error("Requested field of BacnetTime unknown, field id = " + field);
			return "??";
		}
	}

	public String getAsString(int field)
	{
		String tempHour = null, tempMin = null, tempSec = null, tempFraction = null;
		int[] delimiterPos;

		delimiterPos = getDelimiterPos(strBacnetTime.toCharArray());

		// The whole-time text parses each numeric field, which drops leading zeros, and joins the
		// four fields with DateUtil.getTimeFormatDelim(). "8.05.*.*" becomes 8, 5, * and *,
		// separated by that delimiter.
		if (field == BACNET_TIME)
		{
			StringBuffer strBuff = new StringBuffer();
			tempHour = strBacnetTime.substring(0, delimiterPos[0]);
			tempMin = strBacnetTime.substring(delimiterPos[0] + 1, delimiterPos[1]);
			tempSec = strBacnetTime.substring(delimiterPos[1] + 1, delimiterPos[2]);
			tempFraction = strBacnetTime.substring(delimiterPos[2] + 1);
			if (tempHour.charAt(0) == '*')
				strBuff.append("*");
			else
				strBuff.append(Integer.parseInt(tempHour));
			strBuff.append(DateUtil.getTimeFormatDelim());
			if (tempMin.charAt(0) == '*')
				strBuff.append("*");
			else
				strBuff.append(Integer.parseInt(tempMin));
			strBuff.append(DateUtil.getTimeFormatDelim());
			if (tempSec.charAt(0) == '*')
			{
				strBuff.append("*");
				strBuff.append(DateUtil.getTimeFormatDelim());
			}
			else
			{
				strBuff.append(Integer.parseInt(tempSec));
				strBuff.append(DateUtil.getTimeFormatDelim());
			}
			if (tempFraction.charAt(0) == '*')
				strBuff.append("*");
			else
				strBuff.append(Integer.parseInt(tempFraction));
			return strBuff.toString();
		}
		// Single fields come back as stored, so "05" stays "05", and a wildcard comes back as "*".
		switch (field)
		{
		case FRACTIONS_OF_SEC:
			tempFraction = strBacnetTime.substring(delimiterPos[2] + 1);
			if (tempFraction.charAt(0) == '*')
				return "*";
			else
				return tempFraction;
		case SECOND_OF_MIN:
			tempSec = strBacnetTime.substring(delimiterPos[1] + 1, delimiterPos[2]);
			if (tempSec.charAt(0) == '*')
				return "*";
			else
				return tempSec;
		case MIN_OF_HOUR:
			tempMin = strBacnetTime.substring(delimiterPos[0] + 1, delimiterPos[1]);
			if (tempMin.charAt(0) == '*')
				return "*";
			else
				return tempMin;
		case HOUR_OF_DAY:
			tempHour = strBacnetTime.substring(0, delimiterPos[0]);
			if (tempHour.charAt(0) == '*')
				return "*";
			else
				return tempHour;
		default:
			logger.error("Requested field of BacnetTime unknown, field id = " + field);
			return "??";
		}
	}

	/**
	 * Finds the first three dots. Any dot not found stays -1, which makes the callers' substring
	 * calls throw StringIndexOutOfBoundsException. A fourth dot is logged, and the first three
	 * positions are returned.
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
	 * Replaces the value without checking its format.
	 */
	public void setTime(String strBacnetTime)
	{
		this.strBacnetTime = strBacnetTime;
	}

	/**
	 * Object.clone makes a shallow copy, and the copy shares only the immutable time string.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
