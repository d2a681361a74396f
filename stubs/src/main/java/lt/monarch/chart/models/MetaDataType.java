// Stand-in for the outside charting library: the kinds of data a meta data model gives for a point.
package lt.monarch.chart.models;

public enum MetaDataType {
    HINT, LABEL
}
