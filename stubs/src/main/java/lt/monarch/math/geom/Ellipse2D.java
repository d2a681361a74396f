// Stand-in for the outside charting library: an ellipse in chart coordinates.
package lt.monarch.math.geom;

public class Ellipse2D extends java.awt.geom.Ellipse2D.Double {
    private static final long serialVersionUID = 1L;

    public Ellipse2D(double x, double y, double width, double height) {
        super(x, y, width, height);
    }
}
