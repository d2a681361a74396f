/*
 * Builds a Swing panel holding a line chart of demand over a term: a running total of consumption,
 * plus reference lines for alarm, target and estimated power and a vertical line at the elapsed
 * time. A caller sets the view model and the unit strings, then calls drawChart. drawChart clears
 * the point arrays, accumulates consumption, derives the axis maxima, builds the reference lines
 * from those maxima and then rebuilds the chart. The point arrays and maxima are shared fields
 * filled in that order, because each later step reads what an earlier one wrote. When
 * isValueToPlotAvailable fails, only the grid, the axes and a message are shown.
 */
package com.rennovio.metasys.ui.component.edm;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.graph.MarkerSelector;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.component.preferences.UserPreferenceManager;
import com.rennovio.metasys.ui.component.trendviewer.chart.SafeChart;
import com.rennovio.metasys.ui.component.trendviewer.chart.SafeChartPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;
import javax.swing.JPanel;

import lt.monarch.chart.chart2D.Grid;
import lt.monarch.chart.chart2D.axis.Axis2D;
import lt.monarch.chart.chart2D.axis.Axis2DX;
import lt.monarch.chart.chart2D.axis.Axis2DY;
import lt.monarch.chart.chart2D.axis.AxisTitle;
import lt.monarch.chart.chart2D.axis.TitleSettings;
import lt.monarch.chart.chart2D.axis.layouters.LinearLabelLayouter;
import lt.monarch.chart.chart2D.engine.PlaneMapper2D;
import lt.monarch.chart.chart2D.series.LineSeries;
import lt.monarch.chart.engine.AbstractGraphics;
import lt.monarch.chart.engine.ChartObject;
import lt.monarch.chart.engine.SimpleHotSpotMap;
import lt.monarch.chart.legend.Legend;
import lt.monarch.chart.legend.LegendLayout;
import lt.monarch.chart.mapper.MathAxisMapper;
import lt.monarch.chart.marker.AbstractMarker;
import lt.monarch.chart.marker.DotMarker;
import lt.monarch.chart.plugins.ToolTipManager;
import lt.monarch.chart.style.enums.Alignment;
import lt.monarch.chart.style.enums.TickLayout;
import lt.monarch.chart.style.enums.TitlePosition;
import lt.monarch.chart.style.tags.AxisTextPaintTags;
import lt.monarch.chart.style.tags.GridPaintTags;
import lt.monarch.chart.text.LabelTextPainter;
import lt.monarch.chart.text.RotatedLabelPainter;
import lt.monarch.chart.view.LabeledChart;
import lt.monarch.math.geom.Point2D;
import lt.monarch.math.geom.Rectangle2D;

public class DemandChart {

    /**
     * Single container returned by getDemandChartPanel; draw replaces its contents rather than the
     * panel itself, so a caller's reference stays valid across redraws.
     */
    private JPanel demandChartPanel = null;

    private DemandChartViewModel model = null;

    /**
     * Paired arrays: each line keeps its y values and its x (time) values at matching indexes, and
     * each pair becomes one LineSeries in draw. They are null until drawChart fills them.
     */
    private Double[] alarmPowerAttrDemandVals;
	private Integer[] alarmPowerAttrTimeVals;
	private Double[] elapsedTimeAttrDemandVals;
	private Integer[] elapsedTimeAttrTimeVals;
	private Double[] targetPowerAttrDemandVals;
	private Integer[] targetPowerAttrTimeVals;
	private Double[] estimatedPowerAttrDemandVals;
	private Integer[] estimatedPowerAttrTimeVals;
	private Double[] consumedWHthisTermAttrDemandVals;
	private Integer[] consumedWHthisTermAttrTimeVals;

    private final double Y_AXIS_INCREMENT_PERCENTAGE = 1.10; // provides about 10% cushion on y axis

	/**
	 * Smallest axis maxima; adjustChartRange raises any lower maximum, including the -1 start
	 * values, to these.
	 */
	private final short EMTPY_CHART_FIXED_Y_AXIS_VAL = 50;
	private final short EMTPY_CHART_FIXED_X_AXIS_VAL = 30;	

