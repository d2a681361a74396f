/*
 * Fixes AbstractReportEvent's two strings as report.outofservice and Out_Of_Service; callers pass
 * only a source.
 */
package com.rennovio.metasys.ui.component.event;

public class QueryOutOfServiceReportEvent extends AbstractReportEvent
{
    public QueryOutOfServiceReportEvent(final Object source)
    {
        super(source, "report.outofservice", "Out_Of_Service"); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
