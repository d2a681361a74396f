// Stand-in for the outside charting library: how a bar series draws its bars.
package lt.monarch.chart.chart2D.series;

public enum BarStrategies {
    /** A bar from the base line to each value. */
    BAR_STRATEGY
}
