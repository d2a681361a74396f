// Stand-in for the outside charting library: a legend: a line sample and a label for each entry,
// either the entries given or one per series of a chart that has a name.
package lt.monarch.chart.legend;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import lt.monarch.chart.AbstractChartSeries;
import lt.monarch.chart.chart2D.Chart2D;
import lt.monarch.chart.engine.AbstractGraphics;
import lt.monarch.chart.engine.ChartObject;
import lt.monarch.chart.engine.JavaGraphics;
import lt.monarch.chart.engine.LegendEntry;
import lt.monarch.chart.engine.View;
import lt.monarch.chart.legend.symbols.LegendLineSymbol;
import lt.monarch.chart.style.Style;
import lt.monarch.chart.swing.JChartPanel;

public class Legend implements View {
    private static final int SYMBOL_WIDTH = 20;

    public final Style style = new Style();
    private final Chart2D chart;
    private final LegendEntry[] entries;
    private LegendLayout layout = LegendLayout.GRID_LAYOUT;
    private int preferredWidth = 150;
    private int preferredHeight = 100;
    private boolean wordWrappingEnabled;
    private int maxColumns = 1;
    private Rectangle bounds = new Rectangle();

    public Legend(Chart2D chart) {
        this.chart = chart;
        this.entries = null;
    }

    public Legend(LegendEntry[] entries) {
        this.chart = null;
        this.entries = entries;
    }

    public Style getPaintStyle() {
        return style;
    }

    public void setLayout(LegendLayout layout) {
        this.layout = layout;
    }

    public void setPreferredSize(int width, int height) {
        this.preferredWidth = width;
        this.preferredHeight = height;
    }

    public int getPreferredWidth() {
        return preferredWidth;
    }

    public int getPreferredHeight() {
        return preferredHeight;
    }

    public void setWordWrappingEnabled(boolean wordWrappingEnabled) {
        this.wordWrappingEnabled = wordWrappingEnabled;
    }

    public void setMaxColumns(int maxColumns) {
        this.maxColumns = Math.max(1, maxColumns);
    }

    /** The entries given, else one per named series of the chart. */
    public List<LegendEntry> getEntries() {
        List<LegendEntry> list = new ArrayList<LegendEntry>();
        if (entries != null) {
            for (LegendEntry entry : entries) {
                if (entry != null) {
                    list.add(entry);
                }
            }
        } else if (chart != null) {
            for (ChartObject object : chart.getObjects()) {
                if (object instanceof AbstractChartSeries && ((AbstractChartSeries) object).getName() != null
                        && ((AbstractChartSeries) object).getName().length() > 0) {
                    AbstractChartSeries series = (AbstractChartSeries) object;
                    list.add(new LegendEntry(series.getName(), new LegendLineSymbol(series.getPaintStyle())));
                }
            }
        }
        return list;
    }

    public void setContainer(JChartPanel container) {
    }

    public void setViewBounds(Rectangle bounds) {
        this.bounds = new Rectangle(bounds);
    }

    public void paintView(AbstractGraphics g) {
        Graphics2D g2 = g.getGraphics2D();
        JavaGraphics.fill(g2, style, bounds);
        Font old = g2.getFont();
        g2.setFont(style.getFont());
        FontMetrics fm = g2.getFontMetrics();
        int columns = layout == LegendLayout.COMPACT_LAYOUT ? 1 : maxColumns;
        int columnWidth = Math.max(1, (bounds.width - 8) / columns);
        int textWidth = Math.max(10, columnWidth - SYMBOL_WIDTH - 10);
        int x0 = bounds.x + 4;
        int y = bounds.y + 4;
        int column = 0;
        int rowHeight = 0;
        for (LegendEntry entry : getEntries()) {
            List<String> lines = wrap(entry.getLabel(), fm, textWidth);
            int x = x0 + column * columnWidth;
            entry.getSymbol().draw(g2, x, y + fm.getAscent() - fm.getAscent() / 3.0, SYMBOL_WIDTH);
            g2.setColor(style.getForeground() != null ? style.getForeground() : Color.BLACK);
            for (int i = 0; i < lines.size(); i++) {
                g2.drawString(lines.get(i), x + SYMBOL_WIDTH + 6, y + fm.getAscent() + i * fm.getHeight());
            }
            rowHeight = Math.max(rowHeight, lines.size() * fm.getHeight() + 2);
            if (++column >= columns) {
                column = 0;
                y += rowHeight;
                rowHeight = 0;
            }
        }
        g2.setFont(old);
    }

    private List<String> wrap(String text, FontMetrics fm, int width) {
        List<String> lines = new ArrayList<String>();
        if (text == null) {
            lines.add("");
            return lines;
        }
        if (!wordWrappingEnabled || fm.stringWidth(text) <= width) {
            lines.add(text);
            return lines;
        }
        StringBuilder line = new StringBuilder();
        for (String word : text.split(" ")) {
            if (line.length() > 0 && fm.stringWidth(line + " " + word) > width) {
                lines.add(line.toString());
                line.setLength(0);
            }
            if (line.length() > 0) {
                line.append(' ');
            }
            line.append(word);
        }
        lines.add(line.toString());
        return lines;
    }
}
