/*
 * Provides static helpers for a calendar picker: it bulk-selects odd or even months across a year
 * of CalendarMonth objects, matches months against a selection that may be a group symbol, and
 * validates and completes "year.month.day.dow" masks. In those masks a field of 0 (or "*") means
 * any, and values past the real month and day ranges stand for groups such as the last day of the
 * month. fixDayOfWeek relies on validateSingleDate and the two day-of-week converters, which map
 * between Calendar's Sunday-first numbering and the Monday-first SMP numbering.
 */
package com.rennovio.metasys.ui.component.calendar;

import java.util.Arrays;
import java.util.Calendar;

public class CalendarUtil {
    
	/**
	 * Symbols that lie past the real ranges: 13 and 14 in a month field, and 32, 33 and 34 in a
	 * day field; validateSingleDate accepts them without checking them against a calendar.
	 */
	public static final int ODD_MONTHS_SYM = 13;
	public static final int EVEN_MONTHS_SYM = 14;
	public static final int LAST_DAY_OF_MONTH_SYM = 32;
	public static final int ODD_DAYS = 33;
	public static final int EVEN_DAYS = 34;

	public static final String ODD_MONTHS_SYM_STR = "13";
	public static final String EVEN_MONTHS_SYM_STR = "14";
	public static final String LAST_DAY_OF_MONTH_SYM_STR = "32";
	
	/**
	 * These are zero-based Calendar month numbers, so ODD_MONTHS holds January, March, ...
	 * November, which are the odd months when counted from 1.
	 */
	public static final Integer ODD_MONTHS[] = { 0, 2, 4, 6, 8, 10 };
	public static final Integer EVEN_MONTHS[] = { 1, 3, 5, 7, 9, 11};

    /**
     * months is laid out starting at calendar month monthIndex, so (12 - monthIndex + m) % 12
     * finds month m; with monthIndex 3, January (0) sits at position 9. Every day of each odd
     * month is then wild-selected, and the length of each month comes from the year that its
     * CalendarMonth reports.
     */
    public static void selectOddMonths(CalendarMonth[] months, int monthIndex) {
        for (int i = 0, len = ODD_MONTHS.length; i < len; i++) {
            int index = (12 - monthIndex + ODD_MONTHS[i]) % 12;
            int year = months[index].getYearInt();
            
            Calendar calendar = Calendar.getInstance(); 
            calendar.set(year, ODD_MONTHS[i], 1);
            int lastDayOfMonth = calendar.getActualMaximum(Calendar.DATE);
            
            for (int date = 1; date <= lastDayOfMonth; date++) {
                months[index].selectDateWild(date);
            }
        }
    }
    
