// Stand-in for the outside charting library: a point in chart coordinates.
package lt.monarch.math.geom;

public class Point2D extends java.awt.geom.Point2D.Double {
    private static final long serialVersionUID = 1L;

    public Point2D() {
    }

    public Point2D(double x, double y) {
        super(x, y);
    }

    public Point2D(java.awt.geom.Point2D p) {
        super(p.getX(), p.getY());
    }

    public Point2D set(double x, double y) {
        this.x = x;
        this.y = y;
        return this;
    }
}