    private final Color CONSUMED_WH_IN_THIS_TERM_LINE_COLOR = new Color(40, 160, 40);
	private final Color ESTIMATED_POWER_LINE_COLOR = Color.darkGray;
	private final Color TARGET_VALUE_OF_POWER_LINE_COLOR = Color.yellow;
	private final Color ALARM_VALUE_OF_POWER_LINE_COLOR =  Color.red;
	private final Color ELAPSED_TIME_ATTR_LINE_COLOR = Color.blue;
    private final Color CHART_POINT_COLOR = Color.white;
    private final Color CHART_AXIS_TICKS_COLOR = Color.black;
    private final Color CHART_GRID_COLOR = Color.gray;
	
	/**
	 * Status that marks a consumption entry as usable; entries with any other status are skipped
	 * when the running total is built.
	 */
	private final int STATUS_NORMAL = 0;

    private final int LEGEND_OFFSET_WITHIN_CHART = -10;

    private double maxYaxisVal = -1.0;            // -1 is our flag that chart values haven't been set and 
    private int maxXaxisVal = -1;                // y axis needs range hardcoded
	/**
	 * Slot of the last accumulated point in the consumption arrays, as opposed to its time value
	 * kept in the next field.
	 */
	private int lastNormalPointIndex = -1;	
	private int lastNormalPointsTime = -1;    // use this to keep track of last point and use it to end 
                                              // estimatedDemand line on x axis

	private String YAxisUnitStr = null;		
	private String XAxisUnitStr = null;		

	/**
	* Default constructor
	*/
	public DemandChart() {
		// BorderLayout lets draw put the chart in the center and an optional message above it.
		demandChartPanel = new JPanel(new BorderLayout());
		demandChartPanel.setBackground(getBackgroundColor());
    }
	
	/**
	 * Ensures the axis ranges are at least the empty chart defaults
	 *
	 */
	private void adjustChartRange(){
		// Example: with no model both maxima stay at -1 and become 50 and 30, while a computed y
		// maximum of 6000 is left as is.
		if (maxYaxisVal < EMTPY_CHART_FIXED_Y_AXIS_VAL){
			maxYaxisVal = EMTPY_CHART_FIXED_Y_AXIS_VAL;
		} 
		if (maxXaxisVal < EMTPY_CHART_FIXED_X_AXIS_VAL){
			maxXaxisVal = EMTPY_CHART_FIXED_X_AXIS_VAL;
		}
	}
    /**
     * Builds a line series with markers for the given values
     * @param seriesName
     * @param xAxisVals
     * @param yAxisVals
     * @param axis2dx
	 * @param axis2dy
	 * @param legendItemColor
	 * @param dotMarker
     * @return
     */
    private LineSeries buildConnectedSeries(String seriesName, Object[] xAxisVals, Object[] yAxisVals,
			Axis2DX axis2dx, Axis2DY axis2dy, Color legendItemColor, AbstractMarker dotMarker) {
		
		// Each series gets its own data model carrying the current unit strings, so the units must
		// be set before drawChart to appear in point descriptions.
		DemandChartDataModel model = new DemandChartDataModel(
                xAxisVals, yAxisVals, seriesName, XAxisUnitStr, YAxisUnitStr);
        // The series maps its points through the axes' own mappers, so it scales with the ranges
        // built in draw.
        LineSeries series = new LineSeries(model, axis2dx.getMapper(), 
				axis2dy.getMapper());
        series.getPaintStyle().setForeground(legendItemColor);
        // The same marker object is passed in for every series.
        series.addMarker(dotMarker);
        series.setName(seriesName);
		
		return series;
	}

	/**
	 * Resets the chart data arrays
	 *
	 */
	private void clearDemandChartValues(){
		// Drops the previous model's points before the set methods rebuild them.
		alarmPowerAttrDemandVals = null;		
		alarmPowerAttrTimeVals = null;	
		elapsedTimeAttrDemandVals = null;			
		elapsedTimeAttrTimeVals = null;		
		targetPowerAttrDemandVals = null;	
		targetPowerAttrTimeVals = null;	
		estimatedPowerAttrDemandVals = null;	
		estimatedPowerAttrTimeVals = null;	
		consumedWHthisTermAttrDemandVals = null;	
		consumedWHthisTermAttrTimeVals = null;
	}

