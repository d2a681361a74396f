// Stand-in for the outside charting library: paints a text label turned by an angle, centred in
// the bounds it is given.
package lt.monarch.chart.text;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

import lt.monarch.chart.engine.AbstractGraphics;
import lt.monarch.chart.style.enums.Alignment;
import lt.monarch.math.geom.Point2D;
import lt.monarch.math.geom.Rectangle2D;

public class RotatedLabelPainter {
    private String text;
    private double rotationAngle;
    private Point2D rotationPoint;
    private Alignment horizontalAlignment = Alignment.CENTER;
    private Alignment verticalAlignment = Alignment.CENTER;

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setRotationAngle(double rotationAngle) {
        this.rotationAngle = rotationAngle;
    }

    public double getRotationAngle() {
        return rotationAngle;
    }

    public void setRotationPoint(Point2D rotationPoint) {
        this.rotationPoint = rotationPoint;
    }

    public Point2D getRotationPoint() {
        return rotationPoint;
    }

    public void setHorizontalAlignment(Alignment horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
    }

    public void setVerticalAlignment(Alignment verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
    }

    /** The size of the unturned text. */
    public Dimension getFullSize(FontMetrics metrics) {
        return new Dimension(text == null ? 0 : metrics.stringWidth(text), metrics.getHeight());
    }

    /** The box the turned text takes, placed in the area as the alignments ask. */
    public Rectangle2D findBounds(AbstractGraphics g, java.awt.geom.Rectangle2D area) {
        Dimension size = getFullSize(g.getFontMetrics());
        double sin = Math.abs(Math.sin(rotationAngle));
        double cos = Math.abs(Math.cos(rotationAngle));
        double w = size.width * cos + size.height * sin;
        double h = size.width * sin + size.height * cos;
        double x = horizontalAlignment == Alignment.LEFT ? area.getX()
                : horizontalAlignment == Alignment.RIGHT ? area.getMaxX() - w : area.getCenterX() - w / 2;
        double y = verticalAlignment == Alignment.TOP ? area.getY()
                : verticalAlignment == Alignment.BOTTOM ? area.getMaxY() - h : area.getCenterY() - h / 2;
        return new Rectangle2D(x, y, w, h);
    }

    /** Draws the text turned by the rotation angle about the centre of the bounds. */
    public void paint(AbstractGraphics g, Rectangle2D stringBounds) {
        if (text == null) {
            return;
        }
        Graphics2D g2 = g.getGraphics2D();
        FontMetrics fm = g2.getFontMetrics();
        double cx = stringBounds.getCenterX();
        double cy = stringBounds.getCenterY();
        g2.rotate(rotationAngle, cx, cy);
        g2.drawString(text, (float) (cx - fm.stringWidth(text) / 2.0), (float) (cy + fm.getAscent() - fm.getHeight() / 2.0));
        g2.rotate(-rotationAngle, cx, cy);
    }
}
