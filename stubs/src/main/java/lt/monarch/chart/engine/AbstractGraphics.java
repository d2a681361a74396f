// Stand-in for the outside charting library: the graphics a chart draws on.
package lt.monarch.chart.engine;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

public interface AbstractGraphics {
    Graphics2D getGraphics2D();

    Font getFont();

    void setFont(Font font);

    void setColor(Color color);

    FontMetrics getFontMetrics();

    void rotate(double theta, double x, double y);
}
