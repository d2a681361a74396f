package com.rennovio.metasys.ui.component.navigationtreeeditor.spacestree;

import com.rennovio.metasys.ui.component.navigationtreeeditor.usernavigationtree.DefaultUserTreeCellRenderer;

/**
 * Renderer of the spaces tree: icon of the item class and the reference as tool tip.
 */
public class SpacesTreeCellRenderer extends DefaultUserTreeCellRenderer
{
    /**
     * Fixed serial version for this Serializable Swing component.
     */
    private static final long serialVersionUID = 1L;

    /**
     * @param notification the panel whose tree is drawn
     */
    public SpacesTreeCellRenderer(ISpaceTreeNameNotification notification)
    {
        // All drawing comes from the no-argument DefaultUserTreeCellRenderer.
        super();
    }
}
