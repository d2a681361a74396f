/*
 * Builds a Swing chart panel that plots the samples of a TLM model against time. initChart drives
 * the build: it makes the date x-axis, then (when the data is not empty) the value axes, grids,
 * event markers and one line or bar series per selected, graphable item with data. It collects
 * every piece in chartObjects, wraps the chart in a labeled panel, and hands the chart only the
 * objects whose item is still selected. The fields chart, chartPanel and labeledChart stay null
 * until initChart runs, so setZoomMode and any model event must come after it. Model events then
 * recolor a series or switch the mouse modifiers used for zooming and scrolling.
 */
package com.rennovio.metasys.ui.component.tlm.chart;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.graph.MarkerSelector;
import com.rennovio.metasys.ui.component.preferences.UserPreferenceManager;
import com.rennovio.metasys.ui.component.tlm.common.AbstractTLMPanel;
import com.rennovio.metasys.ui.component.tlm.common.TLMFormatHelper;
import com.rennovio.metasys.ui.component.tlm.data.EventData;
import com.rennovio.metasys.ui.component.tlm.data.TLMItem;
import com.rennovio.metasys.ui.component.tlm.data.TLMModel;
import com.rennovio.metasys.ui.component.tlm.data.TLMModelEvent;
import com.rennovio.metasys.ui.component.tlm.data.TLMSample;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lt.monarch.chart.AbstractChartSeries;
import lt.monarch.chart.chart2D.Chart2D;
import lt.monarch.chart.chart2D.Grid;
import lt.monarch.chart.chart2D.VerticalMarkerLine;
import lt.monarch.chart.chart2D.axis.Axis2DX;
import lt.monarch.chart.chart2D.axis.Axis2DY;
import lt.monarch.chart.chart2D.axis.layouters.SimpleLinearLabelLayouter;
import lt.monarch.chart.chart2D.engine.PlaneMapper2D;
import lt.monarch.chart.chart2D.series.BarSeries;
import lt.monarch.chart.chart2D.series.BarStrategies;
import lt.monarch.chart.chart2D.series.LineSeries;
import lt.monarch.chart.chart2D.series.LineStrategies;
import lt.monarch.chart.engine.ChartObject;
import lt.monarch.chart.engine.ChartSeries;
import lt.monarch.chart.engine.Marker;
import lt.monarch.chart.engine.SimpleHotSpotMap;
import lt.monarch.chart.mapper.DateAxisMapper;
import lt.monarch.chart.mapper.MathAxisMapper;
import lt.monarch.chart.marker.DotMarker;
import lt.monarch.chart.models.ChartDataModel;
import lt.monarch.chart.models.DataColumnType;
import lt.monarch.chart.models.DataModel;
import lt.monarch.chart.models.MetaDataModel;
import lt.monarch.chart.models.MetaDataType;
import lt.monarch.chart.plugins.BoxZoomer;
import lt.monarch.chart.plugins.ToolTipManager;
import lt.monarch.chart.style.enums.Alignment;
import lt.monarch.chart.style.enums.Orientation;
import lt.monarch.chart.style.enums.PaintMode;
import lt.monarch.chart.style.enums.TitlePosition;
import lt.monarch.chart.swing.JChartPanel;
import lt.monarch.chart.view.LabeledChart;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * <p>Chart View for Tabular Graph.
 */
@SuppressWarnings("serial")
public class TLMChartView extends AbstractTLMPanel {
	/**
	 * Created in initChart; setZoomMode and setChartColors dereference it, so they need initChart
	 * to have run first.
	 */
	private Chart2D chart;

	/**
	 * Every axis, grid, event line and series built for the chart, in build order;
	 * arrangeChartObjects filters it into the chart, and getChartObject and changeColor search it.
	 */
	private List<ChartObject> chartObjects = new ArrayList<ChartObject>();

	private JChartPanel chartPanel;

	Image image;

