// Stand-in for the outside charting library: the kind of scale an axis mapper uses.
package lt.monarch.chart.mapper;

public interface AxisScale {
}
