// Stand-in for the outside charting library: the Swing panel a chart view is shown in. It
// paints its view over the whole panel and keeps the hot spot map of what the view drew.
package lt.monarch.chart.swing;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.JPanel;

import lt.monarch.chart.engine.HotSpotMap;
import lt.monarch.chart.engine.JavaGraphics;
import lt.monarch.chart.engine.SimpleHotSpotMap;
import lt.monarch.chart.engine.View;
import lt.monarch.chart.style.Style;
import lt.monarch.chart.style.enums.PaintMode;

public class JChartPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    private final View view;
    private final Style paintStyle = new Style();
    private HotSpotMap hotSpotMap = new SimpleHotSpotMap();

    public JChartPanel(View view) {
        this.view = view;
        if (view != null) {
            view.setContainer(this);
        }
    }

    public View getView() {
        return view;
    }

    public void setHotSpotMap(HotSpotMap hotSpotMap) {
        this.hotSpotMap = hotSpotMap;
    }

    public HotSpotMap getHotSpotMap() {
        return hotSpotMap;
    }

    public Style getPaintStyle() {
        return paintStyle;
    }

    public void setPaintMode(PaintMode paintMode) {
        paintStyle.setPaintMode(paintMode);
    }

    @Override
    public synchronized void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        Graphics2D g2 = (Graphics2D) graphics.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            Rectangle bounds = new Rectangle(0, 0, getWidth(), getHeight());
            JavaGraphics.fill(g2, paintStyle, bounds);
            if (hotSpotMap != null) {
                hotSpotMap.clear();
            }
            if (view != null) {
                view.setViewBounds(bounds);
                view.paintView(new JavaGraphics(g2));
            }
        } finally {
            g2.dispose();
        }
    }
}
