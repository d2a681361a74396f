package com.rennovio.metasys.ui.component.trend;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.graph.DataSeries;
import com.rennovio.framework.ui.component.graph.GraphingOptions;
import com.rennovio.framework.ui.component.graph.TrendPoint;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import lt.monarch.chart.chart2D.Chart2D;
import lt.monarch.chart.chart2D.Grid;
import lt.monarch.chart.chart2D.axis.Axis2DX;
import lt.monarch.chart.chart2D.axis.Axis2DY;
import lt.monarch.chart.chart2D.engine.PlaneMapper2D;
import lt.monarch.chart.chart2D.series.BarSeries;
import lt.monarch.chart.engine.ChartObject;
import lt.monarch.chart.mapper.MathAxisMapper;
import lt.monarch.chart.style.enums.Alignment;
import lt.monarch.chart.style.enums.TitlePosition;

/**
 * Builds bar chart objects, either all series sharing the given axes or one stacked Y axis per
 * series.
 */
public class TrendBarSeries
{
    /**
     * Counts stacked series built by this instance so the X axis is added only once; never reset,
     * so reusing the instance for a second stacked chart omits the X axis.
     */
    int count = 0;
    Date dates[] = new Date[1000];

    /**
     * To process the data and fill the chart attributes.
     *
     * @param dataSeriesList Series to be plotted.
     * @param xAxis          X axis.
     * @param yAxis          Y axis.
     * @param chart          Graph to be plotted.
     * @return the chart objects
     */
    public List<ChartObject> ProcessData(Collection<DataSeries> dataSeriesList,
            Axis2DX xAxis, Axis2DY yAxis, Chart2D chart)
    {
        ArrayList<ChartObject> list = new ArrayList<ChartObject>(30);
        Vector yAxisVector = new Vector();
        Axis2DY barChartYAxis = null;

        if (GraphingOptions.stackedAxisOptions)
        {
            for (DataSeries dataSeries : dataSeriesList)
            {
                Axis2DY axis = getLineChartYAxis(dataSeries);

                // Each new axis is stacked on the previous series' axis, chaining them in
                // collection order.
                if (barChartYAxis != null)
                {
                    axis.setStackAxis2DY(barChartYAxis);
                }

                barChartYAxis = axis;
                yAxisVector.add(axis);
                list.addAll(getStackedAreaChartAttribute(
                        dataSeries, xAxis,
                        axis, chart));
            }

            ChartObject[] array = new ChartObject[list.size()];
            list.toArray(array);
            chart.setObjects(array);
            chart.setXAxis(xAxis);

            for (int i = 0; i < yAxisVector.size(); i++)
            {
                chart.setYAxis((Axis2DY) yAxisVector.get(i), Alignment.LEFT);
            }
        }
        else
        {
            list.addAll(getBarChartAttribute(dataSeriesList, xAxis, yAxis,
                    chart));
            chart.setXAxis(xAxis);
            chart.setYAxis(yAxis);
            ChartObject[] array = new ChartObject[list.size()];
            list.toArray(array);
            chart.setObjects(array);
        }

        return list;
    }

    /**
     * To fill the chart attributes for bar chart.
     *
     * @param dataSeriesList Series to be plotted.
     * @param xAxis          X axis.
     * @param yAxis          Y axis.
     * @param chart          Graph to be plotted.
     * @return the chart objects
     */
    public List<ChartObject> getBarChartAttribute(
            Collection<DataSeries> dataSeriesList, Axis2DX xAxis,
            Axis2DY yAxis, Chart2D chart)
    {
        ArrayList<ChartObject> list = new ArrayList<ChartObject>(10);

        // To iterate through the series.
        for (DataSeries dataSeries : dataSeriesList)
        {
            Color color;
            BarSeries bSeries;
            TimeDataModel tdModel;

            Date[] dates = new Date[dataSeries.getSize()];
            Object[] values = new Object[dataSeries.getSize()];
            int count = 0;

            // To iterate through the values.
            for (Iterator i = dataSeries.iterator(); i.hasNext(); )
            {
                TrendPoint trendPoint = (TrendPoint) i.next();
                dates[count] = trendPoint.getX();
                values[count] = new Double(trendPoint.getY());
                count++;
            }

            tdModel = new TimeDataModel(dates, values);
            bSeries = new BarSeries(tdModel,
                    xAxis.getMapper(), yAxis.getMapper());
            color = dataSeries.getColor();
            bSeries.getPaintStyle().setBackground(color);
            list.add(bSeries);
            // Grid, X axis and Y axis are added once per series, so with several series they
            // repeat in the list.
            list.add(getGridLines(xAxis, yAxis));
            list.add(xAxis);
            list.add(yAxis);
        }

        return list;
    }

