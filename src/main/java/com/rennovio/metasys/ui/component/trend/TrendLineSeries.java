/*
 * Turns a collection of DataSeries into Monarch chart objects (series, grids and axes) and
 * installs them in a Chart2D. processData is the entry point. It reloads the line preferences into
 * a static map, then takes one of two paths. In stacked mode each series gets its own computed Y
 * axis through getStackedAreaChartAttribute. Otherwise getLineChartAttribute draws every series
 * against the caller's axes. Line color and marker shape come from preference entries keyed "Line"
 * plus a 1-based index, and built series accumulate in instance state that the two getters expose.
 */
package com.rennovio.metasys.ui.component.trend;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.graph.DataSeries;
import com.rennovio.framework.ui.component.graph.GraphingOptions;
import com.rennovio.framework.ui.component.graph.TrendPoint;
import com.rennovio.metasys.MetasysPreferencesProperties;
import com.rennovio.metasys.ui.component.extensionviewer.TrendView;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import lt.monarch.chart.chart2D.Chart2D;
import lt.monarch.chart.chart2D.Grid;
import lt.monarch.chart.chart2D.axis.Axis2DX;
import lt.monarch.chart.chart2D.axis.Axis2DY;
import lt.monarch.chart.chart2D.engine.PlaneMapper2D;
import lt.monarch.chart.chart2D.series.LineSeries;
import lt.monarch.chart.engine.ChartObject;
import lt.monarch.chart.engine.Marker;
import lt.monarch.chart.mapper.MathAxisMapper;
import lt.monarch.chart.marker.DiamondMarker;
import lt.monarch.chart.marker.DotMarker;
import lt.monarch.chart.marker.SquareMarker;
import lt.monarch.chart.style.enums.Alignment;
import lt.monarch.chart.style.enums.TitlePosition;

/**
 * Helper class to process the data point values and axes to get line series. 
 * It supports Line, Points, Line/Points and Area type charts. Creates the default charts.
 *
 */

public class TrendLineSeries
{
	/*
	 * Line preferences, stacked chart counter and the created series
	 */
	private static Map trendPreferences = null;
	/**
	 * Counts stacked series built by this instance; it only grows, so getStackedAreaChartAttribute
	 * adds the shared x axis only for the very first stacked series.
	 */
	int count = 0;
	
	/**
	 * Every LineSeries created by either builder is appended here across calls; nothing in this
	 * class clears it.
	 */
	private List<LineSeries> abstractChartSeries = new ArrayList();
	/**
	 * Replaced with a new map on each processData call, so getSeriesToLinePropMap returns null
	 * before the first call.
	 */
	private Map<LineSeries, ChartLineProperties> seriesToLineProp;
	
	/*
	 * This will give the initial process of points. all points are put in to ChartObject list, which
	 * holds all the data structures that need to be added in the chart.
	 * 
	 *@param information about the result set and the axes information
	 *@see Chart2D
	 *return List<ChartObject>
	 */
	public List<ChartObject> processData(Collection<DataSeries> trendResult, Axis2DX xAxis, Axis2DY yAxis, Chart2D chart2D)
	{
		ArrayList<ChartObject> chartObjects = new ArrayList<ChartObject>(30);
		seriesToLineProp = new HashMap<LineSeries, ChartLineProperties>();
		Axis2DY yAxis1 = null;
		Axis2DY prevYAxis = null;
		Vector<Axis2DY> yAxisSet = new Vector<Axis2DY>();
		// Must run before any color, type or marker lookup, since those read the static map loaded
		// here.
		loadTrendPreferences();
		// In stacked mode the yAxis argument is overwritten, and each series gets an axis sized to
		// its own data.
		if(GraphingOptions.stackedAxisOptions)
		{
			int lineIndex = 1;
			for(DataSeries trendPointData : trendResult)
			{
				yAxis = getLineChartYAxis(trendPointData);
				if(prevYAxis!=null)
					yAxis.setStackAxis2DY(prevYAxis);
				prevYAxis = yAxis;
				yAxisSet.add(yAxis);
				ChartLineProperties props = getChartLineProps(lineIndex);
				// The color is stored on the series first because getStackedAreaChartAttribute
				// reads it back from the series.
				trendPointData.setColor(getLineColor(lineIndex));
				List<ChartObject> series = getStackedAreaChartAttribute(trendPointData, xAxis, yAxis, chart2D,
						getLineMarker(lineIndex,false));
				chartObjects.addAll(series);
				// The chart series is always the first element of the returned list.
				seriesToLineProp.put((LineSeries)series.get(0), props);
				lineIndex++;
			}
			
			ChartObject[] pointArray = new ChartObject[chartObjects.size()];
			chartObjects.toArray(pointArray);
			chart2D.setObjects(pointArray);
			chart2D.setXAxis(xAxis);
			for(int i=0;i<yAxisSet.size();i++)
			{
				yAxis1 = yAxisSet.get(i);
				// Every stacked axis is registered on the left side, in series order.
				chart2D.setYAxis(yAxis1,Alignment.LEFT);
			}
		
		}
		else
		{
			// Non-stacked mode: all series share the given axes.
			chartObjects.addAll(getLineChartAttribute(trendResult, xAxis, yAxis, chart2D));
			chart2D.setXAxis(xAxis);
			chart2D.setYAxis(yAxis);
	
			ChartObject[] pointArray = new ChartObject[chartObjects.size()];
			chartObjects.toArray(pointArray);
			chart2D.setObjects(pointArray);
		}
		
		return chartObjects;
	}
	
