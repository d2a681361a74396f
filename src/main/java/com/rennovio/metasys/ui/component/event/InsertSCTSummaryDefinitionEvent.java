/*
 * Event with no payload; receivers tell it apart by its class and can read only getSource.
 */
package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

public class InsertSCTSummaryDefinitionEvent extends EventObject
{
    public InsertSCTSummaryDefinitionEvent(final Object source)
    {
        super(source);
    }
}
