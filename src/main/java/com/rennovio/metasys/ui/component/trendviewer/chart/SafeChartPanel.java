/*
 * Wraps a chart view in a Swing panel whose painting is synchronized on the panel and whose
 * painting exceptions are logged and swallowed, so a failing chart draw never escapes the Swing
 * paint call.
 */
package com.rennovio.metasys.ui.component.trendviewer.chart;

import java.awt.Graphics;

import lt.monarch.chart.engine.View;
import lt.monarch.chart.swing.JChartPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Extends JCHARTS JChartPanel. Exceptions thrown while painting are logged
 * instead of propagated.
 * 
 */
public class SafeChartPanel extends JChartPanel {
	private static Logger logger = LogManager.getLogger(SafeChartPanel.class);

	public SafeChartPanel(View view) {
		super(view);
	}

	@Override
	public synchronized void paintComponent(Graphics graphics) {
		try {
			super.paintComponent(graphics);
		} catch (Exception e) {
			logger.error("Problem painting ChartPanel: ", e);
		}
	}
}
