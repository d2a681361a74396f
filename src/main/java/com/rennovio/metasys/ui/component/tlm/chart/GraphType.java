package com.rennovio.metasys.ui.component.tlm.chart;

/**
 * This enumeration is used to determine the way a series of values is displayed  in the chart
 * 
 *
 */
public enum GraphType{
/**
 * Constants are only listed here; the chart model starts with POINTS_LINE.
 */
AREA,
BAR,
LINE,
POINTS,
POINTS_LINE;
}
