// Stand-in for the outside charting library: a data model held in arrays, one list per column.
package lt.monarch.chart.models;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class ArrayDataModel implements DataModel {
    private final Map<DataColumnType, List<Object>> columns = new EnumMap<DataColumnType, List<Object>>(DataColumnType.class);
    private int pointCount;

    public ArrayDataModel() {
    }

    /** data[0] is the key column, data[1] the value column, data[2] (if given) the extra column. */
    public ArrayDataModel(Object[][] data) {
        DataColumnType[] order = DataColumnType.values();
        for (int c = 0; c < data.length && c < order.length; c++) {
            if (data[c] != null) {
                columns.put(order[c], new ArrayList<Object>(Arrays.asList(data[c])));
                pointCount = Math.max(pointCount, data[c].length);
            }
        }
    }

    public int getPointCount() {
        return pointCount;
    }

    public Object getValueAt(DataColumnType column, int index) {
        List<Object> values = columns.get(column);
        if (values == null || index < 0 || index >= values.size()) {
            return null;
        }
        return values.get(index);
    }

    /** Appends one row; columns not named get null. */
    public void add(DataColumnType[] orderedColumns, Object[] values) {
        for (DataColumnType column : DataColumnType.values()) {
            List<Object> list = columns.get(column);
            if (list == null) {
                list = new ArrayList<Object>();
                columns.put(column, list);
            }
            while (list.size() < pointCount) {
                list.add(null);
            }
            Object value = null;
            for (int i = 0; i < orderedColumns.length; i++) {
                if (orderedColumns[i] == column) {
                    value = values[i];
                }
            }
            list.add(value);
        }
        pointCount++;
    }
}
