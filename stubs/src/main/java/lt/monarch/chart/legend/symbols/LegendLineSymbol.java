// Stand-in for the outside charting library: the line sample drawn before a legend label, in
// the foreground colour of a style.
package lt.monarch.chart.legend.symbols;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Line2D;

import lt.monarch.chart.style.Style;

public class LegendLineSymbol {
    private final Style style;

    public LegendLineSymbol(Style style) {
        this.style = style;
    }

    public Style getStyle() {
        return style;
    }

    public void draw(Graphics2D g, double x, double y, double width) {
        Stroke old = g.getStroke();
        g.setStroke(new BasicStroke(2f));
        g.setColor(style.getForeground() != null ? style.getForeground()
                : style.getBackground() != null ? style.getBackground() : Color.BLACK);
        g.draw(new Line2D.Double(x, y, x + width, y));
        g.setStroke(old);
    }
}
