package com.rennovio.framework.ui.component.filterview;

import com.rennovio.bacnet.BACnetDate;
import com.rennovio.bacnet.BACnetTime;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.util.DateUtil;
import com.rennovio.metasys.ui.component.audit.AbstractEventAndAuditTableModel;
import com.rennovio.metasys.ui.component.audit.auditMMS.FilterAuditViewerTableModel;
import com.rennovio.metasys.ui.component.audit.eventMMS.FilterEventViewerTableModel;
import com.rennovio.metasys.util.DateTimeUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.TimeZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The purpose of this class is to convert date and time.
 */
public class FilterUtils {
	/**
	 * Shared by every instance; failures in getCalendar are logged here.
	 */
	private static Logger logger = LogManager.getLogger(FilterUtils.class);
	/**
	 * Per-instance formats because DateFormat is not thread-safe; one FilterUtils should not be
	 * shared across threads.
	 */
	private DateFormat dateFormat = DateUtil.getDateFormat(DateFormat.SHORT);
	private DateFormat timeFormat = DateUtil.getTimeFormat(DateFormat.SHORT);

	/**
	 * The method converts the date time string to a BACnet data object.
	 * 
	 * @param dateTime
	 *            The specified date time string.
	 * @return BACnetDate The BACnetDate object.
	 */
	public BACnetDate convertToBACnetDate(String dateTime) {
		BACnetDate date = null;
		GregorianCalendar cd = getCalendar(dateTime);
		if (cd != null) {
			// BACnetDate counts years from 1900 and months from 1, while Calendar months start at
			// 0; e.g. 2024-03-05 gives (124, 3, 5, 0).
			date = new BACnetDate(cd.get(Calendar.YEAR) - 1900, cd.get(Calendar.MONTH) + 1, cd.get(Calendar.DATE), 0);
		}
		return date;
	}

	/**
	 * The method converts the date time string to a BACnet time object.
	 * 
	 * @param dateTime
	 *            The specified date time string.
	 * @return BACnetTime The BACnetTime object.
	 */
	public BACnetTime convertToBACnetTime(String dateTime) {
		BACnetTime time = null;
		GregorianCalendar cd = getCalendar(dateTime);
		if (cd != null) {
			// Hour is 0-23 from HOUR_OF_DAY; hundredths are always 0 because the filter string
			// carries no sub-second part.
			time = new BACnetTime(cd.get(Calendar.HOUR_OF_DAY), cd.get(Calendar.MINUTE), cd.get(Calendar.SECOND), 0);
		}
		return time;
	}

	/**
	 * The method is used to convert a BACnet date and time to a date time
	 * string.
	 * 
	 * @param bacDate
	 *            The BACnetDate object
	 * @param bacTime
	 *            The BACnetTime object
	 * @return String The date time string.
	 */
	public String convertBACnetDateTimeToString(BACnetDate bacDate, BACnetTime bacTime) {
		GregorianCalendar cd = new GregorianCalendar();
		// The calendar is set in UTC so the fields written back match those getCalendar read in
		// UTC.
		cd.setTimeZone(TimeZone.getTimeZone("UTC"));
		cd.set(Calendar.YEAR, BACnetDate.getActualYear(bacDate));
		cd.set(Calendar.MONTH, bacDate.getMonth() - 1);
		cd.set(Calendar.DATE, bacDate.getDayOfMonth());
		// The date is captured before the time fields are set, so it keeps the current clock time;
		// only its date part is used by dateFormat.
		Date date = cd.getTime();
		cd.set(Calendar.HOUR_OF_DAY, bacTime.getHour());
		cd.set(Calendar.MINUTE, bacTime.getMinute());
		cd.set(Calendar.SECOND, bacTime.getSecond());
		Date time = cd.getTime();
		return convertDateTimeToFilterString(date, time);
	}

	/**
	 * The method converts the specified date time to string.
	 * 
	 * @param date
	 *            The specified date.
	 * @param time
	 *            The specified time.
	 * @return String The date time string.
	 */
	public String convertDateTimeToFilterString(Date date, Date time) {
		// The formatters are changed in place, so every later format and parse by this instance
		// uses the server time zone.
		timeFormat.setTimeZone(DateTimeUtil.getServerTimeZone());
		DateFormat df = DateUtil.getTimeZoneFormat();
		df.setTimeZone(DateTimeUtil.getServerTimeZone());
		// The result has the form "date time zone"; getCalendar splits on the first and last space
		// to read it back.
		return dateFormat.format(date) + " " + timeFormat.format(time) + " " + df.format(date);
	}

