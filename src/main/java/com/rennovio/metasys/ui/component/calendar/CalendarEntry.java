/*
 * Holds one calendar entry of type "date", "date range" or "weeknday", keeping start and end
 * BacnetDate values and a week-and-day value, and derives numeric fields, a readable description
 * and millisecond bounds from them. setStartDate and setEndDate parse a date string, record which
 * fields are wildcards as a bit mask and, when year, month and day are concrete, compute the start
 * as 00:00:01 and the end as 23:59:59 of that day in the default time zone. The type string
 * selects which stored values getDescription and getTypeInt use; the visibility fields are only
 * stored and returned.
 */
package com.rennovio.metasys.ui.component.calendar;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.ui.component.schedule.BacnetDate;
import com.rennovio.metasys.ui.component.schedule.BacnetWeekNday;

import java.text.MessageFormat;
import java.util.Calendar;

public class CalendarEntry {
	
	/**
	 * Compared case-insensitively against "date", "date range" and "weeknday"; any other text is
	 * kept and shown as-is by getDescription.
	 */
	private String type = "date";
	
	private BacnetDate bacStartDate = new BacnetDate();
	private BacnetDate bacEndDate = new BacnetDate();
	private BacnetWeekNday bacWND = new BacnetWeekNday();
	/**
	 * Epoch milliseconds of the start bound, or 255 when the start date has a wildcard year, month
	 * or day; 0 until setStartDate runs.
	 */
	private long startMilliseconds = 0;
	private long endMilliseconds = 0;
	private boolean bVisibleInCalendar = false;
	/**
	 * -1 until setVisibleType is called, which matches none of END_VISIBLE, START_VISIBLE or
	 * START_AND_END_VISIBLE.
	 */
	private int visibleType = -1;
	
	/**
	 * Set by either date setter when a wildcard year, month or day is found, and never cleared, so
	 * a later concrete date leaves it true.
	 */
	private boolean bWild = false;
	/**
	 * Kept from the last setter call and exposed through getters, so callers can tell which date
	 * fields were wildcards.
	 */
	private int startDateWildType = 0;
	private int endDateWildType = 0;
	
	public final static int DATE = 0;
	public final static int DATE_RANGE = 1;
	public final static int WEEK_N_DAY = 2;
	
	public final static int END_VISIBLE = 0;
	public final static int START_VISIBLE = 1;
	public final static int START_AND_END_VISIBLE = 2;
	
	/**
	 * Calendar Entry for Date (DEFAULT=DATE)
	 */
	public CalendarEntry(){
	}

	/**
	 * Calendar Entry
	 */
	public CalendarEntry(String typeStr){
		setType(typeStr);
	}
	
	/**
	 * Set type
	 */
	public void setType(String typeStr){
		this.type = typeStr;
	}
	
	/**
	 * Sets the start date for CalendarEntry
	 */
	public void setStartDate(String startDateStr){
		// The string passes through CalendarUtil.fixDayOfWeek before parsing, so the stored start
		// date is the adjusted form.
		startDateStr = CalendarUtil.fixDayOfWeek(startDateStr);
	    bacStartDate.setDate(startDateStr);
	    startDateWildType = checkForWildCards(bacStartDate);
	    // A wildcard day of week alone gives 1, which still has concrete year, month and day, so
	    // it falls through to real milliseconds; a wildcard month gives 4 and the 255 marker.
	    if (startDateWildType > 1){ // year, month or day of month is a wildcard
	    	startMilliseconds = 255;
	    	bWild = true;
	    }
	    else{
		    java.util.Calendar cal = java.util.Calendar.getInstance();
		    // java.util.Calendar counts months from 0, hence the -1; the time 00:00:01 places the
		    // start bound just after midnight.
		    cal.set(getStartYearInt(),getStartMonthInt()-1,getStartDayInt(),0,0,1);
			java.util.Date date = cal.getTime();
			startMilliseconds = date.getTime();
	    }
	}
	
	/**
	 * Sets the end date for CalendarEntry
	 */
	public void setEndDate(String endDateStr){
		endDateStr = CalendarUtil.fixDayOfWeek(endDateStr);
	    bacEndDate.setDate(endDateStr);
	    endDateWildType = checkForWildCards(bacEndDate);
	    if (endDateWildType > 1){// year, month or day of month is a wildcard
	    	endMilliseconds = 255;
	    	bWild = true;
	    }
	    else{
			java.util.Calendar cal = java.util.Calendar.getInstance();
			// The time 23:59:59 makes the end bound cover the whole last day of the range.
			cal.set(getEndYearInt(),getEndMonthInt()-1,getEndDayInt(),23,59,59);
			java.util.Date date = cal.getTime();
			endMilliseconds = date.getTime();
	    }
	}
	