	private void draw() {
		// Must run before the mappers are built, because they take their ranges from maxYaxisVal
		// and maxXaxisVal.
		adjustChartRange();
        // The y range adds 1% above the maximum and is rounded by getFormattedValue: a maximum of
        // 6000 gives 0 to 6060.
        MathAxisMapper mathAMyaxis = new MathAxisMapper(0, DemandChartDataModel.getFormattedValue(maxYaxisVal + ((maxYaxisVal / 100))));
        // The x range ends a tenth past the maximum, for example 0 to 30.1, so the point at the
        // maximum time lies inside the range rather than on its edge.
        MathAxisMapper mathAMXaxis = new MathAxisMapper(0, maxXaxisVal + .1);

        // This label is never shown; it only supplies the default label font name and size used
        // for all chart text.
        JLabel blankLabel = new JLabel();
        Axis2DX mappedAxis2Dx = new Axis2DX(mathAMXaxis);
		mappedAxis2Dx.style.setForeground("ticks", CHART_AXIS_TICKS_COLOR);
		
		//Set the title of Xaxis
		mappedAxis2Dx.setTitle(LangStringResources.getString("edm.demand.chart.xaxis.title.prefix") +
				" (" + this.XAxisUnitStr + ")");
		TitleSettings titleSet = mappedAxis2Dx.getTitleSettings();
		titleSet.setPosition(TitlePosition.BELOW);
		// Tick labels use one point less than the default size, and titles use the default size.
		mappedAxis2Dx.getTextStyle().setFont(new Font(blankLabel.getFont().getFontName(),
				Font.PLAIN, blankLabel.getFont().getSize() - 1));
		mappedAxis2Dx.style.setFont("title", new Font(blankLabel.getFont().getFontName(),
						Font.PLAIN, blankLabel.getFont().getSize()));

		// This y axis overrides drawTitle to paint its own title. The built-in title colour is
		// made fully transparent further down, so only this copy is visible.
		Axis2DY mappedAxis2Dy = new Axis2DY(mathAMyaxis) {

			@SuppressWarnings("synthetic-access")
    		@Override
    		protected void drawTitle(AbstractGraphics g, final LinearLabelLayouter axisLayouter, AxisTitle title) {
        		// Nothing is drawn for a null or empty title.
        		if( title.getTitle() != null && title.getTitle().length() != 0 ) {
            		title.setParent( this );
            		String text = title.getTitle();
            		TitleSettings settings = title.getTitleSettings();
			
					// The colour and text are captured for the inner painter, which draws
					// axisTitle into its image rather than the text set on the painter.
					final Color titleColor = getTextStyle().getColor(AxisTextPaintTags.TITLE);
					final String axisTitle = getTitle();
			
            		// The painter renders the title into an off-screen image and draws that image
            		// under a rotation, instead of drawing the string directly.
            		RotatedLabelPainter painter = new LabelTextPainter() {
						@SuppressWarnings("synthetic-access")
						@Override
                		public void paint( AbstractGraphics g, Rectangle2D stringBounds ) {
                    		super.paint( g, stringBounds );

                    		// After the default paint, the image is only added when the rotation
                    		// point lies inside the given bounds.
                    		if (!stringBounds.contains( getRotationPoint() )) {
                        		return;
							}

                    		AbstractGraphics graphics = g;    // graphics context
                    		FontMetrics metrics = g.getFontMetrics();
                   
                    		//translate image to center.
                    		Dimension fullSize = getFullSize( metrics );

                    		// w is the vertical extent of the rotated text. For a quarter turn sin
                    		// is 1, so a 60-pixel-wide title gives a w of 61, and y moves 60
                    		// pixels below the rotation point.
                    		int w = 1 + (int)(fullSize.width * Math.abs( StrictMath.sin( getRotationAngle() ) ));
                    		double x = getRotationPoint().x;

                    		double y = getRotationPoint().y + w - 1;
                
                    		double newCenterX = x;
                    		// The image is placed below y by the ascent plus the leading
                    		// multiplied by the line height.
                    		double newCenterY = y + metrics.getAscent() + metrics.getLeading() * metrics.getHeight();

                    		// The rotation is applied about (x, y) and undone with the opposite
                    		// angle at the end, so later drawing on the shared graphics is not
                    		// left rotated.
                    		graphics.rotate( getRotationAngle(), x, y );
                    
                    //draw image to a graphics first. 
                    		BufferedImage bufferedImage = new BufferedImage(fullSize.width, fullSize.height,
											BufferedImage.TYPE_INT_ARGB);
                    
                //generate back image.
                    		Graphics2D   g2   = bufferedImage.createGraphics();
                    		g2.setFont(graphics.getFont());
                    		Color temp = new Color(titleColor.getRed(),
											titleColor.getGreen(),
											titleColor.getBlue(),
											255);          // title style alpha is 0, so draw the text opaque
                    		g2.setColor(temp);
                    		g2.setBackground(DemandChart.this.getBackgroundColor());
                    	
                    		// Putting the baseline at the ascent places the top of the glyphs at
                    		// the image's top edge.
                    		g2.drawString( axisTitle, 0,metrics.getAscent() );

                    		// This releases the image's own graphics; the image itself is still
                    		// drawn next.
                    		g2.dispose();
                           
                    // draw bufferedImage to our destination. 
                    		graphics.getGraphics2D().drawImage(bufferedImage, (int)newCenterX,
											(int)newCenterY - 10, null);
                    // use vertical offset to control distance between axis title text and axis .                    		 
                    
                    		graphics.rotate( -getRotationAngle(), x, y );
						}
					};

					if( text != null ) {
                    	painter.setText( text );
					}

					painter.setHorizontalAlignment( settings.getHorizontalAlignment());
					painter.setVerticalAlignment( settings.getVerticalAlignment()) ;
					painter.setRotationAngle( settings.getRotationAngle() );

            		// The rotation point is first reset to the origin, reusing the painter's point
            		// object when it already has one.
            		Point2D rotationPoint = painter.getRotationPoint();
					if( rotationPoint == null ) {
						rotationPoint = new Point2D();
					}
					rotationPoint.set( 0, 0 );

					painter.setRotationPoint( rotationPoint );

					//After rotation, now we can find it's bounds correctly.
					double labelWidth = 25;	

					// The title bounds are a fixed 25 pixels wide, less the title offset, and are
					// placed from the axis' mapped coordinate. totalLabelWidth, labelSettings,
					// tickSettings, mappedValueCoord, pt2D1 and pt2D2 are not declared here, so
					// they are inherited from the axis class.
					int titleOffset = settings.getOffset();
                	int tick = getTickLength();
    
					double offset = totalLabelWidth + labelSettings.getLabelOffset();
                
					if( tickSettings.getTickLayout() == TickLayout.OUTSIDE ) {
						offset += tick;
					}
                
					if( offset < 0 ) {
						offset = 0;
					}

					Rectangle2D axisBounds = getBounds();

					axisBounds.width = labelWidth - titleOffset;

    				g.setFont( title.getFont( AxisTextPaintTags.TITLE ) );
    				g.setColor( title.getTextStyle().getColor( AxisTextPaintTags.TITLE ) );

    				axisBounds.x = mappedValueCoord + titleOffset;    

        			// Projecting (0,0) and (1,1) gives the two ends of the axis on screen, and the
        			// title bounds span between their y values.
        			Point2D pt1 = (Point2D) getProjector().project( pt2D1.set( 0, 0 ) );
        			Point2D pt2 = (Point2D) getProjector().project( pt2D2.set( 1, 1 ) );
               
        			if( text == null ) {
						return;
					}
        		
        			axisBounds.y = pt2.y;
        			axisBounds.height = pt1.y - pt2.y;
        
            		Point2D rotationPoint1 = painter.getRotationPoint();
        			if( rotationPoint1 == null ) {
            			rotationPoint1 = new Point2D();
					}
        
        			rotationPoint1.set( axisBounds.x, axisBounds.y );
        			painter.setRotationPoint( rotationPoint1 );

                	// findBounds measures the rotated text within axisBounds. The result is then
                	// pinned to the top or the bottom of the axis, depending on the vertical
                	// alignment.
                	Rectangle2D rotatedBounds = painter.findBounds( g, axisBounds );

					if( settings.getVerticalAlignment() == Alignment.TOP ) {
                    	rotatedBounds.y = pt2.y;
					}

					// The bottom case also requires Axis2D.k to hold.
					if( Axis2D.k && settings.getVerticalAlignment() == Alignment.BOTTOM ) {
						rotatedBounds.y = pt1.y - rotatedBounds.height;
					}

	            	// The rotation point moves to the corner of the final bounds before painting.
	            	rotationPoint1.set( rotatedBounds.x, rotatedBounds.y );
    	        	painter.setRotationPoint( rotationPoint1 );

        			painter.paint( g, rotatedBounds );
				}
			}
		};

		mappedAxis2Dy.style.setForeground("ticks", CHART_AXIS_TICKS_COLOR);
		//Set the title of Yaxis
		mappedAxis2Dy.setTitle(LangStringResources.getString("edm.demand.chart.yaxis.title.prefix") + 
				" (" + this.YAxisUnitStr + ")");
		
		// the default title is made transparent; drawTitle paints it itself
		Color textColor = mappedAxis2Dy.getTextStyle().getColor(AxisTextPaintTags.TITLE);	
		// Only the alpha changes, so the inner painter gets the original RGB back when it forces
		// alpha to 255.
		mappedAxis2Dy.getTextStyle().setColor(AxisTextPaintTags.TITLE, new Color(textColor.getRed(),
				textColor.getGreen(), textColor.getBlue(), 0));
		mappedAxis2Dy.getTextStyle().setFont(new Font(blankLabel.getFont().getFontName(),
				Font.PLAIN, blankLabel.getFont().getSize() - 1));
		         
		mappedAxis2Dy.style.setFont("title", new Font(blankLabel.getFont().getFontName(),
				Font.PLAIN, blankLabel.getFont().getSize()));
 
		DotMarker dotMarker = new DotMarker();
        dotMarker.getPaintStyle().setBackground( CHART_POINT_COLOR );
		// White-filled dots of size 6; this one instance is shared by all five series.
		dotMarker.setMarkerSize(6);        

		LineSeries consumedWHthisTermSeries = null;
		LineSeries estimatedPowerSeries = null;
		LineSeries targetPowerSeries = null;
		LineSeries alarmPowerSeries = null;
		LineSeries elapsedTimeSeries	= null;
		
		String strMessage = null;

		// Series are only built when isValueToPlotAvailable holds. Otherwise they stay null and
		// the message text is chosen instead.
		if(this.isValueToPlotAvailable())
		{
			// Line names are property names looked up by number; the consumption line also appends
			// a localized suffix.
			consumedWHthisTermSeries = buildConnectedSeries(
					DictionaryUtil.getPropertyName(5566) + " " + 
					LangStringResources.getString("edm.demand.chart.line.currentdemand.suffix"), 
					consumedWHthisTermAttrTimeVals, 
					consumedWHthisTermAttrDemandVals, 
					mappedAxis2Dx, 
					mappedAxis2Dy, 
					CONSUMED_WH_IN_THIS_TERM_LINE_COLOR,
					dotMarker);

			estimatedPowerSeries = buildConnectedSeries(
					DictionaryUtil.getPropertyName(5567), 
					estimatedPowerAttrTimeVals, 
					estimatedPowerAttrDemandVals, 
					mappedAxis2Dx, 
					mappedAxis2Dy, 
					ESTIMATED_POWER_LINE_COLOR,
					dotMarker);

			targetPowerSeries = buildConnectedSeries(
					DictionaryUtil.getPropertyName(5563), 
					targetPowerAttrTimeVals, 
					targetPowerAttrDemandVals, 
					mappedAxis2Dx, 
					mappedAxis2Dy, 
					TARGET_VALUE_OF_POWER_LINE_COLOR,
					dotMarker);

			alarmPowerSeries = buildConnectedSeries(
					DictionaryUtil.getPropertyName(5564), 
					alarmPowerAttrTimeVals, 
					alarmPowerAttrDemandVals, 
					mappedAxis2Dx, 
					mappedAxis2Dy, 
					ALARM_VALUE_OF_POWER_LINE_COLOR,
					dotMarker);

			elapsedTimeSeries = buildConnectedSeries(
					DictionaryUtil.getPropertyName(5565),
					elapsedTimeAttrTimeVals,
					elapsedTimeAttrDemandVals, 
					mappedAxis2Dx, 
					mappedAxis2Dy, 
					ELAPSED_TIME_ATTR_LINE_COLOR,
					dotMarker);
		}
		else
		{
			strMessage = 
				LangStringResources.getString("edm.demand.chart.message.currentDemandValuesNotAvailable");
		}
		Grid grid;
        // The grid uses the same mappers as the axes, so its lines follow the same ranges.
        grid = new Grid(new PlaneMapper2D(), mathAMXaxis, mathAMyaxis);
        grid.getPaintStyle().setForeground(GridPaintTags.HORIZONTAL, CHART_GRID_COLOR);
        grid.getPaintStyle().setForeground(GridPaintTags.VERTICAL, CHART_GRID_COLOR);
		

        SafeChart chart = new SafeChart();
        chart.addPlugin(new ToolTipManager());
        chart.addPlugin(new MarkerSelector());

        chart.setXAxis(mappedAxis2Dx);
        chart.setYAxis(mappedAxis2Dy);
		// The same check chooses between the full object list and a list with only the grid and
		// axes, matching which series were built.
		if(this.isValueToPlotAvailable())
		{
			chart.setObjects( new ChartObject[] { grid,
                  consumedWHthisTermSeries,
                  targetPowerSeries,
				  alarmPowerSeries, 
				  estimatedPowerSeries,
				  elapsedTimeSeries,				  
				  mappedAxis2Dx,
                  mappedAxis2Dy});
		}
		else
		{
			chart.setObjects( new ChartObject[] { grid, mappedAxis2Dx,
                  mappedAxis2Dy});
		}

		//Create the legend based on the same model
        Legend chartLegend = new Legend(chart);
        // The legend is built from the chart's series, sized 175 by 150 with word wrapping, and
        // placed on the right with offset -10 and top alignment.
        chartLegend.setLayout(LegendLayout.COMPACT_LAYOUT);

        chartLegend.setPreferredSize(175, 150);

        chartLegend.setWordWrappingEnabled(true);
        chartLegend.style.setFont(new Font(blankLabel.getFont().getFontName(),
				Font.PLAIN, blankLabel.getFont().getSize()));

        chartLegend.style.setBackground(getBackgroundColor());
        chartLegend.getPaintStyle().setForeground(Color.BLACK);

        //creates a chart that has a legend panel at the right side.
        LabeledChart labeledChart = new LabeledChart(chart);
        labeledChart.style.setBackground(getBackgroundColor());

		labeledChart.setRightView(chartLegend,
             this.LEGEND_OFFSET_WITHIN_CHART,Alignment.TOP);

        //Add to chart panel
        SafeChartPanel demandChartPanelAA = new
				SafeChartPanel(labeledChart);
        demandChartPanelAA.setHotSpotMap(new SimpleHotSpotMap());
        demandChartPanelAA.setBackground(getBackgroundColor());
		// Each call replaces the earlier chart panel and message in the container.
		demandChartPanel.removeAll();
		// Center holds the chart; North holds the optional message.
		demandChartPanel.add(demandChartPanelAA, "Center");
		
		// The message appears above the chart only when no data was plotted.
		if(strMessage != null){
			demandChartPanel.add(new JLabel(strMessage), "North");
		}
		// The container's children have changed, and it may already be showing, so its layout and
		// painting are refreshed.
		demandChartPanel.revalidate();
		demandChartPanel.repaint();
	}

