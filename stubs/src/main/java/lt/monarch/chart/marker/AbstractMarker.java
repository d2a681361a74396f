// Stand-in for the outside charting library: base of the point markers: a shape of the marker
// size, filled with the background colour (when set) and outlined with the foreground colour.
package lt.monarch.chart.marker;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;

import lt.monarch.chart.engine.AbstractGraphics;
import lt.monarch.chart.engine.Marker;
import lt.monarch.chart.style.Style;

public abstract class AbstractMarker implements Marker {
    private final Style paintStyle = new Style();
    private int markerSize = 6;

    public Style getPaintStyle() {
        return paintStyle;
    }

    public void setMarkerSize(int markerSize) {
        this.markerSize = markerSize;
    }

    public int getMarkerSize() {
        return markerSize;
    }

    public void draw(AbstractGraphics g, double x, double y, Color lineColor) {
        Graphics2D g2 = g.getGraphics2D();
        Shape shape = getShape(x, y);
        Color old = g2.getColor();
        if (paintStyle.getBackground() != null) {
            g2.setColor(paintStyle.getBackground());
            g2.fill(shape);
        }
        Color outline = paintStyle.getForeground() != null ? paintStyle.getForeground() : lineColor;
        if (outline != null) {
            g2.setColor(outline);
            g2.draw(shape);
        }
        g2.setColor(old);
    }
}
