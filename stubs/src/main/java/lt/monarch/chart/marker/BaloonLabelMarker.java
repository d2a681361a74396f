// Stand-in for the outside charting library: the balloon a tooltip is shown in: a rounded box
// around the text, drawn in its text style.
package lt.monarch.chart.marker;

import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;

import lt.monarch.chart.style.Style;

public class BaloonLabelMarker extends AbstractMarker {
    private final Style textStyle = new Style();

    public Style getTextStyle() {
        return textStyle;
    }

    public Shape getShape(double x, double y) {
        double r = getMarkerSize();
        return new RoundRectangle2D.Double(x - r, y - r, 2 * r, 2 * r, r, r);
    }
}