	/**
	 * The method is used to convert the object array into string. This array
	 * contains the categories or user name.
	 * 
	 * @param object
	 *            The specified object.
	 * @return String The comma separated string.
	 */
	public String convertToString(Object[] object) {
		// Returns null for an empty array.
		String ss = null;
		for (int i = 0; i < object.length; i++) {
			// The first non-null element starts the string, but a null that comes before it
			// reaches the else branch and concatenates onto null, e.g. [null,"a"] gives
			// "null,null,a"; later nulls appear as "null".
			if ((object[i] != null) && (ss == null)) {
				ss = object[i].toString();
			} else {
				ss = ss + "," + object[i];
			}
		}
		return ss;
	}

	/**
	 * The method is used to convert string to a string array.
	 * This array contains the categories or user name.
	 * 
	 * @param ss
	 *            The specified string.
	 * @param delim
	 *            The delimiter used in the string.
	 * @return ArrayList<String> The specified array list.
	 */
	public ArrayList<String> convertToString(String ss, String delim) {
		ArrayList<String> arrayList = new ArrayList<String>();
		// Empty tokens are skipped, so "a,,b" gives [a, b].
		StringTokenizer tokens = new StringTokenizer(ss, delim);
		while (tokens.hasMoreElements()) {
			String component = tokens.nextToken();
			// The localized placeholder for an empty user name is turned back into "" so it
			// matches blank user names.
			if (component.equals(LangStringResources.getString("auditviewer.dialog.filter.usercombobox.empty.username"))) {
				arrayList.add("");
			} else {
				arrayList.add(component);
			}
		}
		return arrayList;
	}

	/**
	 * The method returns the gregorian calendar.
	 * 
	 * @param dateTime
	 *            The date time string.
	 * @return GregorianCalendar Return the gregorian calendar.
	 */
	private GregorianCalendar getCalendar(String dateTime) {
		GregorianCalendar cd = null;
		Date date = null;
		Date time = null;
		// The input must contain a space; with none, indexOf returns -1 and substring throws.
		String localDate = dateTime.substring(0, dateTime.indexOf(" ")).trim();
		// The zone token after the last space is only used to find where the time ends; it is not
		// parsed.
		String timeZone = dateTime.substring(dateTime.lastIndexOf(" "), dateTime.length()).trim();
		// With "date time zone", this is everything between the date and the zone, so it may
		// itself contain spaces such as an AM/PM marker.
		String localTime = dateTime.substring(localDate.length(), dateTime.length() - timeZone.length()).trim();

		try {
			date = dateFormat.parse(localDate);
			time = timeFormat.parse(localTime);
		} catch (ParseException e) {
			logger.error("An error occurred while converting date/time to BACnet date/time. " + e.getMessage());
			// A null return makes both convert methods return null instead of throwing.
			return null;
		}
		date = DateUtil.appendTimeToDate(time, date);
		cd = new GregorianCalendar();
		cd.setTimeZone(TimeZone.getTimeZone("UTC"));
		cd.setTime(date);
		return cd;
	}

	/**
	 * The method is used to close audit and event viewer. This method closes
	 * and removes messages from the table.
	 */
	public void sendCloseRequest(AbstractEventAndAuditTableModel tableModel) {
		// Only the two filtered models receive a close request; any other model just has its rows
		// cleared.
		if (tableModel instanceof FilterAuditViewerTableModel) {
			((FilterAuditViewerTableModel) tableModel).sendCloseRequest();
		}
		else if (tableModel instanceof FilterEventViewerTableModel) {
			((FilterEventViewerTableModel) tableModel).sendCloseRequest();
		}
		// tableModel must not be null, since this line runs whatever its type.
		tableModel.removeAllMessagesFromTable();
	}

	/**
	 * The method set the filter to the audit and event viewer's table model and
	 * invoke the filter.
	 * 
	 * @param filter
	 *            The specified filter.
	 */
	public void setAndInvokeNewFilter(AbstractEventAndAuditTableModel tableModel, DataFilter filter) {
		if (tableModel instanceof FilterAuditViewerTableModel) {
			((FilterAuditViewerTableModel) tableModel).setFilter(filter);
			((FilterAuditViewerTableModel) tableModel).invokeDataFilter();
		}
		else if (tableModel instanceof FilterEventViewerTableModel) {
			((FilterEventViewerTableModel) tableModel).incrementFilterCount();
			((FilterEventViewerTableModel) tableModel).setFilter(filter);
			((FilterEventViewerTableModel) tableModel).invokeDataFilter();
		}
	}
}