	public static void loadTrendPreferences()
	{
		trendPreferences = MetasysPreferencesProperties.getInstance().getLineTypes();
	}
	
	private ChartLineProperties getChartLineProps(int index)
	{
		// Example: index 2 looks up "Line2"; a missing entry yields null.
		String key = "Line" + index;
		return (ChartLineProperties) trendPreferences.get(key);
	}
	
	private Color getLineColor(int index)
	{
		Color color = null;
		ChartLineProperties props = getChartLineProps(index);
		// Without a preference entry the color stays null.
		if (props != null)
			color = props.getColorAsColor();
		return color;
	}
	
	private int getLineType(int index)
	{
		// A missing entry gives 0, which selects the default dot marker.
		int type = 0;
		ChartLineProperties props = getChartLineProps(index);
		if (props != null)
			type = props.getLineType();
		return type;
	}
	
	private Marker getLineMarker(int lineIndex, boolean isAreaChart)
	{
		Marker lineMarker = null;
		// Type 1 is dot, 2 is square, 3 is diamond; any other value, including 0, is dot. All
		// markers have size 4.
		switch (getLineType(lineIndex))
		{
			case 1:
				lineMarker = new DotMarker();
				((DotMarker) lineMarker).setMarkerSize(4);
				break;
			case 2:
				lineMarker = new SquareMarker();
				((SquareMarker) lineMarker).setMarkerSize(4);
				break;
			case 3:
				lineMarker = new DiamondMarker();
				((DiamondMarker) lineMarker).setMarkerSize(4);
				break;
			default:
				lineMarker = new DotMarker();
				((DotMarker) lineMarker).setMarkerSize(4);
				break;
		}
		// Fills the marker with the line color; the callers shown here pass false.
		if (isAreaChart)
		{
			lineMarker.getPaintStyle().setBackground(getLineColor(lineIndex));
		}
		return lineMarker;
	}
	public List<ChartObject> getLineChartAttribute(Collection<DataSeries> trendPointDataSet, Axis2DX xAxis, Axis2DY yAxis,
			Chart2D chart2D)
	{
		ArrayList<ChartObject> pointList = new ArrayList<ChartObject>(10);
		int lineIndex = 1;
		for (DataSeries trendPointData : trendPointDataSet)
		{
			Date[] xArray = null;
			Object[] yArray = null;
			TimeDataModel model = null;
			// Arrays are sized by getSize, so the iterator must not yield more points than that.
			xArray = new Date[trendPointData.getSize()];
			yArray = new Object[trendPointData.getSize()];
			int i = 0;
			for (Iterator iterator = trendPointData.iterator(); iterator.hasNext();)
			{
				TrendPoint trendPoint = (TrendPoint) iterator.next();
				xArray[i] = trendPoint.getX();
				// Y values are boxed because TimeDataModel takes an Object array.
				yArray[i] = new Double(trendPoint.getY());
				i++;
			}
			model = new TimeDataModel(xArray, yArray);

			Color lineColor = getLineColor(lineIndex);
			trendPointData.setColor(lineColor);
			LineSeries lineSeries = null;
			LineSeries chartSeries = null;
			// Line, points-and-line and area modes, or the extension view, give a connected
			// series. If no mode matches, chartSeries stays null and null is stored in the map and
			// list.
			if (GraphingOptions.showCharts == GraphingOptions.LINE_CHART
					|| GraphingOptions.showCharts == GraphingOptions.POINTS_LINE_CHART
					|| GraphingOptions.showCharts == GraphingOptions.AREA_CHART || TrendView.isTrendExtensionView())
			{
				lineSeries = new LineSeries(model, xAxis.getMapper(), yAxis.getMapper());
	
				if (GraphingOptions.showCharts == GraphingOptions.AREA_CHART && !TrendView.isTrendExtensionView())
					lineSeries.getPaintStyle().setForeground(lineColor);
	
				abstractChartSeries.add(lineSeries);
			}
			else if (GraphingOptions.showCharts == GraphingOptions.POINTS_CHART)
			{	
				chartSeries = new LineSeries(model, xAxis.getMapper(), yAxis.getMapper());
				abstractChartSeries.add(chartSeries);
			}
			if (lineSeries != null)
			{
				chartSeries = lineSeries;
			}
			if (chartSeries != null)
				chartSeries.getPaintStyle().setForeground(lineColor);
			// Markers are added for points, points-and-line, or the extension view.
			if (GraphingOptions.showCharts == GraphingOptions.POINTS_CHART
					|| GraphingOptions.showCharts == GraphingOptions.POINTS_LINE_CHART
					|| TrendView.isTrendExtensionView())
				if (chartSeries != null)
					chartSeries.addMarker(getLineMarker(lineIndex,false));
			// The flag is cleared after the first series, so later series in the same call follow
			// showCharts alone.
			if(TrendView.isTrendExtensionView())
				TrendView.resetTrendExtensionViewFlag();
			seriesToLineProp.put(chartSeries, getChartLineProps(lineIndex));
			pointList.add(chartSeries);
			// Each series appends its own grid plus both axes, so n series put n copies of the
			// axes in the list.
			pointList.add(getGridLines(xAxis, yAxis));
			pointList.add(xAxis);
			pointList.add(yAxis);
			lineIndex++;
		}
		return pointList;
	}
	
