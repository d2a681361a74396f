// Stand-in for the outside charting library: selects the chart entity clicked on: a press and
// release on the same entity makes it the last selected one and sends the action listeners an event
// with the command "SELECT".
package lt.monarch.chart.plugins;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import lt.monarch.chart.chart2D.Chart2D;
import lt.monarch.chart.engine.ChartEntity;
import lt.monarch.chart.engine.HotSpotMap;
import lt.monarch.math.geom.Point2D;

public class DrillDown extends AbstractChartPlugin<Chart2D> implements MouseListener {
    private final List<ActionListener> listeners = new ArrayList<ActionListener>();
    private ChartEntity pressedEntity;
    private ChartEntity lastSelectedEntity;

    public void addActionListener(ActionListener listener) {
        listeners.add(listener);
    }

    public void removeActionListener(ActionListener listener) {
        listeners.remove(listener);
    }

    public ChartEntity getLastSelectedEntity() {
        return lastSelectedEntity;
    }

    @Override
    public void activate() {
        if (chart() != null && chart().container() != null) {
            chart().container().addMouseListener(this);
        }
    }

    @Override
    public void deactivate() {
        if (chart() != null && chart().container() != null) {
            chart().container().removeMouseListener(this);
        }
    }

    private ChartEntity entityAt(MouseEvent e) {
        HotSpotMap map = chart() != null ? chart().getHotSpotMap() : null;
        return map != null ? map.findEntityAt(new Point2D(e.getPoint())) : null;
    }

    public void mousePressed(MouseEvent e) {
        pressedEntity = e.getButton() == MouseEvent.BUTTON1 ? entityAt(e) : null;
    }

    public void mouseReleased(MouseEvent e) {
        ChartEntity entity = entityAt(e);
        if (entity != null && entity.equals(pressedEntity)) {
            lastSelectedEntity = entity;
            ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "SELECT");
            for (ActionListener listener : new ArrayList<ActionListener>(listeners)) {
                listener.actionPerformed(event);
            }
        }
        pressedEntity = null;
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }
}
