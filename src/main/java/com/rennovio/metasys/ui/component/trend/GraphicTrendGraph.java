/*
 * Builds and displays a Swing trend chart from DataSeries that callers add, switching a card panel
 * between an empty-data placeholder and the chart. Callers add series and error labels, which
 * share one counter capped at MAX_ITEM_COUNT, and then call processData. processData measures the
 * data range in analyzeData, builds date and value axes, has setChartObjects turn the series into
 * line or bar objects, and adds a zoomer, legend, title and drill-down plugin. The drill-down
 * listener opens a colour chooser for a clicked line and recolours it through setChartLineColor,
 * using the line properties kept by the TrendLineSeries from the last build. eraseData and
 * eraseErrorData clear the inputs before the next build.
 */
package com.rennovio.metasys.ui.component.trend;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.graph.DataSeries;
import com.rennovio.framework.ui.component.graph.GraphingOptions;
import com.rennovio.framework.ui.component.graph.MarkerSelector;
import com.rennovio.framework.ui.component.graph.SeriesColor;
import com.rennovio.framework.ui.component.graph.TrendGraph;
import com.rennovio.framework.ui.component.graph.TrendPoint;
import com.rennovio.metasys.ui.component.extensionviewer.TrendView;
import com.rennovio.metasys.ui.component.trendviewer.chart.ChartUtils;
import com.rennovio.metasys.ui.component.trendviewer.chart.HighFloatMathAxisMapper;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JPanel;

import lt.monarch.chart.AbstractChartSeries;
import lt.monarch.chart.chart2D.Chart2D;
import lt.monarch.chart.chart2D.axis.Axis2DX;
import lt.monarch.chart.chart2D.axis.Axis2DY;
import lt.monarch.chart.chart2D.series.LineSeries;
import lt.monarch.chart.engine.ChartEntity;
import lt.monarch.chart.engine.ChartObject;
import lt.monarch.chart.engine.LegendEntry;
import lt.monarch.chart.engine.SimpleHotSpotMap;
import lt.monarch.chart.legend.Legend;
import lt.monarch.chart.legend.symbols.LegendLineSymbol;
import lt.monarch.chart.mapper.DateAxisMapper;
import lt.monarch.chart.mapper.MathAxisMapper;
import lt.monarch.chart.plugins.BoxZoomer;
import lt.monarch.chart.plugins.DrillDown;
import lt.monarch.chart.plugins.ToolTipManager;
import lt.monarch.chart.style.Style;
import lt.monarch.chart.style.enums.TitlePosition;
import lt.monarch.chart.swing.JChartPanel;
import lt.monarch.chart.view.LabeledChart;
import lt.monarch.chart.view.LineBorderDecorator;

public class GraphicTrendGraph implements TrendGraph {
	/**
	 * Also sizes the legend array that processData builds, so legend indices run from 0 to 9.
	 */
	private static final int MAX_ITEM_COUNT = 10; // this value is also used for
													// max data series count.

	private String title = "";

	/**
	 * <code> Collection&lt;DataSeries&gt; </code> of good data.
	 */
	private Collection<DataSeries> dataSeriesList = new ArrayList<DataSeries>();

	/**
	 * <code> Collection&lt;DataSeries&gt; </code> of data and bad data.
	 */
	private Collection<DataSeries> trendItemList = new ArrayList<DataSeries>();

	/**
	 * <code> Collection&lt;String&gt; </code> of <code> dataSeriesInfo </code>
	 * info of bad data series.
	 */
	private Collection<String> errorDataSeriesList = new ArrayList<String>();

	private Chart2D chart = null;
	private CardLayout cardLayout = new CardLayout();
	private JPanel cardPanel = new JPanel(cardLayout);
	private static final String CHART_PANEL = "chart";
	private JChartPanel chartPanel = null;
	private static final String EMPTY_PANEL = "empty";
	private JPanel emptyDataPanel = null;
	/**
	 * Set by addDataSeries once at least one series with points is held; processData builds and
	 * shows the chart card only when this is true.
	 */
	private boolean validChart = false;
	/**
	 * Replaced by the options of each accepted series or by setDisplayOptions; the chart-type and
	 * legend switches that this class reads are static fields of GraphingOptions, not this
	 * instance.
	 */
	private GraphingOptions graphOptions = new GraphingOptions();
	/**
	 * Shared count of accepted data series and error labels; both add methods stop accepting at
	 * MAX_ITEM_COUNT, and both erase methods reset it to zero.
	 */
	private int seriesCount = 0;
	/**
	 * Rebuilt in processData, with entries for data series first in insertion order, then error
	 * labels at the following indices.
	 */
	private LegendEntry[] legendItems = null;
	private LabeledChart lc = null;
	private BoxZoomer zoomer = null;
	private boolean m_bTrendStudy = true;
	/**
	 * Holds the line builder from the latest setChartObjects, so the drill-down listener can look
	 * up the ChartLineProperties of a clicked series.
	 */
	private TrendLineSeries tndLineSeries = null;
	private static final String CHART_SELECTION_ACTION_COMMAND = "SELECT";
	private static final String COLOR_CHOOSER_DLG_TITLE = "Select Color";
	private Axis2DX xAxis = null;
	private Axis2DY yAxis = null;
	private DrillDown dd;

