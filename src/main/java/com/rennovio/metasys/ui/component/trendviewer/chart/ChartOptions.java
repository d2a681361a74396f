/*
 * Holds per-chart display settings (precision, refresh rate, legend, grid line and chart type,
 * stacked axis, time range and auto range), plus a per-trend-item list of line colors and markers.
 * Static tables map the integer chart type, grid line and stacked options to localized names and
 * icons. ChartMenuUtils indexes those tables by the same integers, so constants and array orders
 * must stay aligned. A new instance takes its stacked setting and grid line style from user
 * preferences and seeds one color and marker per allowed trend item from MarkerUtils; clone builds
 * through the constructor and then copies every field over.
 */
package com.rennovio.metasys.ui.component.trendviewer.chart;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.metasys.MetasysPreferencesProperties;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.preferences.UserPreferenceManager;
import com.rennovio.metasys.ui.component.trendviewer.legend.MarkerUtils;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.Icon;

import lt.monarch.chart.engine.Marker;
import lt.monarch.chart.marker.DiamondMarker;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * ChartOptions class - Contains all chart control options and setters/getters.
 * Implements the Cloneable interface for copying the options.
 */
public class ChartOptions implements Cloneable
{
	/**
	 * Used only to report out-of-range color or marker indexes.
	 */
	private static Logger logger = LogManager.getLogger(ChartOptions.class);

	// Predefined chart styles
	public static final int POINTS_LINE_CHART	= 0;
	public static final int LINE_CHART			= 1;
	public static final int BAR_CHART			= 2;
	public static final int AREA_CHART			= 3;
	public static final int POINTS_CHART		= 4;

	/**
	 * Icons are loaded once, at class initialization, and shared by every action that uses them.
	 */
	public static Icon CHARTTYPE_ICON_AREA		= IconResources.getIcon("trendviewer.charttype.area");
	public static Icon CHARTTYPE_ICON_BAR		= IconResources.getIcon("trendviewer.charttype.bar");
	public static Icon CHARTTYPE_ICON_LINE		= IconResources.getIcon("trendviewer.charttype.line");
	public static Icon CHARTTYPE_ICON_POINT		= IconResources.getIcon("trendviewer.charttype.point");
	public static Icon CHARTTYPE_ICON_POINTLINE	= IconResources.getIcon("trendviewer.charttype.pointline");
	public static Icon STACKED_ICON_STACKED		= IconResources.getIcon("trendviewer.stackedYaxis");
	public static Icon STACKED_ICON_SINGLE		= IconResources.getIcon("trendviewer.singleYaxis");

	// Predefined gridline styles
	public static int GRIDLINE_NONE = 0;
	/**
	 * Unlike the chart type constants these are not final. They index getGridlineNames, so 0 to 3
	 * are the only valid values.
	 */
	public static int GRIDLINE_XY = 1;
	public static int GRIDLINE_XONLY = 2;
	public static int GRIDLINE_YONLY = 3;

	private static String GRIDLINE_NAMES[];
	private static String CHARTTYPE_NAMES[];

	/**
	 * Index i holds the icon for chart type constant i: 0 points-line, 1 line, 2 bar, 3 area, 4
	 * points.
	 */
	public static Icon CHARTTYPE_ICON[] = {CHARTTYPE_ICON_POINTLINE, CHARTTYPE_ICON_LINE, CHARTTYPE_ICON_BAR, CHARTTYPE_ICON_AREA, CHARTTYPE_ICON_POINT};
	
	private static String STACKED_NAMES[];

	/**
	 * Index 0 is the single axis and 1 is stacked, the same order as getStackedNames.
	 */
	public static Icon STACKEDTYPE_ICON[] = {STACKED_ICON_SINGLE, STACKED_ICON_STACKED};

	/**
	 * Filled in the constructor with maxTrendItems entries, index i being trend item i. These
	 * methods never add to the lists, so an index at or past that count is rejected.
	 */
	private ArrayList<Color> lineColors = null;
	private ArrayList<Marker> lineMarkers = null;

	public int displayPrecision = 4;
	public int refreshRate = 60;
	public boolean showLegend = true;
	/**
	 * Evaluated for each new instance, so it reflects the preference at construction time; clone
	 * then overwrites it with the source's value.
	 */
	public int gridLineOption = UserPreferenceManager.getInstance().getLineStyle();
	public boolean stackedAxisOptions = false;
	public int chartType = POINTS_LINE_CHART;

	/**
	 * Compared by equals ignoring case, where null matches only null.
	 */
	public String startTime = null;
	public String endTime = null;

	public boolean isAutoRange = true;

