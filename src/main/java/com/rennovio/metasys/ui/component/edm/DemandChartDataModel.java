/*
 * Holds one chart line as an array of x values and an array of y values, and describes each point
 * as text: the line's name, its x value with unit and, for all lines but one, its y value rounded
 * with unit. DemandChart also uses the static rounding for its axis limits.
 */
package com.rennovio.metasys.ui.component.edm;

import com.rennovio.domain.type.NumericDataType;
import com.rennovio.framework.util.DictionaryUtil;

import java.math.BigDecimal;

import lt.monarch.chart.models.ChartDataModel;
import lt.monarch.chart.models.DataColumnType;

/**
	 * DemandChartDataModel <p>
	 * Data mode for the Demand chart
	 *
	 *
	 */

public class DemandChartDataModel extends ChartDataModel 
	{
	private String valIdentifier = null;
	private String YaxisUnit = null;
	private String XaxisUnit = null;

   /**
    * Format the given double value for the precision
    * @param value double value to be formatted
    * @return formatted value
    */
    public static double getFormattedValue(Double value)
    { 
    	Double d = null;
        try{
        	// Rounds through NumericDataType with a precision scale of 2.
        	d =new Double(NumericDataType.getFormattedValue(
                        new BigDecimal(value.doubleValue()),
                        NumericDataType.getPrecisionScale(2),
                        value.toString()));
        }catch(Exception e){
        }
        return d.doubleValue();
    }	

	public DemandChartDataModel(Object[] xAxisValues, Object[] yAxisValues, String valIdentifier, String XAxisUnit, String YAxisUnit) 
	    {		
		// The x array is passed first and the y array second.
		super(new Object[][] {xAxisValues, yAxisValues});
		this.valIdentifier = valIdentifier;
		this.YaxisUnit = YAxisUnit;
		this.XaxisUnit = XAxisUnit;		
	    }
	
    @Override
	public String getLabelAt(int row) 
    {
		// Returning null gives points no label text.
		return null;
	}
 	
	public String getDescriptionAt(int row) 
	{
		StringBuffer description = new StringBuffer();
		// Example: name "Total", x 12, units "min" and "kW" and y 35.5 give "Total\n12 min, 35.5
		// kW".
		if(valIdentifier != null && !valIdentifier.trim().isEmpty())
		{
			description.append(valIdentifier).append("\n");
		}	
		description.append((Object)getValueAt(DataColumnType.KEY,row));
		if(XaxisUnit != null && !XaxisUnit.trim().isEmpty())
		{
			description.append(" "+XaxisUnit);
		}		
		//Show the value for all lines except the elapsed time line
		if(valIdentifier == null || !valIdentifier.equalsIgnoreCase(DictionaryUtil.getPropertyName(5565))){			
			description.append(", ").append(getFormattedValue((Double)super.getValueAt(DataColumnType.VALUE, row)));
			if(YaxisUnit != null && !YaxisUnit.trim().isEmpty())
			{
				description.append(" "+YaxisUnit);
			}
		}		
		return description.toString();
	}	
}
