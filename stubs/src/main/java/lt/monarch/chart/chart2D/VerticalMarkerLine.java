// Stand-in for the outside charting library: a vertical line across the plot at a level of the
// x axis, in the background colour of its paint style, with a label beside it.
package lt.monarch.chart.chart2D;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import lt.monarch.chart.chart2D.axis.Axis2DX;
import lt.monarch.chart.engine.AbstractChartObject;
import lt.monarch.chart.engine.AbstractGraphics;
import lt.monarch.chart.style.enums.Alignment;
import lt.monarch.chart.style.enums.Orientation;
import lt.monarch.chart.style.tags.AbstractPaintTags;

public class VerticalMarkerLine extends AbstractChartObject<AbstractPaintTags> {
    private final Axis2DX axis;
    private Object level;
    private String label;
    private int labelOffset;
    private Alignment labelAlignment = Alignment.TOP;
    private Orientation labelOrientation = Orientation.HORIZONTAL;

    public VerticalMarkerLine(Axis2DX axis) {
        this.axis = axis;
    }

    public void setLevel(Object level) {
        this.level = level;
    }

    public Object getLevel() {
        return level;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setLabelPosition(int offset, Alignment alignment, Orientation orientation) {
        this.labelOffset = offset;
        this.labelAlignment = alignment;
        this.labelOrientation = orientation;
    }

    @Override
    public int getSortPosition() {
        return 5;
    }

    @Override
    public void draw(AbstractGraphics g) {
        Rectangle2D area = getProjector().getArea();
        if (area == null || level == null) {
            return;
        }
        double p;
        try {
            p = axis.getMapper().map(level);
        } catch (IllegalArgumentException e) {
            return;
        }
        if (p < 0 || p > 1) {
            return;
        }
        Graphics2D g2 = g.getGraphics2D();
        double x = getProjector().x(p);
        Color color = style.getBackground() != null ? style.getBackground()
                : style.getForeground() != null ? style.getForeground() : Color.RED;
        g2.setColor(color);
        g2.draw(new Line2D.Double(x, area.getY(), x, area.getMaxY()));
        if (label == null || label.length() == 0) {
            return;
        }
        Font oldFont = g2.getFont();
        g2.setFont(style.getFont());
        FontMetrics fm = g2.getFontMetrics();
        int w = fm.stringWidth(label);
        if (labelOrientation == Orientation.VERTICAL) {
            double y = labelAlignment == Alignment.BOTTOM ? area.getMaxY() - labelOffset - 2
                    : area.getY() + labelOffset + w + 2;
            g2.rotate(-Math.PI / 2, x - 2, y);
            g2.drawString(label, (float) (x - 2), (float) y);
            g2.rotate(Math.PI / 2, x - 2, y);
        } else {
            double y = labelAlignment == Alignment.BOTTOM ? area.getMaxY() - labelOffset - fm.getDescent()
                    : area.getY() + labelOffset + fm.getAscent();
            g2.drawString(label, (float) (x + 2), (float) y);
        }
        g2.setFont(oldFont);
    }
}
