// Stand-in for the outside charting library: an object drawn in the plot of a chart.
package lt.monarch.chart.engine;

import lt.monarch.chart.chart2D.Chart2D;
import lt.monarch.chart.chart2D.engine.PlaneMapper2D;
import lt.monarch.chart.mapper.AbstractAxisMapper;

public interface ChartObject extends ChartEntity {
    void setChart(Chart2D chart);

    /** Gives the object the pixel area it draws in. */
    void setProjector(PlaneMapper2D projector);

    boolean isVisible();

    /** The mapper of the vertical axis the object is drawn against (it picks the band of stacked axes), or null. */
    AbstractAxisMapper getVerticalMapper();

    /** Objects are drawn in rising sort position. */
    int getSortPosition();

    void draw(AbstractGraphics g);
}
