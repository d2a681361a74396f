// Stand-in for the outside charting library: a bar series: a bar from the base line (zero, or
// the bottom of the plot) to each value, filled with the background colour.
package lt.monarch.chart.chart2D.series;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import lt.monarch.chart.AbstractChartSeries;
import lt.monarch.chart.engine.AbstractGraphics;
import lt.monarch.chart.mapper.AbstractAxisMapper;
import lt.monarch.chart.models.DataModel;
import lt.monarch.chart.models.MetaDataModel;

public class BarSeries extends AbstractChartSeries {
    private BarStrategies strategy = BarStrategies.BAR_STRATEGY;

    public BarSeries(DataModel model, AbstractAxisMapper xMapper, AbstractAxisMapper yMapper) {
        this(model, null, xMapper, yMapper);
    }

    public BarSeries(DataModel model, MetaDataModel metaModel, AbstractAxisMapper xMapper, AbstractAxisMapper yMapper) {
        super(model, metaModel, xMapper, yMapper);
    }

    public void setStrategy(BarStrategies strategy) {
        this.strategy = strategy;
    }

    public BarStrategies getStrategy() {
        return strategy;
    }

    @Override
    public void draw(AbstractGraphics g) {
        Rectangle2D area = getProjector().getArea();
        if (area == null) {
            return;
        }
        Graphics2D g2 = g.getGraphics2D();
        Shape oldClip = g2.getClip();
        g2.clip(area);
        Point2D[] points = getPoints();
        double width = Math.max(2, Math.min(20, area.getWidth() / Math.max(1, points.length) * 0.6));
        double base = getProjector().y(yMapper.mapValue(0));
        base = Math.max(area.getY(), Math.min(area.getMaxY(), base));
        Color fill = style.getBackground() != null ? style.getBackground()
                : style.getForeground() != null ? style.getForeground() : Color.BLUE;
        for (int i = 0; i < points.length; i++) {
            Point2D p = points[i];
            if (p == null) {
                continue;
            }
            Rectangle2D bar = new Rectangle2D.Double(p.getX() - width / 2, Math.min(p.getY(), base), width,
                    Math.max(1, Math.abs(base - p.getY())));
            g2.setColor(fill);
            g2.fill(bar);
            if (style.getForeground() != null) {
                g2.setColor(style.getForeground());
                g2.draw(bar);
            }
            addHotSpot(bar, i);
        }
        g2.setClip(oldClip);
    }
}