	/**
	* Draws the Demand Chart on the Demand Chart panel <br>
	* THis method does not fetch the data itself
	*/
	public void drawChart() {
		// Without a model, the arrays and maxima are left as they are, and draw shows only the
		// grid and axes with ranges of at least 50 and 30.
		if (model != null) {
			// The order matters: setMaxAxisValues reads the last accumulated consumption, and
			// setOtherDemandChartValues reads both the maxima and that point.
			clearDemandChartValues();
			setCurrentDemandAttrVals();
			setMaxAxisValues();
			setOtherDemandChartValues();
		}
		draw();
	}

	final Color getBackgroundColor()
	{
		// Read on every call, so each draw uses the current user preference.
		return UserPreferenceManager.getInstance().getChartBackgroundAsColor();
	}	

	/**
	* Returns the Demand Chart panel
	*/	
	public JPanel getDemandChartPanel() {
		return demandChartPanel;
	}

    /**
     * Takes the integer part of the value and rounds it up by incrementing
     * its leading digit; the magnitude is restored using Math.pow
     * 
     * @param d
     * @return rounded
     */
    private double getRoundedUpVal(Object d) {

        // Example: 5082.0 prints as "5082.0" and is cut to "5082". Its leading digit 5 becomes 6,
        // which is scaled by 10^3, giving 6000.
        StringBuffer sb = new StringBuffer();
        sb.append(d);
        String s = sb.toString();
        if (s.indexOf(".") >= 0) {
            s = s.substring(0, s.indexOf("."));
        }

        // A value below 10, such as 7.3, gives "7" and returns 8, and 0.0 returns 1.
        double base = new Double(s.substring(0, 1)).doubleValue();
        double total = (base + 1) * Math.pow(10, (s.length() - 1));
        // s.length() - original string length
        return total;
    }

