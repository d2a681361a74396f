package com.rennovio.metasys.ui.component.trendviewer.chart;

import com.rennovio.framework.util.print.SVGPrinter;

import java.awt.Graphics;

import lt.monarch.chart.chart2D.Chart2D;
import lt.monarch.chart.engine.AbstractGraphics;
import lt.monarch.chart.engine.ChartObject;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Extends the JCHARTS Chart2D class. Exceptions thrown while painting are
 * logged instead of propagated. Stores a rendered image cache and a printer,
 * both cleared whenever the chart objects change.
 * 
 */
public class SafeChart extends Chart2D {
	private static Logger logger = LogManager.getLogger(SafeChart.class);

	/**
	 * Cached chart image.
	 */
	private byte[] cachedChartImage = null;
	
	/**
	 * Cached printer.
	 */
	private SVGPrinter printer = null;

	public byte[] getCachedChartImage() {
		return cachedChartImage;
	}

	public void setCachedChartImage(byte[] cachedChartImage) {
		this.cachedChartImage = cachedChartImage;
	}

	public SVGPrinter getPrinter() {
		return printer;
	}

	public void setPrinter(SVGPrinter printer) {
		this.printer = printer;
	}

	/**
	 * @see lt.monarch.chart.chart2D.Chart2D#addObject(lt.monarch.chart.engine.ChartObject)
	 */
	@Override
	public void addObject(ChartObject object) {
		super.addObject(object);
		// Any change to the chart objects drops the cached image and printer, so neither can
		// outlive the content it was made from.
		cachedChartImage = null;
		printer = null;
	}

	/**
	 * @see lt.monarch.chart.chart2D.Chart2D#setObjects(lt.monarch.chart.engine.ChartObject[])
	 */
	@Override
	public void setObjects(ChartObject[] objects) {
		super.setObjects(objects);
		cachedChartImage = null;
		printer = null;
	}

	/**
	 * The Graphics passed in must be an AbstractGraphics, or the cast fails; that failure is
	 * caught and logged like any other painting exception.
	 */
	protected void paintChart(Graphics graphics) {
		try {
			super.paintChart((AbstractGraphics) graphics);
		} catch (Exception e) {
			logger.error("There was a problem painting the chart", e);
		}
	}

}
