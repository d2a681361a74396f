// Stand-in for the outside charting library: the map of drawn shapes to the chart entities under them.
package lt.monarch.chart.engine;

import java.awt.Shape;

import lt.monarch.math.geom.Point2D;

public interface HotSpotMap {
    void clear();

    void add(Shape shape, ChartEntity entity);

    /** The entity drawn last under the point, or null. */
    ChartEntity findEntityAt(Point2D point);

    /** The shape kept for the entity, or null. */
    Shape getEntityShape(ChartEntity entity);
}
