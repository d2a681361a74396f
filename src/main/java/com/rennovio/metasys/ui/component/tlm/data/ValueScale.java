package com.rennovio.metasys.ui.component.tlm.data;

/**
 * Immutable value range of a value axis; the two values are stored as given and never checked for
 * order.
 */
public class ValueScale
{
    private final double minValue;
    private final double maxValue;

    /**
     * Both fields are final, so a different range needs a new instance.
     */
    public ValueScale(double minValue, double maxValue)
    {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public double getMinValue()
    {
        return minValue;
    }

    public double getMaxValue()
    {
        return maxValue;
    }
}
