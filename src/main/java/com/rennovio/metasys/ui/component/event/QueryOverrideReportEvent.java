/*
 * Fixes AbstractReportEvent's two strings as report.operatoroverride and Override; only the source
 * varies from one instance to the next.
 */
package com.rennovio.metasys.ui.component.event;

public class QueryOverrideReportEvent extends AbstractReportEvent
{
    public QueryOverrideReportEvent(final Object source)
    {
        super(source, "report.operatoroverride", "Override"); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