	/**
	 * Extent of the plotted points, with times in epoch milliseconds; an all-zero instance is
	 * returned for empty input.
	 */
	private class Analysis {		
		private long maxTime;
		private long minTime;
		private double maxYVal;
		private double minYVal;
	}

	private class ChartLineSelectionActionListener implements ActionListener {

		public ChartLineSelectionActionListener(List<LineSeries> lineToolTipList) {
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			// Only the drill-down selection command opens the colour chooser; the parent of the
			// selected entity is the series that the clicked item belongs to.
			if (ae.getActionCommand().equals(CHART_SELECTION_ACTION_COMMAND)) {
				ChartEntity entity = dd.getLastSelectedEntity();
				if (entity == null)
					return;
				ChartEntity parentEntity = entity.getParentEntity();

				ChartLineProperties props = null;
				Color newColor = null;
				if (tndLineSeries != null && parentEntity instanceof AbstractChartSeries) {
					Object obj = tndLineSeries.getSeriesToLinePropMap().get(parentEntity);
					if (obj != null && obj instanceof ChartLineProperties) {
						props = (ChartLineProperties) obj;
					}
				}
				// The stored line colour, when known, becomes the chooser's initial colour;
				// otherwise newColor stays null.
				if (props != null && props.getColor() != null)
					newColor = props.getColorAsColor();
				
				Color color = JColorChooser.showDialog(chartPanel, COLOR_CHOOSER_DLG_TITLE, newColor);
				
				// Recolours only when a colour was chosen and the selection belongs to a line
				// series.
				if (color != null && color != Color.yellow && parentEntity instanceof LineSeries) {
					setChartLineColor((LineSeries) parentEntity, color, props);
					chart.repaint();
				}
			}
		}
	};

	/**
	 * Starts with an empty chart that has tooltip and marker-selection plugins; the empty panel is
	 * added first, so CardLayout shows it until processData switches cards.
	 */
	public GraphicTrendGraph(boolean isTrendStudy) {
		m_bTrendStudy = isTrendStudy;

		chart = new Chart2D();
		chart.setObjects(new ChartObject[0]);
		chartPanel = new JChartPanel(chart);
		chart.addPlugin(new ToolTipManager());
		chart.addPlugin(new MarkerSelector());

		emptyDataPanel = new EmptyDataPanel();
		cardPanel.add(emptyDataPanel, EMPTY_PANEL);
		cardPanel.add(chartPanel, CHART_PANEL);
	}

	/**
	 * Every accepted series counts toward the cap and goes into trendItemList for the legend, but
	 * only series with points go into dataSeriesList for plotting and range analysis. For example,
	 * adding one empty series and one three-point series gives seriesCount 2, two legend entries,
	 * one plotted series and validChart true.
	 */
	public void addDataSeries(DataSeries dataSeries) {
		// TODO, if added dataSeries count exceeds MAX_ITEM_COUNT, then all
		// data series will not be added!
		if (dataSeries != null && this.seriesCount < MAX_ITEM_COUNT) {
			this.seriesCount++;
			this.graphOptions = dataSeries.getGraphingOptions();
			if (dataSeries.getSize() > 0 ) {
				this.dataSeriesList.add(dataSeries);
			}
			this.trendItemList.add(dataSeries);
			this.validChart = this.dataSeriesList.size() > 0 ? true : false;
		}
	}

	public void addErrorDataSeriesInfo(String errorDataSeriesInfo) {
		// TODO, if added errorDataseriesInfo count exceeds MAX_ITEM_COUNT, then
		// all will not be added!
		if (errorDataSeriesInfo != null && this.seriesCount < MAX_ITEM_COUNT) {
			this.seriesCount++;
			this.errorDataSeriesList.add(errorDataSeriesInfo);
		}
	}

