/*
 * Models one schedule entry. Its type string decides which parts matter: the start and end
 * BacnetDate, the BacnetWeekNday, the start BacnetTime or the calendar reference, alongside a
 * priority. The no-argument constructor seeds the start date from the server's current date, while
 * the other constructors only set the type and optionally the dialog type. getDescription builds
 * display text for each type, and getTypeInt maps the type to the int codes. The numeric getters
 * read indexed fields of the Bacnet objects, and the Int getters turn "*" into 255.
 */
package com.rennovio.metasys.ui.component;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.ui.component.scheduleenhanced.BacnetWeekNday;
import com.rennovio.metasys.ui.component.scheduleenhanced.TimeValuePair;
import com.rennovio.metasys.util.DateTimeUtil;

import java.text.MessageFormat;
import java.util.Calendar;

/**
 * Class that represents the BACNet date element
 *
 */
public class DateEntity implements Cloneable {
	/**
	 * Matched case-insensitively against "date", "date range", "weeknday", "time", "datetime" and
	 * "calendar". An unmatched value gives CALENDAR from getTypeInt but takes the week-and-day
	 * branch of getDescription.
	 */
	private String type = "date";
	/**
	 * Kept as text with the default "8", and appended as is after the localized precedence label
	 * in the schedule-style descriptions.
	 */
	private String priority = "8";
	private String calendarName = "Calendar";
	/**
	 * The getters below read these indices: 1 is the day of month, 2 the month, 3 the day of week
	 * and 4 the year. Index 0 is what getStartDate returns.
	 */
	private BacnetDate bacStartDate = new BacnetDate();
	private BacnetDate bacEndDate = new BacnetDate();
	/**
	 * Replaced by a new object on each setWeekNDay call, and read with 10 as the second argument
	 * by the WND getters.
	 */
	private BacnetWeekNday bacWND = new BacnetWeekNday();
	/**
	 * Null until setCalendarRef is called, in which case StringBuffer.append writes the text
	 * "null" into the calendar description.
	 */
	private String calendarReference = null;
	private String scheduleOnDevice = null;

	/**
	 * The getters read index 1 as the hour, 2 as the minute and 3 as the second. Index 4 is only
	 * used in descriptions.
	 */
	private BacnetTime bacStartTime = new BacnetTime();
	/**
	 * The setter stores the caller's list itself and the getter returns it, so changes are shared
	 * both ways. clone also leaves the copy pointing at this same list.
	 */
	private java.util.ArrayList<TimeValuePair> tvpArrayList = new java.util.ArrayList<TimeValuePair>();

	// types
	public static final int DATE = 0;
	/**
	 * These are the codes getTypeInt returns. CALENDAR also serves as its result for any
	 * unrecognized type string.
	 */
	public static final int DATE_RANGE = 1;
	public static final int WEEK_N_DAY = 2;
	public static final int CALENDAR = 3;
	public static final int TIME = 4;
	public static final int DATE_TIME = 5;



	/**
	 * Only the "date" branch of getDescription reads this. SCHEDULE_TYPE gives the long worded
	 * form, and any other constant gives the dotted year.month.day.dayOfWeek form.
	 */
	private DateEntityConstants dialogType = DateEntityConstants.SCHEDULE_TYPE;

	/*
	 * Set date to today's date
	 */
	public DateEntity() {
		// The calendar uses the server time zone and is set to the server date, so the year, month
		// and day below are read in that zone.
		Calendar calendar = java.util.Calendar.getInstance(DateTimeUtil.getServerTimeZone());
		calendar.setTime(DateTimeUtil.getServerDate());

		int year = calendar.get(Calendar.YEAR);
		 // Calendar's month starts at 0 not 1
		int month = calendar.get(Calendar.MONTH) + 1;
		int date = calendar.get(Calendar.DAY_OF_MONTH);

		// This local buffer shadows the field of the same name. The field itself is only set
		// through setStartDate.
		StringBuffer bacStartDate = new StringBuffer();

		// Builds "year.month.day.*" without zero padding, so a month of 3 appears as "3". The
		// trailing "*" leaves the day of week as a wildcard.
		String strDate = bacStartDate.append(year)
									 .append('.')
									 .append(month)
									 .append('.')
									 .append(date)
									 .append(".*")
									 .toString();

		setType("date");
		setStartDate(strDate);
	}