	/**
	 * Builds a new array from the resource strings on every call and stores it in the static
	 * field. Names therefore follow the current language strings, and each caller gets a fresh
	 * array.
	 */
	public static String[] getChartTypeNames(){
		CHARTTYPE_NAMES = new String[]{
				LangStringResources.getString("trendviewer.chartype.pointsline"),
				LangStringResources.getString("trendviewer.chartype.line"),
				LangStringResources.getString("trendviewer.chartype.bar"),
				LangStringResources.getString("trendviewer.chartype.area"),
				LangStringResources.getString("trendviewer.chartype.points"),
		};
		return CHARTTYPE_NAMES;
	}

	public static String[] getGridlineNames(){
		GRIDLINE_NAMES = new String[]{
				LangStringResources.getString("trendviewer.gridlines.none"),
				LangStringResources.getString("trendviewer.gridlines.xandy"),
				LangStringResources.getString("trendviewer.gridlines.xonly"),
				LangStringResources.getString("trendviewer.gridlines.yonly"),
		};
		return GRIDLINE_NAMES;
	}

	public static String[] getStackedNames(){
		STACKED_NAMES = new String[]{
				LangStringResources.getString("trendviewer.stacked.disabled"),
				LangStringResources.getString("trendviewer.stacked.enabled")
		};
		return STACKED_NAMES;
	}

	/**
	 * Constructor - Creates the basic options used by each new graph options instance.
	 * The default graph options are all set to enable showing a legend and plotting in a points / line chart style 
	 */
	public ChartOptions(){

		stackedAxisOptions	= MetasysPreferencesProperties.getInstance().isStackedAxis();
		lineColors 			= new ArrayList<Color>(MetasysProperties.maxTrendItems);
		lineMarkers			= new ArrayList<Marker>(MetasysProperties.maxTrendItems);
		// Example: with maxTrendItems 3, indexes 0, 1 and 2 get the MarkerUtils colors and markers
		// for 0, 1 and 2.
		for(int i=0; i<MetasysProperties.maxTrendItems; i++){
			lineColors.add(MarkerUtils.getLineColor(i));
			lineMarkers.add(MarkerUtils.getLineMarker(i));
		}

	} // ChartOptions constructor

	/**
	 * Clone the options object using a copy of the information established in the
	 * constructor. The color and marker lists are copied; their elements are shared.
	 */
	public Object clone(){
		// Running the constructor re-reads preferences and builds lists that are replaced at once.
		// Every field is then copied, so the clone matches this object rather than the current
		// preferences.
		ChartOptions copyClass	= new ChartOptions();
		copyClass.lineColors	= new ArrayList<Color>(lineColors);
		copyClass.lineMarkers	= new ArrayList<Marker>(lineMarkers);

		copyClass.displayPrecision		= displayPrecision;
		copyClass.refreshRate			= refreshRate;

		copyClass.showLegend			= showLegend;
		copyClass.gridLineOption		= gridLineOption;
		copyClass.stackedAxisOptions	= stackedAxisOptions;
		copyClass.chartType				= chartType;

		copyClass.startTime				= startTime;
		copyClass.endTime				= endTime;

		copyClass.isAutoRange			= isAutoRange;

		return copyClass;
	} // ChartOptions clone()
	
	/**
	 * Compares the showLegend, chartType and stackedAxisOptions values and the start and end times, ignoring case in the times.
	 */
	public boolean equals(ChartOptions updatedOptions){

		// Takes ChartOptions, not Object, so it overloads rather than overrides Object.equals;
		// callers holding the object as an Object, and hash-based collections, still compare by
		// identity. Precision, refresh rate, grid line option, auto range, colors and markers are
		// not compared. A null argument throws NullPointerException.
		return ( this.showLegend == updatedOptions.showLegend )
				&& ( this.chartType == updatedOptions.chartType )
				&& ( this.stackedAxisOptions == updatedOptions.stackedAxisOptions )
				&& ( timeEquals(this.startTime, updatedOptions.startTime) )
				&& ( timeEquals(this.endTime, updatedOptions.endTime) );
	}

	private static boolean timeEquals(String a, String b){
		// Two nulls are equal and one null against a non-null is not; "Now" and "now" match.
		return (a == null) ? (b == null) : a.equalsIgnoreCase(b);
	}

	public Color getLineColor(int index){
		// A negative index passes this check and makes the list throw IndexOutOfBoundsException.
		if(index >= lineColors.size()){
			logger.error("Requesting invalid Color Index.");
			return Color.red;
		}
		return lineColors.get(index);
	}

	public Marker getLineMarker(int index){
		if(index >= lineMarkers.size()){
			logger.error("Requesting invalid Marker Index.");
			// A new diamond marker of size 4 is created for each out-of-range request.
			DiamondMarker defMark = new DiamondMarker();
			defMark.setMarkerSize(4);
			return defMark;
		}
		return lineMarkers.get(index);
	}

	public void setLineColor(int index, Color newColor){
		// Out-of-range writes are logged and dropped, so the list never grows.
		if(index >= lineColors.size()){
			logger.error("Cannot set color to index. out of range.");
			return;
		}
		lineColors.set(index, newColor);
	}

} // class ChartOptions
