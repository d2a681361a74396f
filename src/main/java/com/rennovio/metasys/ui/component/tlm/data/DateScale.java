/*
 * Holds an immutable pair of start and end times as longs; the values are neither validated nor
 * ordered.
 */
package com.rennovio.metasys.ui.component.tlm.data;

public class DateScale
{
    private final long endDate;
    private final long startDate;

    public DateScale(long startDate, long endDate)
    {
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public long getEndDate()
    {
        return endDate;
    }

    public long getStartDate()
    {
        return startDate;
    }
}
