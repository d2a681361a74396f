// Stand-in for the outside charting library: a 2D chart. It keeps the objects it is given
// (axes, grids, series, marker lines), its x axis and y axes and its plug-ins, and draws the objects
// in its panel: the plot takes what the axes leave, and stacked y axes each get a band of it.
package lt.monarch.chart.chart2D;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import lt.monarch.chart.chart2D.axis.Axis2DX;
import lt.monarch.chart.chart2D.axis.Axis2DY;
import lt.monarch.chart.chart2D.engine.PlaneMapper2D;
import lt.monarch.chart.engine.AbstractGraphics;
import lt.monarch.chart.engine.ChartObject;
import lt.monarch.chart.engine.HotSpotMap;
import lt.monarch.chart.engine.JavaGraphics;
import lt.monarch.chart.engine.View;
import lt.monarch.chart.engine.ViewListener;
import lt.monarch.chart.mapper.AbstractAxisMapper;
import lt.monarch.chart.plugins.AbstractChartPlugin;
import lt.monarch.chart.style.Style;
import lt.monarch.chart.style.enums.Alignment;
import lt.monarch.chart.style.enums.PaintMode;
import lt.monarch.chart.style.tags.AxisTextPaintTags;
import lt.monarch.chart.swing.JChartPanel;

public class Chart2D implements View {
    private static final int GAP = 6;

    public final Style style = new Style();
    private final List<ChartObject> objects = new ArrayList<ChartObject>();
    private final List<AbstractChartPlugin<?>> plugins = new ArrayList<AbstractChartPlugin<?>>();
    private final List<ViewListener> viewListeners = new ArrayList<ViewListener>();
    private final List<Axis2DY> yAxes = new ArrayList<Axis2DY>();
    private final Map<AbstractAxisMapper, Rectangle2D> mapperAreas = new IdentityHashMap<AbstractAxisMapper, Rectangle2D>();
    private Axis2DX xAxis;
    private JChartPanel container;
    private Rectangle bounds = new Rectangle(0, 0, 400, 300);
    private Rectangle2D plotArea;

    public Style getPaintStyle() {
        return style;
    }

    public void setPaintMode(PaintMode paintMode) {
        style.setPaintMode(paintMode);
    }

    public void addObject(ChartObject object) {
        objects.add(object);
        object.setChart(this);
        repaint();
    }

    public void setObjects(ChartObject[] newObjects) {
        objects.clear();
        for (ChartObject object : newObjects) {
            if (object != null) {
                objects.add(object);
                object.setChart(this);
            }
        }
        repaint();
    }

    public ChartObject[] getObjects() {
        return objects.toArray(new ChartObject[objects.size()]);
    }

    public void setXAxis(Axis2DX xAxis) {
        this.xAxis = xAxis;
    }

    /** Makes the axis the only y axis. */
    public void setYAxis(Axis2DY yAxis) {
        yAxes.clear();
        yAxes.add(yAxis);
    }

    /** Adds the axis to the y axes (stacking it with the others). */
    public void setYAxis(Axis2DY yAxis, Alignment alignment) {
        addYAxis(yAxis, alignment);
    }

    public void addYAxis(Axis2DY yAxis, Alignment alignment) {
        if (!yAxes.contains(yAxis)) {
            yAxes.add(yAxis);
        }
    }

    /** Drops the objects and axes. */
    public void reset() {
        objects.clear();
        yAxes.clear();
        xAxis = null;
        mapperAreas.clear();
        repaint();
    }

    public void addPlugin(AbstractChartPlugin<?> plugin) {
        plugins.add(plugin);
        plugin.setChart(this);
        if (container != null) {
            plugin.activate();
        }
    }

    public void removePlugin(AbstractChartPlugin<?> plugin) {
        if (plugin != null && plugins.remove(plugin) && container != null) {
            plugin.deactivate();
        }
    }

    /** The panel the chart is shown in, or null. */
    public JChartPanel container() {
        return container;
    }

    public void setContainer(JChartPanel newContainer) {
        if (newContainer == container) {
            return;
        }
        if (container != null) {
            for (AbstractChartPlugin<?> plugin : plugins) {
                plugin.deactivate();
            }
        }
        container = newContainer;
        if (container != null) {
            for (AbstractChartPlugin<?> plugin : plugins) {
                plugin.activate();
            }
        }
    }

    /** Lays the chart out again and repaints it. */
    public void activate() {
        repaint();
    }

    public HotSpotMap getHotSpotMap() {
        return container != null ? container.getHotSpotMap() : null;
    }

    public void addViewListener(ViewListener listener) {
        if (!viewListeners.contains(listener)) {
            viewListeners.add(listener);
        }
    }

    public void removeViewListener(ViewListener listener) {
        viewListeners.remove(listener);
    }

