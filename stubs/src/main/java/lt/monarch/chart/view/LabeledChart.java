// Stand-in for the outside charting library: a chart with a title above it and optional views
// (such as a legend) to its right and below it.
package lt.monarch.chart.view;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import lt.monarch.chart.chart2D.Chart2D;
import lt.monarch.chart.engine.AbstractGraphics;
import lt.monarch.chart.engine.JavaGraphics;
import lt.monarch.chart.engine.View;
import lt.monarch.chart.engine.ViewListener;
import lt.monarch.chart.legend.Legend;
import lt.monarch.chart.style.Style;
import lt.monarch.chart.style.enums.Alignment;
import lt.monarch.chart.style.enums.PaintMode;
import lt.monarch.chart.swing.JChartPanel;

public class LabeledChart implements View, ViewListener {
    public final Style style = new Style();
    private final Chart2D chart;
    private String title;
    private View rightView;
    private int rightOffset;
    private Alignment rightAlignment = Alignment.TOP;
    private View bottomView;
    private int bottomHeight;
    private JChartPanel container;
    private Rectangle bounds = new Rectangle(0, 0, 400, 300);

    public LabeledChart(Chart2D chart) {
        this.chart = chart;
        chart.addViewListener(this);
    }

    public Chart2D getChart() {
        return chart;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public Style getPaintStyle() {
        return style;
    }

    public void setPaintMode(PaintMode paintMode) {
        style.setPaintMode(paintMode);
    }

    /** Shows the view right of the chart, moved by the offset, aligned as given. */
    public void setRightView(View view, int offset, Alignment alignment) {
        this.rightView = view;
        this.rightOffset = offset;
        this.rightAlignment = alignment;
        if (container != null && view != null) {
            view.setContainer(container);
        }
    }

    /** Shows the view below the chart, the given number of pixels high. */
    public void setBottomView(View view, int height) {
        this.bottomView = view;
        this.bottomHeight = height;
        if (container != null && view != null) {
            view.setContainer(container);
        }
    }

    public void dispose() {
        chart.removeViewListener(this);
    }

    public void viewChanged(View view) {
        if (container != null) {
            container.repaint();
        }
    }

    public void setContainer(JChartPanel container) {
        this.container = container;
        chart.setContainer(container);
        if (rightView != null) {
            rightView.setContainer(container);
        }
        if (bottomView != null) {
            bottomView.setContainer(container);
        }
    }

    public void setViewBounds(Rectangle bounds) {
        this.bounds = new Rectangle(bounds);
    }

    public void paintView(AbstractGraphics g) {
        Graphics2D g2 = g.getGraphics2D();
        JavaGraphics.fill(g2, style, bounds);
        Rectangle rest = new Rectangle(bounds);
        if (title != null && title.length() > 0) {
            Font old = g2.getFont();
            g2.setFont(style.getFont().deriveFont(Font.BOLD, style.getFont().getSize2D() + 2));
            FontMetrics fm = g2.getFontMetrics();
            g2.setColor(style.getColor("title"));
            g2.drawString(title, rest.x + (rest.width - fm.stringWidth(title)) / 2, rest.y + 4 + fm.getAscent());
            rest.y += fm.getHeight() + 8;
            rest.height -= fm.getHeight() + 8;
            g2.setFont(old);
        }
        if (bottomView != null) {
            int h = Math.min(bottomHeight, rest.height / 2);
            bottomView.setViewBounds(new Rectangle(rest.x, rest.y + rest.height - h, rest.width, h));
            bottomView.paintView(g);
            rest.height -= h;
        }
        if (rightView != null) {
            int w = rightView instanceof Legend ? ((Legend) rightView).getPreferredWidth() : 150;
            w = Math.min(w, rest.width / 2);
            Rectangle r = new Rectangle(rest.x + rest.width - w + rightOffset, rest.y, w, rest.height);
            if (rightAlignment == Alignment.BOTTOM && rightView instanceof Legend) {
                int h = Math.min(rest.height, ((Legend) rightView).getPreferredHeight());
                r = new Rectangle(r.x, rest.y + rest.height - h, w, h);
            }
            rightView.setViewBounds(r);
            rest.width -= w;
            chart.setViewBounds(rest);
            chart.paintView(g);
            rightView.paintView(g);
        } else {
            chart.setViewBounds(rest);
            chart.paintView(g);
        }
    }
}
