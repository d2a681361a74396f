// Stand-in for the outside charting library: the linear scale of a numeric axis mapper.
package lt.monarch.chart.mapper;

public class MathAxisScale implements AxisScale {
}