	private boolean isValueToPlotAvailable()
	{
        // Without a model nothing is plotted. With one, the consumption array has a length of
        // elapsed time plus one, so the check passes once the elapsed time is at least 1, whatever
        // the entry statuses.
        if (model == null)
        {
            return false;
        }
		//check whether present consumed value is available
		return (consumedWHthisTermAttrDemandVals.length > 1);
	}
	
	/**
	* Sets the current demand values
	*/
	private void setCurrentDemandAttrVals()
	{
		// The arrays hold one slot per elapsed time unit plus the origin. Skipped entries leave
		// null slots at the end, which is why lastNormalPointIndex marks where the real data ends.
		consumedWHthisTermAttrDemandVals = new Double[model.getElapsedTimeAttrVal()+1];
		consumedWHthisTermAttrTimeVals = new Integer[model.getElapsedTimeAttrVal()+1];
        
        int index = 0;
		// Every consumption line starts at (0, 0), so a term with no usable entries still has one
		// point.
		consumedWHthisTermAttrDemandVals[index] = new Double(0);
		consumedWHthisTermAttrTimeVals[index] = new Integer(0);
		lastNormalPointsTime = 0;

        // List entry 0 is never read. i runs from 1 up to the elapsed time and stops early if the
        // list is shorter.
        for(int i=1;i<=model.getElapsedTimeAttrVal() && i<model.getConsumedWHinThisTermAttrVal().size(); i++)
        {
            if(model.getConsumedWHinThisTermAttrVal().get(i).status == STATUS_NORMAL)
			{
				index++;
				double demand = new Double(model.getConsumedWHinThisTermAttrVal().get(i).consumedWH).doubleValue();
				// Each point is the running total. For example, 10 at time 1, a non-normal entry
				// at time 2 and 5 at time 3 give (0,0), (1,10) and (3,15), ending at index 2 and
				// time 3.
				consumedWHthisTermAttrDemandVals[index] = new Double(consumedWHthisTermAttrDemandVals[index - 1] + demand);
				consumedWHthisTermAttrTimeVals[index] = new Integer(i);
				lastNormalPointsTime = i; // use this to keep tabs of what is the last "normal" point										
			}
		}        
        // lastNormalPointsTime and lastNormalPointIndex differ when points with a status other than normal were skipped
        lastNormalPointIndex = index;
	}

