/*
 * Pairs a line colour with a charting-library marker for one trend item. The marker is fixed at
 * construction, and only code in this package can change the colour.
 */
package com.rennovio.metasys.ui.component.tlm.data;

import java.awt.Color;

import lt.monarch.chart.engine.Marker;

public class TLMItemMarker
{
    private Color color;
    private final Marker marker;

    public TLMItemMarker(Color color, Marker marker)
    {
        super();
        this.marker = marker;
        setColor(color);
    }

    public Color getColor()
    {
        return color;
    }

    public Marker getMarker()
    {
        return marker;
    }

    void setColor(Color color)
    {
        this.color = color;
    }
}
