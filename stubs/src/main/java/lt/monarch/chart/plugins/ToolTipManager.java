// Stand-in for the outside charting library: shows the hint of the series point under the
// mouse as the chart panel's tooltip, in the font of its balloon's text style.
package lt.monarch.chart.plugins;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;

import lt.monarch.chart.AbstractChartSeries;
import lt.monarch.chart.IndexedChartElementEntity;
import lt.monarch.chart.chart2D.Chart2D;
import lt.monarch.chart.engine.ChartEntity;
import lt.monarch.chart.engine.HotSpotMap;
import lt.monarch.chart.marker.BaloonLabelMarker;
import lt.monarch.math.geom.Point2D;

public class ToolTipManager extends AbstractChartPlugin<Chart2D> {
    private final BaloonLabelMarker toolTip = new BaloonLabelMarker();
    private final MouseMotionListener listener = new MouseMotionAdapter() {
        @Override
        public void mouseMoved(MouseEvent e) {
            showHint(e);
        }
    };

    public BaloonLabelMarker getToolTip() {
        return toolTip;
    }

    @Override
    public void activate() {
        if (chart() != null && chart().container() != null) {
            chart().container().addMouseMotionListener(listener);
        }
    }

    @Override
    public void deactivate() {
        if (chart() != null && chart().container() != null) {
            chart().container().removeMouseMotionListener(listener);
            chart().container().setToolTipText(null);
        }
    }

    private void showHint(MouseEvent e) {
        HotSpotMap map = chart().getHotSpotMap();
        ChartEntity entity = map != null ? map.findEntityAt(new Point2D(e.getPoint())) : null;
        String text = null;
        if (entity instanceof IndexedChartElementEntity && entity.getParentEntity() instanceof AbstractChartSeries) {
            IndexedChartElementEntity point = (IndexedChartElementEntity) entity;
            Object hint = ((AbstractChartSeries) entity.getParentEntity()).getHint(point.getIndex());
            if (hint != null) {
                String font = toolTip.getTextStyle().getFont().getFamily();
                text = "<html><font face=\"" + font + "\">"
                        + hint.toString().replace("&", "&amp;").replace("<", "&lt;").replace("\n", "<br>")
                        + "</font></html>";
            }
        }
        chart().container().setToolTipText(text);
    }
}