	/**
	 * Labels the entry with the base label plus the localized error text in parentheses, drawn as
	 * a line symbol in the given colour; indices at or beyond MAX_ITEM_COUNT are dropped.
	 */
	private void addErrorLegendItem(String baseLegendLabel, Color seriesColor, int index) {
		if (index >= MAX_ITEM_COUNT) {
			return;
		}
		String includedErrorString = LangStringResources.getString("trendstudy.data.display.error");
		Style seriesStyle = new Style();
		seriesStyle.setForeground(seriesColor);
		LegendLineSymbol legendSymbol = new LegendLineSymbol(seriesStyle);
		this.legendItems[index] = new LegendEntry(baseLegendLabel + " (" + includedErrorString + ")", legendSymbol);
	}

	/**
	 * Uses the series title, or the index as text when the title is null (for example "3" for the
	 * fourth entry), with a line symbol in the series colour.
	 */
	private void addLegendItem(DataSeries dataSeries, int index) {
		if (index == MAX_ITEM_COUNT) {
			return;
		}
		String legendLabel = "";
		if (dataSeries.getTitle() == null) {
			legendLabel = Integer.toString(index);
		} else {
			legendLabel = dataSeries.getTitle();
		}
		Style seriesStyle = new Style();
		seriesStyle.setForeground(dataSeries.getColor());
		LegendLineSymbol legendSymbol = new LegendLineSymbol(seriesStyle); // sets
																					// style
																					// for
																					// the
																					// legend
		this.legendItems[index] = new LegendEntry(legendLabel, legendSymbol);
	}

	/**
	 * Replaces any previous zoomer so that repeated builds do not stack box-zoom plugins;
	 * digitization is enabled for the x axis only.
	 */
	private void addZoomer(Axis2DX xAxis, Axis2DY yAxis, Chart2D chart) {
		if (zoomer != null)
			chart.removePlugin(zoomer);
		zoomer = new BoxZoomer(xAxis, yAxis);
		zoomer.enableDigitization(xAxis, null);
		chart.addPlugin(zoomer);
	}

	/**
	 * Scans every point of every series for the overall minimum and maximum time and value,
	 * seeding them from the first point seen. An empty list, or any series with no points, yields
	 * an all-zero Analysis instead.
	 */
	private Analysis analyzeData(Collection<DataSeries> list) {
		if (list.size() == 0) {
			return new Analysis();
		}
		Analysis analysis = null;
		Iterator<DataSeries> itrDataSeries = list.iterator();
		while (itrDataSeries.hasNext()) {
			DataSeries series = itrDataSeries.next();
			if (series.getSize() == 0) {
				return new Analysis();
			}
			Iterator<TrendPoint> trItr = series.iterator();
			while (trItr.hasNext()) {
				TrendPoint trendPoint = trItr.next();
				if (analysis == null) {
					// the first trend point can be used to initialize these.
					// the remaining trend
					// points will then be evaluated to optimize these values.
					analysis = new Analysis();
					analysis.maxYVal = trendPoint.getY();
					analysis.minYVal = trendPoint.getY();
					analysis.minTime = trendPoint.getX().getTime();
					analysis.maxTime = trendPoint.getX().getTime();
				} else {
					analysis.maxYVal = Math.max(trendPoint.getY(), analysis.maxYVal);
					analysis.minYVal = Math.min(trendPoint.getY(), analysis.minYVal);
					analysis.minTime = Math.min(trendPoint.getX().getTime(), analysis.minTime);
					analysis.maxTime = Math.max(trendPoint.getX().getTime(), analysis.maxTime);
				}
			}
		}
		// After the scan, degenerate ranges are widened so that the axis mappers get a non-empty
		// span.
		if (analysis != null) {
			// any trend point data lines that have the same value for
			// minYVal and maxYVal will not
			// display until the max and min are not the same. Expand the range
			// of data for one point
			// number up by 3.
			if (analysis.minYVal == analysis.maxYVal) {
				analysis.maxYVal += 3;
			}
			// A single timestamp is widened by 86400 ms on each side, and a zero timestamp is
			// first replaced by the current time. For example, min and max both at 1,000,000
			// become 913,600 and 1,086,400.
			if (analysis.minTime == analysis.maxTime) {
				Date minTmStmp;
				if (analysis.minTime == 0) {
					minTmStmp = Calendar.getInstance().getTime();
					analysis.minTime = minTmStmp.getTime();
				}
				analysis.maxTime = analysis.minTime + 86400;
				analysis.minTime -= 86400;
			}
		}
		return analysis;
	}

