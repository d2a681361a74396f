// Stand-in for the outside charting library: a linear numeric axis mapper.
package lt.monarch.chart.mapper;

import java.text.NumberFormat;

public class MathAxisMapper extends AbstractAxisMapper {
    private NumberFormat numberFormat = NumberFormat.getNumberInstance();
    private final AxisScale scale = new MathAxisScale();

    public MathAxisMapper(double minimum, double maximum) {
        super(minimum, maximum);
    }

    public NumberFormat getNumberFormat() {
        return numberFormat;
    }

    public void setNumberFormat(NumberFormat numberFormat) {
        this.numberFormat = numberFormat;
    }

    public AxisScale getScale() {
        return scale;
    }

    @Override
    protected double toDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof java.util.Date) {
            return ((java.util.Date) value).getTime();
        }
        throw new IllegalArgumentException("Not a number: " + value);
    }

    /** Ticks at a round step (1, 2 or 5 times a power of ten). */
    @Override
    public double[] getTickValues(int maxTicks) {
        double lo = Math.min(getVisibleMinimum(), getVisibleMaximum());
        double hi = Math.max(getVisibleMinimum(), getVisibleMaximum());
        if (!(hi > lo) || Double.isInfinite(hi - lo) || maxTicks < 1) {
            return new double[] { lo };
        }
        double rough = (hi - lo) / maxTicks;
        double power = Math.pow(10, Math.floor(Math.log10(rough)));
        double step = power;
        if (rough > 5 * power) {
            step = 10 * power;
        } else if (rough > 2 * power) {
            step = 5 * power;
        } else if (rough > power) {
            step = 2 * power;
        }
        double first = Math.ceil(lo / step) * step;
        int count = (int) Math.floor((hi - first) / step + 1e-9) + 1;
        double[] ticks = new double[Math.max(count, 0)];
        for (int i = 0; i < ticks.length; i++) {
            ticks[i] = first + i * step;
            if (Math.abs(ticks[i]) < step * 1e-9) {
                ticks[i] = 0;
            }
        }
        return ticks;
    }

    @Override
    public String formatTick(double value) {
        return getNumberFormat().format(value);
    }
}
