/*
 * Report event that fixes the two strings given to AbstractReportEvent as report.alarm and Alarm.
 */
package com.rennovio.metasys.ui.component.event;

public class QueryAlarmReportEvent extends AbstractReportEvent
{
    public QueryAlarmReportEvent(final Object source)
    {
        super(source, "report.alarm", "Alarm"); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