	/**
	* This method determines the values of y axis when there is data to be plotted
	*/	

	private void setMaxAxisValues()
	{
		if(this.model != null){
			// This variable ends up holding the largest of the alarm, estimated and target power
			// and the last accumulated consumption, so every line fits under the y maximum.
			double alarmValueOfPowerAttrVal = model.getAlarmValueOfPowerAttrVal();			
			if(model.getEstimatedPowerAttrVal()>alarmValueOfPowerAttrVal){
				alarmValueOfPowerAttrVal = model.getEstimatedPowerAttrVal();
			}			
			if(model.getTargetValueOfPowerAttrVal()>alarmValueOfPowerAttrVal){
				alarmValueOfPowerAttrVal = model.getTargetValueOfPowerAttrVal();
			}					
			// Example: a largest value of 4620 times 1.10 is about 5082, which getRoundedUpVal
			// raises to 6000.
			if(consumedWHthisTermAttrDemandVals[lastNormalPointIndex]>alarmValueOfPowerAttrVal){
				alarmValueOfPowerAttrVal = consumedWHthisTermAttrDemandVals[lastNormalPointIndex];
			}					
			// launch maxYaxisVal setting off of the above reset alarmValueOfPowerAttrVal 
			maxYaxisVal = getRoundedUpVal(alarmValueOfPowerAttrVal * Y_AXIS_INCREMENT_PERCENTAGE);
			// The x maximum does not depend on the data; it is always 30 here.
			maxXaxisVal = EMTPY_CHART_FIXED_X_AXIS_VAL; 
		}
		else{
			maxYaxisVal = EMTPY_CHART_FIXED_Y_AXIS_VAL;
			maxXaxisVal = EMTPY_CHART_FIXED_X_AXIS_VAL;										
		}
    
	}

