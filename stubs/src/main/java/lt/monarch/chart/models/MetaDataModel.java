// Stand-in for the outside charting library: gives the hint (tooltip) and label of each point
// of a series.
package lt.monarch.chart.models;

public class MetaDataModel {
    public Object getData(MetaDataType type, int index, DataModel model) {
        if (model instanceof ChartDataModel) {
            ChartDataModel chartModel = (ChartDataModel) model;
            if (type == MetaDataType.HINT) {
                return chartModel.getDescriptionAt(index);
            }
            if (type == MetaDataType.LABEL) {
                return chartModel.getLabelAt(index);
            }
        }
        return null;
    }
}