	/**
	 * Drops all data series and clears validChart; because seriesCount is shared, error labels
	 * still held no longer count toward the cap.
	 */
	public void eraseData() {
		this.dataSeriesList = new ArrayList<DataSeries>();
		this.trendItemList = new ArrayList<DataSeries>();
		this.seriesCount = 0;
		this.validChart = false;
	}

	/**
	 * Clears the error labels and resets the shared counter, so data series still held no longer
	 * count toward the cap either.
	 */
	public void eraseErrorData() {
		this.errorDataSeriesList = new ArrayList<String>();
		this.seriesCount = 0;
	}

	public GraphingOptions getGraphingOptions() {
		return graphOptions;
	}

	public String getTitle() {
		return this.title;
	}

	public JComponent getUIComponent() {
		return cardPanel;
	}

	/**
	 * Takes the chart panel out of the card panel, wraps the chart in a fresh LabeledChart panel
	 * that is not added back, and then resets the chart to hold no objects.
	 */
	public void prepareForDelete() {
		cardPanel.remove(chartPanel);
		chartPanel = null;

		// create a chart panel wrapping a labeled chart
		// so that the localized title text can be preserved
		chartPanel = new JChartPanel(new LabeledChart(chart));

		chart.reset();
		chart.setObjects(new ChartObject[0]);
	}

	/**
	 * Builds the whole chart when validChart is set; otherwise it only shows the empty card. The
	 * axes must exist before setChartObjects and addZoomer run, because both use the xAxis and
	 * yAxis fields.
	 */
	public void processData() {
		if (this.validChart == true) {
			SeriesColor seriesColor = new SeriesColor();
			Analysis analysis = analyzeData(dataSeriesList);

			// Pads the time axis on each side by 2.5% of the span; a span of 40,000 ms gives a pad
			// of 1,000 ms.
			long pad = (long) ((analysis.maxTime - analysis.minTime) * 0.025);

			DateAxisMapper dateMapper = new DateAxisMapper(new Date(analysis.minTime - pad), new Date(analysis.maxTime + pad));
			dateMapper.setDateFormat(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT), 5);
			dateMapper.setStartingScaleUnits(2);
			dateMapper.setFinestScaleUnits(13);

			xAxis = new Axis2DX(dateMapper);
			xAxis.setScrollable(true);
			xAxis.getLabelSettings().setRotationAngle(Math.PI / 3.0d);
			String timeLabel = LangStringResources.getString("tabulargraph.label.time");
			// When ChartUtils.compareStartAndEndDate returns true for the range, the start date in
			// medium format is appended to the time label.
			if (ChartUtils.compareStartAndEndDate(analysis.minTime, analysis.maxTime)) {
				timeLabel += " (" + DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(analysis.minTime)) + ")";
			}
			xAxis.setTitle(timeLabel);
			xAxis.getTitleSettings().setPosition(TitlePosition.BELOW);

			// determine the values used to create the y axis.
			boolean roundedPositiveMin = false;
			double maxY;
			double minY;

			if (true) {
				double diff = 0.0;

				// Values get a margin of 10% of their span on each side, so 10 to 20 becomes 9 to
				// 21. Equal bounds instead use 110% of the value as the margin and ask the mapper
				// for a rounded minimum. Math.abs keeps the margin pointing outward.
				if (analysis.minYVal == analysis.maxYVal) {
					diff = analysis.maxYVal * 1.1;
					roundedPositiveMin = true;
				} else {
					diff = (analysis.maxYVal - analysis.minYVal) * 0.1;
				}

				minY = analysis.minYVal - Math.abs(diff);
				maxY = analysis.maxYVal + Math.abs(diff);
			}
			MathAxisMapper yMapper = new HighFloatMathAxisMapper(minY, maxY, roundedPositiveMin);
			yAxis = new Axis2DY(yMapper);
			yAxis.setScrollable(true);
			yAxis.setTitle(LangStringResources.getString("tabulargraph.label.value"));
			yAxis.getTitleSettings().setPosition(TitlePosition.BELOW);

			// Sets both view ranges to 0.0 to 1.0 before the chart objects are placed.
			dateMapper.getViewRange().setRange(0.0, 1.0);
			yMapper.getViewRange().setRange(0.0, 1.0);

			setChartObjects();
			
			addZoomer(xAxis, yAxis, chart);

