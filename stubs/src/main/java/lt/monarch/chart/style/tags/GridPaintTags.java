// Stand-in for the outside charting library: the line directions of a grid.
package lt.monarch.chart.style.tags;

public enum GridPaintTags implements AbstractPaintTags {
    HORIZONTAL, VERTICAL
}
