// Stand-in for the outside charting library: draws a view with a line border round it.
package lt.monarch.chart.view;

import java.awt.Color;
import java.awt.Rectangle;

import lt.monarch.chart.engine.AbstractGraphics;
import lt.monarch.chart.engine.View;
import lt.monarch.chart.swing.JChartPanel;

public class LineBorderDecorator implements View {
    private final View view;
    private Rectangle bounds = new Rectangle();

    public LineBorderDecorator(View view) {
        this.view = view;
    }

    public void setContainer(JChartPanel container) {
        view.setContainer(container);
    }

    public void setViewBounds(Rectangle bounds) {
        this.bounds = new Rectangle(bounds);
        view.setViewBounds(new Rectangle(bounds.x + 2, bounds.y + 2, bounds.width - 4, bounds.height - 4));
    }

    public void paintView(AbstractGraphics g) {
        view.paintView(g);
        g.getGraphics2D().setColor(Color.GRAY);
        g.getGraphics2D().drawRect(bounds.x + 1, bounds.y + 1, bounds.width - 3, bounds.height - 3);
    }
}
