// Stand-in for the outside charting library: the title of an axis, drawn in the axis' text style.
package lt.monarch.chart.chart2D.axis;

import java.awt.Font;

import lt.monarch.chart.style.Style;

public class AxisTitle {
    private final Style textStyle;
    private final TitleSettings titleSettings;
    private String title;
    private Axis2D parent;

    public AxisTitle(Style textStyle, TitleSettings titleSettings) {
        this.textStyle = textStyle;
        this.titleSettings = titleSettings;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setParent(Axis2D parent) {
        this.parent = parent;
    }

    public Axis2D getParent() {
        return parent;
    }

    public TitleSettings getTitleSettings() {
        return titleSettings;
    }

    public Style getTextStyle() {
        return textStyle;
    }

    public Font getFont(Object tag) {
        return textStyle.getFont(tag);
    }
}
