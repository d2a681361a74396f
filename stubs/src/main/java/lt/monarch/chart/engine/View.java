// Stand-in for the outside charting library: something a chart panel shows (a chart, a labelled
// chart, a legend).
package lt.monarch.chart.engine;

import java.awt.Rectangle;

import lt.monarch.chart.swing.JChartPanel;

public interface View {
    /** Sets the panel the view is shown in (for repaints, mouse plug-ins and hot spots). */
    void setContainer(JChartPanel container);

    /** Sets the pixel area of the view within its panel. */
    void setViewBounds(Rectangle bounds);

    void paintView(AbstractGraphics g);
}
