/*
 * Static helpers for the upgrade log: collecting archive names, filtering entries, finding the
 * earliest timestamp, parsing server date strings and turning entry types into localized labels.
 * The filter model's constructor calls updateDateRangeTimes to stretch its range to whole days,
 * and filter then compares entry timestamps against that range.
 */
package com.rennovio.metasys.ui.component.upgradelog.controllers;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.ui.component.upgradelog.models.UpgradeLogEntryModel;
import com.rennovio.metasys.ui.component.upgradelog.models.UpgradeLogFilterModel;
import com.rennovio.metasys.util.DateTimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpgradeLogUtility {

	public final static String DATE_FORMAT = "M/d/yyyy h:mm:ss a z";
	/**
	 * Z needs an offset without a colon, such as -0500.
	 */
	private final static String LOG_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";
	/**
	 * Captures a trailing hh:mm offset, with an optional sign, for repairDateString.
	 */
	private final static Pattern REPAIR_DATE_PATTERN = Pattern.compile("^(.*)([\\-\\+]?\\d\\d\\:\\d\\d)$");

	/**
	 * Returns archive names sorted and without duplicates; an empty list gives an empty set.
	 */
	public static TreeSet<String> collectArchives(List<UpgradeLogEntryModel> entries) {
		TreeSet<String> result;

		result = new TreeSet<String>();
		for (UpgradeLogEntryModel entry : entries) {
			if (!result.contains(entry.getArchive())) {
				result.add(entry.getArchive());
			}
		}
		return result;
	}

	/**
	 * Keeps, in input order, entries whose type is enabled, whose timestamp lies in the date range
	 * and whose archive is selected. The comparisons are strict, so timestamps equal to either
	 * bound are kept. Both bounds must be non-null, and an empty selection excludes every entry.
	 */
	public static ArrayList<UpgradeLogEntryModel> filter(UpgradeLogFilterModel filter, List<UpgradeLogEntryModel> entries) {
		ArrayList<UpgradeLogEntryModel> result;
		boolean include = true;

		result = new ArrayList<UpgradeLogEntryModel>();
		for (UpgradeLogEntryModel entry : entries) {
			include = true;
			if (!filter.isIncludeError() && (entry.getType() == UpgradeLogEntryModel.Types.ERROR)) {
				include = false;
			}
			if (include && !filter.isIncludeInfo() && (entry.getType() == UpgradeLogEntryModel.Types.INFO)) {
				include = false;
			}
			if (include && !filter.isIncludeWarning() && (entry.getType() == UpgradeLogEntryModel.Types.WARNING)) {
				include = false;
			}
			if (include && (entry.getTimeStamp().getTime().before(filter.getFromDate()) || entry.getTimeStamp().getTime().after(filter.getToDate()))) {
				include = false;
			}
			if (include && !filter.getSelectedArchives().contains(entry.getArchive())) {
				include = false;
			}
			if (include) {
				result.add(entry);
			}
		}
		return result;
	}

	/**
	 * Returns null for an empty list; because after is strict, the first of several equal
	 * timestamps is kept.
	 */
	public static Date getEarliestTimeStamp(List<UpgradeLogEntryModel> entries) {
		Calendar result = null;

		for (UpgradeLogEntryModel entry : entries) {
			if (result == null || result.after(entry.getTimeStamp())) {
				result = entry.getTimeStamp();
			}
		}
		if (result != null) {
			return result.getTime();
		}
		return null;
	}

	/**
	 * First parses the log format after turning an offset like -05:00 into -0500. If that fails,
	 * the text is read again as DATE_FORMAT with the server zone's short name appended, chosen as
	 * daylight or standard by the server's current date. A ParseException from this second attempt
	 * reaches the caller.
	 */
	public static Date parseDateForServerTimeZone(String date) throws ParseException {
		Date result = new Date();
		try {
			SimpleDateFormat format = new SimpleDateFormat(LOG_DATE_FORMAT);
			result = format.parse(repairDateString(date));
		} catch (ParseException pe) {
			StringBuilder builder = new StringBuilder();

			builder.append(date);
			builder.append(" ");
			Date now = DateTimeUtil.getServerDate();
			TimeZone timeZone = DateTimeUtil.getServerTimeZone();
			builder.append(DateTimeUtil.getServerTimeZone().getDisplayName(timeZone.inDaylightTime(now), TimeZone.SHORT));
			SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
			result = format.parse(builder.toString());
		}
		return result;
	}

	/**
	 * Text not ending in dd:dd is returned unchanged; spaces around the offset are trimmed away.
	 */
	private static String repairDateString(String date) {
		Matcher matcher = REPAIR_DATE_PATTERN.matcher(date);

		if (matcher.matches()) {
			return matcher.group(1).trim() + matcher.group(2).trim().replace(":", "");
		}
		return date;
	}

	/**
	 * Every current Types value has a case, so the throw is reached only if the enum gains a
	 * value.
	 */
	public static String toString(UpgradeLogEntryModel.Types type) {
		switch (type) {
		case ERROR:
			return LangStringResources.getString("upgradelog.error");
		case INFO:
			return LangStringResources.getString("upgradelog.info");
		case WARNING:
			return LangStringResources.getString("upgradelog.warning");
		}
		throw new IllegalArgumentException("Invalid entry model type: " + type);
	}

	/**
	 * Widens the range to whole days in the default zone: from becomes 12:00:00 AM and to becomes
	 * 11:59:59 PM, each on its own day. HOUR runs from 0 to 11, so AM_PM is set too; starting from
	 * 3:45:10 PM, HOUR 0 with AM gives 12:00:00 AM.
	 */
	public static void updateDateRangeTimes(UpgradeLogFilterModel model) {
		Calendar calendar;

		calendar = Calendar.getInstance();
		calendar.setTime(model.getFromDate());
		calendar.set(Calendar.HOUR, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.AM_PM, Calendar.AM);
		model.setFromDate(calendar.getTime());
		calendar = Calendar.getInstance();
		calendar.setTime(model.getToDate());
		calendar.set(Calendar.HOUR, 11);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		calendar.set(Calendar.AM_PM, Calendar.PM);
		model.setToDate(calendar.getTime());
	}

}