    public void repaint() {
        if (container != null) {
            container.repaint();
        }
        for (ViewListener listener : new ArrayList<ViewListener>(viewListeners)) {
            listener.viewChanged(this);
        }
    }

    public void repaint(java.awt.geom.Rectangle2D area) {
        if (container != null) {
            container.repaint(area.getBounds());
        } else {
            repaint();
        }
    }

    public void setSize(int width, int height) {
        bounds = new Rectangle(bounds.x, bounds.y, width, height);
    }

    public Dimension getSize() {
        return bounds.getSize();
    }

    public void setViewBounds(Rectangle viewBounds) {
        this.bounds = new Rectangle(viewBounds);
    }

    public Rectangle getViewBounds() {
        return new Rectangle(bounds);
    }

    /** The pixel area in which values of the mapper are drawn (the band of its axis), or the plot area. */
    public Rectangle2D getMapperArea(AbstractAxisMapper mapper) {
        Rectangle2D area = mapper != null ? mapperAreas.get(mapper) : null;
        return area != null ? area : plotArea;
    }

    public void paintView(AbstractGraphics g) {
        paintChart(g);
    }

    /** Lays out the plot area and the bands of the y axes. */
    public void validate(AbstractGraphics g) {
        Graphics2D g2 = g.getGraphics2D();
        Axis2DX x = getShownXAxis();
        List<Axis2DY> ys = getShownYAxes();
        int left = 10;
        for (Axis2DY y : ys) {
            FontMetrics lm = g2.getFontMetrics(y.getTextStyle().getFont(AxisTextPaintTags.LABEL));
            FontMetrics tm = g2.getFontMetrics(y.getTextStyle().getFont(AxisTextPaintTags.TITLE));
            left = Math.max(left, y.getRequiredSpace(lm, tm, bounds.height / Math.max(1, ys.size())));
        }
        int bottom = 10;
        if (x != null) {
            FontMetrics lm = g2.getFontMetrics(x.getTextStyle().getFont(AxisTextPaintTags.LABEL));
            FontMetrics tm = g2.getFontMetrics(x.getTextStyle().getFont(AxisTextPaintTags.TITLE));
            bottom = Math.max(bottom, x.getRequiredSpace(lm, tm, bounds.width - left));
        }
        int top = 10;
        int right = 20;
        plotArea = new Rectangle2D.Double(bounds.x + left, bounds.y + top, Math.max(1, bounds.width - left - right),
                Math.max(1, bounds.height - top - bottom));
        mapperAreas.clear();
        if (x != null) {
            mapperAreas.put(x.getMapper(), plotArea);
        }
        int n = ys.size();
        double bandHeight = n <= 1 ? plotArea.getHeight() : Math.max(1, (plotArea.getHeight() - GAP * (n - 1)) / n);
        for (int i = 0; i < n; i++) {
            double y = plotArea.getMaxY() - (i + 1) * bandHeight - i * (n <= 1 ? 0 : GAP);
            mapperAreas.put(ys.get(i).getMapper(),
                    new Rectangle2D.Double(plotArea.getX(), y, plotArea.getWidth(), bandHeight));
        }
    }

    protected void paintChart(AbstractGraphics g) {
        Graphics2D g2 = g.getGraphics2D();
        JavaGraphics.fill(g2, style, bounds);
        validate(g);
        List<ChartObject> sorted = new ArrayList<ChartObject>(objects);
        Collections.sort(sorted, new Comparator<ChartObject>() {
            public int compare(ChartObject a, ChartObject b) {
                return Integer.compare(a.getSortPosition(), b.getSortPosition());
            }
        });
        List<ChartObject> drawn = new ArrayList<ChartObject>();
        for (ChartObject object : sorted) {
            if (!object.isVisible() || containsSame(drawn, object)) {
                continue;
            }
            drawn.add(object);
            object.setChart(this);
            object.setProjector(new PlaneMapper2D(getMapperArea(object.getVerticalMapper())));
            object.draw(g);
        }
    }

    private static boolean containsSame(List<ChartObject> list, ChartObject object) {
        for (ChartObject o : list) {
            if (o == object) {
                return true;
            }
        }
        return false;
    }

    private Axis2DX getShownXAxis() {
        for (ChartObject object : objects) {
            if (object instanceof Axis2DX) {
                return (Axis2DX) object;
            }
        }
        return xAxis;
    }

    /** The y axes among the objects, in order, else the chart's y axes. */
    private List<Axis2DY> getShownYAxes() {
        List<Axis2DY> shown = new ArrayList<Axis2DY>();
        for (ChartObject object : objects) {
            if (object instanceof Axis2DY && !shown.contains(object)) {
                shown.add((Axis2DY) object);
            }
        }
        if (shown.isEmpty()) {
            shown.addAll(yAxes);
        }
        return shown;
    }
}
