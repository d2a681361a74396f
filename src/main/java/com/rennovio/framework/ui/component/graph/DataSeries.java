/*
 * Defines a chart series as a list of samples with display settings such as title, axis labels,
 * colour, unit and plotting method, plus per-series GraphingOptions. Samples go in through addData
 * or addDataCollection, can be put in order with sortData, and are read back as TrendPoint values
 * through iterator.
 */
package com.rennovio.framework.ui.component.graph;

import java.awt.Color;
import java.util.Collection;
import java.util.Iterator;

public interface DataSeries {
	/**
	 * These two values are the accepted plotting methods for setPlottingMethod and
	 * getPlottingMethod.
	 */
	public static final int CONTINUOUS = 0;
	public static final int DISCRETE = 1;

	public abstract void addData(Object o);

	public abstract void addDataCollection(Collection<Object> c);

	public abstract Color getColor();

	public abstract GraphingOptions getGraphingOptions();

	public abstract int getPlottingMethod();

	public abstract int getSize();

	public abstract String getTitle();

	public abstract Integer getUnit();

	public abstract String getXLabel();

	public abstract String getYLabel();

	public abstract Iterator<TrendPoint> iterator();

	public abstract void setColor(Color color);

	public abstract void setGraphingOptions(GraphingOptions graphingOptions);

	public abstract void setPlottingMethod(int method);

	public abstract void setTitle(String title);

	public abstract void setUnit(Integer unit);

	public abstract void setXLabel(String label);

	public abstract void setYLabel(String label);

	public abstract void sortData();

}
