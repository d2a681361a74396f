// Stand-in for the outside charting library: base of the objects drawn in a chart plot.
package lt.monarch.chart.engine;

import lt.monarch.chart.chart2D.Chart2D;
import lt.monarch.chart.chart2D.engine.PlaneMapper2D;
import lt.monarch.chart.mapper.AbstractAxisMapper;
import lt.monarch.chart.style.Style;
import lt.monarch.math.geom.Rectangle2D;

public abstract class AbstractChartObject<T> implements ChartObject {
    public final Style style = new Style();
    private Chart2D chart;
    private PlaneMapper2D projector = new PlaneMapper2D();
    private boolean visible = true;

    public Style getStyle() {
        return style;
    }

    public Style getPaintStyle() {
        return style;
    }

    public Style getTextStyle() {
        return style;
    }

    public void setChart(Chart2D chart) {
        this.chart = chart;
    }

    public Chart2D getChart() {
        return chart;
    }

    public void setProjector(PlaneMapper2D projector) {
        this.projector = projector;
    }

    public PlaneMapper2D getProjector() {
        return projector;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public int getSortPosition() {
        return 0;
    }

    /** The mapper of the vertical axis the object is drawn against, or null. */
    public AbstractAxisMapper getVerticalMapper() {
        return null;
    }

    public ChartEntity getParentEntity() {
        return null;
    }

    /** The pixel area the object draws in, or null before it is laid out. */
    public Rectangle2D getChartObjectBounds() {
        java.awt.geom.Rectangle2D area = projector.getArea();
        return area == null ? null : new Rectangle2D(area);
    }

    public abstract void draw(AbstractGraphics g);
}
