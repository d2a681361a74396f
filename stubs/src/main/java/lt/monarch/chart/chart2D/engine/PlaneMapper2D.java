// Stand-in for the outside charting library: maps plane coordinates (0..1 on each axis,
// as the axis mappers give them) to the pixels of a plot area.
package lt.monarch.chart.chart2D.engine;

import java.awt.geom.Rectangle2D;

import lt.monarch.math.geom.Point2D;

public class PlaneMapper2D {
    private Rectangle2D area;

    public PlaneMapper2D() {
    }

    public PlaneMapper2D(Rectangle2D area) {
        this.area = area;
    }

    public Rectangle2D getArea() {
        return area;
    }

    public double x(double planeX) {
        return area == null ? 0 : area.getX() + planeX * area.getWidth();
    }

    /** Plane y grows upwards, pixel y downwards. */
    public double y(double planeY) {
        return area == null ? 0 : area.getY() + area.getHeight() - planeY * area.getHeight();
    }

    public Point2D project(Point2D point) {
        return new Point2D(x(point.x), y(point.y));
    }
}
