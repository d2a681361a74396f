/*
 * Supplies report.supervisoryoverride and Supervisory_Override to AbstractReportEvent; the NON-NLS
 * markers keep both literals out of translation.
 */
package com.rennovio.metasys.ui.component.event;

public class QuerySupervisoryOverrideReportEvent extends AbstractReportEvent
{
    public QuerySupervisoryOverrideReportEvent(final Object source)
    {
        super(source, "report.supervisoryoverride", "Supervisory_Override"); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
