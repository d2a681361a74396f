/*
 * Callback with no arguments, for announcing that a chart range changed.
 */
package com.rennovio.metasys.ui.component.trendviewer.chart.range;

public interface RangeChangedListener {
	public void rangeChanged();
}
