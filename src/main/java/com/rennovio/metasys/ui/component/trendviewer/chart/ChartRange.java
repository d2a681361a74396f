package com.rennovio.metasys.ui.component.trendviewer.chart;

/**
 * Contains the min and max ranges of the chart data values.
 */
public class ChartRange
{
	public long minTime = 0;
	public long maxTime = 0;
	
	public double minYVal = 0.0;
	public double maxYVal = 0.0;
}
