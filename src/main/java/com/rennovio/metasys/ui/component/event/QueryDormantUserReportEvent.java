/*
 * Unlike the report query events built on AbstractReportEvent, extends EventObject directly and
 * carries only its source.
 */
package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

public class QueryDormantUserReportEvent extends EventObject
{
    public QueryDormantUserReportEvent(final Object source)
    {
        super(source);
    }
}
