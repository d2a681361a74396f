// Stand-in for the outside charting library: base of the two axes of a 2D chart: a line with
// ticks and labels at the ticks of its mapper, and a title.
package lt.monarch.chart.chart2D.axis;

import java.awt.Color;
import java.awt.FontMetrics;

import lt.monarch.chart.chart2D.axis.layouters.LinearLabelLayouter;
import lt.monarch.chart.chart2D.axis.layouters.SimpleLinearLabelLayouter;
import lt.monarch.chart.engine.AbstractChartObject;
import lt.monarch.chart.engine.AbstractGraphics;
import lt.monarch.chart.mapper.AbstractAxisMapper;
import lt.monarch.chart.style.enums.TickLayout;
import lt.monarch.chart.style.tags.AxisTextPaintTags;
import lt.monarch.math.geom.Point2D;
import lt.monarch.math.geom.Rectangle2D;

public abstract class Axis2D extends AbstractChartObject<AxisTextPaintTags> {
    /** Whether a title may be aligned to the bottom of a vertical axis. */
    public static boolean k = true;

    protected final AbstractAxisMapper mapper;
    protected final LabelSettings labelSettings = new LabelSettings();
    protected final TickSettings tickSettings = new TickSettings();
    protected final AxisTitle axisTitle;
    /** Width of the widest label drawn last. */
    protected double totalLabelWidth;
    /** Pixel coordinate across the axis where its title column starts. */
    protected double mappedValueCoord;
    protected final Point2D pt2D1 = new Point2D();
    protected final Point2D pt2D2 = new Point2D();
    private boolean scrollable;

    protected Axis2D(AbstractAxisMapper mapper, double titleAngle) {
        this.mapper = mapper;
        this.axisTitle = new AxisTitle(style, new TitleSettings(titleAngle));
        axisTitle.setParent(this);
    }

    public AbstractAxisMapper getMapper() {
        return mapper;
    }

    public void setTitle(String title) {
        axisTitle.setTitle(title);
    }

    public String getTitle() {
        return axisTitle.getTitle();
    }

    public TitleSettings getTitleSettings() {
        return axisTitle.getTitleSettings();
    }

    public LabelSettings getLabelSettings() {
        return labelSettings;
    }

    public TickSettings getTickSettings() {
        return tickSettings;
    }

    public int getTickLength() {
        return tickSettings.getTickLength();
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public boolean isScrollable() {
        return scrollable;
    }

    /** A copy of the pixel area the axis spans. */
    public Rectangle2D getBounds() {
        Rectangle2D bounds = getChartObjectBounds();
        return bounds != null ? bounds : new Rectangle2D();
    }

    @Override
    public int getSortPosition() {
        return 10;
    }

    /** The pixels the axis needs beside the plot for its ticks, labels and title. */
    public abstract int getRequiredSpace(FontMetrics labelMetrics, FontMetrics titleMetrics, double length);

    protected abstract void drawTitle(AbstractGraphics g, LinearLabelLayouter axisLayouter, AxisTitle title);

    protected Color getLineColor() {
        Color c = style.getForeground("ticks");
        return c != null ? c : Color.BLACK;
    }

    protected boolean hasTitle() {
        return getTitle() != null && getTitle().length() > 0;
    }

    /** Number of ticks wanted along a horizontal axis of the width. */
    public static int xTickCount(double width) {
        return Math.max(2, (int) (width / 80));
    }

    /** Number of ticks wanted along a vertical axis of the height. */
    public static int yTickCount(double height) {
        return Math.max(2, (int) (height / 40));
    }

    /** The widest label of the mapper's ticks. */
    protected int maxLabelWidth(FontMetrics fm, int tickCount) {
        int max = 0;
        for (double t : mapper.getTickValues(tickCount)) {
            max = Math.max(max, fm.stringWidth(mapper.formatTick(t)));
        }
        return max;
    }

    /** How labels are placed: rotation, layouter and distance from the ticks. */
    public static class LabelSettings {
        private double rotationAngle;
        private LinearLabelLayouter labelLayouter = new SimpleLinearLabelLayouter();
        private int labelOffset = 3;

        public void setRotationAngle(double rotationAngle) {
            this.rotationAngle = rotationAngle;
        }

        public double getRotationAngle() {
            return rotationAngle;
        }

        public void setLabelLayouter(LinearLabelLayouter labelLayouter) {
            this.labelLayouter = labelLayouter;
        }

        public LinearLabelLayouter getLabelLayouter() {
            return labelLayouter;
        }

        public int getLabelOffset() {
            return labelOffset;
        }
    }

    /** How ticks are drawn. */
    public static class TickSettings {
        private int minTickSpacing = 1;
        private int tickLength = 5;
        private TickLayout tickLayout = TickLayout.OUTSIDE;

        public void setMinTickSpacing(int minTickSpacing) {
            this.minTickSpacing = minTickSpacing;
        }

        public int getTickLength() {
            return tickLength;
        }

        public TickLayout getTickLayout() {
            return tickLayout;
        }
    }
}