			// Legend entries are built from trendItemList, so empty series still get an entry;
			// legendItemCount then carries on for the error labels.
			legendItems = new LegendEntry[MAX_ITEM_COUNT];
			int legendItemCount = 0;
			Iterator<DataSeries> itrDataSeries = trendItemList.iterator();
			while (itrDataSeries.hasNext()) {
				DataSeries dataSeries = itrDataSeries.next();
				this.addLegendItem(dataSeries, legendItemCount++);
			}
			// The previous LabeledChart stops listening to the chart before a new one replaces it,
			// and the new panel is added under the same card name.
			if (lc != null) {
				chart.removeViewListener(lc);
			}
			lc = new LabeledChart(chart);
			// A null title falls back to the localized untitled label.
			lc.setTitle((null == title) ? LangStringResources.getString("tabulargraph.label.untitled") : title);
			cardPanel.remove(chartPanel);
			chartPanel = new JChartPanel(lc);
			cardPanel.add(chartPanel, CHART_PANEL);
			chartPanel.setHotSpotMap(new SimpleHotSpotMap());

			// populate the error data series
			if (errorDataSeriesList.size() > 0) {
				Iterator<String> errorDataSeriesIterator = errorDataSeriesList.iterator();

				while (errorDataSeriesIterator.hasNext()) {
					String str = errorDataSeriesIterator.next();
					this.addErrorLegendItem(str, seriesColor.getColor(), legendItemCount++);
				}
			}

			// The legend is attached below the chart only when the static showLegend switch is on
			// and this graph was built for a trend study.
			if ((GraphingOptions.showLegend == true) && (m_bTrendStudy == true)) {
				Legend legend = new Legend(legendItems);
				legend.setMaxColumns(3);
				lc.setBottomView(new LineBorderDecorator(legend), 50);
			}
			// no line series exists when only a bar chart was built
			List<LineSeries> tndSeries = tndLineSeries == null ? null : tndLineSeries.getChartSeriesList();
			// Replaces any earlier drill-down plugin so that only one selection listener reacts to
			// clicks.
			if (dd != null)
				chart.removePlugin(dd);
			dd = new DrillDown();
			dd.addActionListener(new ChartLineSelectionActionListener(tndSeries));
			chart.addPlugin(dd);

			cardLayout.show(cardPanel, CHART_PANEL);

		} else {
			cardLayout.show(cardPanel, EMPTY_PANEL);
		}

	}

	/**
	 * Allows the client to set an arbitrary color to a chart LineSeries
	 * @param lineSerie can not be null
	 * @param color can not be null
	 * @param chartLineProps can not be null
	 */
	public void setChartLineColor(LineSeries lineSerie, Color color, ChartLineProperties chartLineProps) {
		// Sets both the foreground and background of the series paint style and records the colour
		// in the line properties, so later lookups return it; any null argument makes this do
		// nothing.
		if (color == null || lineSerie == null || chartLineProps == null)
			return;
		LineSeries lineSeries = lineSerie;
		lineSeries.getPaintStyle().setForeground(color);
		lineSeries.getPaintStyle().setBackground(color);
		chartLineProps.setColorAsColor(color);
	}

	/**
	 * Chooses the builder: the trend extension view and the line, points, points-and-line and area
	 * types use TrendLineSeries, the bar type uses TrendBarSeries, and any other type leaves the
	 * chart with no objects. It reads the xAxis and yAxis fields, so processData builds them
	 * first.
	 */
	public void setChartObjects() {
		ChartObject[] chartObjects = null;
		Vector<ChartObject> vChartObjects = new Vector<ChartObject>();
		
		if (TrendView.isTrendExtensionView() == true) { 
			tndLineSeries = new TrendLineSeries();
			vChartObjects.addAll(tndLineSeries.processData(dataSeriesList, xAxis, yAxis, chart));
		} else if( GraphingOptions.showCharts == GraphingOptions.LINE_CHART ||
					GraphingOptions.showCharts == GraphingOptions.POINTS_CHART || //points and line are both
					GraphingOptions.showCharts == GraphingOptions.POINTS_LINE_CHART || //handled same here
					GraphingOptions.showCharts == GraphingOptions.AREA_CHART) { //as are line and area
			tndLineSeries = new TrendLineSeries();
			vChartObjects.addAll(tndLineSeries.processData(dataSeriesList, xAxis, yAxis, chart));
		} else {
			if(GraphingOptions.showCharts == GraphingOptions.BAR_CHART){
				com.rennovio.metasys.ui.component.trend.TrendBarSeries barChart = null;
				barChart = new TrendBarSeries();
				vChartObjects.addAll(barChart.ProcessData(dataSeriesList, xAxis, yAxis, chart));
			}
		}

		// The collected objects replace all of the chart's objects in a single call.
		chartObjects = new ChartObject[vChartObjects.size()];
		vChartObjects.toArray(chartObjects);
		chart.setObjects(chartObjects);
	}

	public void setDisplayOptions(GraphingOptions options) {
		this.graphOptions = options;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
