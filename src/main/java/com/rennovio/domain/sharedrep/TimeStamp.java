/*
 * Carries a UTC instant plus an optional time zone enum, and converts the instant to and from text
 * through one shared formatter set to UTC. The Castor accessors format or parse that text while
 * holding the formatter's lock, because a DateFormat instance is not safe for concurrent use.
 * toString instead builds a fresh formatter on each call. Equality checks the formatted text, the
 * date and the time zone enum, and hashCode sums the same three parts.
 */
package com.rennovio.domain.sharedrep;

import com.rennovio.framework.command.remote.AbstractBusinessObject;
import com.rennovio.framework.util.DateUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.TimeZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TimeStamp extends AbstractBusinessObject
{
	private final static Logger logger  = LogManager.getLogger(TimeStamp.class);
	/**
	 * Shared by all instances; each use of this field below locks on it.
	 */
	private final static DateFormat formatter = DateUtil.getUTCDateFormat();
	
	static
	{
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	
	private Date utcDateTime;
	private EnumWrapper timeZoneEnum;

	public String getCastorDateTime()
	{
		String result = null;
		
		if (this.utcDateTime != null)
		{
			synchronized(formatter)
			{
				result = formatter.format(this.utcDateTime);
			}
		}
		return result;
	}

	public void setCastorDateTime(String castorDateTime)
	{
		try
		{
			synchronized(formatter)
			{
				this.utcDateTime = formatter.parse(castorDateTime);
			}
		}
		catch (ParseException e)
		{
			// A bad string is only logged, and utcDateTime keeps whatever value it had before.
			logger.error("Unable to parse time stamp: " + e);
		}
	}

	public Date getDateTime()
	{
		return this.utcDateTime;
	}

	public void setDateTime(Date date)
	{
		this.utcDateTime = date;
	}

	/**
	 * set the time zone enum
	 * @param timeZoneEnum
	 */
	public void setTimeZoneEnum(EnumWrapper timeZoneEnum)
	{
		this.timeZoneEnum = timeZoneEnum;
	}

	/**
	 * get the time zone enum
	 */
	public EnumWrapper getTimeZoneEnum()
	{
		return this.timeZoneEnum;
	}
	
	/**
	 * Take a date string and convert it to our TimeStamp object.
	 * 
	 * @param dateString
	 */
	public static TimeStamp parseDate(String dateString)
	{
		// Only the date is set; the time zone enum stays null.
		Date date = DateUtil.stringToDate(dateString);
		TimeStamp timeStamp = new TimeStamp();
		timeStamp.setDateTime(date);
		
		return timeStamp;
	}
	
	@Override
	public String toString()
	{
		final DateFormat formatter = DateUtil.getUTCDateFormat();
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		return formatter.format(this.getDateTime());
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null)
		{
			return false;
		}
		if (this.getClass() != obj.getClass())
		{
			return false;
		}
		
		TimeStamp other = (TimeStamp) obj;
		
		if (this.getCastorDateTime() == null)
		{
			if (other.getCastorDateTime() != null)
			{
				return false;
			}
		}
		else if (!this.getCastorDateTime().equals(other.getCastorDateTime()))
		{
			return false;
		}

		if (this.getDateTime() == null)
		{
			if (other.getDateTime() != null)
			{
				return false;
			}
		}
		else if (!this.getDateTime().equals(other.getDateTime()))
		{
			return false;
		}
		
		if (this.getTimeZoneEnum() == null)
		{
			if (other.getTimeZoneEnum() != null)
			{
				return false;
			}
		}
		else if (!this.getTimeZoneEnum().equals(other.getTimeZoneEnum()))
		{
			return false;
		}

		return true;
	}
	
    @Override
    public int hashCode()
    {
    	int result = 0;
    	// A null part adds a fixed number instead, so a stamp with all three parts null hashes to
    	// 13 + 17 + 23 = 53.
    	result += (getCastorDateTime() != null ? getCastorDateTime().hashCode() : 13);
    	result += (getDateTime() != null ? getDateTime().hashCode() : 17);
    	result += (getTimeZoneEnum() != null ? getTimeZoneEnum().hashCode() : 23);
    	
    	return result;
    }

}
