// Stand-in for the outside charting library: a time axis mapper. Ticks fall at a round time
// step; each label uses the date format set for the calendar unit of the step.
package lt.monarch.chart.mapper;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class DateAxisMapper extends AbstractAxisMapper {
    private static final long SECOND = 1000L;
    private static final long MINUTE = 60 * SECOND;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    private static final long[] STEPS = { SECOND, 2 * SECOND, 5 * SECOND, 10 * SECOND, 15 * SECOND, 30 * SECOND,
            MINUTE, 2 * MINUTE, 5 * MINUTE, 10 * MINUTE, 15 * MINUTE, 30 * MINUTE, HOUR, 2 * HOUR, 3 * HOUR, 6 * HOUR,
            12 * HOUR, DAY, 2 * DAY, 7 * DAY, 14 * DAY, 30 * DAY, 91 * DAY, 182 * DAY, 365 * DAY };

    private final Map<Integer, DateFormat> dateFormats = new HashMap<Integer, DateFormat>();
    private int startingScaleUnits = Calendar.YEAR;
    private int finestScaleUnits = Calendar.SECOND;

    /** A mapper over the day up to now. */
    public DateAxisMapper() {
        this(new Date(System.currentTimeMillis() - DAY), new Date());
    }

    public DateAxisMapper(Date minimum, Date maximum) {
        super(minimum.getTime(), maximum.getTime());
    }

    /** The format of labels whose tick step is of the calendar unit (a Calendar field). */
    public void setDateFormat(DateFormat format, int calendarUnit) {
        dateFormats.put(Integer.valueOf(calendarUnit), format);
    }

    public void setStartingScaleUnits(int calendarUnit) {
        this.startingScaleUnits = calendarUnit;
    }

    public void setFinestScaleUnits(int calendarUnit) {
        this.finestScaleUnits = calendarUnit;
    }

    @Override
    protected double toDouble(Object value) {
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        throw new IllegalArgumentException("Not a date: " + value);
    }

    private long currentStep = DAY;

    @Override
    public double[] getTickValues(int maxTicks) {
        double lo = getVisibleMinimum();
        double hi = getVisibleMaximum();
        long finest = unitLength(finestScaleUnits);
        long step = STEPS[STEPS.length - 1];
        for (long s : STEPS) {
            if (s >= finest && (hi - lo) / s <= Math.max(maxTicks, 1)) {
                step = s;
                break;
            }
        }
        currentStep = step;
        if (!(hi > lo)) {
            return new double[] { lo };
        }
        long offset = TimeZone.getDefault().getOffset((long) lo);
        double first = Math.ceil((lo + offset) / step) * step - offset;
        int count = (int) Math.floor((hi - first) / step) + 1;
        double[] ticks = new double[Math.max(count, 0)];
        for (int i = 0; i < ticks.length; i++) {
            ticks[i] = first + (double) i * step;
        }
        return ticks;
    }

    @Override
    public String formatTick(double value) {
        int unit = currentStep < MINUTE ? Calendar.SECOND
                : currentStep < HOUR ? Calendar.MINUTE
                : currentStep < DAY ? Calendar.HOUR_OF_DAY
                : currentStep < 30 * DAY ? Calendar.DAY_OF_MONTH : Calendar.MONTH;
        return getFormat(unit).format(new Date((long) value));
    }

    /** The format set for the unit, else for the nearest coarser unit that has one. */
    private DateFormat getFormat(int unit) {
        DateFormat format = dateFormats.get(Integer.valueOf(unit));
        if (format != null) {
            return format;
        }
        if (unit == Calendar.SECOND) {
            return DateFormat.getTimeInstance(DateFormat.MEDIUM);
        }
        int[] coarser = { Calendar.HOUR_OF_DAY, Calendar.DAY_OF_MONTH, Calendar.MONTH, Calendar.YEAR };
        for (int u : coarser) {
            if (u < unit) {
                format = dateFormats.get(Integer.valueOf(u));
                if (format != null) {
                    return format;
                }
            }
        }
        return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
    }

    private static long unitLength(int calendarUnit) {
        switch (calendarUnit) {
        case Calendar.SECOND:
            return SECOND;
        case Calendar.MINUTE:
            return MINUTE;
        case Calendar.HOUR_OF_DAY:
        case Calendar.HOUR:
            return HOUR;
        case Calendar.DAY_OF_MONTH:
        case Calendar.DAY_OF_YEAR:
        case Calendar.DAY_OF_WEEK:
            return DAY;
        case Calendar.MONTH:
            return 30 * DAY;
        case Calendar.YEAR:
            return 365 * DAY;
        default:
            return SECOND;
        }
    }
}
