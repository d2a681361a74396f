// Stand-in for the outside charting library: maps the values of one axis to plane
// coordinates: 0 at the low end and 1 at the high end of the visible part (the view range) of the range.
package lt.monarch.chart.mapper;

public abstract class AbstractAxisMapper {
    private final AxisMapperRange range;
    private final AxisMapperRange viewRange = new AxisMapperRange(0.0, 1.0);

    protected AbstractAxisMapper(double minimum, double maximum) {
        range = new AxisMapperRange(minimum, maximum);
    }

    public AxisMapperRange getRange() {
        return range;
    }

    public AxisMapperRange getViewRange() {
        return viewRange;
    }

    /** The value as a number on this axis; throws IllegalArgumentException for a value it cannot take. */
    protected abstract double toDouble(Object value);

    public double map(Object value) {
        return mapValue(toDouble(value));
    }

    public double mapValue(double value) {
        double span = range.max() - range.min();
        double full = span == 0 ? 0.5 : (value - range.min()) / span;
        double viewSpan = viewRange.max() - viewRange.min();
        return viewSpan == 0 ? full : (full - viewRange.min()) / viewSpan;
    }

    public double getVisibleMinimum() {
        return range.min() + viewRange.min() * (range.max() - range.min());
    }

    public double getVisibleMaximum() {
        return range.min() + viewRange.max() * (range.max() - range.min());
    }

    /** Tick values within the visible part of the range, at most about maxTicks of them. */
    public abstract double[] getTickValues(int maxTicks);

    public abstract String formatTick(double value);
}
