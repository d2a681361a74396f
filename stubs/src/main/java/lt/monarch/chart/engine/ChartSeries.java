// Stand-in for the outside charting library: a named data series of a chart.
package lt.monarch.chart.engine;

public interface ChartSeries extends ChartObject {
    String getName();
}
