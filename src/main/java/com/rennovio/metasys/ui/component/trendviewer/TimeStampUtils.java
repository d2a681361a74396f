package com.rennovio.metasys.ui.component.trendviewer;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.getview.Property;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.util.DateUtil;
import com.rennovio.metasys.util.DateTimeUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Contains various utilities related to formatting times for trends that can be used globally.
 */
public class TimeStampUtils {

    /**
     * Logger
     */
    private static Logger logger = LogManager.getLogger(TimeStampUtils.class);

    /**
     * Date format used for display time stamps
     */
    public static DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT,
        DateFormat.LONG, Locale.getDefault());

    /**
     * Calendar object set to the server local date
     */
    public static Calendar today = Calendar.getInstance(DateTimeUtil.getServerTimeZone());
    static {
        // today is shared and static, and it is reset to the server date on every call to
        // getTodayDomainDate.
        today.setTime(DateTimeUtil.getServerDate());
    }

    /**
     * Utility method to get a Date object that corresponds to the given GMT time stamp. If an
     * issue occurs, an exception is logged and the method returns null.
     *
     * @param GMTstamp the time stamp to convert
     * @return a Date that corresponds to the given stamp, if found, otherwise null
     */
    public static Date getDateForGMTTimeStamp(String GMTstamp){
        Date date = null;

        try {
            Calendar cal = DateUtil.stringToCalendar(GMTstamp);

            if (cal != null) {
                date = cal.getTime();
            }
        }  catch (Exception e) {
            // Parse failures are logged and turned into a null return. Callers must handle null.
            logger.error(e.getMessage()+"** Unable to get timestamp: " + GMTstamp + "  Ignoring.");
            logger.debug("",e);
        }

        return date;
    }

    /**
     * Get the display timestamp for a given date/time
     *
     * @param dateTime
     * @return
     */
    public static String getDisplayTimeStampForDate(Date dateTime) {
        String result;
        // DateFormat is not thread-safe, so all use of the shared formatter is locked on it.
        synchronized (dateFormat) {
            result = dateFormat.format(dateTime);
        }

        return result;
    }

    /**
     * Get a Date object from the passed time stamp. Will return null if unable
     * to parse
     *
     * @param timeStamp The time stamp to convert to a date, should be in format used by
     *            getDisplayTimeStampForDate
     * @return A date, as close to the given time stamp as possible, using the current formatter
     */
    public static Date getDateFromTimeStamp(String timeStamp) {
        Date theDate = null;
        synchronized (dateFormat) {
            try {
                theDate = dateFormat.parse(timeStamp);
            } catch (ParseException e) {
                logger.warn("Unable to parse time stamp for trend. " + timeStamp);
            }
        }
        return theDate;
    }

    /**
     * Get the corresponding non-GMT date for a given time.
     *
     * @param dateTime
     * @return
     */
    public static String getLocalTimeStampForDate(Date dateTime) {
        return DateUtil.getUtcTimeStamp(dateTime);
    }

    /**
     * Get the GMT equivalent of a time stamp
     *
     * @param dateTime The time in local (WS) time
     * @return The GMT timestamp for the same time
     */
    public static String getGMTTimeStampForDate(Date dateTime) {
        // construct local time stamp
        String localTimeStamp = getLocalTimeStampForDate(dateTime);
        // convert to GMT
        return DateUtil.getUtcClientToServerTime(localTimeStamp);
    }

    /**
     * Get the GMT timestamp to set the default StartTime property to
     *
     * @return The GMT timestamp to set the default StartTime property to
     */
    public static String getGMTTimeStampForDefaultStartDate() {
        // Get the datestamp.
        // THis starts as yyyy.MM.dd.1, convert it to a local timestamp
        String timestamp = getTodayDomainDate();
        timestamp = timestamp.substring(0, timestamp.length() - 1);
        String time = getDomainDefaultStartTime();
        // The last two characters, the separator and the single-digit millisecond field, are
        // dropped. This only works while the default time ends in ".0".
        time = time.substring(0, time.length() - 2);
        timestamp = timestamp + time;
        Date theDefaultDate = DateUtil.domainDataToDate(timestamp);
        return getGMTTimeStampForDate(theDefaultDate);
    }
    /**
     * Get the GMT timestamp to set the default EndTime property to
     *
     * @return The GMT timestamp to set the default EndTime property to
     */
    public static String getGMTTimeStampForDefaultEndDate() {
        // Get the datestamp.
        // THis starts as yyyy.MM.dd.1, convert it to a local timestamp
        String timestamp = getTodayDomainDate();
        timestamp = timestamp.substring(0, timestamp.length() - 1);
        String time = getDomainDefaultEndTime();
        time = time.substring(0, time.length() - 2);
        timestamp = timestamp + time;
        Date theDefaultDate = DateUtil.domainDataToDate(timestamp);
        return getGMTTimeStampForDate(theDefaultDate);
    }

    /**
     * Read the local date and time values from the property objects and construct a GMT time stamp
     * string from the results.
     *
     * @param useDateType The date type object, it is assumed that the data is present
     * @param useTimeType The time type object, it is assumed that the data is present
     * @return A GMT time stamp
     */
    public static String calcDateString(DataType useDateType, DataType useTimeType) {
        return calcDateString((Data)useDateType.getDomainObject(),
            (Data)useTimeType.getDomainObject());
    }

    /**
     * Read the local date and time values from the property objects and construct a GMT time stamp
     * string from the results.
     *
     * @param useDateProp The date property
     * @param useTimeProp The time property
     * @return A GMT time stamp
     */
    public static String calcDateString(Property useDateProp, Property useTimeProp) {
        return calcDateString(useDateProp.getData(), useTimeProp.getData());
    }

    /**
     * Read the local date and time values from the data objects and construct a GMT time stamp
     * string from the results.
     *
     * @param dateData The date data object
     * @param timeData The time data object
     * @return A GMT time stamp
     */
    public static String calcDateString(Data dateData, Data timeData) {

        // Construct the date and time portion of the time stamp from the property values
        String timeStamp = "";
        StringBuffer addDate = new StringBuffer("");

        String myDateStr = dateData.getDate().getDate();
        // The same trimming rule applies here. Dates of length 1 or less and times of length 2 or
        // less contribute nothing to the string.
        if (myDateStr != null && myDateStr.length() > 1) {
            // Remove the trailing 1
            addDate.append(myDateStr.substring(0, myDateStr.length() -1));
        }

        String timeStr = timeData.getTime().getTime();
        if (timeStr != null && timeStr.length() > 2) {
            // Remove the last two characters
            addDate.append(timeStr.substring(0, timeStr.length() - 2));
        }

        Date myDate = DateUtil.domainDataToDate(addDate.toString());
        timeStamp = getGMTTimeStampForDate(myDate);

        return timeStamp;

    }

    /**
     * Set the timestamp into the date and time properties
     *
     * @param timeStamp The GMT timestamp as returned from the server, may be empty or null, if it
     *            is then the date/time properties will be set to todays date at the default
     *            start or end time
     * @param dateProp The date property to set the timestamp into
     * @param timeProp The time property to set the timestamp into
     * @param isStart Set to true if this is the date/time for a start property, will result in
     *            special handling
     */
    public static void setTimeStamp(String timeStamp, DataType dateProp, DataType timeProp,
            boolean isStart) {
        String dateString= null;
        String timeString = null;
        String timeToSet = null;

        Date myDate = null;
        if (timeStamp == null || timeStamp.length() == 0) {
            // we are going to use the default date/time
            dateString = getTodayDomainDate();
            if (isStart) {
                timeToSet = getDomainDefaultStartTime();
            } else {
                timeToSet = getDomainDefaultEndTime();
            }
            timeString = timeToSet;
        } else {
            // We got a time, so convert the GMT time to a localtime date/time
            myDate = getDateForGMTTimeStamp(timeStamp);

            // The default-timezone calendar turns the GMT instant into local fields, and they are
            // written without leading zeros.
            Calendar cal = Calendar.getInstance();
            // A stamp that cannot be parsed gives a null Date here.
            if (myDate == null) {
                return;
            }
            cal.setTime(myDate);
            dateString = (cal.get(Calendar.YEAR)) + "." + (cal.get(Calendar.MONTH) + 1) + "."
            + cal.get(Calendar.DAY_OF_MONTH) + "." + 1;

            timeString = cal.get(Calendar.HOUR_OF_DAY) + "." + cal.get(Calendar.MINUTE) + "." + cal
            .get(Calendar.SECOND) + "." + cal.get(Calendar.MILLISECOND);
        }

        // A failure setting the date still skips the time, because both updates share one try
        // block.
        try {
            Data theData = ((Data)dateProp.getDomainObject());
            theData.getDate().setDate(dateString);
            theData = ((Data)timeProp.getDomainObject());
            theData.getTime().setTime(timeString);
        } catch (Exception e) {
            logger.error(e.getMessage()+"** Invalid date or time DataType - not setting TimeStamp into properties.");
        }
    }

    /**
     * @return the current date (on the server) in formatted string: yyyy.mm.dd.1 (no leading
     *         zeroes).
     */
    public static String getTodayDomainDate() {
        today.setTime(DateTimeUtil.getServerDate());
        // The month is zero-based in Calendar, so 1 is added. The trailing ".1" matches the domain
        // date format.
        return today.get(Calendar.YEAR) + "." + (today.get(Calendar.MONTH) + 1) + "."
            + today.get(Calendar.DAY_OF_MONTH) + "." + 1;
    }

    /**
     * @return the default start time in formatted string: hh.mm.ss.ms (no leading zeroes)
     */
    public static String getDomainDefaultStartTime() {
        String zero = "0.0.0.0";

        return zero;
    }
    /**
     * @return the default end time in formatted string: hh.mm.ss.ms (no leading zeroes)
     */
    public static String getDomainDefaultEndTime() {
        return "23.59.59.0";
    }

    /**
     * Convert a local timestamp  field to a date
     *
     * @param localTimeStamp The time stamp to convert to a date
     * @return the equivalent date object, otherwise null
     */
    public static Date getDateFromLocalTimeStamp(String localTimeStamp) {
        Date theDate = null;
        try {
            theDate = DateUtil.stringToDate(localTimeStamp);
        } catch (Exception e) {
            logger.error(e.getMessage()+"** Invalid timestamp: " + localTimeStamp + ".  Ignoring.");
        }
        return theDate;
    }

}
