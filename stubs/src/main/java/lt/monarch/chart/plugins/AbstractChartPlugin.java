// Stand-in for the outside charting library: base of the chart plug-ins (mouse tools of a chart).
// A plug-in is activated when its chart is shown in a panel and deactivated when it leaves it.
package lt.monarch.chart.plugins;

import lt.monarch.chart.chart2D.Chart2D;

public abstract class AbstractChartPlugin<C extends Chart2D> {
    private C chart;

    @SuppressWarnings("unchecked")
    public void setChart(Chart2D chart) {
        this.chart = (C) chart;
    }

    public C chart() {
        return chart;
    }

    public void activate() {
    }

    public void deactivate() {
    }
}
