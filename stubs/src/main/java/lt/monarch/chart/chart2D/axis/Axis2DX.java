// Stand-in for the outside charting library: the horizontal axis, drawn under the plot.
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

public class Axis2DX extends Axis2D {
    private double labelsBottom;

    public Axis2DX(AbstractAxisMapper mapper) {
        super(mapper, 0);
    }

    @Override
    public int getRequiredSpace(FontMetrics labelMetrics, FontMetrics titleMetrics, double length) {
        double angle = labelSettings.getRotationAngle();
        int w = maxLabelWidth(labelMetrics, xTickCount(length));
        double extent = Math.abs(w * Math.sin(angle)) + Math.abs(labelMetrics.getHeight() * Math.cos(angle));
        int title = hasTitle() ? titleMetrics.getHeight() + 4 : 0;
        return getTickLength() + labelSettings.getLabelOffset() + (int) Math.ceil(extent) + title + 4;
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
        double y0 = a.getMaxY();
        g2.setColor(getLineColor());
        g2.draw(new Line2D.Double(a.getX(), y0, a.getMaxX(), y0));
        double angle = labelSettings.getRotationAngle();
        double labelY = y0 + getTickLength() + labelSettings.getLabelOffset();
        double extent = 0;
        totalLabelWidth = 0;
        for (double t : mapper.getTickValues(xTickCount(a.getWidth()))) {
            double p = mapper.mapValue(t);
            if (p < -1e-9 || p > 1 + 1e-9) {
                continue;
            }
            double x = getProjector().x(p);
            g2.setColor(getLineColor());
            g2.draw(new Line2D.Double(x, y0, x, y0 + getTickLength()));
            String label = mapper.formatTick(t);
            int w = fm.stringWidth(label);
            totalLabelWidth = Math.max(totalLabelWidth, w);
            g2.setColor(style.getColor(AxisTextPaintTags.LABEL));
            if (angle != 0) {
                g2.rotate(angle, x, labelY);
                g2.drawString(label, (float) x, (float) (labelY + fm.getAscent() / 2.0));
                g2.rotate(-angle, x, labelY);
                extent = Math.max(extent, Math.abs(w * Math.sin(angle)) + Math.abs(fm.getHeight() * Math.cos(angle)));
            } else {
                g2.drawString(label, (float) (x - w / 2.0), (float) (labelY + fm.getAscent()));
                extent = Math.max(extent, fm.getHeight());
            }
        }
        labelsBottom = labelY + extent;
        mappedValueCoord = labelsBottom + 2;
        g2.setFont(oldFont);
        drawTitle(g, labelSettings.getLabelLayouter(), axisTitle);
    }

    /** Draws the title centred under the labels. */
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
        g2.drawString(title.getTitle(), (float) (a.getCenterX() - w / 2.0), (float) (mappedValueCoord + fm.getAscent()));
        g2.setFont(oldFont);
    }
}