	/**
	 * Leaves the start date as a fresh BacnetDate and the dialog type at SCHEDULE_TYPE.
	 */
	public DateEntity(String type) {
		setType(type);
	}


	public DateEntity(String type, DateEntityConstants dialogType) {
		setType(type);
		setDialogType(dialogType);
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setDialogType(DateEntityConstants dialogType) {
		this.dialogType = dialogType;
	}



	public void setPriority(String priority) {
		this.priority = priority;
	}

	public void setStartDate(String date) {
		bacStartDate.setDate(date);
	}

	public void setStartTime(String time) {
		bacStartTime.setTime(time);
	}


	public void setStartAndEndDates(String start, String end) {
		bacStartDate.setDate(start);
		bacEndDate.setDate(end);
	}

	public void setTVPArrayList(java.util.ArrayList<TimeValuePair> array) {
		tvpArrayList = array;
	}

	public void setWeekNDay(String wnd) {
		bacWND = new BacnetWeekNday(wnd);
	}


	public String getType() {
		return type;
	}

	/**
	 * The comparison ignores case, so "Date Range" gives DATE_RANGE, while an unlisted string such
	 * as "weekday" gives CALENDAR.
	 */
	public int getTypeInt() {
		if (type.equalsIgnoreCase("date")) {
			return DATE;
		} else if (type.equalsIgnoreCase("date range")) {
			return DATE_RANGE;
		} else if (type.equalsIgnoreCase("weeknday")) {
			return WEEK_N_DAY;
		} else if (type.equalsIgnoreCase("time")) {
			return TIME;
		} else if (type.equalsIgnoreCase("datetime")) {
			return DATE_TIME;

		} else { // calendar
			return CALENDAR;
		}
	}

	public String getPriority() {
		return priority;
	}

	public String getStartDate() {
		return bacStartDate.getAsNumericString(0);
	}

	public String getStartTime() {
		return bacStartTime.getAsNumericString(0);
	}



	public String getEndDate() {
		return bacEndDate.getAsNumericString(0);
	}

	public java.util.ArrayList<TimeValuePair> getTVPArrayList() {
		return tvpArrayList;
	}

	public String getDescription() {
		StringBuffer buffer = new StringBuffer();

		if (type.equalsIgnoreCase("date")) {
			if (dialogType == DateEntityConstants.SCHEDULE_TYPE) {
				// if dayOfWeek is wild (BacnetDate converts * to 255)
				if (bacStartDate.getAsInt(3) != 255) {
					buffer.append(bacStartDate.getAsString(3)).append(' ');
				}
				// Long form: an optional weekday, then month, day and ", " year, then the
				// precedence label and the priority.
				buffer.append(bacStartDate.getAsString(2))
					  .append(' ')
						  .append(bacStartDate.getAsString(1))
						  .append(", ")
						  .append(bacStartDate.getAsString(4))
						  .append(' ')
						  .append(LangStringResources.getString("schedule.Precedence")).// Precedence
					append(' ').append(priority);

			} else {
				// Pattern form with no priority: year, month, day and day of week joined by dots,
				// whether or not they are wildcards.
				buffer.append(bacStartDate.getAsString(4))
					  .append('.')
						  .append(bacStartDate.getAsString(2))
						  .append('.')
						  .append(bacStartDate.getAsString(1))
						  .append('.')
						  .append(bacStartDate.getAsString(3));

			}
			return buffer.toString();
		} else if (type.equalsIgnoreCase("date range")) {
			// if dayOfWeek is wild (BacnetDate converts * to 255)
			if (bacStartDate.getAsInt(3) != 255) {
				buffer.append(bacStartDate.getAsString(3))
					  .append(' ');
			}
			// The start part and the end part are joined by " -". Each weekday is printed only
			// when it is not wild, and the priority appears once, at the end.
			buffer.append(bacStartDate.getAsString(2))
				  .append(' ')
					  .append(bacStartDate.getAsString(1))
					  .append(", ")
					  .append(bacStartDate.getAsString(4))
					  .append(' ')
					  .append('-');
			// if dayOfWeek is wild (BacnetDate converts * to 255)
			if (bacEndDate.getAsInt(3) != 255) {
				buffer.append(' ')
					  .append(bacEndDate.getAsString(3));
			}
			buffer.append(' ')
				  	.append(bacEndDate.getAsString(2))
				  	.append(' ')
				  	.append(bacEndDate.getAsString(1))
				  	.append(", ")
				  	.append(bacEndDate.getAsString(4))
				  	.append(' ')
				  	.append(LangStringResources.getString("schedule.Precedence")).
					append(' ').append(priority);
			return buffer.toString();

		} else if (type.equalsIgnoreCase("calendar")) {
			// Shows only the reference and the priority. calendarName takes no part in any
			// description.
			buffer.append(calendarReference).append(' ').append(LangStringResources.getString("schedule.Precedence")).
					append(' ').append(priority);
			return buffer.toString();
		}

		else if (type.equalsIgnoreCase("time")) {
			// Joins the four time parts with dots and adds no priority.
			buffer.append(bacStartTime.getAsString(1))
				  .append('.')
					  .append(bacStartTime.getAsString(2))
					  .append('.')
					  .append(bacStartTime.getAsString(3))
					  .append(".")
					  .append(bacStartTime.getAsString(4));
			return buffer.toString();
		} else if (type.equalsIgnoreCase("datetime")) {
			// The date in pattern order, then a space, then the hour, minute and second separated
			// by colons, and a dot before the fourth time part.
			buffer.append(bacStartDate.getAsString(4))

				  .append('.')
					  .append(bacStartDate.getAsString(2))
					  .append('.')
					  .append(bacStartDate.getAsString(1))
					  .append('.')
					  .append(bacStartDate.getAsString(3))
					  .append(' ')
				      .append(bacStartTime.getAsString(1))
					  .append(':')
					  .append(bacStartTime.getAsString(2))
					  .append(':')
					  .append(bacStartTime.getAsString(3))
					  .append(".")
					  .append(bacStartTime.getAsString(4));

			return buffer.toString();
		}

		else {

			// Reached for "weeknday" and for any type string not matched above. Month, week and
			// day are filled into the pattern as {0}, {1} and {2}.
			String month = bacWND.getAsString(2);
			String week = bacWND.getAsString(1);
			String day = bacWND.getAsString(3);


			// The cast makes MessageFormat.format take the array as its varargs array rather than
			// as one argument.
			buffer.append(
					MessageFormat.format(LangStringResources.getString("schedule.WeekandDayWhere"), (Object[]) new String[] {
										 month, week, day }));
			buffer.append(' ');
			buffer.append(LangStringResources.getString("schedule.Precedence"));
			buffer.append(' ');
			buffer.append(priority);

			return buffer.toString();
		}
	}

	/*
	 *  	Retrieve BacnetDate's string version for each element of the Date
	 */
	public String getStartYear() {
		return bacStartDate.getAsNumericString(4);
	}

	public String getEndYear() {
		return bacEndDate.getAsNumericString(4);
	}

	public String getStartDayofMonth() {
		return bacStartDate.getAsNumericString(1);
	}

	public String getEndDayofMonth() {
		return bacEndDate.getAsNumericString(1);
	}

	public String getStartMonth() {
		return bacStartDate.getAsNumericString(2);
	}

	public String getEndMonth() {
		return bacEndDate.getAsNumericString(2);
	}

	public String getStartDayOfWeek() {
		return bacStartDate.getAsNumericString(3);
	}

	public String getEndDayOfWeek() {
		return bacEndDate.getAsNumericString(3);
	}

	/**
	 * Each WND getter reads one index with 10 as the second argument: 2 for the month, 3 for the
	 * day of week, 1 for the week and 0 for the whole value.
	 */
	public String getWNDMonth() {
		return bacWND.getAsNumericString(2, 10);
	}

	public String getWNDDayOfWeek() {
		return bacWND.getAsNumericString(3, 10);
	}

	public String getWeek() {
		return bacWND.getAsNumericString(1, 10);
	}

	public String getWeekNDay() {
		return bacWND.getAsNumericString(0, 10);
	}

	/**
	 * "*" maps to 255, matching BacnetDate's wildcard coding. Any other non-numeric text makes
	 * Integer.parseInt throw NumberFormatException, for example "12" gives 12 and "*" gives 255.
	 */
	public int getStartYearInt() {
		String str = bacStartDate.getAsNumericString(4);
		if (str.equalsIgnoreCase("*")) {
			return 255;
		}
		return Integer.parseInt(str);
	}

	public int getEndYearInt() {
		String str = bacEndDate.getAsNumericString(4);
		if (str.equalsIgnoreCase("*")) {
			return 255;
		}
		return Integer.parseInt(str);
	}

	public int getStartMonthInt() {
		String str = bacStartDate.getAsNumericString(2);
		if (str.equalsIgnoreCase("*")) {
			return 255;
		}
		return Integer.parseInt(str);
	}

	public int getEndMonthInt() {
		String str = bacEndDate.getAsNumericString(2);
		if (str.equalsIgnoreCase("*")) {
			return 255;
		}
		return Integer.parseInt(str);
	}

	public int getStartDayInt() {
		String str = bacStartDate.getAsNumericString(1);
		if (str.equalsIgnoreCase("*")) {
			return 255;
		}
		return Integer.parseInt(str);
	}

	public int getEndDayInt() {
		String str = bacEndDate.getAsNumericString(1);
		if (str.equalsIgnoreCase("*")) {
			return 255;
		}
		return Integer.parseInt(bacEndDate.getAsNumericString(1));
	}

	public int getStartDayOfWeekInt() {
		String str = bacStartDate.getAsNumericString(3);
		if (str.equalsIgnoreCase("*")) {
			return 255;
		}
		return Integer.parseInt(bacStartDate.getAsNumericString(3));
	}

	public int getEndDayOfWeekInt() {
		String str = bacEndDate.getAsNumericString(3);
		if (str.equalsIgnoreCase("*")) {
			return 255;
		}
		return Integer.parseInt(bacEndDate.getAsNumericString(3));
	}

// Time Accessor methods

	public int getStartHourInt() {
		// The time Int getters follow the same rule: "*" becomes 255, and any other text is parsed
		// as a decimal.
		String str = bacStartTime.getAsNumericString(1);
		if (str.equalsIgnoreCase("*")) {
			return 255;
		}
		return Integer.parseInt(str);
	}

	public String getStartHour() {
		return bacStartTime.getAsNumericString(1);
	}

	public String getStartMin() {
		return bacStartTime.getAsNumericString(2);
	}

	public int getStartMinInt() {
		String str = bacStartTime.getAsNumericString(2);
		if (str.equalsIgnoreCase("*")) {
			return 255;
		}
		return Integer.parseInt(str);
	}

	public String getStartSec() {
		return bacStartTime.getAsNumericString(3);
	}

	public int getStartSecInt() {
		String str = bacStartTime.getAsNumericString(3);
		if (str.equalsIgnoreCase("*")) {
			return 255;
		}
		return Integer.parseInt(str);
	}




	/*
	 *  		Sets BacnetDate's string version for each element of the Date
	 */
	public void setEndDate(String date) {
		bacEndDate.setDate(date);
	}

	public String getCalendarName() {
		return calendarName;
	}

	public void setCalendarName(String val) {
		calendarName = val;
	}

	/**
	 * Sets the text that getDescription shows for the calendar type. It is stored apart from
	 * calendarName.
	 */
	public void setCalendarRef(String val) {
		calendarReference = val;
	}

	public String getCalendarReference() {
		return calendarReference;
	}

	@Deprecated
	public void setScheduleOnDevice(String namePath) {
		scheduleOnDevice = namePath;
	}


	@Override
	public Object clone() throws CloneNotSupportedException {
		// super.clone copies the fields shallowly, so the two dates and the start time are cloned
		// to keep edits on the copy away from the original. bacWND stays shared, but setWeekNDay
		// replaces it rather than changing it.
		DateEntity de = (DateEntity) super.clone();
		de.bacStartDate = (BacnetDate) bacStartDate.clone();
		de.bacEndDate   = (BacnetDate) bacEndDate.clone();
		de.bacStartTime = (BacnetTime) bacStartTime.clone();
		return de;
	}

}
