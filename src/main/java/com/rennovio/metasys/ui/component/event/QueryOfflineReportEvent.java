/*
 * Binds AbstractReportEvent to the constant strings report.offline and Offline; only the source
 * varies.
 */
package com.rennovio.metasys.ui.component.event;

public class QueryOfflineReportEvent extends AbstractReportEvent
{
    public QueryOfflineReportEvent(final Object source)
    {
        super(source, "report.offline", "Offline"); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
