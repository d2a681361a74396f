package com.rennovio.metasys.ui.component.schedule;

public class TimeValuePair
{
	private int iDay = 0;
	private String strTime = null;
	private String strHours = null;
	private String strMins = null;
	private String strValue = null;
	private int dataType = 10;

	public TimeValuePair(int Day, String Time, String Value)
	{
		setDay(Day);
		setTime(Time);
		setValue(Value);
	}

	public void setDay(int  dayOfWeek)
	{
		iDay = dayOfWeek;
	}

	public void setTime(String time)
	{
		decomposeTimeString(time);
	}

	public void setValue(String Value)
	{
		strValue = Value;
	}

	public int	getDay()		
	{
		return iDay;
	}

	public String getTime()
	{
		return strTime;
	}

	public String getValue()
	{
		return strValue;
	}
	
	/**
	 * Expects either "H:MM"/"HH:MM" or the dotted form. A dotted string must be long enough for
	 * the fixed substring positions used below.
	 */
	private void decomposeTimeString(String wholeTime)
	{
		// a colon-separated time is converted to the dotted form, otherwise the dotted form is kept
		int colon = wholeTime.indexOf(":");
		if( colon > 0 )
		{
			strHours = wholeTime.substring(0, colon);
			strMins  = wholeTime.substring(colon + 1);
			if( strHours.length() == 1 )
				strHours = "0" + strHours;

			// drop a leading zero from the hours
			if( strHours.startsWith("0") )
				strTime = strHours.substring(1) + ".";
			else
				strTime = strHours + ".";
			// drop a leading zero from the minutes
			if( strMins.startsWith("0") )
				strTime += ( strMins.substring(1) + ".0.0" );
			else
				strTime += ( strMins + ".0.0" );
		}
		else
		{
			strTime = wholeTime;			// keep as original string;
			strHours = wholeTime.substring(0,2);
			if( strHours.endsWith(".") )
			{
				strHours = "0" + strHours.substring(0,1);
				strMins = wholeTime.substring(2,4);			
				if( strMins.endsWith(".") )
					strMins = "0" + strMins.substring(0,1);
			}
			else
			{
				strMins = wholeTime.substring(3,5);			
				if( strMins.endsWith(".") )
					strMins = "0" + strMins.substring(0,1);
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
	
	public int getValueType()
	{
		return dataType;
	}
	public void setValueType(int valueType)
	{
		dataType = valueType;
	}
	
}
