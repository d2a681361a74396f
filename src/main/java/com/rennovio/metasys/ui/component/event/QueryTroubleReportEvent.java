/*
 * Passes the constants report.trouble and Trouble to AbstractReportEvent along with the given
 * source.
 */
package com.rennovio.metasys.ui.component.event;

public class QueryTroubleReportEvent extends AbstractReportEvent
{
    public QueryTroubleReportEvent(final Object source)
    {
        super(source, "report.trouble", "Trouble"); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
