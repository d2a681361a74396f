/*
 * Marker event that carries its source and no other data.
 */
package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

public class SpaceTreeRenameImportEvent extends EventObject
{
    public SpaceTreeRenameImportEvent(final Object source)
    {
        super(source);
    }
}
