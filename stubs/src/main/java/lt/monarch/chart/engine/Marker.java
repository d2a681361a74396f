// Stand-in for the outside charting library: a point marker of a series.
package lt.monarch.chart.engine;

import java.awt.Color;
import java.awt.Shape;

import lt.monarch.chart.style.Style;

public interface Marker {
    Style getPaintStyle();

    /** The marker's outline centred on the point. */
    Shape getShape(double x, double y);

    /** Draws the marker centred on the point; lineColor stands for an unset foreground. */
    void draw(AbstractGraphics g, double x, double y, Color lineColor);
}