    /**
     * Mirrors selectOddMonths for February, April, ... December.
     */
    public static void selectEvenMonths(CalendarMonth[] months, int monthIndex) {
        for (int i = 0, len = EVEN_MONTHS.length; i < len; i++) {
            int index = (12 - monthIndex + EVEN_MONTHS[i]) % 12;
            int year = months[index].getYearInt();
            
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, EVEN_MONTHS[i], 1);
            int lastDayOfMonth = calendar.getActualMaximum(Calendar.DATE);
            
            for (int date = 1; date <= lastDayOfMonth; date++) {
                months[index].selectDateWild(date); 
            }
        }
    }
    
    public static int getLastDayOfMonth(Calendar calendar) {
        return calendar.getActualMaximum(Calendar.DATE);
    }
    
    /**
     * month is zero-based. The day is set to 1 so that the current day (say the 31st) cannot roll
     * the calendar into the next month before the maximum is read; month 1 in a leap year gives
     * 29.
     */
    public static int getLastDayOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, 1);
        return calendar.getActualMaximum(Calendar.DATE);
    }
    
    /**
     * A selectedMonth of 12 matches any month in ODD_MONTHS and 13 matches any in EVEN_MONTHS; any
     * other value matches only itself.
     */
    public static boolean isMonthSelectable(int month, int selectedMonth) {
        // selectedMonth is zero-based, so the month symbols are shifted down by one
        if (selectedMonth == ODD_MONTHS_SYM - 1) {
            return Arrays.asList(ODD_MONTHS).contains(month);
        }
        else if (selectedMonth == EVEN_MONTHS_SYM - 1) {
            return Arrays.asList(EVEN_MONTHS).contains(month);
        }
        else {
            return (month == selectedMonth);
        }
    }
    
    public static boolean isOddMonth(int month) {
        return Arrays.asList(ODD_MONTHS).contains(month);
    }
    
    public static boolean isEvenMonth(int month) {
        return Arrays.asList(EVEN_MONTHS).contains(month);
    }

    /**
     * Missing or "*" fields become 0 and are written back as "*", and numeric fields are
     * normalised, so "07" comes back as "7". A non-numeric field, or an empty field other than the
     * year, makes parseInt throw.
     */
    public static String fixDayOfWeek(String dateMask) {
        String[] tokens = dateMask.split("\\.");

        String syear = (tokens.length > 0 && !tokens[0].isEmpty()) ? tokens[0] : "*";
        String smonth = (tokens.length > 1) ? tokens[1] : "*";
        String sday = (tokens.length > 2) ? tokens[2] : "*";
        String sdow = (tokens.length > 3) ? tokens[3] : "*";

        int year = ("*".equals(syear)) ? 0 : Integer.parseInt(syear);
        int month = ("*".equals(smonth)) ? 0 : Integer.parseInt(smonth);
        int day = ("*".equals(sday)) ? 0 : Integer.parseInt(sday);
        int dow = ("*".equals(sdow)) ? 0 : Integer.parseInt(sdow);

        // A weekday is filled in only for a valid, fully specified date with no weekday given:
        // month 2 with day 32 in a leap year resolves to the 29th and takes that day's weekday.
        if (validateSingleDate(year, month, day, dow) &&
                year > 0 && (month > 0 && month <= 12) && (day > 0 && day <= LAST_DAY_OF_MONTH_SYM) &&
                dow == 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            // The day is reset to 1 before the month changes, so an end-of-month current date
            // cannot spill into the following month.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.MONTH, month - 1);
            if (day == LAST_DAY_OF_MONTH_SYM) {
                calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            } else {
                calendar.set(Calendar.DAY_OF_MONTH, day);
            }

            dow = convertDayOfWeekJavaCalendarToSMP(calendar.get(Calendar.DAY_OF_WEEK));
        }

        StringBuilder newMask = new StringBuilder();
        newMask.append((year == 0) ? "*" : String.valueOf(year));
        newMask.append(".");
        newMask.append((month == 0) ? "*" : String.valueOf(month));
        newMask.append(".");
        newMask.append((day == 0) ? "*" : String.valueOf(day));
        newMask.append(".");
        newMask.append((dow == 0) ? "*" : String.valueOf(dow));

        return newMask.toString();
    }

    /**
     * Rejects negative values and values over 14, 34 or 7, and accepts any wildcard or group
     * symbol without further checks. A concrete day is rejected when it exceeds the month's
     * length; month 4 with day 31 fails because April has 30 days. A given weekday must match the
     * actual date unless the year is 0.
     */
    public static boolean validateSingleDate(int year, int month, int day, int dow) {
        if (year < 0 || month < 0 || day < 0 || dow < 0) {
            return false;
        }
        if (month > 14 || day > 34 || dow > 7) {
            return false;
        }
        if (month == 0 || month == 14 || month == 13 ||
                day == 0 || day == 33 || day == 34) {
            return true;
        }
        if (day == LAST_DAY_OF_MONTH_SYM && dow == 0) {
            return true;
        } else if (month == 2 && year == 0 && day == 29) {
            return true;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, month - 1);

        if (day > calendar.getActualMaximum(Calendar.DAY_OF_MONTH) && day != LAST_DAY_OF_MONTH_SYM) {
            return false;
        }

        if (day == LAST_DAY_OF_MONTH_SYM) {
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        } else {
            calendar.set(Calendar.DAY_OF_MONTH, day);
        }

        if (dow == 0 || year == 0) {
            return true;
        }
        // dow is in SMP numbering; dow 1 (Monday) becomes Calendar 2 before the comparison.
        return (calendar.get(Calendar.DAY_OF_WEEK) == convertDayOfWeekSMPToJavaCalendar(dow));
    }

    public static int convertDayOfWeekJavaCalendarToSMP(int dayOfWeek) {
        // Java calendar dayOfWeek is Sunday=1 thru Saturday=7, SMP is Monday=1 through Sunday=7
        return ((dayOfWeek == 1) ? 7 : dayOfWeek - 1);
    }

    public static int convertDayOfWeekSMPToJavaCalendar(int dayOfWeek) {
        // Java calendar dayOfWeek is Sunday=1 thru Saturday=7, SMP is Monday=1 through Sunday=7
        return ((dayOfWeek % 7) + 1);
    }
}
