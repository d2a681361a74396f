package com.rennovio.metasys.ui.component;

public enum DateEntityConstants {
	/**
	 * Specifies for use as a schedule
	 */
	SCHEDULE_TYPE,

	/**
	 * Specifies for use as a pattern (or wildcards) 
	 * Format: YYYY-MM-DD DayOfWeek
	 * Values may be specific or wildcards (or even hours 'unspecified'); 
	 */
	DATE_PATTERN_TYPE,

	TIME_PATTERN_TYPE,

	DATE_TIME_PATTERN_TYPE
}
