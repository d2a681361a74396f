// Stand-in for the outside charting library: zooms a chart to the box dragged with the zoom
// buttons (chart style flag "zoomModifiers", default shift and left button), and scrolls it on a drag
// with the scroll buttons (flag "scrollModifiers", default left button; 0 turns scrolling off) along its
// scrollable axes. Zooming and scrolling set the view ranges of its two mappers.
package lt.monarch.chart.plugins;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;

import lt.monarch.chart.chart2D.Chart2D;
import lt.monarch.chart.chart2D.axis.Axis2D;
import lt.monarch.chart.engine.ChartObject;
import lt.monarch.chart.mapper.AbstractAxisMapper;
import lt.monarch.chart.mapper.AxisMapperRange;

public class BoxZoomer extends AbstractChartPlugin<Chart2D> implements MouseListener, MouseMotionListener {
    private static final int BUTTONS = InputEvent.BUTTON1_MASK | InputEvent.BUTTON2_MASK | InputEvent.BUTTON3_MASK
            | InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK | InputEvent.ALT_MASK;

    private final AbstractAxisMapper horizontalMapper;
    private final AbstractAxisMapper verticalMapper;
    private Axis2D digitizationX;
    private Axis2D digitizationY;
    private int startX;
    private int startY;
    private Rectangle box;
    private boolean zooming;
    private boolean scrolling;

    public BoxZoomer(AbstractAxisMapper horizontalMapper, AbstractAxisMapper verticalMapper) {
        this.horizontalMapper = horizontalMapper;
        this.verticalMapper = verticalMapper;
    }

    public BoxZoomer(Axis2D xAxis, Axis2D yAxis) {
        this(xAxis.getMapper(), yAxis.getMapper());
    }

    /** Keeps the axes to read values off while a box is dragged; this stand-in shows no values. */
    public void enableDigitization(Axis2D xAxis, Axis2D yAxis) {
        this.digitizationX = xAxis;
        this.digitizationY = yAxis;
    }

    @Override
    public void activate() {
        if (chart() != null && chart().container() != null) {
            chart().container().addMouseListener(this);
            chart().container().addMouseMotionListener(this);
        }
    }

    @Override
    public void deactivate() {
        if (chart() != null && chart().container() != null) {
            chart().container().removeMouseListener(this);
            chart().container().removeMouseMotionListener(this);
        }
    }

    private Rectangle2D xArea() {
        return chart().getMapperArea(horizontalMapper);
    }

    private Rectangle2D yArea() {
        return chart().getMapperArea(verticalMapper);
    }

    public void mousePressed(MouseEvent e) {
        zooming = false;
        scrolling = false;
        box = null;
        if (chart() == null || yArea() == null || !yArea().contains(e.getPoint())) {
            return;
        }
        int mods = e.getModifiers() & BUTTONS;
        int zoomMods = chart().style.getFlag("zoomModifiers", InputEvent.BUTTON1_MASK | InputEvent.SHIFT_MASK);
        int scrollMods = chart().style.getFlag("scrollModifiers", InputEvent.BUTTON1_MASK);
        startX = e.getX();
        startY = e.getY();
        if (mods == zoomMods) {
            zooming = true;
        } else if (scrollMods != 0 && mods == scrollMods) {
            scrolling = true;
        }
    }

    public void mouseDragged(MouseEvent e) {
        if (zooming) {
            drawBox();
            box = new Rectangle(Math.min(startX, e.getX()), Math.min(startY, e.getY()), Math.abs(e.getX() - startX),
                    Math.abs(e.getY() - startY));
            drawBox();
        } else if (scrolling) {
            if (isScrollable(horizontalMapper)) {
                shift(horizontalMapper, xArea().getWidth(), startX - e.getX());
            }
            if (isScrollable(verticalMapper)) {
                shift(verticalMapper, yArea().getHeight(), e.getY() - startY);
            }
            startX = e.getX();
            startY = e.getY();
            chart().repaint();
        }
    }

    public void mouseReleased(MouseEvent e) {
        if (zooming) {
            drawBox();
            if (box != null && box.width > 3 && box.height > 3) {
                Rectangle2D xa = xArea();
                Rectangle2D ya = yArea();
                zoom(horizontalMapper, (box.getMinX() - xa.getX()) / xa.getWidth(),
                        (box.getMaxX() - xa.getX()) / xa.getWidth());
                zoom(verticalMapper, (ya.getMaxY() - box.getMaxY()) / ya.getHeight(),
                        (ya.getMaxY() - box.getMinY()) / ya.getHeight());
                chart().repaint();
            }
        }
        zooming = false;
        scrolling = false;
        box = null;
    }

    /** Whether the chart's axis of the mapper may be scrolled. */
    private boolean isScrollable(AbstractAxisMapper mapper) {
        for (ChartObject object : chart().getObjects()) {
            if (object instanceof Axis2D && ((Axis2D) object).getMapper() == mapper) {
                return ((Axis2D) object).isScrollable();
            }
        }
        return false;
    }

    /** Narrows the view range of the mapper to the part from lo to hi (fractions of the visible part). */
    private static void zoom(AbstractAxisMapper mapper, double lo, double hi) {
        AxisMapperRange view = mapper.getViewRange();
        double min = ((Double) view.getMinimum()).doubleValue();
        double max = ((Double) view.getMaximum()).doubleValue();
        double span = max - min;
        lo = Math.max(0, Math.min(1, lo));
        hi = Math.max(0, Math.min(1, hi));
        view.setRange(min + lo * span, min + hi * span);
    }

    /** Moves the view range of the mapper by the pixels along an area of the given length. */
    private static void shift(AbstractAxisMapper mapper, double length, int pixels) {
        if (length <= 0) {
            return;
        }
        AxisMapperRange view = mapper.getViewRange();
        double min = ((Double) view.getMinimum()).doubleValue();
        double max = ((Double) view.getMaximum()).doubleValue();
        double delta = (max - min) * pixels / length;
        view.setRange(min + delta, max + delta);
    }

    private void drawBox() {
        if (box == null || chart().container() == null) {
            return;
        }
        Graphics g = chart().container().getGraphics();
        if (g != null) {
            g.setXORMode(Color.WHITE);
            g.setColor(Color.BLACK);
            g.drawRect(box.x, box.y, box.width, box.height);
            g.dispose();
        }
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
    }
}
