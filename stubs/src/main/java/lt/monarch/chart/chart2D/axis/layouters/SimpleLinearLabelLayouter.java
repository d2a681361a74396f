// Stand-in for the outside charting library: the plain label layout: one label per tick.
package lt.monarch.chart.chart2D.axis.layouters;

public class SimpleLinearLabelLayouter implements LinearLabelLayouter {
}
