/*
 * Event with no payload that holds only its source object.
 */
package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

public class SpaceTreeRenameExportEvent extends EventObject
{
    public SpaceTreeRenameExportEvent(final Object source)
    {
        super(source);
    }
}
