package com.rennovio.domain.displaydata;

/**
 * Immutable set of display and blank-allowed switches for year, month, day of month and day of
 * week.
 */
public class DateFlags
{
    private final boolean allowBlankDayMonth;
    private final boolean allowBlankDayWeek;
    private final boolean allowBlankMonth;
    private final boolean allowBlankYear;
    private final boolean displayDayMonth;
    private final boolean displayDayWeek;
    private final boolean displayMonth;
    private final boolean displayYear;

    /**
     *  Creates new date flags object.
     * @param displayYear Indicating that year is displayed.
     * @param displayMonth Indicating that month is displayed.
     * @param displayDayMonth Indicating that day of the month is displayed.
     * @param displayDayWeek Indicating that day in the week is displayed.
     * @param allowBlankYear Indicating that blank data is allowed for the year.
     * @param allowBlankMonth Indicating that blank data is allowed for the month.
     * @param allowBlankDayMonth Indicating that blank data is allowed for day in the month..
     * @param allowBlankDayWeek Indicating that blank data is allowed for day in the week.
     */
    public DateFlags(final boolean displayYear, final boolean displayMonth, final boolean displayDayMonth,
            final boolean displayDayWeek, final boolean allowBlankYear, final boolean allowBlankMonth,
            final boolean allowBlankDayMonth, final boolean allowBlankDayWeek)
    {
        this.displayYear = displayYear;
        this.displayMonth = displayMonth;
        this.displayDayMonth = displayDayMonth;
        this.displayDayWeek = displayDayWeek;
        this.allowBlankYear = allowBlankYear;
        this.allowBlankMonth = allowBlankMonth;
        this.allowBlankDayMonth = allowBlankDayMonth;
        this.allowBlankDayWeek = allowBlankDayWeek;
    }

    /**
     * Is blank day of the month data allowed?
     * @return True if allowed.
     */
    public boolean isAllowBlankDayMonth()
    {
        return allowBlankDayMonth;
    }

    /**
     * Is blank day in the week data allowed?
     * @return True if allowed.
     */
    public boolean isAllowBlankDayWeek()
    {
        return allowBlankDayWeek;
    }

    /**
     * Is blank month data allowed?
     * @return True if allowed.
     */
    public boolean isAllowBlankMonth()
    {
        return allowBlankMonth;
    }

    /**
     * Is blank year data allowed?
     * @return True if allowed.
     */
    public boolean isAllowBlankYear()
    {
        return allowBlankYear;
    }

    /**
     * Is day of the month data to be displayed?
     * @return True if displayed.
     */
    public boolean isDisplayDayMonth()
    {
        return displayDayMonth;
    }

    /**
     * Is day in the week data to be displayed?
     * @return True if displayed.
     */
    public boolean isDisplayDayWeek()
    {
        return displayDayWeek;
    }

    /**
     * Is month in the year data to be displayed?
     * @return True if displayed.
     */
    public boolean isDisplayMonth()
    {
        return displayMonth;
    }

    /**
     * Is year data to be displayed?
     * @return True if displayed.
     */
    public boolean isDisplayYear()
    {
        return displayYear;
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Each flag is folded in with the Boolean.hashCode constants, so objects equal by equals
        // always share a hash code; keep this list in step with equals.
        result = prime * result + (allowBlankDayMonth ? 1231 : 1237);
        result = prime * result + (allowBlankDayWeek ? 1231 : 1237);
        result = prime * result + (allowBlankMonth ? 1231 : 1237);
        result = prime * result + (allowBlankYear ? 1231 : 1237);
        result = prime * result + (displayDayMonth ? 1231 : 1237);
        result = prime * result + (displayDayWeek ? 1231 : 1237);        
        result = prime * result + (displayMonth ? 1231 : 1237);
        result = prime * result + (displayYear ? 1231 : 1237);
        return result;
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // Exact class comparison keeps equals symmetric with any subclass.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        DateFlags other = (DateFlags) obj;
        // All eight flags must match; a flag missing here but present in hashCode would still be
        // consistent, but the reverse would break hash-based collections.
        if (allowBlankDayMonth != other.allowBlankDayMonth)
        {
            return false;
        }
        if (allowBlankDayWeek != other.allowBlankDayWeek)
        {
            return false;
        }
        if (allowBlankMonth != other.allowBlankMonth)
        {
            return false;
        }
        if (allowBlankYear != other.allowBlankYear)
        {
            return false;
        }
        if (displayDayMonth != other.displayDayMonth)
        {
            return false;
        }
        if (displayDayWeek != other.displayDayWeek)
        {
            return false;
        }
        if (displayMonth != other.displayMonth)
        {
            return false;
        }
        if (displayYear != other.displayYear)
        {
            return false;
        }
        return true;
    }
}
