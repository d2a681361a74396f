// Stand-in for the outside charting library: a minimum and a maximum. For a mapper's range
// they are values (dates as milliseconds); for its view range they are fractions (0..1) of the range.
package lt.monarch.chart.mapper;

public class AxisMapperRange {
    private double minimum;
    private double maximum;

    public AxisMapperRange(double minimum, double maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public Object getMinimum() {
        return Double.valueOf(minimum);
    }

    public Object getMaximum() {
        return Double.valueOf(maximum);
    }

    public void setRange(double minimum, double maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    double min() {
        return minimum;
    }

    double max() {
        return maximum;
    }
}
