/*
 * Subclass of AbstractReportEvent that supplies the fixed strings report.disabled and Disable.
 */
package com.rennovio.metasys.ui.component.event;

public class QueryDisabledReportEvent extends AbstractReportEvent
{
    public QueryDisabledReportEvent(final Object source)
    {
        super(source, "report.disabled", "Disable"); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
