// Stand-in for the outside charting library: lays out the labels along a straight axis.
package lt.monarch.chart.chart2D.axis.layouters;

public interface LinearLabelLayouter {
}
