/*
 * Marker event whose only state is the source passed to EventObject.
 */
package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

public class InsertSummaryDefinitionEvent extends EventObject
{
    public InsertSummaryDefinitionEvent(final Object source)
    {
        super(source);
    }
}
