// Stand-in for the outside charting library: the columns of a chart data model.
package lt.monarch.chart.models;

public enum DataColumnType {
    KEY, VALUE, EXTRA
}
