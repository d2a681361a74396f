package com.rennovio.metasys.ui.component.trendviewer.chart;

import java.awt.event.MouseEvent;

import lt.monarch.chart.plugins.DrillDown;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Extends JCHARTS drill down class. This will catch and log any exceptions
 * raised while handling mouse presses and releases in the chart.
 * 
 */
public class SafeDrillDown extends DrillDown {
	private static Logger logger = LogManager.getLogger(SafeDrillDown.class);

	/**
	 * Each press and release is wrapped on its own, so a failure in one handler is logged and the
	 * other still runs on later events.
	 */
	@Override
	public void mousePressed(MouseEvent event) {
		try {
			super.mousePressed(event);
		} catch (Exception e) {
			logger.error("Failed to complete MousePressed.", e);
		}
	}

	@Override
	public void mouseReleased(MouseEvent event) {
		try {
			super.mouseReleased(event);
		} catch (Exception e) {
			logger.error("Failed to complete mouseReleased.", e);
		}
	}

}
