package com.rennovio.metasys.ui.component.scheduleenhanced;

/**
 * This class represents a basic time / data value pair.
 */
public class TimeValuePair
{
	/**
	 * Day and value are stored as given, with no range or null check.
	 */
	private int iDay = 0;
	private String strTime = null;
	private String strHours = null;
	private String strMins = null;
	private String strValue = null;
	/**
	 * Defaults to value type 10, which TodaysCard renders through the caption/color lookup.
	 */
	private int dataType = 10; 
	private String serverTime = null;

	/**
	* Instantiates a TimeValuePair object of the given information.
	* @param day the integer constant of the day the time represents
	* @param time the time string
	* @param value the data string
	*/
	public TimeValuePair(int day, String time, String value)
	{
		setDay(day);
		setTime(time);
		setValue(value);
	}

	/**
	* Sets the day the time represents.
	* @param day an integer constant for the day
	*/
	public void setDay(int day)
	{
		iDay = day;
	}

	/**
	* Sets the time.
	* @param time the time as displayed, e.g., (08:30)
	*/
	public void setTime(String time)
	{
		// The original string is kept for getServerReturnedTime; only strTime is normalised.
		serverTime = time;
		decomposeTimeString(time);
	}

	/**
	* Sets the value.
	* @param value the String value
	*/
	public void setValue(String value)
	{
		strValue  = value;
	}

	/**
	* Gets the day of the week associated with the time.
	* @return an integer constant for the day
	*/
	public int getDay()
	{
		return iDay;
	}

	/**
	* Gets the time.
	* @return the time in the format H.M.0.0
	*
	*/
	public String getTime()
	{
		return strTime;
	}

	/**
	 * Get the server time format
	 * @return the time as it was set, e.g. 08:30, not converted to 8.30.0.0
	 */
	public String getServerReturnedTime()
	{
		return serverTime;
	}

	/**
	* Gets the value.
	* @return the String representing the value
	*/
	public String getValue()
	{
		return strValue;
	}


	private void decomposeTimeString(String str)
	{
		int colon = str.indexOf(":");
		if (colon > 0)
		{
			strHours = str.substring(0,colon);
			strMins = str.substring(colon+1);
			if (strHours.length() == 1)
			{
				strHours = "0"+strHours;
			}
			if (strHours.startsWith("0"))
			{
				strTime = strHours.substring(1)+".";
			}
			else
			{
				strTime = strHours+".";
			}
			if (strMins.startsWith("0"))
			{
				strTime += strMins.substring(1)+".0.0";
			}
			else
			{
				strTime += strMins+".0.0";
			}
		}
		else
		{
			strTime = str;
			// strTime keeps the dotted input unchanged; only the hour and minute parts are zero
			// padded.
			strHours = str.substring(0,2);
			if (strHours.endsWith("."))
			{
				strHours = "0"+strHours.substring(0,1);
				strMins = str.substring(2,4);
				if (strMins.endsWith("."))
				{
					strMins = "0"+strMins.substring(0,1);
				}
			}
			else
			{
				strMins = str.substring(3,5);
				if (strMins.endsWith("."))
				{
					strMins = "0"+strMins.substring(0,1);
				}
			}
		}
	}

	public String getHours()
	{
		return strHours;
	}

	public String getMins()
	{
		return strMins;
	}

	/**
	 * Returns the data type of the value.
	 */
	public int getValueType()
	{
		return dataType;
	}

	/**
	 * Sets the data type of the value.
	 */
	public void setValueType(int dataType)
	{
		this.dataType = dataType;
	}
}
