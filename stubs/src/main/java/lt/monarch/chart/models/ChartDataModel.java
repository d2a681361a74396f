// Stand-in for the outside charting library: the data model of a chart series, with a label
// and a description (the tooltip text) for each point.
package lt.monarch.chart.models;

public class ChartDataModel extends ArrayDataModel {
    public ChartDataModel() {
    }

    public ChartDataModel(Object[][] data) {
        super(data);
    }

    public String getLabelAt(int index) {
        Object key = getValueAt(DataColumnType.KEY, index);
        return key == null ? null : key.toString();
    }

    public String getDescriptionAt(int index) {
        return getValueAt(DataColumnType.KEY, index) + ", " + getValueAt(DataColumnType.VALUE, index);
    }
}