	/**
	 * Wraps chart for display inside chartPanel; stays null if initChart never ran, hence the null
	 * check in dispose.
	 */
	private LabeledChart labeledChart;

	private static Logger logger = LogManager.getLogger(TLMChartView.class);

	/**
	 * Shown at the mouse position when a mouse release on the chart panel is the platform popup
	 * trigger.
	 */
	private TLMChartViewPopupMenu popupMenu = new TLMChartViewPopupMenu(
			tlmModel);

	public TLMChartView(TLMModel tlmModel) {
		super(tlmModel);
	}

	/**
	 * Series whose metadata is a TLMMetaDataModel are kept only while their TLM item is selected;
	 * axes, grids, vertical event lines and the event series (anonymous metadata) are always kept.
	 */
	private void arrangeChartObjects() {
		List<ChartObject> tlmChartObjects = new ArrayList<ChartObject>();

		for (ChartObject object : chartObjects) {
			if (object instanceof AbstractChartSeries) {
				AbstractChartSeries series = (AbstractChartSeries) object;
				MetaDataModel modelData = series
						.getMetaDataModel();

				if (modelData instanceof TLMMetaDataModel) {
					// TLM object
					if (((TLMMetaDataModel) modelData).getModel().getTLMItem()
							.isSelected()) {
						tlmChartObjects.add(series);
					}
				} else {
					// non TLM object
					tlmChartObjects.add(series);
				}
			} else {
				// non TLM object
				tlmChartObjects.add(object);
			}
		}

		// The chart takes an array, so the filtered list is copied into one sized to match.
		ChartObject[] objects = new ChartObject[tlmChartObjects.size()];
		tlmChartObjects.toArray(objects);
		chart.setObjects(objects);
		// A new MarkerSelector is added on each call; initChart calls this method once, after the
		// panel exists.
		chart.addPlugin(new MarkerSelector());
	}

	/**
	 * The time window comes from the first and last entry times unless the data carries a date
	 * scale, which replaces both ends.
	 */
	private Axis2DX buildDateAxis(boolean useScale) {
		long endDate = tlmModel.getTLMData().getLastEntryTime();
		long startDate = tlmModel.getTLMData().getFirstEntryTime();

		// make sure the time window is at least 2 minutes so that a decent
		// x-axis is drawn.
		if (endDate - startDate < 2 * 60 * 1000) {
			// Example: first entry at 0 ms and last at 30000 ms gives a 30000 ms span, so the end
			// moves to 120000 ms.
			endDate = startDate + (2 * 60 * 1000);
		}

		if (tlmModel.getTLMData().getDateScale() != null) {
			startDate = tlmModel.getTLMData().getDateScale().getStartDate();
			endDate = tlmModel.getTLMData().getDateScale().getEndDate();
		}

		// create the x-axis title from the start date
		String xAxisTitle = LangStringResources.getString(
				"tabulargraph.label.time") //$NON-NLS-1$
				+ " (" + DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(startDate)) + ")"; //$NON-NLS-1$ //$NON-NLS-2$

		// Without a date scale the two-minute rule leaves at least 120000 ms between the ends, so
		// equal ends can only come from a date scale. The title above was already built, so it
		// still shows the unwidened start date.
		if (startDate == endDate) {
			// 3 minute offset if start and end are the same
			startDate = startDate - (3 * 60 * 1000);
			endDate = endDate + (3 * 60 * 1000);
		}

		// Pads each end by 2.5% of the span, truncated to whole milliseconds; a 120000 ms window
		// gets 3000 ms of padding on each side.
		long dateOffset = (long) ((endDate - startDate) * 0.025);
		DateAxisMapper xAxisMapper = new TLMDateAxisMapper(new Date(startDate
				- dateOffset), new Date(endDate + dateOffset));

