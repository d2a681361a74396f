// Stand-in for the outside charting library: a line series: its points joined by lines in the
// foreground colour (unless scattered), the area under them filled when a background colour is set,
// and its markers drawn at each point.
package lt.monarch.chart.chart2D.series;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lt.monarch.chart.AbstractChartSeries;
import lt.monarch.chart.engine.AbstractGraphics;
import lt.monarch.chart.engine.Marker;
import lt.monarch.chart.engine.MarkerEntry;
import lt.monarch.chart.mapper.AbstractAxisMapper;
import lt.monarch.chart.models.DataModel;
import lt.monarch.chart.models.MetaDataModel;

public class LineSeries extends AbstractChartSeries {
    private final List<MarkerEntry> markers = new ArrayList<MarkerEntry>();
    private LineStrategies strategy = LineStrategies.DIRECT_LINE_STRATEGY;
    private boolean cachingEnabled;
    private boolean showNullValues;

    public LineSeries(DataModel model, AbstractAxisMapper xMapper, AbstractAxisMapper yMapper) {
        this(model, null, xMapper, yMapper);
    }

    public LineSeries(DataModel model, MetaDataModel metaModel, AbstractAxisMapper xMapper, AbstractAxisMapper yMapper) {
        super(model, metaModel, xMapper, yMapper);
    }

    public void setStrategy(LineStrategies strategy) {
        this.strategy = strategy;
    }

    public LineStrategies getStrategy() {
        return strategy;
    }

    public void setCachingEnabled(boolean cachingEnabled) {
        this.cachingEnabled = cachingEnabled;
    }

    /** Rows with a null value keep their place in the model; they are never drawn. */
    public void setShowNullValues(boolean showNullValues) {
        this.showNullValues = showNullValues;
    }

    public void addMarker(Marker marker) {
        if (marker != null) {
            markers.add(new MarkerEntry(marker));
        }
    }

    public void removeMarker(Marker marker) {
        for (Iterator<MarkerEntry> it = markers.iterator(); it.hasNext();) {
            if (it.next().getMarker() == marker) {
                it.remove();
            }
        }
    }

    public List<MarkerEntry> getMarkers() {
        return markers;
    }

    @Override
    public void draw(AbstractGraphics g) {
        Rectangle2D area = getProjector().getArea();
        if (area == null) {
            return;
        }
        Graphics2D g2 = g.getGraphics2D();
        Shape oldClip = g2.getClip();
        Stroke oldStroke = g2.getStroke();
        g2.clip(new Rectangle2D.Double(area.getX() - 6, area.getY() - 6, area.getWidth() + 12, area.getHeight() + 12));
        Point2D[] points = getPoints();
        Color lineColor = style.getForeground() != null ? style.getForeground() : Color.BLACK;
        if (strategy != LineStrategies.SCATTER_STRATEGY) {
            Path2D.Double line = new Path2D.Double();
            Path2D.Double fill = new Path2D.Double();
            Point2D first = null;
            Point2D last = null;
            for (Point2D p : points) {
                if (p == null) {
                    continue;
                }
                if (first == null) {
                    first = p;
                    line.moveTo(p.getX(), p.getY());
                    fill.moveTo(p.getX(), area.getMaxY());
                } else {
                    line.lineTo(p.getX(), p.getY());
                }
                fill.lineTo(p.getX(), p.getY());
                last = p;
            }
            if (first != null) {
                if (style.getBackground() != null) {
                    fill.lineTo(last.getX(), area.getMaxY());
                    fill.closePath();
                    g2.setColor(style.getBackground());
                    g2.fill(fill);
                }
                g2.setColor(lineColor);
                g2.setStroke(new BasicStroke(1.5f));
                g2.draw(line);
                g2.setStroke(oldStroke);
            }
        }
        for (int i = 0; i < points.length; i++) {
            Point2D p = points[i];
            if (p == null || p.getX() < area.getX() - 0.5 || p.getX() > area.getMaxX() + 0.5 || p.getY() < area.getY() - 0.5
                    || p.getY() > area.getMaxY() + 0.5) {
                continue;
            }
            Rectangle2D spot = new Rectangle2D.Double(p.getX() - 4, p.getY() - 4, 8, 8);
            for (MarkerEntry entry : markers) {
                entry.getMarker().draw(g, p.getX(), p.getY(), lineColor);
                spot.add(entry.getMarker().getShape(p.getX(), p.getY()).getBounds2D());
            }
            addHotSpot(spot, i);
        }
        g2.setStroke(oldStroke);
        g2.setClip(oldClip);
    }
}
