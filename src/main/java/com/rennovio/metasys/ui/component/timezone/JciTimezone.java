package com.rennovio.metasys.ui.component.timezone;

import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.SimpleTimeZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Wrapper class for JCI timezone information
 * 
 */
public class JciTimezone {
    /**
     * The bundle is loaded from the timezonepicker package when the class is initialised. A
     * missing bundle makes class loading fail.
     */
    static ResourceBundle res = ResourceBundle.getBundle("com.rennovio.metasys.ui.component.timezonepicker.Res");
    private static final Logger cat = LogManager.getLogger(JciTimezone.class);
    final int MINUTE_MILLIS = 60 * 1000;
    private short id;            // Unique identifier for the time zone
    private String zoneName;
    private String nameSTD;
    private String nameDST;
    private short offset;
    private short offsetDST;
    private byte monthSTD;
    private byte weekSTD;
    private byte daySTD;
    private byte hourSTD;
    private byte minuteSTD;
    private byte monthDST;
    private byte weekDST;
    private byte dayDST;
    private byte hourDST;
    private byte minuteDST;

    /**
     * Construct a JciTimezone instance
     * 
     * @param id
     * @param zoneName
     * @param nameSTD
     * @param nameDST
     * @param offset
     * @param offsetDST
     * @param monthSTD
     * @param weekSTD
     * @param daySTD
     * @param hourSTD
     * @param minuteSTD
     * @param monthDST
     * @param weekDST
     * @param dayDST
     * @param hourDST
     * @param minuteDST
     */
    public JciTimezone(short id, String zoneName, String nameSTD, String nameDST, short offset, short offsetDST, byte monthSTD,
            byte weekSTD, byte daySTD, byte hourSTD, byte minuteSTD, byte monthDST, byte weekDST, byte dayDST, byte hourDST, byte minuteDST) {
        this.zoneName = zoneName;
        this.nameSTD = nameSTD;
        this.nameDST = nameDST;
        this.id = id;
        this.offset = offset;
        this.offsetDST = offsetDST;
        this.monthSTD = monthSTD;
        this.weekSTD = weekSTD;
        this.daySTD = daySTD;
        this.hourSTD = hourSTD;
        this.minuteSTD = minuteSTD;
        this.monthDST = monthDST;
        this.weekDST = weekDST;
        this.dayDST = dayDST;
        this.hourDST = hourDST;
        this.minuteDST = minuteDST;
    }

    /**
     * @return Returns the zoneName.
     */
    public String getZoneName() {
        return zoneName;
    }

    /**
     * @return Returns the nameSTD.
     */
    public String getStandardTimeName() {
        return nameSTD;
    }

    /**
     * @return Returns the nameDST.
     */
    public String getDaylightSavingTimeName() {
        return nameDST;
    }

    /**
     * @return True, if the time zones "uses" daylight saving time, false
     *         otherwise
     */
    public boolean hasDaylightSavingTime() {
        // Daylight saving is treated as used only when a DST transition month is set, meaning it
        // is greater than zero.
        return monthDST > 0;
    }

    /**
     * @return Returns the unique id of this time zone 
     */
    public short getId() {
        return id;
    }

    /**
     * @return In ms
     */
    public int getZoneOffset() {
        // The stored offset is in minutes with the opposite sign to Java's offsets, so it is
        // negated. For example, 300 becomes -18,000,000 ms.
        return offset * -1 * MINUTE_MILLIS;
    }

    /**
     * @return In ms
     */
    public int getDSTOffset() {
        return offsetDST * -1 * MINUTE_MILLIS;
    }

    /**
     * @return Start date of standard time in the current year
     */
    public Date getStandardTimeDate() {
        return getDate(false);
    }

    /**
     * @return Start date of daylight saving time in the current year
     */
    public Date getDaylightSavingTimeDate() {
        return getDate(true);
    }

    /**
     * Returns a short description of the time zone
     * 
     * @return A short description of the time zone
     */
    @Override
    public String toString() {
        return zoneName.toString();
    }

    /**
     * @param isDST
     * @return Start date of standard time or daylight saving time in the
     *         current year : null if the selected transition month is not set
     */
    private Date getDate(boolean isDST) {
        byte month;
        byte week;
        byte day;
        byte minute;
        byte hour;

        if (isDST) {
            month = this.monthDST;
            week = this.weekDST;
            day = this.dayDST;
            minute = this.minuteDST;
            hour = this.hourDST;
        } else {
            month = this.monthSTD;
            week = this.weekSTD;
            day = this.daySTD;
            minute = this.minuteSTD;
            hour = this.hourSTD;
        }
        if (month > 0) {
            // The calendar uses only the raw standard offset with no DST rules, so the transition
            // time is read as local standard time for the current year.
            Calendar cal = Calendar.getInstance(new SimpleTimeZone(getZoneOffset(), ""));
            int year = cal.get(Calendar.YEAR);
            // Clearing the calendar drops the current day and time, so fields that are not set
            // default to their start values.
            cal.clear();
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, month - 1);
            
            // For weeks below 5, the minimal days of the first week are set to 7 - day, so week 1
            // is the week holding the first such weekday. Week 5 and above use 1 and so land on
            // the last such weekday; any overflow past month end is left to lenient Calendar
            // arithmetic.
            int minDaysInWeek = 1;
            if (week < 5)
                minDaysInWeek = 7 - day;
            cal.setMinimalDaysInFirstWeek(minDaysInWeek);
            
            cal.set(Calendar.WEEK_OF_MONTH, week);
            // The day is zero-based from Sunday, and Calendar's days start at SUNDAY = 1, so 1 is
            // added.
            cal.set(Calendar.DAY_OF_WEEK, day + 1);
            cal.set(Calendar.MINUTE, minute);
            cal.set(Calendar.HOUR_OF_DAY, hour);

            return cal.getTime();
        } else {
            return null;
        }
    }
}