	public Map<LineSeries, ChartLineProperties> getSeriesToLinePropMap()
	{
		return seriesToLineProp;
	}

	/**
	 * Finds the minimum and maximum Y in one pass, seeding both from the first point.
	 */
	private LineAnalysis AnalyzeData(DataSeries lineSeries)
	{
		LineAnalysis result = null;
		for (Iterator iter = lineSeries.iterator(); iter.hasNext();)
		{
			TrendPoint point = (TrendPoint) iter.next();
			if (result == null)
			{
				result = new LineAnalysis();
				result.maxYVal = point.getY();
				result.minYVal = point.getY();
			}
			else
			{
				result.maxYVal = Math.max(point.getY(), result.maxYVal);
				result.minYVal = Math.min(point.getY(), result.minYVal);
			}
		}

		// A series with no points is treated as one whose points are all 0.
		if (result == null)
		{
			result = new LineAnalysis();
		}

		// A flat range is widened: all points at 5 give 5 to 8, and an empty series gives 0 to 3.
		if (result.minYVal == result.maxYVal)
		{
			result.maxYVal = result.maxYVal + 3;
		}

		return result;
	}

	public Axis2DY getLineChartYAxis(DataSeries lineSeries)
	{
		LineAnalysis result = AnalyzeData(lineSeries);
		// Pads the range by 10% on each side. Example: min 10, max 30 gives delta 2 and an axis
		// from 8 to 32. A series with no points gets the same range as one whose points are all 0.
		double deltaY = (result.maxYVal - result.minYVal) * 0.1;
		// Continuing the flat example, 5 to 8 gives a delta of 0.3 and an axis from 4.7 to 8.3.
		MathAxisMapper yAxisMapper = new MathAxisMapper((result.minYVal - deltaY), (result.maxYVal + deltaY));
		Axis2DY yAxeVert = new Axis2DY(yAxisMapper);
		yAxeVert.setTitle(LangStringResources.getString("tabulargraph.label.value"));
		yAxeVert.getTitleSettings().setPosition(TitlePosition.BELOW);
		yAxisMapper.getViewRange().setRange(0, 1);
		return yAxeVert;
	}

	/**
	 * Holds the Y range; fields default to 0 when no point is seen.
	 */
	class LineAnalysis
	{
		private double maxYVal;
		private double minYVal;

	}

