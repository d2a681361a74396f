package com.rennovio.metasys.ui.component.trend;

import com.rennovio.domain.type.NumericDataType;
import com.rennovio.framework.ui.component.graph.GraphingOptions;
import com.rennovio.framework.util.DateUtil;
import com.rennovio.metasys.util.DateTimeUtil;

import java.math.BigDecimal;
import java.text.DateFormat;

import lt.monarch.chart.models.ChartDataModel;
import lt.monarch.chart.models.DataColumnType;

/**
 * Chart model of time keys and numeric values whose hover text is "(time, value)" in the server
 * time zone.
 */
public class TimeDataModel extends ChartDataModel
{
    private GraphingOptions graphOptions = new GraphingOptions();

    private DateFormat formatter = DateUtil.getDateFormat(3, 1);

    /**
     * Constructor of TimeDataModel
     *
     * @param dates  The time values
     * @param values The chart values
     */
    TimeDataModel(Object[] dates, Object[] values)
    {
        // Prepare the x and y data
        super(new Object[][]{dates, values});

        formatter.setTimeZone(DateTimeUtil.getServerTimeZone());
    }

    /**
     * Generate the description information
     *
     * @param index Data index
     * @return The description information
     */
    public String getDescriptionAt(int index)
    {
        Object valObj = super.getValueAt(DataColumnType.VALUE, index);
        String descr = valObj.toString();

        // Only floating values are reformatted with the display precision; other types keep their
        // toString form.
        if ((valObj instanceof Float) || (valObj instanceof Double))
        {
            descr = NumericDataType.getFormattedValue(
                    new BigDecimal(descr),
                    graphOptions.displayPrecision,
                    descr);
        }

        return new StringBuffer().append("(")
                .append(getDateFormatter()
                        .format(getValueAt(DataColumnType.KEY, index)))
                .append(", ").append(descr).append(")").toString();
    }

    /**
     * Labels are not used for the data points.
     *
     * @param index Data index
     * @return The label information
     */
    public String getLabelAt(int index)
    {
        return "Not used";
    }

    /**
     * Display date as per user's Locale
     *
     * @return the formatter
     */
    private DateFormat getDateFormatter()
    {
        formatter = DateUtil.getDateFormat(3, 1);
        formatter.setTimeZone(DateTimeUtil.getServerTimeZone());
        return formatter;
    }
}
