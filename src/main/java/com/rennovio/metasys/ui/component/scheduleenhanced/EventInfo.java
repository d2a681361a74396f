/*
 * Holds one event's day array, hour and minute strings and value string exactly as given, with no
 * checks; the getters return the same references.
 */
package com.rennovio.metasys.ui.component.scheduleenhanced;

public class EventInfo {

    int[] days;
    String hour;
    String min;
    String value;

    public EventInfo(int[] days, String hour, String min, String value) {
        this.days = days;
        this.hour = hour;
        this.min = min;
        this.value = value;
    }

    public int[] getDays() {
        return days;
    }

    public String getHour() {
        return hour;
    }

    public String getMin() {
        return min;
    }

    public String getValue() {
        return value;
    }

    /**
     * Joins hour and minute with a colon, so "7" and "05" give "7:05"; null if either part is
     * missing.
     */
    public String getTime() {
        if (hour != null && min != null)
        {
            return hour + ":" + min;
        }
        return null;
    }
    
}
