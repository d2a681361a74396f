/*
 * Marker event that holds just its source, and EventObject rejects a null source.
 */
package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

public class InsertLegacyEquipmentEvent extends EventObject
{
    public InsertLegacyEquipmentEvent(final Object source)
    {
        super(source);
    }
}
