// Stand-in for the outside charting library: the plot background and grid: the area filled as
// its style asks, vertical lines at the ticks of the x mapper and horizontal lines at the ticks of the
// y mapper (either mapper may be null for no lines that way).
package lt.monarch.chart.chart2D;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import lt.monarch.chart.chart2D.axis.Axis2D;
import lt.monarch.chart.chart2D.engine.PlaneMapper2D;
import lt.monarch.chart.engine.AbstractChartObject;
import lt.monarch.chart.engine.AbstractGraphics;
import lt.monarch.chart.engine.JavaGraphics;
import lt.monarch.chart.mapper.AbstractAxisMapper;
import lt.monarch.chart.style.tags.GridPaintTags;

public class Grid extends AbstractChartObject<GridPaintTags> {
    private final AbstractAxisMapper xMapper;
    private final AbstractAxisMapper yMapper;
    private int xGridDepth;

    public Grid(PlaneMapper2D projector, AbstractAxisMapper xMapper, AbstractAxisMapper yMapper) {
        setProjector(projector);
        this.xMapper = xMapper;
        this.yMapper = yMapper;
    }

    public void setXGridDepth(int xGridDepth) {
        this.xGridDepth = xGridDepth;
    }

    @Override
    public AbstractAxisMapper getVerticalMapper() {
        return yMapper;
    }

    @Override
    public int getSortPosition() {
        return -10;
    }

    @Override
    public void draw(AbstractGraphics g) {
        Rectangle2D area = getProjector().getArea();
        if (area == null) {
            return;
        }
        Graphics2D g2 = g.getGraphics2D();
        JavaGraphics.fill(g2, style, area);
        if (xMapper != null) {
            g2.setColor(lineColor(GridPaintTags.VERTICAL));
            for (double t : xMapper.getTickValues(Axis2D.xTickCount(area.getWidth()))) {
                double p = xMapper.mapValue(t);
                if (p >= 0 && p <= 1) {
                    double x = getProjector().x(p);
                    g2.draw(new Line2D.Double(x, area.getY(), x, area.getMaxY()));
                }
            }
        }
        if (yMapper != null) {
            g2.setColor(lineColor(GridPaintTags.HORIZONTAL));
            for (double t : yMapper.getTickValues(Axis2D.yTickCount(area.getHeight()))) {
                double p = yMapper.mapValue(t);
                if (p >= 0 && p <= 1) {
                    double y = getProjector().y(p);
                    g2.draw(new Line2D.Double(area.getX(), y, area.getMaxX(), y));
                }
            }
        }
    }

    private Color lineColor(GridPaintTags tag) {
        Color c = style.getForeground(tag);
        return c != null ? c : Color.LIGHT_GRAY;
    }
}
