// Stand-in for the outside charting library: a square point marker.
package lt.monarch.chart.marker;

import java.awt.Shape;

public class SquareMarker extends AbstractMarker {
    public Shape getShape(double x, double y) {
        double r = getMarkerSize() / 2.0;
        return new java.awt.geom.Rectangle2D.Double(x - r, y - r, 2 * r, 2 * r);
    }
}