	/**
	* Set the model, model is fetched by the demand controller or container      
	*/		
	public void setModel(DemandChartViewModel demandChartViewModel) {
		this.model = demandChartViewModel;
	}	

	private void setOtherDemandChartValues()
	{
		// Alarm: a flat line at the alarm value across the whole x range.
		alarmPowerAttrDemandVals = new Double[]{new Double(model.getAlarmValueOfPowerAttrVal()),
									new Double(model.getAlarmValueOfPowerAttrVal())};		
		alarmPowerAttrTimeVals = new Integer[]{new Integer(0),new Integer(maxXaxisVal)};	
		// Elapsed time: a vertical line at the elapsed time, running from 0 up to the y maximum as
		// rounded by getFormattedValue.
		elapsedTimeAttrDemandVals = new Double[]{new Double(0),new Double(DemandChartDataModel.getFormattedValue(Double.valueOf(maxYaxisVal)))};			
		elapsedTimeAttrTimeVals = new Integer[]{new Integer(model.getElapsedTimeAttrVal()),
									new Integer(model.getElapsedTimeAttrVal())};		
		// Target: three points, (0,0), then (maxXaxisVal, target), then (0, target). This draws a
		// sloped line up to the target at the right edge and a flat line back along the target
		// level.
		targetPowerAttrDemandVals = new Double[]{new Double(0),new Double(model.getTargetValueOfPowerAttrVal()),
									new Double(model.getTargetValueOfPowerAttrVal())};	
		targetPowerAttrTimeVals = new Integer[]{new Integer(0),new Integer(maxXaxisVal), new Integer(0)};			
		// Estimated: runs from the last accumulated consumption point to the estimated value at
		// the right edge of the x range.
		estimatedPowerAttrDemandVals = new Double[]{new Double(consumedWHthisTermAttrDemandVals[lastNormalPointIndex].doubleValue()),		
									new Double(model.getEstimatedPowerAttrVal())};			
		estimatedPowerAttrTimeVals = new Integer[]{new Integer(lastNormalPointsTime),											
									new Integer(maxXaxisVal)}; 	
	}

	/**
	 * This method is used to set Unit of X axis attribute. <p>
	 * @param XAxisUnitStr
	 */
	public void setXAxisUnitStr(String XAxisUnitStr) {
		// Read when draw builds the x-axis title and each series' data model, so a change shows
		// after the next drawChart.
		this.XAxisUnitStr = XAxisUnitStr;
	}

	/**
	 * This is a setter method. <p>
	 * @param YAxisUnitStr A <code>String</code> value
	 */
	public void setYAxisUnitStr(String YAxisUnitStr) {
		// Read at the same points as the x unit, for the y-axis title and the point descriptions.
		this.YAxisUnitStr = YAxisUnitStr;
	}
   
}
