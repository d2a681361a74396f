package com.rennovio.metasys.ui.component.trendviewer.chart;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.type.EnumDataType;
import com.rennovio.domain.type.NumericDataType;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.metasys.ui.component.preferences.UserPreferenceManager;
import com.rennovio.metasys.ui.component.trendviewer.TrendItem;
import com.rennovio.metasys.ui.component.trendviewer.TrendItemsModel;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.UIManager;
import javax.swing.event.ChangeListener;

import lt.monarch.chart.chart2D.Chart2D;
import lt.monarch.chart.chart2D.Grid;
import lt.monarch.chart.chart2D.axis.Axis2DX;
import lt.monarch.chart.chart2D.axis.Axis2DY;
import lt.monarch.chart.chart2D.axis.layouters.SimpleLinearLabelLayouter;
import lt.monarch.chart.chart2D.engine.PlaneMapper2D;
import lt.monarch.chart.chart2D.series.BarSeries;
import lt.monarch.chart.chart2D.series.LineSeries;
import lt.monarch.chart.chart2D.series.LineStrategies;
import lt.monarch.chart.engine.ChartEntity;
import lt.monarch.chart.engine.ChartObject;
import lt.monarch.chart.engine.Marker;
import lt.monarch.chart.engine.MarkerEntry;
import lt.monarch.chart.mapper.AbstractAxisMapper;
import lt.monarch.chart.mapper.MathAxisMapper;
import lt.monarch.chart.models.ArrayDataModel;
import lt.monarch.chart.models.DataModel;
import lt.monarch.chart.models.MetaDataModel;
import lt.monarch.chart.models.MetaDataType;
import lt.monarch.chart.plugins.BoxZoomer;
import lt.monarch.chart.style.enums.Alignment;
import lt.monarch.chart.style.enums.TitlePosition;
import lt.monarch.chart.style.tags.AxisTextPaintTags;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Class containing utility methods that are used for manipulating charts and chart objects.
 * 
 */
public class ChartUtils {

	private static Logger logger = LogManager.getLogger(ChartUtils.class);
	
	private static String DISCREET_ENUM_VALUE = "1";
	
	/**
	 * Method to create the X axis to be used in a chart.
	 * @param chartRange A range containing the minimum and maximum times to be used for the graph.
	 * @param exactRange Set this to true to ensure that the X-axis matches the exact range given.
	 * If false, a margin of 2.5 percent of the time span is added on each side.
	 * @return Axis2DX The newly created X axis
	 */
	public static Axis2DX buildDateAxis(ChartRange chartRange, boolean exactRange) {
		SafeDateAxisMapper dateAxisMapper = null;
		
		if (!exactRange) {
			// Adjust the start and end times by 2.5 percent
			long adjustedTimeSpan = (long) (0.025 * ((chartRange.maxTime) - chartRange.minTime));
			dateAxisMapper = new SafeDateAxisMapper(new Date(chartRange.minTime - adjustedTimeSpan),
					new Date(chartRange.maxTime + adjustedTimeSpan));
		} else {
			dateAxisMapper = new SafeDateAxisMapper(new Date(chartRange.minTime), new Date(chartRange.maxTime));
		}
		// Each format is tied to a calendar field. Day-level ticks show date and time, while hour
		// and minute ticks show only the time.
		dateAxisMapper.setDateFormat(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT),
				Calendar.DAY_OF_MONTH);
		DateFormat timeFormatter = DateFormat.getTimeInstance(DateFormat.SHORT);
		dateAxisMapper.setDateFormat(timeFormatter, Calendar.HOUR_OF_DAY);
		dateAxisMapper.setDateFormat(timeFormatter, Calendar.MINUTE);
		
		dateAxisMapper.setStartingScaleUnits(Calendar.DAY_OF_MONTH);
		dateAxisMapper.setFinestScaleUnits(Calendar.SECOND);

		Axis2DX xAxis = new Axis2DX(dateAxisMapper);
		xAxis.getLabelSettings().setRotationAngle(Math.PI / 3);
		
