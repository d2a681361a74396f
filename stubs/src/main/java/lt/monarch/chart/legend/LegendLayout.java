// Stand-in for the outside charting library: how legend entries are placed.
package lt.monarch.chart.legend;

public enum LegendLayout {
    /** Entries one under the other. */
    COMPACT_LAYOUT,
    /** Entries in rows of columns. */
    GRID_LAYOUT
}