	/**
	 * Sets both the start and end date
	 */
	public void setStartAndEndDates(String startDateStr, String endDateStr){
		// Each setter updates only its own fields, so the start and end calls do not affect each
		// other.
		setStartDate(startDateStr);
		setEndDate(endDateStr);
	}
	
	/**
	 * Sets the week N day for CalendarEntry
	 */
	public void setWeekNDay(String weeknday){
	    // Replaces the whole week-and-day value rather than updating the current one.
	    bacWND = new BacnetWeekNday(weeknday);
	}
	
	/**
	 * Returns the type
	 */
	public String getType(){
		return type;
	}
	public int getTypeInt(){
		// Anything other than "date" or "date range", in any case, counts as WEEK_N_DAY, including
		// unknown type text.
		if (type.equalsIgnoreCase("date")){
			return DATE;
		}
		if (type.equalsIgnoreCase("date range")){
			return DATE_RANGE;
		}
		return WEEK_N_DAY;
	}
	
	/**
	 * Returns the start date as a numeric String
	 */
	public String getStartDate(){
		return bacStartDate.getAsNumericString(0);
	}
	
	/**
	 * Returns the end date as a numeric String
	 */
	public String getEndDate(){
		return bacEndDate.getAsNumericString(0);
	}
	
	/**
	 * Returns a readable description of this entry
	 */
	public String getDescription(){
		
		StringBuffer buf = new StringBuffer();
		
		if (type.equalsIgnoreCase("date")){
			// Field indices here are 1 day of month, 2 month, 3 day of week and 4 year; the
			// day-of-week part appears only when that field is not 255.
			if (bacStartDate.getAsInt(3) != 255){
				buf.append("Day of Week= ");
				buf.append(bacStartDate.getAsString(3));
				buf.append(", ");
			}
			buf.append("Month= ");
			buf.append(bacStartDate.getAsString(2));
			buf.append(", ");
			buf.append("Day= ");
			buf.append(bacStartDate.getAsString(1));
			buf.append(", ");
			buf.append("Year= ");
			buf.append(bacStartDate.getAsString(4));
			
			return buf.toString();
		} else if (type.equalsIgnoreCase("date range")){
			if (bacStartDate.getAsInt(3) != 255){
				buf.append("Day of Week= ");
				buf.append(bacStartDate.getAsString(3));
				buf.append(", ");
			}
			buf.append("Month= ");
			buf.append(bacStartDate.getAsString(2));
			buf.append(", ");
			buf.append("Day= ");
			buf.append(bacStartDate.getAsString(1));
			buf.append(", ");
			buf.append("Year= ");
			buf.append(bacStartDate.getAsString(4));
			buf.append(" - ");
			if (bacEndDate.getAsInt(3) != 255){
				buf.append("Day of Week= ");
				buf.append(bacEndDate.getAsString(3));
				buf.append(", ");
			}
			buf.append("Month= ");
			buf.append(bacEndDate.getAsString(2));
			buf.append(", ");
			buf.append("Day= ");
			buf.append(bacEndDate.getAsString(1));
			buf.append(", ");
			buf.append("Year= ");
			buf.append(bacEndDate.getAsString(4));
			
			return buf.toString();
		} else if (type.equalsIgnoreCase("weeknday")){
			// The localized pattern gets month, week and day of week of the week-and-day value as
			// arguments 0, 1 and 2.
			return MessageFormat.format(LangStringResources.getString("schedule.WeekandDayWhere"), (Object[]) new String[] { bacWND.getAsString(2), bacWND.getAsString(1),bacWND.getAsString(3)});
		} 
		// An unrecognized type returns the type text itself as the description.
		return type;
	}
	
	
	public String getStartYear(){
		return bacStartDate.getAsNumericString(4);
	}
	public String getEndYear(){
		return bacEndDate.getAsNumericString(4);
	}
	public String getStartDayofMonth(){
		return bacStartDate.getAsNumericString(1);
	}
	public String getEndDayOfMonth(){
		return bacEndDate.getAsNumericString(1);
	}
	public String getStartMonth(){
		return bacStartDate.getAsNumericString(2);
	}
	public String getEndMonth(){
		return bacEndDate.getAsNumericString(2);
	}
	public String getStartDayOfWeek(){
		return bacStartDate.getAsNumericString(3);
	}	
	/**
	 * A "*" field maps to 255, the same marker used for wildcards elsewhere; any other text is
	 * parsed and throws NumberFormatException if it is not numeric.
	 */
	public int getStartDayOfWeekInt(){
		if (bacStartDate.getAsNumericString(3).equalsIgnoreCase("*")){
			return 255;
		} else {
			return Integer.parseInt(bacStartDate.getAsNumericString(3));
		}
	}	
	public String getEndDayOfWeek(){
		return bacEndDate.getAsNumericString(3);
	}
	public int getEndDayOfWeekInt(){
		if (bacEndDate.getAsNumericString(3).equalsIgnoreCase("*")){
			return 255;
		} else {
			return Integer.parseInt(bacEndDate.getAsNumericString(3));
		}
	}
	

	
	public String getWNDMonth(){
		return bacWND.getAsNumericString(2,10);
	}
	/**
	 * Same "*" to 255 rule as the date getters, applied to field 2 of the week-and-day value.
	 */
	public int getWNDMonthInt(){
		String temp = bacWND.getAsNumericString(2,10);
		if (temp.equalsIgnoreCase("*")){
			return 255;
		}
		return Integer.parseInt(temp);
	}
	public String getWNDDayOfWeek(){
		return bacWND.getAsNumericString(3,10);
	}
	public int getWNDDayOfWeekInt(){
		String temp = bacWND.getAsNumericString(3,10);
		if (temp.equalsIgnoreCase("*")){
			return 255;
		}		
		return Integer.parseInt(bacWND.getAsNumericString(3,10));
	}
	public String getWeek(){
		return bacWND.getAsNumericString(1,10);
	}
	public int getWeekInt(){
		String temp = bacWND.getAsNumericString(1,10);
		if (temp.equalsIgnoreCase("*")){
			return 255;
		}
		return Integer.parseInt(bacWND.getAsNumericString(1,10));
	}	
	public String getWeekNDay(){
		return bacWND.getAsNumericString(0,10);
	}

