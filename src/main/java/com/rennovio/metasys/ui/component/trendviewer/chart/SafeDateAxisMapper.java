package com.rennovio.metasys.ui.component.trendviewer.chart;

import java.util.Date;

import lt.monarch.chart.mapper.DateAxisMapper;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Extends JCHARTS DateAxisMapper. Null values and values that fail to map are
 * mapped to 0 instead of throwing.
 * 
 */
public class SafeDateAxisMapper extends DateAxisMapper {
	private static Logger logger = LogManager.getLogger(SafeDateAxisMapper.class);

	/**
	 * beg and end are passed straight to DateAxisMapper and set the mapper's date range.
	 */
	public SafeDateAxisMapper(Date beg, Date end) {
		super(beg, end);
	}

	@Override
	public double map(Object value) {
		// A null value and a value that fails to map both give 0, which places the point at the
		// mapped origin instead of throwing during layout.
		if (value != null) {
			try {
				return super.map(value);
			} catch (Exception e) {
				logger.error("Failed to map value: " + value);
			}
		} else {
			logger.debug("Cannot map NULL value.");
		}
		return 0;
	}

}