    /**
     * To fill the chart attributes for stacked area chart.
     *
     * @param dataSeries Series to be plotted.
     * @param xAxis      X axis.
     * @param yAxis      Y axis.
     * @param chart      Graph to be plotted.
     * @return the chart objects
     */
    public List<ChartObject> getStackedAreaChartAttribute(
            DataSeries dataSeries,
            Axis2DX xAxis,
            Axis2DY yAxis,
            Chart2D chart)
    {
        Color color;
        BarSeries bSeries;
        TimeDataModel tdModel;
        ArrayList<ChartObject> list = new ArrayList<ChartObject>(5);
        Date[] dates = new Date[dataSeries.getSize()];
        Object[] values = new Object[dataSeries.getSize()];
        int i = 0;

        for (Iterator iterator = dataSeries.iterator(); iterator.hasNext(); )
        {
            TrendPoint trendPoint = (TrendPoint) iterator.next();
            dates[i] = trendPoint.getX();
            values[i] = new Double(trendPoint.getY());
            i++;
        }

        tdModel = new TimeDataModel(dates, values);
        bSeries = new BarSeries(tdModel, xAxis.getMapper(), yAxis.getMapper());
        color = dataSeries.getColor();
        bSeries.getPaintStyle().setBackground(color);
        list.add(bSeries);
        list.add(getGridLines(xAxis, yAxis));

        // Only the first stacked series carries the X axis.
        if (count == 0)
        {
            list.add(xAxis);
        }

        list.add(yAxis);
        count++;

        return list;
    }

    /**
     * To fill the Y-Axis attributes for line chart.
     *
     * @param dataSeries data series.
     * @return yAxis.
     */
    public Axis2DY getLineChartYAxis(DataSeries dataSeries)
    {
        BarAnalysis barAnalysis = analyzeData(dataSeries);
        // Pads the range by 10% each side; values 10..20 give an axis from 9 to 21.
        double yDelta =
                (barAnalysis.maxYVal - barAnalysis.minYVal) * 0.1;
        MathAxisMapper axisMapper =
                new MathAxisMapper(barAnalysis.minYVal - yDelta,
                        barAnalysis.maxYVal + yDelta);
        Axis2DY yAxis = new Axis2DY(axisMapper);
        yAxis.setScrollable(true);
        yAxis.setTitle(LangStringResources.getString(
                "tabulargraph.label.value"));
        yAxis.getTitleSettings().setPosition(TitlePosition.BELOW);
        // Shows the whole padded range by default while the axis stays scrollable.
        axisMapper.getViewRange().setRange(0.0, 1.00);
        return yAxis;
    }

    /**
     * To find the min and max values.
     *
     * @param series data series.
     * @return BarAnalyis.
     */
    private BarAnalysis analyzeData(DataSeries series)
    {
        // Stays null until the first point is read.
        BarAnalysis analysis = null;

        // To iterate through the values.
        for (Iterator i = series.iterator(); i.hasNext(); )
        {
            TrendPoint trendPoint = (TrendPoint) i.next();

            if (analysis == null)
            {
                analysis = new BarAnalysis();
                analysis.maxYVal = trendPoint.getY();
                analysis.minYVal = trendPoint.getY();
            }
            else
            {
                analysis.maxYVal
                        = Math.max(trendPoint.getY(), analysis.maxYVal);
                analysis.minYVal
                        = Math.min(trendPoint.getY(), analysis.minYVal);
            }
        }

        if (analysis == null)
        {
            analysis = new BarAnalysis();
        }

        // If the min and max are the same then we will add 3 to the max to
        // get a full scale.
        if (analysis.minYVal == analysis.maxYVal)
        {
            analysis.maxYVal += 3;
        }

        return analysis;
    }

    /**
     * To fill the grid attributes to show grid in the chart.
     *
     * @param xAxis X axis.
     * @param yAxis Y axis.
     * @return grid
     */
    public Grid getGridLines(Axis2DX xAxis, Axis2DY yAxis)
    {
        Grid grid = null;

        // Options 0 to 3 give no lines, both directions, X only and Y only; any other value yields
        // null, which is added to the list as is.
        if (GraphingOptions.gridLineOption == 0)
        {
            grid = new Grid(new PlaneMapper2D(), null, null);
        }

        if (GraphingOptions.gridLineOption == 1)
        {
            grid = new Grid(new PlaneMapper2D(), xAxis.getMapper(),
                    yAxis.getMapper());
        }

        if (GraphingOptions.gridLineOption == 2)
        {
            grid = new Grid(new PlaneMapper2D(), xAxis.getMapper(), null);
        }

        if (GraphingOptions.gridLineOption == 3)
        {
            grid = new Grid(new PlaneMapper2D(), null, yAxis.getMapper());
        }

        if (grid != null)
        {
            grid.setXGridDepth(4);
        }

        return grid;
    }

    /**
     * To keep track about the min and max values.
     */
    private class BarAnalysis
    {
        private double maxYVal;
        private double minYVal;
    }
}
