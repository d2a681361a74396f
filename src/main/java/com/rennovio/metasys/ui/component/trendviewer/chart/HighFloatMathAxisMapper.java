/*
 * Formats this axis's tick labels in scientific notation with three decimals when built with the
 * high-float flag and its scale is a MathAxisScale; every other case falls back to the parent
 * mapper's number format.
 */
package com.rennovio.metasys.ui.component.trendviewer.chart;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import lt.monarch.chart.mapper.AxisScale;
import lt.monarch.chart.mapper.MathAxisMapper;
import lt.monarch.chart.mapper.MathAxisScale;

public class HighFloatMathAxisMapper extends MathAxisMapper {
    private boolean isHighFloatValue;
    
    public HighFloatMathAxisMapper(double minValue, double maxValue, boolean isHighFloatValue) {
        super(minValue, maxValue);
        this.isHighFloatValue = isHighFloatValue;
    }
    
    
    @Override
    public NumberFormat getNumberFormat() {        
        if (isHighFloatValue) {
            AxisScale scale = getScale();
            if (scale != null && (Object) scale instanceof MathAxisScale) {
                // For example, 12345.678 is shown as 1.235E4, which keeps very large or very small
                // labels short.
                return new DecimalFormat("0.000E0");
            }
        }
        
        return super.getNumberFormat();
    }
}
