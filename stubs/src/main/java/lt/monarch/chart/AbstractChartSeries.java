// Stand-in for the outside charting library: base of the data series: a data model drawn
// against an x and a y mapper, with meta data (hints) per point. Each drawn point is kept in the chart
// panel's hot spot map as an IndexedChartElementEntity of the series.
package lt.monarch.chart;

import java.awt.Shape;
import java.awt.geom.Point2D;

import lt.monarch.chart.chart2D.Chart2D;
import lt.monarch.chart.engine.AbstractChartObject;
import lt.monarch.chart.engine.ChartSeries;
import lt.monarch.chart.engine.HotSpotMap;
import lt.monarch.chart.mapper.AbstractAxisMapper;
import lt.monarch.chart.models.DataColumnType;
import lt.monarch.chart.models.DataModel;
import lt.monarch.chart.models.MetaDataModel;
import lt.monarch.chart.models.MetaDataType;
import lt.monarch.chart.style.tags.AbstractPaintTags;

public abstract class AbstractChartSeries extends AbstractChartObject<AbstractPaintTags> implements ChartSeries {
    protected final DataModel dataModel;
    protected final MetaDataModel metaDataModel;
    protected final AbstractAxisMapper xMapper;
    protected final AbstractAxisMapper yMapper;
    /** A series not given a name has an empty one. */
    private String name = "";

    protected AbstractChartSeries(DataModel dataModel, MetaDataModel metaDataModel, AbstractAxisMapper xMapper,
            AbstractAxisMapper yMapper) {
        this.dataModel = dataModel;
        this.metaDataModel = metaDataModel != null ? metaDataModel : new MetaDataModel();
        this.xMapper = xMapper;
        this.yMapper = yMapper;
    }

    public DataModel getDataModel() {
        return dataModel;
    }

    public MetaDataModel getMetaDataModel() {
        return metaDataModel;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public AbstractAxisMapper getVerticalMapper() {
        return yMapper;
    }

    /** The hint (tooltip text) of the point. */
    public Object getHint(int index) {
        return metaDataModel.getData(MetaDataType.HINT, index, dataModel);
    }

    /**
     * The pixel position of each row; null for a row whose key or value is null or cannot be mapped.
     */
    protected Point2D[] getPoints() {
        int n = dataModel.getPointCount();
        Point2D[] points = new Point2D[n];
        for (int i = 0; i < n; i++) {
            Object key = dataModel.getValueAt(DataColumnType.KEY, i);
            Object value = dataModel.getValueAt(DataColumnType.VALUE, i);
            if (key == null || value == null) {
                continue;
            }
            try {
                double y = yMapper.map(value);
                if (Double.isNaN(y) || Double.isInfinite(y)) {
                    continue;
                }
                points[i] = new Point2D.Double(getProjector().x(xMapper.map(key)), getProjector().y(y));
            } catch (IllegalArgumentException e) {
                points[i] = null;
            }
        }
        return points;
    }

    protected void addHotSpot(Shape shape, int index) {
        Chart2D chart = getChart();
        HotSpotMap map = chart != null ? chart.getHotSpotMap() : null;
        if (map != null) {
            map.add(shape, new IndexedChartElementEntity(this, index));
        }
    }
}
