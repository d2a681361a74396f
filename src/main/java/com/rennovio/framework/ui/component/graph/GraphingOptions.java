/*
 * Holds chart display settings. Only displayPrecision belongs to each instance; every other field
 * is static, so changing showLegend, chartType or gridLineOption on one GraphingOptions changes it
 * for all of them. The chart-type and gridline constants are plain ints used as indexes and option
 * values. The icons are looked up by resource key once, when the class is loaded.
 */
package com.rennovio.framework.ui.component.graph;

import com.rennovio.framework.image.IconResources;

import javax.swing.Icon;

public class GraphingOptions {
	public static int showCharts = 0;
	public Integer displayPrecision = new Integer(2);
	public static boolean showLegend = true;

	public static int gridLineOption = 0;
	public static boolean stackedAxisOptions = false;
	public static int chartType = 0;
	public static int POINTS_LINE_CHART = 0;
	public static int LINE_CHART = 1;
	public static int BAR_CHART = 2;
	public static int AREA_CHART = 3;
	public static int POINTS_CHART = 4;
	public static Icon CHARTTYPE_ICON_AREA = IconResources.getIcon("trendviewer.charttype.area");
	public static Icon CHARTTYPE_ICON_BAR = IconResources.getIcon("trendviewer.charttype.bar");
	public static Icon CHARTTYPE_ICON_LINE = IconResources.getIcon("trendviewer.charttype.line");
	public static Icon CHARTTYPE_ICON_POINT = IconResources.getIcon("trendviewer.charttype.point");
	public static Icon CHARTTYPE_ICON_POINTLINE = IconResources.getIcon("trendviewer.charttype.pointline");
	public static int GRIDLINE_NONE = 0;
	public static int GRIDLINE_XY = 1;
	public static int GRIDLINE_XONLY = 2;
	public static int GRIDLINE_YONLY = 3;
	/**
	 * Ordered by chart-type value, so CHARTTYPE_ICON[BAR_CHART] is index 2, the bar icon, and
	 * POINTS_LINE_CHART (0) maps to the point-line icon.
	 */
	public static Icon CHARTTYPE_ICON [] = {CHARTTYPE_ICON_POINTLINE, CHARTTYPE_ICON_LINE,
        CHARTTYPE_ICON_BAR, CHARTTYPE_ICON_AREA, CHARTTYPE_ICON_POINT}; 

	public GraphingOptions() {

	}

}
