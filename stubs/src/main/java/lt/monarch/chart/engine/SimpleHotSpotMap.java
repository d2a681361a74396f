// Stand-in for the outside charting library: a hot spot map kept as a list.
package lt.monarch.chart.engine;

import java.awt.Shape;
import java.util.ArrayList;
import java.util.List;

import lt.monarch.math.geom.Point2D;

public class SimpleHotSpotMap implements HotSpotMap {
    private final List<Shape> shapes = new ArrayList<Shape>();
    private final List<ChartEntity> entities = new ArrayList<ChartEntity>();

    public synchronized void clear() {
        shapes.clear();
        entities.clear();
    }

    public synchronized void add(Shape shape, ChartEntity entity) {
        shapes.add(shape);
        entities.add(entity);
    }

    public synchronized ChartEntity findEntityAt(Point2D point) {
        for (int i = shapes.size() - 1; i >= 0; i--) {
            if (shapes.get(i).contains(point)) {
                return entities.get(i);
            }
        }
        return null;
    }

    public synchronized Shape getEntityShape(ChartEntity entity) {
        for (int i = entities.size() - 1; i >= 0; i--) {
            if (entities.get(i).equals(entity)) {
                return shapes.get(i);
            }
        }
        return null;
    }
}
