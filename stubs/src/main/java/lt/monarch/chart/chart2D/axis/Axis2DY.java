// Stand-in for the outside charting library: the vertical axis, drawn left of the plot (or of
// its band of the plot when axes are stacked).
package lt.monarch.chart.chart2D.axis;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import lt.monarch.chart.chart2D.axis.layouters.LinearLabelLayouter;
import lt.monarch.chart.engine.AbstractGraphics;
import lt.monarch.chart.mapper.AbstractAxisMapper;
import lt.monarch.chart.style.tags.AxisTextPaintTags;

public class Axis2DY extends Axis2D {
    private Axis2DY stackAxis;

    public Axis2DY(AbstractAxisMapper mapper) {
        super(mapper, -Math.PI / 2);
    }

    /** Stacks this axis with the given one: each gets its own band of the plot. */
    public void setStackAxis2DY(Axis2DY stackAxis) {
        this.stackAxis = stackAxis;
    }

    @Override
    public AbstractAxisMapper getVerticalMapper() {
        return mapper;
    }

    @Override
    public int getRequiredSpace(FontMetrics labelMetrics, FontMetrics titleMetrics, double length) {
        int title = hasTitle() ? titleMetrics.getHeight() + 4 : 0;
        return getTickLength() + labelSettings.getLabelOffset() + maxLabelWidth(labelMetrics, yTickCount(length)) + title + 4;
    }

    @Override
    public void draw(AbstractGraphics g) {
        Rectangle2D a = getProjector().getArea();
        if (a == null) {
            return;
        }
        Graphics2D g2 = g.getGraphics2D();
        Font oldFont = g2.getFont();
        g2.setFont(style.getFont(AxisTextPaintTags.LABEL));
        FontMetrics fm = g2.getFontMetrics();
        double x0 = a.getX();
        g2.setColor(getLineColor());
        g2.draw(new Line2D.Double(x0, a.getY(), x0, a.getMaxY()));
        totalLabelWidth = 0;
        for (double t : mapper.getTickValues(yTickCount(a.getHeight()))) {
            double p = mapper.mapValue(t);
            if (p < -1e-9 || p > 1 + 1e-9) {
                continue;
            }
            double y = getProjector().y(p);
            g2.setColor(getLineColor());
            g2.draw(new Line2D.Double(x0 - getTickLength(), y, x0, y));
            String label = mapper.formatTick(t);
            int w = fm.stringWidth(label);
            totalLabelWidth = Math.max(totalLabelWidth, w);
            g2.setColor(style.getColor(AxisTextPaintTags.LABEL));
            g2.drawString(label, (float) (x0 - getTickLength() - labelSettings.getLabelOffset() - w),
                    (float) (y + fm.getAscent() / 2.0 - 1));
        }
        g2.setFont(oldFont);
        FontMetrics titleMetrics = g2.getFontMetrics(axisTitle.getFont(AxisTextPaintTags.TITLE));
        mappedValueCoord = x0 - getTickLength() - labelSettings.getLabelOffset() - totalLabelWidth
                - (hasTitle() ? titleMetrics.getHeight() + 2 : 0);
        drawTitle(g, labelSettings.getLabelLayouter(), axisTitle);
        g2.setFont(oldFont);
    }

    /** Draws the title turned upright, centred along the axis, left of the labels. */
    @Override
    protected void drawTitle(AbstractGraphics g, LinearLabelLayouter axisLayouter, AxisTitle title) {
        Rectangle2D a = getProjector().getArea();
        if (!hasTitle() || a == null) {
            return;
        }
        Graphics2D g2 = g.getGraphics2D();
        Font oldFont = g2.getFont();
        g2.setFont(title.getFont(AxisTextPaintTags.TITLE));
        FontMetrics fm = g2.getFontMetrics();
        g2.setColor(title.getTextStyle().getColor(AxisTextPaintTags.TITLE));
        int w = fm.stringWidth(title.getTitle());
        double x = mappedValueCoord + fm.getAscent();
        double y = a.getCenterY();
        g2.rotate(-Math.PI / 2, x, y);
        g2.drawString(title.getTitle(), (float) (x - w / 2.0), (float) y);
        g2.rotate(Math.PI / 2, x, y);
        g2.setFont(oldFont);
    }
}
