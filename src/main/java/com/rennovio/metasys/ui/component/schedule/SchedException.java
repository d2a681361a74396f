package com.rennovio.metasys.ui.component.schedule;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.util.DateTimeUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class SchedException
{
	private String type = "date";
	private String priority = "8";
	private String m_calName = "Calendar";

	// These are the BACnet date objects.
	// BacnetDate fields: 0 whole date, 1 day of month, 2 month, 3 day of week, 4 year.
	// BacnetWeekNday fields: 0 whole value, 1 week, 2 month, 3 day of week.
	private BacnetDate m_bStartDate = new BacnetDate();
	private BacnetDate m_bEndDate = new BacnetDate();
	private BacnetWeekNday m_bWND = new BacnetWeekNday();
    private String m_calRef = null;

    private ArrayList<TimeValuePair> tvpArrayList = new ArrayList<TimeValuePair>();

	static public final int DATE = 0;
	static public final int DATE_RANGE = 1;
	static public final int WEEK_N_DAY = 2;
	static public final int CALENDAR = 3;

	public SchedException()
	{
        super();

        // When a new schedule exception is added, we have it initialized
        // with today's date on the server
		Calendar calendar = Calendar.getInstance(DateTimeUtil.getServerTimeZone());
		calendar.setTime(DateTimeUtil.getServerDate());

		StringBuffer strBuff = new StringBuffer();
		strBuff.append(String.valueOf(calendar.get(Calendar.YEAR)));
		strBuff.append('.');
		strBuff.append(String.valueOf(calendar.get(Calendar.MONTH) + 1));
		strBuff.append('.');
		strBuff.append(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
		strBuff.append(".*");
		// The no-argument constructor always yields a single-date exception; the end date keeps
		// the default of a new BacnetDate.
		this.setType("date");
        setStartDate(strBuff.toString());
	}

	/**
	 * Only the type is set here, so dates, week-n-day and the calendar reference keep their
	 * defaults.
	 */
	public SchedException(String t)
	{
		super();
		this.setType(t);
	}

	public void setType(String t)
	{
		this.type = t;
	}

	public void setPriority(String pri)
	{
		this.priority = pri;
	}

	public void setStartDate(String date)
	{
		m_bStartDate.setDate(date);
	}

	public void setStartAndEndDates(String start, String end)
	{
		m_bStartDate.setDate(start);
		m_bEndDate.setDate(end);
	}

	public void setTVPArrayList(ArrayList<TimeValuePair> list)
	{
		// The list is stored as given, so later changes by the caller show up in this exception
		// and the reverse.
		tvpArrayList = list;
	}

	public void setWeekNDay(String date)
	{
		// A fresh BacnetWeekNday replaces the old one, unlike the date setters, which update the
		// existing objects in place.
		m_bWND = new BacnetWeekNday(date);
	}

	public String getType()
	{
    	return type;
	}

	/**
	 * This method returns a numeric representation/value for a schedule
	 * exception's type.
	 * @return Integer value representing the exception type
	 */
	public int getTypeInt()
    {
	    // Type names are matched ignoring case; any name other than "date", "date range" or
	    // "weeknday", including "calendar", maps to 3, matching the DATE, DATE_RANGE, WEEK_N_DAY
	    // and CALENDAR constants.
	    if (type.equalsIgnoreCase("date"))
		{
		    return 0;
		}
	    else if (type.equalsIgnoreCase("date range"))
		{
		    return 1;
		}
		else if (type.equalsIgnoreCase("weeknday"))
		{
		    return 2;
		}
		else
        {
		    return 3;
		}
    }

    /**
     * This method returns the priority of a schedule exception as a string
     * @return String representation of an exception's priority
     */
	public String getPriority()
	{
    	return priority;
	}

	public String getStartDate()
	{
        // Field 0 is the whole date in numeric form.
        return m_bStartDate.getAsNumericString(0);
	}

	public String getEndDate()
	{
        return m_bEndDate.getAsNumericString(0);
	}

	public ArrayList<TimeValuePair> getTVPArrayList()
	{
    	return tvpArrayList;
	}

    /**
     * This method returns a string description of this schedule exception
     * as displayed in the item list of the Schedule Exception panel
     */
	public String getDescription()
	{
		StringBuffer sb = new StringBuffer();

		if (type.equalsIgnoreCase("date"))
		{
            // A day-of-week value of 255 means unspecified, so the weekday name is left out rather
            // than printed.
            if (m_bStartDate.getAsInt(3) != 255)
            {
                sb.append(m_bStartDate.getAsString(3));
                sb.append(' ');
            }
            sb.append(m_bStartDate.getAsString(2));
			sb.append(' ');
			sb.append(m_bStartDate.getAsString(1));
			sb.append(", ");
			sb.append(m_bStartDate.getAsString(4));
            sb.append(' ');

			// Every description ends with the localized precedence label followed by the priority
			// string, which defaults to "8".
			sb.append(LangStringResources.getString("schedule.Precedence")); //$NON-NLS-1$
			sb.append(' ');
			sb.append(priority);
			return sb.toString();
		}
		else if (type.equalsIgnoreCase("date range"))
		{
            if (m_bStartDate.getAsInt(3) != 255)
            {
                sb.append(m_bStartDate.getAsString(3));
                sb.append(' ');
            }
            sb.append(m_bStartDate.getAsString(2));
			sb.append(' ');
			sb.append(m_bStartDate.getAsString(1));
			sb.append(", ");
			sb.append(m_bStartDate.getAsString(4));
            sb.append(' ');

			// The end date follows a dash, and its weekday is printed only when it is not 255.
			sb.append('-');
            if (m_bEndDate.getAsInt(3) != 255)
            {
                sb.append(' ');
                sb.append(m_bEndDate.getAsString(3));
            }
            sb.append(' ');

            sb.append(m_bEndDate.getAsString(2));
			sb.append(' ');
			sb.append(m_bEndDate.getAsString(1));
			sb.append(", ");
			sb.append(m_bEndDate.getAsString(4));
            sb.append(' ');

			sb.append(LangStringResources.getString("schedule.Precedence")); //$NON-NLS-1$
			sb.append(' ');
			sb.append(priority);
			return sb.toString();
		}
		else if (type.equalsIgnoreCase("calendar"))
		{
            // A calendar exception is described by its reference, which stays null until
            // setCalendarRef is called, so the text reads "null" before then.
            sb.append(m_calRef);
            sb.append(' ');

			sb.append(LangStringResources.getString("schedule.Precedence")); //$NON-NLS-1$
			sb.append(' ');
			sb.append(priority);
			return sb.toString();
		}
		else
		{	// week n day: month, week and day of week
			String month = m_bWND.getAsString(2);
			String week = m_bWND.getAsString(1);
			String day = m_bWND.getAsString(3);

			String args[] = {month, week, day};
			// The pattern from "schedule.WeekandDayWhere" receives month as {0}, week as {1} and
			// day of week as {2}; translations must keep that argument order.
			sb.append(MessageFormat.format
			(	LangStringResources.getString("schedule.WeekandDayWhere"),
				(Object[])args
			)	);

			sb.append(' ');
			sb.append(LangStringResources.getString("schedule.Precedence")); //$NON-NLS-1$
			sb.append(' ');
			sb.append(priority);

			return sb.toString();
		}
	}

    /**
     * Returns the year of this exception's start date
     */
    public String getStartYear()
    {
        return m_bStartDate.getAsNumericString(4);
    }

    /**
     * Returns the year of this exception's end date
     */
    public String getEndYear()
    {
        return m_bEndDate.getAsNumericString(4);
    }
    /**
     * Returns the day of this exception's start date
     */
    public String getStartDayofMonth()
    {
        return m_bStartDate.getAsNumericString(1);
    }
    /**
     * Returns the day of this exception's end date
     */
    public String getEndDayofMonth()
    {
        return m_bEndDate.getAsNumericString(1);
    }
    /**
     * Returns the month of this exception's start date
     */
    public String getStartMonth()
    {
        return m_bStartDate.getAsNumericString(2);
    }
    /**
     * Returns the month of this exception's end date
     */
    public String getEndMonth()
    {
        return m_bEndDate.getAsNumericString(2);
    }
    /**
     * Returns the day of week of this exception's start date
     */
    public String getStartDayOfWeek()
    {
        return m_bStartDate.getAsNumericString(3);
    }
    /**
     * Returns the day of week of this exception's end date
     */
    public String getEndDayOfWeek()
    {
        return m_bEndDate.getAsNumericString(3);
    }
    /**
     * returns the month of the Weeknday exception
     */
    public String getWNDMonth()
    {
        // The week-n-day getters pass 10 as a second argument, unlike the single-argument calls
        // used for the dates.
        return m_bWND.getAsNumericString(2, 10);
    }
    /**
     *returns the day of week for the weeknday exception
     */
    public String getWNDDayOfWeek()
    {
        return m_bWND.getAsNumericString(3, 10);
    }
    /**
     * Returns the week for weeknday exception
     */
    public String getWeek()
    {
        return m_bWND.getAsNumericString(1, 10);
    }
    /**
     * Returns the week n day string for the weeknday exception
     */
    public String getWeekNDay()
    {
        return m_bWND.getAsNumericString(0, 10);
    }

    /**
     * get start year as an int
     */
    public int getStartYearInt()
    {
        // A "*" wildcard becomes 255, the unspecified value also tested in getDescription; any
        // other non-numeric text makes Integer.parseInt throw NumberFormatException.
        String year = m_bStartDate.getAsNumericString(4);
        int value;
        if (year.equalsIgnoreCase("*"))
        {
            value = 255;
        }
        else
        {
            value = Integer.parseInt(year);
        }
        return value;
    }
    /**
     * get end year as an int
     */
    public int getEndYearInt()
    {
        String year = m_bEndDate.getAsNumericString(4);
        int value;
        if (year.equalsIgnoreCase("*"))
        {
            value = 255;
        }
        else
        {
            value = Integer.parseInt(year);
        }
        return value;
    }
    /**
     * get start month as an int
     */
    public int getStartMonthInt()
    {
        String month = m_bStartDate.getAsNumericString(2);
        int value;
        if (month.equalsIgnoreCase("*"))
        {
            value = 255;
        }
        else
        {
            value = Integer.parseInt(month);
        }
        return value;
    }
    /**
     * get end month as an int
     */
    public int getEndMonthInt()
    {
        String month = m_bEndDate.getAsNumericString(2);
        int value;
        if (month.equalsIgnoreCase("*"))
        {
            value = 255;
        }
        else
        {
            value = Integer.parseInt(month);
        }
        return value;
    }

    /**
     * get start day of month as an int
     */
    public int getStartDayInt()
    {
        String day = m_bStartDate.getAsNumericString(1);
        int value;
        if (day.equalsIgnoreCase("*"))
        {
            value = 255;
        }
        else
        {
            value = Integer.parseInt(day);
        }
        return value;
    }
    /**
     * get end day of month as an int
     */
    public int getEndDayInt()
    {
        int value;
        String day = m_bEndDate.getAsNumericString(1);
        if (day.equalsIgnoreCase("*"))
        {
            value = 255;
        }
        else
        {
            value = Integer.parseInt(m_bEndDate.getAsNumericString(1));
        }
        return value;
    }
    /**
     * get start day of week as an int
     */
    public int getStartDayOfWeekInt()
    {
        int value;
        String day = m_bStartDate.getAsNumericString(3);

        if (day.equalsIgnoreCase("*"))
        {
            value = 255;
        }
        else
        {
            value = Integer.parseInt(m_bStartDate.getAsNumericString(3));
        }
        return value;
    }
    /**
     * get end day of week as an int
     */
    public int getEndDayOfWeekInt()
    {
        int value;
        String day = m_bEndDate.getAsNumericString(3);
        if (day.equalsIgnoreCase("*"))
        {
            value = 255;
        }
        else
        {
            value = Integer.parseInt(m_bEndDate.getAsNumericString(3));
        }
        return value;
    }

    public void setEndDate(String endDate)
    {
        m_bEndDate.setDate(endDate);
    }

	/**
	 * Calling this has no effect.
	 */
	public void setScheduleOnDevice(String state)
	{
		// not implemented
	}

	/**
	 * This name defaults to "Calendar" and is separate from the calendar reference used in
	 * getDescription.
	 */
	public String getCalendarName() {
		return m_calName;
	}

	public void setCalendarName(String calName) {
		this.m_calName = calName;

	}

	/**
	 * This sets the reference that calendar-type descriptions print, not the name returned by
	 * getCalendarName.
	 */
	public void setCalendarRef(String calName)
	{
	    m_calRef = calName;
	}

	public String getCalendarReference()
	{
	    return m_calRef;
	}
}
