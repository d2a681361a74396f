// Stand-in for the outside charting library: the data of a series, as rows of columns.
package lt.monarch.chart.models;

public interface DataModel {
    int getPointCount();

    Object getValueAt(DataColumnType column, int index);
}
