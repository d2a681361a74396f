// Stand-in for the outside charting library: a diamond point marker.
package lt.monarch.chart.marker;

import java.awt.Shape;
import java.awt.geom.Path2D;

public class DiamondMarker extends AbstractMarker {
    public Shape getShape(double x, double y) {
        double r = getMarkerSize() / 2.0 + 1;
        Path2D.Double path = new Path2D.Double();
        path.moveTo(x, y - r);
        path.lineTo(x + r, y);
        path.lineTo(x, y + r);
        path.lineTo(x - r, y);
        path.closePath();
        return path;
    }
}
