/*
 * Holds one schedule event as an array of days, hour and minute strings and a value; getTime joins
 * hour and minute as "hour:min", or returns null if either is missing.
 */
package com.rennovio.metasys.ui.component.schedule;

public class EventInfo {
	int[] days;
	String hour;
	String min;
	String value;
	
	public EventInfo(int[] days, String hour, String min, String value) {
		super();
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

	public String getTime() {
		if(this.hour == null || this.min == null) {
			return null;
		}else {
			return this.hour + ":" + this.min;
		}
	}
}