		String xAxisTitle = LangStringResources.getString("tabulargraph.label.time");
	    // When the whole range falls on one day, the date is moved into the title because the tick
	    // labels show only times.
	    if (isSameDate(chartRange.minTime, chartRange.maxTime)) {
	    	xAxisTitle += " (" + (DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(chartRange.minTime))) + ")";
	    }
	    xAxis.setTitle(xAxisTitle);
		xAxis.getTitleSettings().setPosition(TitlePosition.BELOW);
		xAxis.getTextStyle().setFont(
				AxisTextPaintTags.TITLE,
				new Font(UIManager.getFont("Label.font").getFontName(), Font.BOLD, UIManager.getFont("Label.font")
						.getSize()));

		return xAxis;
	}
	
	/**
	 * Method to create the Y axis to be used in a chart.
	 * @param chartRange A range containing the minimum and maximum graph values to be used for the graph.
	 * @param exactRange Set this to true to ensure that the Y-axis matches exactly the range given.
	 * If false, a margin is added to the top and bottom of the axis.
	 * @return Axis2DY The newly created Y axis
	 */
	public static Axis2DY buildValueAxis(ChartRange chartRange, boolean exactRange) {
		double lowerLimit;
		double upperLimit;
		if (exactRange == false) {
			// Add a ten percent buffer to the top/bottom of the axis.
			// A negative offset is applied in the opposite direction.
			double offset;
			// When min equals max, the offset is 110 percent of the value. For example, 5 gives an
			// offset of 5.5 and limits of -0.5 to 10.5. A value of -5 gives an offset of -5.5, and
			// the branch below flips the sign to give -10.5 to 0.5. A value of 0 gives an offset
			// of 0, and the equal-limits check below then widens the axis.
			if (chartRange.minYVal == chartRange.maxYVal) {
				offset = chartRange.maxYVal * 1.1;
			} else {
				offset = 0.1 * (chartRange.maxYVal - chartRange.minYVal);
			}
			// A negative offset only happens when min equals max and both are negative.
			// Subtracting it from the top and adding it to the bottom keeps lowerLimit below
			// upperLimit.
			if (offset < 0) {
				lowerLimit = chartRange.minYVal + offset;
				upperLimit = chartRange.maxYVal - offset;
			} else {
				lowerLimit = chartRange.minYVal - offset;
				upperLimit = chartRange.maxYVal + offset;
			}
		} else {
			lowerLimit = chartRange.minYVal;
			upperLimit = chartRange.maxYVal;
		}
		
		// The mapper needs a span that is not zero. Equal limits, for example an exact range with
		// min equal to max, are widened by one unit upward.
		if (lowerLimit == upperLimit) {
			upperLimit = lowerLimit + 1;
		}
		
		MathAxisMapper yMapper;
		
		// Change the number format for large positive or negative values
    	if (chartRange.maxYVal > 1E06 || chartRange.minYVal < -1E06) {
    		// Exponent notation with three decimal places.
    		yMapper = new MathAxisMapper(lowerLimit, upperLimit) {
				private NumberFormat numberFormat = new DecimalFormat("0.000E0");

				@Override
				public NumberFormat getNumberFormat() {
					return this.numberFormat;
				}
			};    		
    	} else {
    		// Create a Y axis using the default number format for regular values
    		yMapper = new MathAxisMapper(lowerLimit, upperLimit) {
    			private NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.getDefault());

    			@Override
    			public NumberFormat getNumberFormat() {
    				return this.numberFormat;
    			}
    		};
    	}
		
		Axis2DY axisY = new Axis2DY(yMapper);
		axisY.setTitle(LangStringResources.getString("tabulargraph.label.value"));
		axisY.getTitleSettings().setPosition(TitlePosition.BELOW);
		axisY.getTickSettings().setMinTickSpacing(2);
		axisY.getLabelSettings().setLabelLayouter(new SimpleLinearLabelLayouter());
		axisY.getTextStyle().setFont(
				AxisTextPaintTags.TITLE,
				new Font(UIManager.getFont("Label.font").getFontName(), Font.BOLD, UIManager.getFont("Label.font")
						.getSize()));
		// The view range is normalized from 0 to 1, so the whole mapped range from lowerLimit to
		// upperLimit is shown when the axis is first displayed.
		yMapper.getViewRange().setRange(0.0, 1.0);
		
		return axisY;
	}
	
	/**
	 * With multipleYAxes, every axis is added on the left. Otherwise only yAxes[0] is used, and
	 * the array must not be empty.
	 */
	public static void configureChart(Chart2D chart, ChartObject[] chartObjects, Axis2DX xAxis, Axis2DY[] yAxes, boolean multipleYAxes) {
		
		chart.setXAxis(xAxis);
		if (multipleYAxes) {
			for (int yAxisNum = 0; yAxisNum < yAxes.length; yAxisNum++) {
				chart.setYAxis(yAxes[yAxisNum], Alignment.LEFT);
			}
		} else {
			chart.setYAxis(yAxes[0]);
		}
		chart.setObjects(chartObjects);
	}
	
	// Widens ranges whose minimum and maximum are equal so the chart has a non-empty span.
	private static void configureChartRange(ChartRange chartRange) {
		
		// A flat Y range is widened by 3 above the value, so the axis never has a zero span.
		if (chartRange.minYVal == chartRange.maxYVal) {
			chartRange.maxYVal += 3;
		}
		if (chartRange.minTime == chartRange.maxTime) {
			// A zero time range of 0 means there are no timestamps, so the range is centred on the
			// current time instead of the epoch.
			if (chartRange.minTime == 0) {
				Date now = Calendar.getInstance().getTime();
				chartRange.minTime = now.getTime();
			}
			// The range is widened by 86400 on each side of minTime. The time values are
			// milliseconds, so the total span is 172800 ms.
			chartRange.maxTime = chartRange.minTime + 86400L;
			chartRange.minTime -= 86400L;
		}
	}
	
	// Helper method for converting a single TrendItem to a chart data model.
	private static TrendChartDataModel createChartDataModel(TrendItem trendItem, ArrayList<Date> timeStamps, int desiredChartPrecision) {
		// A null item, null timestamps or an empty timestamp list produce no model. The caller
		// then skips the item, and it gets no series, grid or axis.
		if (trendItem == null || timeStamps == null || timeStamps.size() == 0) {
			return null;
		}
		
		if (trendItem.getDataSamples() == null || trendItem.getDataSamples().getSamples() == null) {
			return null;
		}
		
		// Gather samples for the selected TrendItem.
		int numSamples = trendItem.getDataSamples().getSamples().size();
		int numTimeStamps = timeStamps.size();
		int numAddedSamples = 0;
		
		boolean isDiscreet = isTrendItemDiscreet(trendItem);
		
		// Temporary values used to hold data without empty samples.
		ArrayList<Date> dates = new ArrayList<Date>(numSamples * 2);
		ArrayList<Object> values = new ArrayList<Object>(numSamples * 2);
		
		Double previousValue = null;
		for (int arrayPosition = 0; arrayPosition < numTimeStamps; arrayPosition++) {
			Date currentTimeStamp = timeStamps.get(arrayPosition);
			if (currentTimeStamp != null) {
				// Timestamps without a sample value are skipped.
				Double value = getDoubleValueAtDate(currentTimeStamp, trendItem);
				
				if (value != null) {
					// Discreet data keeps the previous value up to the change, drawing a step.
					if (isDiscreet && previousValue != null && !value.equals(previousValue)) {
						values.add(previousValue);
						dates.add(currentTimeStamp);
					}
					
					// The value is rounded to the item's display precision before storing, so the
					// chart shows the same number the table does. previousValue holds this rounded
					// value, which means the step check on the next sample compares against what
					// was actually plotted.
					Double parsedValue = new Double(NumericDataType.getFormattedValue(
							new BigDecimal(value), NumericDataType.getPrecisionScale(trendItem.getDispPrec()),
							value.toString()));
					values.add(parsedValue);
					dates.add(currentTimeStamp);
					numAddedSamples++;
					previousValue = parsedValue;
					
					// The loop stops once the item's own sample count has been reached, so any
					// timestamps left over that belong to other items are not searched. Step
					// points added for discreet data do not count toward this limit.
					if (numAddedSamples >= numSamples) {
						break;
					}
				}
			}
		}
		
		// Restructure the samples to match the data model interface.
		Date[] timeStampArray = new Date[dates.size()];
		Object[] dataArray = new Object[values.size()];
		timeStampArray = dates.toArray(timeStampArray);
		dataArray = values.toArray(dataArray);
		
		TrendChartDataModel chartDataModel = new TrendChartDataModel(timeStampArray, dataArray, desiredChartPrecision, trendItem);
		
		chartDataModel.setUnits(trendItem.getUnits());
		chartDataModel.setReference(trendItem.getReference().getData());
		chartDataModel.setParentName(trendItem.getParentNameLabel().getData());
		chartDataModel.setEnumSet(trendItem.getEnumSet());
		if (trendItem.getDispPrec() >= 0) {
			chartDataModel.setDispPrec(trendItem.getDispPrec());
		}
		return chartDataModel;
	}
	
	/**
	 * Creates a new data series to be used in a chart.
	 * @param dataModel The data model to use for data and labels.
	 * @param xAxis The X axis to use
	 * @param yAxis The Y axis to use
	 * @param paintcolor A color to use on the line/bar for it.
	 * @param chartMarker The marker to use for markers, etc
	 * @param chartType The type of chart to produce (line/bar/area).
	 * @param desiredChartPrecision Not used.
	 * @return The newly created ChartObject which correlates to the data series given, or null for an unknown chart type.
	 */
	private static ChartObject createSeries(ArrayDataModel dataModel,
			Axis2DX xAxis, Axis2DY yAxis, Color paintcolor, Marker chartMarker, int chartType, int desiredChartPrecision) {
		ChartObject chartObject = null;
		MetaDataModel dataMetaModel = new MetaDataModel() {
			@Override
            public Object getData(MetaDataType key, int index, DataModel model)    {
            // Tooltip hints come from the trend data model's per-point description. All other
            // metadata falls back to the default behaviour.
            if((key == MetaDataType.HINT) && model instanceof TrendChartDataModel) {
                return ((TrendChartDataModel) model).getDescriptionAt(index);
            } else {
                return super.getData(key, index, model);
            }
        }
		};
		// Chart types: 0 is a line with markers, 1 is a plain line, 2 is bars, 3 is a line with
		// both foreground and background set, and 4 is scatter points with markers. Any other
		// value returns null.
		switch (chartType) {
		case 0:
			LineSeries areaSeries = new LineSeries(dataModel, dataMetaModel, xAxis.getMapper(), yAxis.getMapper());
			areaSeries.addMarker(chartMarker);
			areaSeries.getPaintStyle().setForeground(paintcolor);
			chartObject = areaSeries;
			break;
		case 1:
			LineSeries lineSeries = new LineSeries(dataModel, dataMetaModel, xAxis.getMapper(), yAxis.getMapper());
			lineSeries.getPaintStyle().setForeground(paintcolor);
			chartObject = lineSeries;
			break;
		case 2:
			BarSeries barSeries = new BarSeries(dataModel, dataMetaModel, xAxis.getMapper(), yAxis.getMapper());
			barSeries.getPaintStyle().setBackground(paintcolor);
			chartObject = barSeries;
			break;
		case 3:
			LineSeries stairSeries = new LineSeries(dataModel, dataMetaModel, xAxis.getMapper(), yAxis.getMapper());
			stairSeries.getPaintStyle().setForeground(paintcolor);
			stairSeries.getPaintStyle().setBackground(paintcolor);
			chartObject = stairSeries;
			break;
		case 4:
			LineSeries pointSeries = new LineSeries(dataModel, dataMetaModel, xAxis.getMapper(), yAxis.getMapper());
			pointSeries.addMarker(chartMarker);
			pointSeries.setStrategy(LineStrategies.SCATTER_STRATEGY);
			chartObject = pointSeries;
			break;
		}
		return chartObject;
	}
	
	/**
	 * Method to create a box zoomer for the given graph.
	 * A DigitizationListener is passed-in for tracking the user's digitization clicks on the graph.
	 * Please see BoxZoomer in the Grace API for a more detailed explanation of what a boxZoomer does.
	 * Commonly, this zoomer is used to enable digitization and to highlight an area of graph data
	 * to be zoomed-in on.
	 * @param xAxis
	 * @param yAxis
	 * @param chart
	 * @param digitizationListener A listener to be notified of user interactions with the graph and the boxZoomer's axes.
	 * @return The newly created BoxZoomer
	 */
	public static BoxZoomer createZoomer(Axis2DX xAxis, Axis2DY yAxis,
			Chart2D chart, ChangeListener digitizationListener) {
		// The mappers are cast to AbstractAxisMapper, so both axes must use mappers of that type.
		// The date and math mappers built above are passed in here.
		BoxZoomer boxZoomer = new SafeBoxZoomer((AbstractAxisMapper) xAxis.getMapper(), (AbstractAxisMapper) yAxis.getMapper(), digitizationListener);
		boxZoomer.enableDigitization(xAxis, null);

		chart.addPlugin(boxZoomer);
		return boxZoomer;
	}
	
	/**
	 * Gets an array of ChartObjects that can be used for viewing in a 2 dimensional graph.
	 * These objects can be passed into chart.setObjects() to render data on an existing graph.
	 * This method creates a series ChartObject for each visible trend item, followed by the
	 * grid lines and Y axes, and finally the X axis.
	 * @param trendItemModel	The model containing information about each of the trend items to be included in the graph.
	 * @param xAxis	The X axis for the backing chart.
	 * @param yAxes An array of Y axes for the backing chart.
	 * @param multipleYAxes	Set this to true if the yAxes array contains more than one Y-axis, false otherwise.
	 * @param chartType The rendering type to be used when drawing the data.
	 * @param desiredChartPrecision Passed on to the series creation.
	 * @return ChartObject[] an array of ChartObjects.
	 */
	public static ChartObject[] getChartObjects(TrendItemsModel trendItemModel, 
			Axis2DX xAxis, Axis2DY[] yAxes, boolean multipleYAxes, int chartType, int desiredChartPrecision) {
		
		if (trendItemModel == null) {
			return null;
		}
		
		ArrayList<TrendItem> selectedItems = trendItemModel.getAllVisibleTrendItems();
		ArrayList<Date> timeStamps = trendItemModel.getTimeStampDates();
		

		if (selectedItems == null || selectedItems.size() == 0) {
			return null;
		}
		
		// With multiple Y axes, item i uses yAxes[i], so the axis count has to equal the number of
		// visible items. Without multiple axes, only yAxes[0] is used, and it must exist.
		if (multipleYAxes && (selectedItems.size() != yAxes.length)) {
			logger.error("Incorrect number of Y axis. failure.");
			return null;
		}
		
		// Build up the data, axis, etcetera to be passed to the chart.
		List<ChartObject> chartObjects = new Vector<ChartObject>();
		// Without multiple axes every series shares yAxes[0]. The shared axis and grid are added
		// once, after all the series.
		Axis2DY currentAxis = yAxes[0];
		for (int i = 0; i < selectedItems.size(); i++) {
			TrendItem selectedItem = selectedItems.get(i);
			TrendChartDataModel dataModel = createChartDataModel(selectedItem, timeStamps, trendItemModel.getChartOptions().displayPrecision);
			if (dataModel != null) {
				if (multipleYAxes) {
					currentAxis = yAxes[i];
				}
				ChartObject chartObject = createSeries(dataModel, xAxis, currentAxis, selectedItem.getColor(), 
						selectedItem.getShape().getMarker(), chartType, desiredChartPrecision);
				// The series is stored on the item so later changes, such as setChartLineColor,
				// can find it. It can be null when chartType is not one of 0 to 4.
				selectedItem.setChartObject(chartObject);
				chartObjects.add(chartObject);
				// With multiple axes, each series is followed by its own grid and Y axis. Items
				// whose model is null add none of these.
				if (multipleYAxes) {
					// Add the grid lines and current Y axis to the chart.
					chartObjects.add(getGridLines(xAxis, currentAxis, trendItemModel.getChartOptions().gridLineOption));
					chartObjects.add(currentAxis);
				}
			}
		}
		if (!multipleYAxes) {
			// Add the grid lines and the Y axis to the chart.
			chartObjects.add(getGridLines(xAxis, currentAxis, trendItemModel.getChartOptions().gridLineOption));
			chartObjects.add(currentAxis);
		}
		// The X axis is always last in the array, after every series, grid and Y axis.
		chartObjects.add(xAxis);
		// Convert to array and return.
		ChartObject[] objectArray = new ChartObject[chartObjects.size()];
		objectArray = chartObjects.toArray(objectArray);
		return objectArray;
	}
	
	/**
	 * Gets the X-range and Y-range for the given trend item.
	 * @param selectedItem The currently selected trend item.
	 * @param trendItemModel The model containing all trend item information for the current trend table.
	 * @return ChartRange An object containing the chart's minimum and maximum time values as well as it's minimum and maximum value values.
	 */
	public static ChartRange getChartRange(TrendItem selectedItem, TrendItemsModel trendItemModel) {
		// A null item returns an empty ChartRange without calling configureChartRange.
		if (selectedItem == null) {
			return new ChartRange();
		}
		ChartRange chartRange = new ChartRange();

		chartRange.minYVal = selectedItem.getSmallestFormattedValueWithOverrides();
		chartRange.maxYVal = selectedItem.getLargestFormattedValueWithOverrides();
		
		chartRange.minTime = trendItemModel.getFirstTimeStamp();
		chartRange.maxTime = trendItemModel.getLastTimeStamp();

		configureChartRange(chartRange);

		return chartRange;
	}
	
	/**
	 * Gets the X-range and Y-range for all items of the given model.
	 * The X-range and Y-range are used by chart when rendering the graph.
	 * @param trendItemModel The model containing all trend item information for the current trend table.
	 * @return ChartRange An object containing the chart's minimum and maximum time values as well as it's minimum and maximum value values.
	 */
	public static ChartRange getChartRange(TrendItemsModel trendItemModel) {
		// The model must not be null, and getAllItems() is called, so it must return a list.
		if (trendItemModel == null || trendItemModel.getAllItems().size() == 0) {
			return new ChartRange();
		}
		ChartRange chartRange = new ChartRange();		

		chartRange.minYVal = trendItemModel.getSmallestValue();
		chartRange.maxYVal = trendItemModel.getLargestValue();

		chartRange.minTime = trendItemModel.getFirstTimeStamp();
		chartRange.maxTime = trendItemModel.getLastTimeStamp();
		
		configureChartRange(chartRange);
		return chartRange;
	}
	
	/**
	 * @param sample An object containing information about a particular sample.
	 * @return A Double object representing the actual value of this sample.
	 */
	public static Double getDataValueAsDouble(Data sample) {
		Double returnValue = null;

		// Types are checked in a fixed order, and the first field that is not null wins. Booleans
		// map to 1 or 0. Enum content must be a numeric string, otherwise the Double constructor
		// throws NumberFormatException. If no field is set, the result is null.
		if (null != sample.getFloatVal()) {
			float sampleValue = sample.getFloatVal().getValue();
			returnValue = new Double(sampleValue);
		} else if (null != sample.getBooleanVal()) {
			boolean sampleValue = sample.getBooleanVal().getValue();
			String sampleValueDouble = (sampleValue == true) ? "1" : "0";
			returnValue = new Double(sampleValueDouble);
		} else if (null != sample.getEnum()) {
			String sampleValueDouble = sample.getEnum().getContent();
			returnValue = new Double(sampleValueDouble);
		} else if (null != sample.getUnsignedByte()) {
			Double sampleValueDouble = sample.getUnsignedByte().getValue().doubleValue();
			returnValue = sampleValueDouble;
		} else if (null != sample.getUnsignedShort()) {
			Double sampleValueDouble = sample.getUnsignedShort().getValue().intValue() * 1.0;
			returnValue = sampleValueDouble;
		} else if (null != sample.getUnsignedLong()) {
			Double sampleValueDouble = sample.getUnsignedLong().getValue().longValue() * 1.0;
			returnValue = sampleValueDouble;
		} else if (null != sample.getShortVal()) {
			Double sampleValueDouble = sample.getShortVal().getValue().doubleValue();
			returnValue = sampleValueDouble;
		} else if (null != sample.getLongVal()) {
			Double sampleValueDouble = sample.getLongVal().getValue().doubleValue();
			returnValue = sampleValueDouble;
		}
		return returnValue;
	}
	
	/**
	 * Method to get the value a particular sample for the given date and trend item.
	 * @param correspondingDate The date associated with the requested sample.
	 * @param correspondingItem The trend item who's sample values are being requested.
	 * @return Double An object for the client to use. Null if there is no sample for the given date and trend item.
	 */
	public static Double getDoubleValueAtDate(Date correspondingDate, TrendItem correspondingItem) {
		if (correspondingDate == null) {
			return null;
		}
		if (correspondingItem == null) {
			return null;
		}
		
		// A missing sample or an empty domain object returns null without logging. Only a sample
		// that cannot be converted is logged.
		DataType sampleValue = correspondingItem.getSampleForDate(correspondingDate);
		
		if (sampleValue == null || sampleValue.getDomainObject() == null) {
			return null;
		} else {
			Double returnValue = getDataValueAsDouble((Data) sampleValue.getDomainObject());
			if (returnValue == null) {
				logger.error("Unable to convert sample value to Double.");
			}
			return returnValue;
		}
	}
	
	// Grid line options: 0 = none, 1 = both mappers, 2 = X mapper only, 3 = Y mapper only.
	private static Grid getGridLines(Axis2DX xAxis, Axis2DY yAxis, int gridLineOption) {
		// Every option uses the same grid colour from user preferences. Unknown options are logged
		// and then treated as none.
		Grid chartGrid = null;
		if (gridLineOption == 0) {
			chartGrid = new Grid(new PlaneMapper2D(), null, null);
		} else if (gridLineOption == 1) {
			chartGrid = new Grid(new PlaneMapper2D(), xAxis.getMapper(), yAxis.getMapper());
		} else if (gridLineOption == 2) {
			chartGrid = new Grid(new PlaneMapper2D(), xAxis.getMapper(), null);
		} else if (gridLineOption == 3) {
			chartGrid = new Grid(new PlaneMapper2D(), null, yAxis.getMapper());
		} else {
			logger.error("Invalid GridLineOption.  Defaulting to NONE.");
			chartGrid = new Grid(new PlaneMapper2D(), null, null);
		}
		chartGrid.getPaintStyle().setForeground(UserPreferenceManager.getInstance().getChartGridAsColor());
		chartGrid.setXGridDepth(4);
		return chartGrid;
	}
	
	/**
	 * Method to determine whether two dates represent the same Month/Day/Year.
	 * @param date1InMillis
	 * @param date2InMillis
	 * @return true if both dates fall on the same day
	 */
	public static boolean isSameDate(long date1InMillis, long date2InMillis) {
		Calendar cal1 = Calendar.getInstance();
		Calendar cal2 = Calendar.getInstance();
		cal1.setTime(new Date(date1InMillis));
		cal2.setTime(new Date(date2InMillis));

		// Check if the years/days/and months are all equal for the two dates.
		if (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
				&& cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR)
				&& cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)
				&& cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH)) {
			return true;
		} else {
			return false;
		}

	}
	
	/**
	 * Method to convert a user preference (or list of enumerated values) to a boolean to determine whether it is discreet data.
	 * Returns false if the passed-in trend item is null.
	 */
	public static boolean isTrendItemDiscreet(TrendItem trendItem) {
		if (trendItem == null) {
			return false;
		}
		boolean isDiscreet = false;
		DataType plottingStyle = trendItem.getPlottingStyle();
		// Only an enum plotting style whose content equals DISCREET_ENUM_VALUE counts as discreet.
		// Any other style type or content does not.
		if (plottingStyle instanceof EnumDataType) {
			Object domainObject = ((EnumDataType) plottingStyle).getDomainObject();
			if (domainObject instanceof Data) {
				// getEnum() must not be null here, because it is dereferenced without a check.
				if (((Data) domainObject).getEnum().getContent().equals(DISCREET_ENUM_VALUE)) {
					isDiscreet = true;
				}
			}
		}
		return isDiscreet;
	}
	
	/**
	 * This method will take two chart ranges (oldRange and newRange). Any range value included in
	 * the newRange will replace that value in the oldRange. A minimum Y value of negative infinity,
	 * a maximum Y value of positive infinity and time values of -1 are ignored.
	 * @param oldRange The previously existing chart range.
	 * @param newRange The range to be merged in to the previously existing range.
	 */
	public static void replaceChartRange(ChartRange oldRange, ChartRange newRange) {
		// Infinite Y bounds and time values of -1 are sentinels meaning "not set". These keep the
		// old value, so a partial range can override just some of the bounds.
		if (newRange.minYVal != Double.NEGATIVE_INFINITY) {
			oldRange.minYVal = newRange.minYVal; 
		}
		if (newRange.maxYVal != Double.POSITIVE_INFINITY) {
			oldRange.maxYVal = newRange.maxYVal;
		}

		if (newRange.minTime != -1) {
			oldRange.minTime = newRange.minTime;
		}
		if (newRange.maxTime != -1) {
			oldRange.maxTime = newRange.maxTime;
		}
	}
	
	/**
	 * Replaces the current drill down plugin of the chart with a new one.
	 * @param actionListener The object who should receive notification of user actions on the drill down.
	 * @param chart The current active chart
	 * @param currentDrillDown The current drill down. This will get removed from the chart.
	 * @return SafeDrillDown The newly created drilldown to be used instead of the previous drilldown.
	 */
	public static SafeDrillDown replaceDrillDown(ActionListener actionListener, Chart2D chart, SafeDrillDown currentDrillDown) {
		// The old plugin is removed first, so only one drill-down is ever attached through this
		// method. A null current drill-down just adds the new one.
		if (currentDrillDown != null) {
			chart.removePlugin(currentDrillDown);
		}
		SafeDrillDown mouseDrillDown = new SafeDrillDown();
		mouseDrillDown.addActionListener(actionListener);
		chart.addPlugin(mouseDrillDown);
		return mouseDrillDown;
	}
	
	/**
	 * Sets the line and marker color of a line series and stores the new color in the trend item.
	 * @param chartEntity The chart object who's colors need to be changed.
	 * @param newColor Desired new color to be used for drawing the line and markers.
	 * @param trendItem The trend item in which the new color is saved for later use.
	 */
	public static void setChartLineColor(ChartEntity chartEntity, Color newColor, TrendItem trendItem) {
		// If any argument is null, nothing changes, not even the item's stored colour.
		if (newColor == null || chartEntity == null || trendItem == null) {
			return;
		}
		if (chartEntity instanceof LineSeries) {
			LineSeries result = (LineSeries) chartEntity;
			result.getPaintStyle().setForeground(newColor);
			// The raw cast lets the untyped marker list be iterated as MarkerEntry objects. Marker
			// backgrounds follow the line colour.
			for (MarkerEntry markerEntry : (List<MarkerEntry>) (List) result.getMarkers()) {
				markerEntry.getMarker().getPaintStyle().setBackground(newColor);
			}
		} else {
			logger.error("Unexpected ChartEntity type. Not able to set color.");
		}
		// The colour is saved on the item even when the entity is not a line series and only an
		// error was logged.
		trendItem.setColor(newColor);
	}
	
	public static boolean compareStartAndEndDate(long startTimeInMillis, long endTimeInMilis) {
		// This uses the same same-day test as isSameDate, in the default time zone.
		Calendar startCal = Calendar.getInstance();
		Calendar endCal = Calendar.getInstance();
		startCal.setTime(new Date(startTimeInMillis));
		endCal.setTime(new Date(endTimeInMilis));

		// Check if the years/days/and months are all equal for the two dates.
		if (startCal.get(Calendar.YEAR) == endCal.get(Calendar.YEAR)
				&& startCal.get(Calendar.DAY_OF_YEAR) == endCal.get(Calendar.DAY_OF_YEAR)
				&& startCal.get(Calendar.MONTH) == endCal.get(Calendar.MONTH)
				&& startCal.get(Calendar.DAY_OF_MONTH) == endCal.get(Calendar.DAY_OF_MONTH)) {
			return true;
		} else {
			return false;
		}
	}	
}
