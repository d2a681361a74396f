// Stand-in for the outside charting library: chart graphics over a Java2D graphics context.
package lt.monarch.chart.engine;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Rectangle2D;

import lt.monarch.chart.style.Style;
import lt.monarch.chart.style.enums.PaintMode;

public class JavaGraphics implements AbstractGraphics {
    private final Graphics2D graphics;

    public JavaGraphics(Graphics2D graphics) {
        this.graphics = graphics;
    }

    public Graphics2D getGraphics2D() {
        return graphics;
    }

    public Font getFont() {
        return graphics.getFont();
    }

    public void setFont(Font font) {
        graphics.setFont(font);
    }

    public void setColor(Color color) {
        graphics.setColor(color);
    }

    public FontMetrics getFontMetrics() {
        return graphics.getFontMetrics();
    }

    public void rotate(double theta, double x, double y) {
        graphics.rotate(theta, x, y);
    }

    /**
     * Fills the area as the style asks: a gradient between its two gradient colours in gradient paint
     * mode, else its background colour; nothing when neither is set.
     */
    static void fillArea(Graphics2D g, Style style, Rectangle2D area) {
        Style.GradientStyle gs = style.getGradientStyle();
        Paint paint = null;
        if (style.getPaintMode() == PaintMode.GRADIENT_PAINT && gs.getStartColor() != null && gs.getEndColor() != null) {
            float x1 = (float) (area.getX() + gs.getStartX() * area.getWidth());
            float y1 = (float) (area.getY() + gs.getStartY() * area.getHeight());
            float x2 = (float) (area.getX() + (1 - gs.getStartX()) * area.getWidth());
            float y2 = (float) (area.getY() + (1 - gs.getStartY()) * area.getHeight());
            if (x1 == x2 && y1 == y2) {
                y2 = (float) (area.getY() + area.getHeight());
            }
            paint = new GradientPaint(x1, y1, gs.getStartColor(), x2, y2, gs.getEndColor());
        } else if (style.getBackground() != null) {
            paint = style.getBackground();
        }
        if (paint != null) {
            Paint old = g.getPaint();
            g.setPaint(paint);
            g.fill(area);
            g.setPaint(old);
        }
    }

    /** Public door to fillArea for the other chart packages. */
    public static void fill(Graphics2D g, Style style, Rectangle2D area) {
        fillArea(g, style, area);
    }
}
