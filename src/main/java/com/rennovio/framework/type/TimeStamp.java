/*
 * Holds a UTC instant together with the time zone it is shown in, plus an optional tooltip.
 * Setting the zone rebuilds the cached date-time formatter, and the formatting methods build fresh
 * DateUtil formatters set to that zone. Ordering compares only the instant, so the zone never
 * affects compareTo.
 */
package com.rennovio.framework.type;

import com.rennovio.framework.ui.component.list.DefaultToolTipDataObject;
import com.rennovio.framework.util.DateUtil;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeStamp implements Comparable, DefaultToolTipDataObject, Serializable {

    private java.util.Date utcTime;
    private TimeZone timeZone;
    private String toolTipText = null;
    private DateFormat dateFormat;
    private DateFormat timeZoneFormat;

    public TimeStamp(Date utcTime, TimeZone timeZone, String toolTipText) {
        // The UTC time is set first, then the zone, whose setter also builds dateFormat; the
        // tooltip may stay null.
        setUtcTime(utcTime);
        setTimeZone(timeZone);
        setToolTipText(toolTipText);
    }

    public TimeStamp(Date utcTime, TimeZone timeZone) {
        this(utcTime, timeZone, null);
    }

    public java.util.Date getUtcTime() {
        return utcTime;
    }

    public void setUtcTime(Date utcTime) {
        this.utcTime = utcTime;
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
        setDateFormatTimeZone(this.timeZone);
    }

    private void setDateFormatTimeZone(TimeZone tZone) {
        // A new short-date, medium-time formatter is built on each zone change rather than
        // reconfiguring the old one.
        dateFormat = DateUtil.getDateFormat(DateFormat.SHORT, DateFormat.MEDIUM);
        dateFormat.setTimeZone(tZone);
    }

    public java.util.TimeZone getTimeZone() {
        return timeZone;
    }

    public int compareTo(Object o) {
        // The cast is unchecked, so anything that is not a TimeStamp throws ClassCastException.
        TimeStamp otherTS = (TimeStamp) o;
        return compareTo(otherTS);
    }

    public int compareTo(TimeStamp otherTimeStamp) {
        // Two TimeStamps at the same instant in different zones compare as 0.
        return utcTime.compareTo(otherTimeStamp.utcTime);
    }

    public String toString() {
        // Uses a local date formatter set to this TimeStamp's zone, so the field's formatter is kept.
        DateFormat dateFormat = DateUtil.getDateFormat(DateFormat.SHORT);
        dateFormat.setTimeZone(getTimeZone());

        DateFormat timeFormat = DateUtil.getTimeFormat(DateFormat.MEDIUM);
        timeFormat.setTimeZone(getTimeZone());
        timeZoneFormat = DateUtil.getTimeZoneFormat();
        timeZoneFormat.setTimeZone(getTimeZone());

        // Joins the date, the time and the zone text with two spaces between each, all rendered in
        // this TimeStamp's zone.
        return dateFormat.format(getUtcTime()) + "  " + timeFormat.format(getUtcTime()) + "  " + timeZoneFormat.format(getUtcTime());
    }

    public String getFormatedData() {
        dateFormat = DateUtil.getDateFormat(DateFormat.SHORT, DateFormat.MEDIUM);
        // Set here again so the rebuilt formatter matches the current zone.
        dateFormat.setTimeZone(getTimeZone());
        return dateFormat.format(getUtcTime());
    }

    ///Tooltip text for this TimeStamp, as defined by DefaultToolTipDataObject
    public String getToolTipText() {
        return toolTipText;
    }

    /**
     * Private, so the tooltip is fixed at construction.
     */
    private void setToolTipText(String toolTipText) {
        this.toolTipText = toolTipText;
    }
}
