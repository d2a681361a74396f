/*
 * Wraps the chart library's date axis mapper so that mapping a value never throws. A null value
 * maps to 0 with a debug message, and any exception from the base mapping maps to 0 with an error
 * message naming the value.
 */
package com.rennovio.metasys.ui.component.tlm.chart;

import com.rennovio.metasys.ui.component.trendviewer.chart.SafeDateAxisMapper;

import java.util.Date;

import lt.monarch.chart.mapper.DateAxisMapper;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@SuppressWarnings("WeakerAccess")
public class TLMDateAxisMapper extends DateAxisMapper {
    private static Logger logger = LogManager.getLogger(SafeDateAxisMapper.class);

    public TLMDateAxisMapper() {
    }

    public TLMDateAxisMapper(Date minDate, Date maxDate) {
        super(minDate, maxDate);
    }

    @Override
    public double map(Object value) {

        if (value != null) {
            try {
                return super.map(value);
            } catch (Exception e) {
                logger.error("Failed to map value: " + value);
                return 0d;
            }
        } else {
            logger.debug("Cannot map NULL value.");
            return 0d;
        }
    }
}