	/**
	 * setStartDate calls this only when the year is not a wildcard, so there the parse path is
	 * taken.
	 */
	public int getStartYearInt(){
		String temp = bacStartDate.getAsNumericString(4);
		if (temp.equalsIgnoreCase("*")){
			return 255;
		}
		return Integer.parseInt(temp);
	}
	public int getEndYearInt(){
		String temp = bacEndDate.getAsNumericString(4);
		if (temp.equalsIgnoreCase("*")){
			return 255;
		}
		return Integer.parseInt(temp);
	}
	public int getStartMonthInt(){
		String temp = bacStartDate.getAsNumericString(2);
		if (temp.equalsIgnoreCase("*")){
			return 255;
		}
		return Integer.parseInt(temp);
	}	
	public int getEndMonthInt(){
		String temp = bacEndDate.getAsNumericString(2);
		if (temp.equalsIgnoreCase("*")){
			return 255;
		}
		return Integer.parseInt(temp);
	}
	public int getStartDayInt(){
		String temp = bacStartDate.getAsNumericString(1);
		if (temp.equalsIgnoreCase("*")){
			return 255;
		}
		return Integer.parseInt(temp);
	}
	public int getEndDayInt(){
		String temp = bacEndDate.getAsNumericString(1);
		if (temp.equalsIgnoreCase("*")){
			return 255;
		}
		return Integer.parseInt(bacEndDate.getAsNumericString(1));
	}	

	public long getStartMilliseconds() {
		return startMilliseconds;
	}

	public long getEndMilliseconds() {
		return endMilliseconds;
	}

	public boolean isVisibleInCalendar() {
		return bVisibleInCalendar;
	}

	public void setVisibleInCalendar(boolean bVisibleInCalendar) {
		this.bVisibleInCalendar = bVisibleInCalendar;
	}
	
	/**
	 * END_VISIBLE = 0;
	 * START_VISIBLE = 1;
	 * START_AND_END_VISIBLE =2;
	 * @param type
	 */
	public void setVisibleType(int type){
		this.visibleType = type;
	}
	
	/**
	 * END_VISIBLE = 0;
	 * START_VISIBLE = 1;
	 * START_AND_END_VISIBLE =2;
	 */
	public int getVisibleType(){
		return visibleType;
	}
	
	public boolean isWild() {
		return bWild;
	}
	
	/**
	 * Adds 8 for a wildcard year, 4 for month, 2 for day of month and 1 for day of week; for
	 * example a wildcard year and day of week give 9.
	 */
	private int checkForWildCards(BacnetDate inDate){
		int i=0;
		if (inDate.getAsNumericString(4).equalsIgnoreCase("*")){
			//Year
			i += 8;
		}
		if (inDate.getAsNumericString(2).equalsIgnoreCase("*")){
			//Month
			i+=4;
		}
		if (inDate.getAsNumericString(1).equalsIgnoreCase("*")){
			//Day
			i+=2;
		}
		if (inDate.getAsNumericString(3).equalsIgnoreCase("*")){
			//Days Of Week
			i+=1;
		}
		return i;
	}

	public int getStartDateWildType() {
		return startDateWildType;
	}

	public int getEndDateWildType() {
		return endDateWildType;
	}
}