		xAxisMapper.setDateFormat(DateFormat.getDateTimeInstance(
				DateFormat.SHORT, DateFormat.SHORT), 5);
		DateFormat format = DateFormat
				.getTimeInstance(DateFormat.SHORT);
		xAxisMapper.setDateFormat(format, 11);
		xAxisMapper.setDateFormat(format, 12);
		xAxisMapper.setStartingScaleUnits(5);
		xAxisMapper.setFinestScaleUnits(13);

		Axis2DX xAxis = new Axis2DX(xAxisMapper);
		// Tilts the time labels by PI/3 radians so long date-time labels do not overlap.
		xAxis.getLabelSettings().setRotationAngle(Math.PI / 3); // (radians)
																// 60 degree
																// angle
		xAxis.setTitle(xAxisTitle);
		xAxis.getTitleSettings().setPosition(TitlePosition.BELOW);

		return xAxis;
	}

	/**
	 * Without useScale the range is padded by 10% of its width on each side. With useScale the
	 * bounds are used exactly as given.
	 */
	public Axis2DY buildValueAxis(double minValue, double maxValue,
			boolean useScale) {
		double startValue, endValue;
		if (!useScale) {
			// Pad the value axis by 10% of the value range.
			double valueOffset;
			// Equal bounds have no width to pad by, so 120% of the value is used: min = max = 10
			// gives an offset of 12 and an axis of -2 to 22; min = max = 0 gives an offset of 0
			// and an empty range.
			if (minValue == maxValue) {
				valueOffset = (maxValue * 1.2);
			} else {
				valueOffset = (maxValue - minValue) * 0.1;
			}
			// A negative offset only comes from equal negative bounds; flipping the signs keeps
			// start below end, e.g. -10 gives offset -12 and an axis of -22 to 2.
			if (valueOffset < 0) {
				startValue = minValue + valueOffset;
				endValue = maxValue - valueOffset;
			} else {
				startValue = minValue - valueOffset;
				endValue = maxValue + valueOffset;
			}
		} else {
			// use the users scale
			startValue = minValue;
			endValue = maxValue;
		}
		MathAxisMapper yMathMapper = new MathAxisMapper(startValue, endValue);

		// If the max is greater than 1,000,000 or the min is less than
		// -1,000,000 use the scientific notation.
		if (maxValue > 1000000 || minValue < -1000000) {
			yMathMapper.setNumberFormat(new DecimalFormat("0.000E0")); //$NON-NLS-1$
		} else {
			NumberFormat currFormat = NumberFormat.getNumberInstance(Locale
					.getDefault());
			yMathMapper.setNumberFormat(currFormat);
		}

		Axis2DY yAxis = new Axis2DY(yMathMapper);
		yAxis.setTitle(LangStringResources.getString("tabulargraph.label.value")); //$NON-NLS-1$
		yAxis.getTitleSettings().setPosition(TitlePosition.BELOW);

		yAxis.getTickSettings().setMinTickSpacing(2);
		SimpleLinearLabelLayouter layouter = new SimpleLinearLabelLayouter();
		yAxis.getLabelSettings().setLabelLayouter(layouter);
		return yAxis;
	}

	/**
	 * Finds the first TLM series whose item is the very object (identity comparison) that raised
	 * the event and reapplies that item's current marker color; only series already built into
	 * chartObjects can be found.
	 */
	private void changeColor(EventData eventData) {
		for (ChartObject object : chartObjects) {
			if (!(object instanceof AbstractChartSeries)) {
				continue;
			}
			AbstractChartSeries series = (AbstractChartSeries) object;
			MetaDataModel modelData = series.getMetaDataModel();

			if (!(modelData instanceof TLMMetaDataModel)) {
				continue;
			}

			TLMMetaDataModel tlmModel = (TLMMetaDataModel) modelData;
			if (tlmModel.getModel().getTLMItem() == eventData.getEventSource()) {
				setColor(series, tlmModel.getModel().getTLMItem()
						.getTLMItemMarker().getColor());
				break;
			}
		}
	}

	/**
	 * Bars use the color for both outline and fill.
	 */
	private ChartObject createBarSeries(TLMChartSeriesModel tlmModel,
			Axis2DX xAxis, Axis2DY yAxis, Color color, Marker marker,
			int markerSize, String name) {
		TLMMetaDataModel modelData = new TLMMetaDataModel(tlmModel);
		BarSeries series = new BarSeries(tlmModel.getChartDataModel(),
				modelData, xAxis.getMapper(), yAxis.getMapper());
		series.setStrategy(BarStrategies.BAR_STRATEGY);
		series.setName(name);
		series.getPaintStyle().setForeground(color);
		series.getPaintStyle().setBackground(color);

		return series;
	}

	/**
	 * Every line series starts with the item's marker and direct lines; LINE then drops the
	 * marker, POINTS switches to scatter and keeps the marker, and POINTS_LINE and any other
	 * non-bar type keep both. BAR never reaches here, because createSeries routes it to
	 * createBarSeries.
	 */
	private ChartObject createChartObject(TLMChartSeriesModel tlmModel,
			Axis2DX xAxis, Axis2DY yAxis, Color color, Marker marker,
			int markerSize, String name) {
		TLMMetaDataModel modelData = new TLMMetaDataModel(tlmModel);
		LineSeries series = new LineSeries(tlmModel.getChartDataModel(),
				modelData, xAxis.getMapper(), yAxis.getMapper());
		series.setCachingEnabled(true);
		series.addMarker(marker);
		series.setShowNullValues(true);
		series.setName(name);
		series.setStrategy(LineStrategies.DIRECT_LINE_STRATEGY);

		if (this.tlmModel.getTLMChartModel().getGraphType() == GraphType.POINTS_LINE) {
			series.setStrategy(LineStrategies.DIRECT_LINE_STRATEGY);
		} else if (this.tlmModel.getTLMChartModel().getGraphType() == GraphType.LINE) {
			series.setStrategy(LineStrategies.DIRECT_LINE_STRATEGY);
			series.removeMarker(marker);
		}

		if (this.tlmModel.getTLMChartModel().getGraphType() == GraphType.POINTS) {
			series.setStrategy(LineStrategies.SCATTER_STRATEGY);
		}

		setColor(series, color);
		return series;
	}

	/**
	 * Must run after chart exists and before setChartColors, which dereferences both labeledChart
	 * and chartPanel built here.
	 */
	private void createChartPanel() {
		chart.addPlugin(new ToolTipManager());
		labeledChart = new LabeledChart(chart);
		chartPanel = new JChartPanel(labeledChart) {
			@Override
			public synchronized void paintComponent(Graphics g) {
				try {
					// Exceptions thrown while painting the chart are logged instead of escaping
					// the Swing paint call.
					super.paintComponent(g);
				} catch (Exception ex) {
					logger.error("Problem painting ChartPanel: ", ex); //$NON-NLS-1$
				}
			}
		};

		chartPanel.setHotSpotMap(new SimpleHotSpotMap());
		add(chartPanel, BorderLayout.CENTER);
		setChartColors();

		// Add mouse listener for the context menu
		chartPanel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger()) {
					popupMenu.show(chartPanel, e.getX(), e.getY());
				}
			}
		});
	}

	/**
	 * Called once per build, with the top of the primary value axis. Each event sample gets a red
	 * labeled vertical line and a dot just below the axis top.
	 */
	private void createEvents(double maxValue, Axis2DX xAxis, Axis2DY yAxis) {
		// Create the list of vertical lines to be drawn.
		final ChartDataModel eventModel = new ChartDataModel();

		final DotMarker marker = new DotMarker();
		double valueOffset = 0;
		// The drop below the top is 0.012 × n / 1.1 × maxValue, where n is the selected legend
		// item count for stacked charts and 1 otherwise. Example: maxValue 55 gives 0.6 (dot at
		// 54.4) unstacked, or 1.8 with three stacked items.
		valueOffset = 0.012
				* ((this.tlmModel.getTLMChartModel().isStackable()) ? this.tlmModel
						.getTLMData().getSelectedLegendItemCount() : 1) / 1.1
				* maxValue;
		for (TLMSample sample : this.tlmModel.getTLMData().getSamples().values()) {
			if (sample.isEvent()) {
				Date date = new Date(sample.getSampleTime());
				eventModel.add(new DataColumnType[] { DataColumnType.KEY,
						DataColumnType.VALUE, DataColumnType.EXTRA },
						new Object[] {
								new Date(sample.getSampleTime()),
								maxValue - valueOffset,
								sample });

				final VerticalMarkerLine vLine = new VerticalMarkerLine(xAxis);
				vLine.setLabel(TLMFormatHelper.formatEventText(sample));
				vLine.setLabelPosition(0, Alignment.TOP,
						Orientation.VERTICAL);
				vLine.setLevel(date);
				vLine.getPaintStyle().setBackground(Color.red);
				vLine.getStyle().setFont(new Font("Arial", Font.BOLD, 10)); //$NON-NLS-1$

				for (TLMChartSeriesModel tlmSeriesModel : this.tlmModel
						.getTLMChartModel().getChartDataModels()) {
					// A null point is added to every item series at the event time; the series are
					// built with null values shown.
					tlmSeriesModel.addPoint(date, null, null);
				}

				chartObjects.add(vLine);
			}
		}

		// Make a special metadata to allow a tooltip for each event.
		MetaDataModel dataModel = new MetaDataModel() {
			// The row asked for is the same row of eventModel, whose EXTRA column holds the event
			// sample that is formatted as the tooltip.
			@Override
			public Object getData(MetaDataType metaDataType, int row,
					DataModel model) {
				// If the data type is HINT then return the tootip.
				if (metaDataType == MetaDataType.HINT) {
					return TLMFormatHelper
							.formatChartEventToolTip((TLMSample) eventModel
									.getValueAt(DataColumnType.EXTRA, row));
				}
				return super.getData(metaDataType, row, model);
			}
		};

		LineSeries series = new LineSeries(eventModel, dataModel,
				xAxis.getMapper(), yAxis.getMapper());
		series.setCachingEnabled(true);
		series.addMarker(marker);
		series.setShowNullValues(true);
		series.getPaintStyle().setForeground(Color.RED);
		series.setStrategy(LineStrategies.SCATTER_STRATEGY);
		chartObjects.add(series);
	}

	/**
	 * The shared range comes from getMinMaxValues unless the data carries a value scale. An
	 * unstacked chart gets one padded axis, a box zoomer, the events and a gradient grid before
	 * any series; a stacked chart builds these per item inside the loop.
	 */
	private void createSeries(Axis2DX xAxis) {
		Axis2DY yAxis = null;

		double[] minMaxValues = getMinMaxValues();
		double minValue = minMaxValues[0];
		double maxValue = minMaxValues[1];

		if (tlmModel.getTLMData().getValueScale() != null) {
			minValue = tlmModel.getTLMData().getValueScale().getMinValue();
			maxValue = tlmModel.getTLMData().getValueScale().getMaxValue();
		}

		if (!this.tlmModel.getTLMChartModel().isStackable()) {
			yAxis = buildValueAxis(minValue, maxValue, false);

			chart.setYAxis(yAxis);
			MathAxisMapper yAxisMapper = (MathAxisMapper) yAxis.getMapper();
			BoxZoomer zoomer = new BoxZoomer((DateAxisMapper) xAxis.getMapper(),
					yAxisMapper);
			chart.addPlugin(zoomer);

			chartObjects.add(yAxis);

			createEvents((Double) yAxisMapper.getRange().getMaximum(), xAxis, yAxis);

			Grid gridLines = getGridLines(xAxis, yAxis, this.tlmModel
					.getTLMChartModel().getGridLine().getIndex());
			Color start = this.tlmModel.getTLMChartModel()
					.getChartBackGroundColor();
			Color stop = this.tlmModel.getTLMChartModel()
					.getChartBackGroundColor().brighter();
			gridLines.getPaintStyle().setPaintMode(PaintMode.GRADIENT_PAINT);
			gridLines.getPaintStyle().getGradientStyle().setColors(start, stop);

			chartObjects.add(gridLines);
		}

		for (TLMChartSeriesModel tlmSeriesModel : this.tlmModel
				.getTLMChartModel().getChartDataModels()) {
			// Items that already have a series under their full name are skipped.
			ChartObject seriesObject = getChartObject(tlmSeriesModel
					.getTLMItem().getFullName());
			if (seriesObject == null) {
				TLMItem tlmItem = tlmSeriesModel.getTLMItem();
				// if the item is a non graphable selected item or deselected
				// item or it contains no data points then do not create the
				// series and add to the chart.
				if (!tlmItem.isGraphable() || !tlmItem.isSelected()
						|| tlmSeriesModel.getChartDataModel().getPointCount() <= 0) {
					continue;
				}

				Color color = tlmItem.getTLMItemMarker().getColor();
				Marker marker = tlmItem.getTLMItemMarker().getMarker();

				// In a stacked chart each item gets its own value axis, scaled from the item's
				// value scale or else from its own points.
				if (this.tlmModel.getTLMChartModel().isStackable()) {
					// Both bounds start at 0, so every stack range includes zero; a positive value
					// of 5 alone gives 0 to 5.
					double itemMinValue = 0;
					double itemMaxValue = 0;
					if (tlmItem.getValueScale() != null) {
						itemMinValue = tlmItem.getValueScale().getMinValue();
						itemMaxValue = tlmItem.getValueScale().getMaxValue();
					} else {
						for (int row = 0; row < tlmSeriesModel.getChartDataModel()
								.getPointCount(); row++) {
							Object value = tlmSeriesModel.getChartDataModel()
									.getValueAt(DataColumnType.VALUE, row);
							if (value != null) {
								itemMinValue = Math.min(itemMinValue,
										((Double) value).doubleValue());
								itemMaxValue = Math.max(itemMaxValue,
										((Double) value).doubleValue());
								// When every value so far equals 0 the range would be empty, so
								// the top is set to 1.0, e.g. all zeros give 0 to 1, padded to
								// -0.1 to 1.1.
								if (itemMinValue == itemMaxValue) {
									itemMaxValue = 1.0;
								}
							}
						}
					}
					Axis2DY yStackAxis = buildValueAxis(itemMinValue,
							itemMaxValue, false);

					// The first stack axis becomes the chart's primary y-axis and carries the
					// events; each later one is chained onto the previous item's axis and added on
					// the left.
					if (yAxis != null) {
						yAxis.setStackAxis2DY(yStackAxis);
						chart.addYAxis(yStackAxis, Alignment.LEFT);
					} else {
						chart.setYAxis(yStackAxis, Alignment.LEFT);
						MathAxisMapper yAxisMapper = (MathAxisMapper) yStackAxis
								.getMapper();
						createEvents((Double) yAxisMapper.getRange().getMaximum(),
								xAxis, yStackAxis);
					}
					// From here the item's series, grid and zoomer use its own stack axis, and the
					// next item's axis chains onto this one.
					yAxis = yStackAxis;
					chartObjects.add(yAxis);

					Color start = this.tlmModel.getTLMChartModel()
							.getChartBackGroundColor();
					Color stop = this.tlmModel.getTLMChartModel()
							.getChartBackGroundColor().brighter();
					Grid gridLines = getGridLines(xAxis, yAxis,
							this.tlmModel.getTLMChartModel().getGridLine()
									.getIndex());
					gridLines.getPaintStyle().setPaintMode(
							PaintMode.GRADIENT_PAINT);
					gridLines.getPaintStyle().getGradientStyle()
							.setColors(start, stop);
					chartObjects.add(gridLines);

					BoxZoomer zoomer = new BoxZoomer(
							(DateAxisMapper) xAxis.getMapper(),
							(MathAxisMapper) yAxis.getMapper());
					chart.addPlugin(zoomer);
				}

				if (this.tlmModel.getTLMChartModel().getGraphType() != GraphType.BAR) {
					chartObjects.add(createChartObject(tlmSeriesModel, xAxis,
							yAxis, color, marker, 2, tlmItem.getFunctionalName()));
				} else {
					chartObjects.add(createBarSeries(tlmSeriesModel, xAxis,
							yAxis, color, marker, 2, tlmItem.getFullName()));
				}
			}
		}
	}

	/**
	 * The null check covers a view disposed before initChart ran.
	 */
	@Override
	public void dispose() {
		super.dispose();

		if (labeledChart != null) {
			labeledChart.dispose();
		}

		tlmModel.removeTLMModelListener(this);
	}

	private ChartObject getChartObject(String name) {
		for (ChartObject object : chartObjects) {
			if (object instanceof ChartSeries) {
				// Series with no name, such as the event series, are skipped; names come from the TLM item.
				String seriesName = ((ChartSeries) object).getName();
				if (seriesName != null && seriesName.equals(name)) {
					return object;
				}
			}
		}
		return null;
	}

	/**
	 * Grid type 1 draws lines for both axes, 2 for the x-axis only, 3 for the y-axis only; 0 and
	 * any other value draw none.
	 */
	private Grid getGridLines(Axis2DX xAxis, Axis2DY yAxis, int type) {
		Grid gridLine = null;
		if (type == 0) {
			gridLine = new Grid(new PlaneMapper2D(), null, null);
		} else if (type == 1) {
			gridLine = new Grid(new PlaneMapper2D(), xAxis.getMapper(),
					yAxis.getMapper());
		} else if (type == 2) {
			gridLine = new Grid(new PlaneMapper2D(), xAxis.getMapper(), null);
		} else if (type == 3) {
			gridLine = new Grid(new PlaneMapper2D(), null, yAxis.getMapper());
		} else {
			gridLine = new Grid(new PlaneMapper2D(), null, null);
		}
		gridLine.getPaintStyle().setForeground(
				UserPreferenceManager.getInstance().getChartGridAsColor());
		gridLine.setXGridDepth(4);
		return gridLine;
	}

	/**
	 * The range is seeded with 0 and 1, so it always covers [0, 1]: values 5 to 8 give [0, 8], and
	 * values -3 to 0.5 give [-3, 1]. Unselected items and null, NaN or infinite values are
	 * ignored.
	 */
	private double[] getMinMaxValues() {
		double minValue = 0;
		double maxValue = 1;
		for (TLMChartSeriesModel tlmSeriesModel : this.tlmModel
				.getTLMChartModel().getChartDataModels()) {
			if (!tlmSeriesModel.getTLMItem().isSelected()) {
				continue;
			}
			int rows = tlmSeriesModel.getChartDataModel().getPointCount();
			for (int row = 0; row < rows; row++) {
				Object value = tlmSeriesModel.getChartDataModel().getValueAt(
						DataColumnType.VALUE, row);
				if (value == null || Double.isInfinite(((Double) value).doubleValue())
						|| Double.isNaN(((Double) value).doubleValue())) {
					continue;
				}
				maxValue = Math.max(((Double) value).doubleValue(), maxValue);
				minValue = Math.min(((Double) value).doubleValue(), minValue);
			}
		}
		return new double[] { minValue, maxValue };
	}

	/**
	 * The order matters: the x-axis must exist before the series that map onto it, chart must
	 * exist before the panel wraps it, and arrangeChartObjects needs the complete object list.
	 */
	public void initChart() {
		setLayout(new BorderLayout());

		// Create the x axis.
		Axis2DX xAxis = buildDateAxis(true);
		chartObjects.add(xAxis);

		chart = new Chart2D();
		chart.setXAxis(xAxis);

		// With no data only the x-axis is placed on the chart.
		if (!this.tlmModel.getTLMData().isEmpty()) {
			createSeries(xAxis);
		}
		createChartPanel();

		arrangeChartObjects();
	}

	@Override
	public void paint(Graphics g) {
		try {
			// Exceptions thrown while painting the panel are discarded without logging.
			super.paint(g);
		} catch (Exception ex) {

		}
	}

	/**
	 * The same gradient from the background color to a brighter shade is applied to the chart, the
	 * panel and the labeled chart, so the whole area shares one background.
	 */
	private void setChartColors() {
		Color gradientStart = this.tlmModel.getTLMChartModel()
				.getChartBackGroundColor();
		Color gradientEnd = this.tlmModel.getTLMChartModel()
				.getChartBackGroundColor().brighter();
		chart.setPaintMode(PaintMode.GRADIENT_PAINT);
		chart.getPaintStyle().getGradientStyle()
				.setColors(gradientStart, gradientEnd);
		chart.getPaintStyle().getGradientStyle()
				.setGradientStart(0.5f, 1.0f);

		chartPanel.setPaintMode(PaintMode.GRADIENT_PAINT);
		chartPanel.getPaintStyle().getGradientStyle()
				.setColors(gradientStart, gradientEnd);
		chartPanel.getPaintStyle().getGradientStyle()
				.setGradientStart(0.5f, 1.0f);

		labeledChart.setPaintMode(PaintMode.GRADIENT_PAINT);
		labeledChart.getPaintStyle().getGradientStyle()
				.setColors(gradientStart, gradientEnd);
		labeledChart.getPaintStyle().getGradientStyle()
				.setGradientStart(0.5f, 1.0f);
	}

	/**
	 * Line series always take the color as foreground and also as fill only for AREA charts; bars
	 * take it as both. Other chart objects are left unchanged.
	 */
	private void setColor(ChartObject object, Color rgb) {
		if (object instanceof LineSeries) {
			LineSeries series = (LineSeries) object;
			series.getPaintStyle().setForeground(rgb);

			if (this.tlmModel.getTLMChartModel().getGraphType() == GraphType.AREA) {
				series.getPaintStyle().setBackground(rgb);
			}
		} else if (object instanceof BarSeries) {
			BarSeries series = (BarSeries) object;
			series.getPaintStyle().setForeground(rgb);
			series.getPaintStyle().setBackground(rgb);
		}
	}

	/**
	 * When active, a plain left-button drag zooms and scrollModifiers is set to 0. Otherwise shift
	 * plus left button zooms and a plain left drag scrolls.
	 */
	public void setZoomMode(boolean active) {
		if (active) {
			chart.style.setFlag("zoomModifiers", InputEvent.BUTTON1_MASK);
			chart.style.setFlag("scrollModifiers", 0);
		} else {
			chart.style.setFlag("zoomModifiers",
					InputEvent.BUTTON1_MASK | InputEvent.SHIFT_MASK);
			chart.style.setFlag("scrollModifiers", InputEvent.BUTTON1_MASK);
		}
	}

	@Override
	public void tlmModelChanged(TLMModelEvent modelEvent) {
		EventData eventData = modelEvent.getEventData();
		if (eventData.getEventName() == EventData.EventName.MARKER_COLOR) {
			changeColor(modelEvent.getEventData());
		} else if (eventData.getEventName() == EventData.EventName.CHART_ZOOM) {
			setZoomMode(true);
		} else if (eventData.getEventName() == EventData.EventName.CHART_ZOOM_RESTORE) {
			setZoomMode(false);
		}
	}
}
