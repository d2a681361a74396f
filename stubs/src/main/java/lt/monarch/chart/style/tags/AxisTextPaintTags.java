// Stand-in for the outside charting library: the text parts of an axis.
package lt.monarch.chart.style.tags;

public enum AxisTextPaintTags implements AbstractPaintTags {
    TITLE, LABEL
}
