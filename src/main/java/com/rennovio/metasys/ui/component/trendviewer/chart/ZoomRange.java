package com.rennovio.metasys.ui.component.trendviewer.chart;

/**
 * The visible part (view range) of a trend chart's x and y axes, kept while the chart is rebuilt.
 */
public class ZoomRange
{
	private double minX;
	private double maxX;
	private double minY;
	private double maxY;

	/**
	 * All four bounds stay 0.0 until set. Nothing here checks that a minimum is below its maximum;
	 * callers keep that order.
	 */
	public ZoomRange()
	{
	}

	public ZoomRange(double minX, double maxX, double minY, double maxY)
	{
		this.minX = minX;
		this.maxX = maxX;
		this.minY = minY;
		this.maxY = maxY;
	}

	public double getMinX()
	{
		return minX;
	}

	public void setMinX(double minX)
	{
		this.minX = minX;
	}

	public double getMaxX()
	{
		return maxX;
	}

	public void setMaxX(double maxX)
	{
		this.maxX = maxX;
	}

	public double getMinY()
	{
		return minY;
	}

	public void setMinY(double minY)
	{
		this.minY = minY;
	}

	public double getMaxY()
	{
		return maxY;
	}

	public void setMaxY(double maxY)
	{
		this.maxY = maxY;
	}
}
