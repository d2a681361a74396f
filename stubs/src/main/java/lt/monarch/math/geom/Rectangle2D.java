// Stand-in for the outside charting library: a rectangle in chart coordinates.
package lt.monarch.math.geom;

public class Rectangle2D extends java.awt.geom.Rectangle2D.Double {
    private static final long serialVersionUID = 1L;

    public Rectangle2D() {
    }

    public Rectangle2D(double x, double y, double width, double height) {
        super(x, y, width, height);
    }

    public Rectangle2D(java.awt.geom.Rectangle2D r) {
        super(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    /** Widens the rectangle by dx on the left and right and by dy on the top and bottom. */
    public void grow(double dx, double dy) {
        x -= dx;
        y -= dy;
        width += 2 * dx;
        height += 2 * dy;
    }
}
