// Stand-in for the outside charting library: how a line series joins its points.
package lt.monarch.chart.chart2D.series;

public enum LineStrategies {
    /** Straight lines from point to point. */
    DIRECT_LINE_STRATEGY,
    /** Points only, no lines. */
    SCATTER_STRATEGY
}
