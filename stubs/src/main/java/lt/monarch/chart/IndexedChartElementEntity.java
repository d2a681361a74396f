// Stand-in for the outside charting library: one point (by index) of a series.
package lt.monarch.chart;

import lt.monarch.chart.engine.ChartEntity;

public class IndexedChartElementEntity implements ChartEntity {
    private final ChartEntity parent;
    private final int index;

    public IndexedChartElementEntity(ChartEntity parent, int index) {
        this.parent = parent;
        this.index = index;
    }

    public ChartEntity getParentEntity() {
        return parent;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof IndexedChartElementEntity)) {
            return false;
        }
        IndexedChartElementEntity other = (IndexedChartElementEntity) obj;
        return other.parent == parent && other.index == index;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(parent) * 31 + index;
    }
}