	/**
	 * True when both times share day of year, month and day of month in the default time zone. The
	 * year is not compared, so 5 January in any two years matches. 1 March in a leap year and a
	 * non-leap year does not, because the days of year differ (61 versus 60).
	 */
	boolean compareStartAndEndDate(long startDate, long endDate)
	{
		Calendar cal1 = Calendar.getInstance();
		Calendar cal2 = Calendar.getInstance();
		cal1.setTime(new Date(startDate));
		cal2.setTime(new Date(endDate));
		if (cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR) && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)
				&& cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH))
		{
			return true;
		}
		return false;
	}

	public List<ChartObject> getStackedAreaChartAttribute(DataSeries trendPointData, Axis2DX xAxis, Axis2DY yAxis,
			Chart2D chart2D, Marker lineMarker)
	{
		Date[] xArray = null;
		Object[] yArray = null;
		TimeDataModel model = null;
		ArrayList<ChartObject> pointList = new ArrayList<ChartObject>(5);
		xArray = new Date[trendPointData.getSize()];
		yArray = new Object[trendPointData.getSize()];
		// Relies on the caller having set the color on the series, as processData does.
		Color color = trendPointData.getColor();
		//Iterate to get the x axes and y axes values
		int i = 0;
		for (Iterator iterator = trendPointData.iterator(); iterator.hasNext();)
		{
			TrendPoint trendPoint = (TrendPoint) iterator.next();
			xArray[i] = trendPoint.getX();
			yArray[i] = new Double(trendPoint.getY());
			i++;
		}
		model = new TimeDataModel(xArray, yArray);
		LineSeries lineSeries = null;
		LineSeries chartSeries = null;
		if (GraphingOptions.showCharts == GraphingOptions.LINE_CHART
				|| GraphingOptions.showCharts == GraphingOptions.POINTS_LINE_CHART
				|| GraphingOptions.showCharts == GraphingOptions.AREA_CHART || TrendView.isTrendExtensionView())
		{

			lineSeries = new LineSeries(model, xAxis.getMapper(), yAxis.getMapper());
			
			// Area mode here fills the background with the color, where getLineChartAttribute sets
			// the foreground instead.
			if (GraphingOptions.showCharts == GraphingOptions.AREA_CHART && !TrendView.isTrendExtensionView())
			{
				lineSeries.getPaintStyle().setBackground(color);
			}
	
			abstractChartSeries.add(lineSeries);
		}
		else if (GraphingOptions.showCharts == GraphingOptions.POINTS_CHART)
		{
			chartSeries = new LineSeries(model, xAxis.getMapper(), yAxis.getMapper());
			abstractChartSeries.add(chartSeries);
		}

		if (lineSeries != null)
		{
			chartSeries = lineSeries;
		}
		if (GraphingOptions.showCharts == GraphingOptions.POINTS_CHART
				|| GraphingOptions.showCharts == GraphingOptions.POINTS_LINE_CHART
				|| TrendView.isTrendExtensionView())
			if (chartSeries != null)
				chartSeries.addMarker(lineMarker);
		// Clearing the flag here means only the first stacked series of the sequence gets
		// extension-view handling.
		if(TrendView.isTrendExtensionView())
			TrendView.resetTrendExtensionViewFlag();
		if (chartSeries != null)
			chartSeries.getPaintStyle().setForeground(color);

		// chartSeries can be null when no chart mode matched.
		pointList.add(chartSeries);
		pointList.add(getGridLines(xAxis, yAxis));
		// the shared x axis is only added for the first stacked series
		if (count == 0)
			pointList.add(xAxis);
		pointList.add(yAxis);
		// Incremented for every series, so only the first call ever adds the x axis.
		count = count + 1;
		return pointList;
	}
	public List<LineSeries> getChartSeriesList()
	{
		return abstractChartSeries;
	}
	/*
	 * This will render the grid line for the axis with respect to the user preference tag
	 */

	public Grid getGridLines(Axis2DX xAxis, Axis2DY yAxis)
	{
		// Option 0 builds a grid with no axis mappers, 1 uses both axes, 2 only x and 3 only y.
		// Any other value returns null, which callers add to their lists as is.
		Grid grid = null;
		if (GraphingOptions.gridLineOption == 0)
			grid = new Grid(new PlaneMapper2D(), null, null);
		if (GraphingOptions.gridLineOption == 1)
			grid = new Grid(new PlaneMapper2D(), xAxis.getMapper(), yAxis.getMapper());
		if (GraphingOptions.gridLineOption == 2)
			grid = new Grid(new PlaneMapper2D(), xAxis.getMapper(), null);
		if (GraphingOptions.gridLineOption == 3)
			grid = new Grid(new PlaneMapper2D(), null, yAxis.getMapper());
		if (grid != null)
			grid.setXGridDepth(4);
		return grid;
	}

}
