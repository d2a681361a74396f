package com.rennovio.metasys.ui.component.navigationtreeeditor.spacestree;

import com.rennovio.metasys.ui.component.navigationtreeeditor.usernavigationtree.UserTreeCellEditor;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Editor of space names in the spaces tree, aware of the dragging behaviour of the tree. The panel
 * that is notified when editing completes listens on this editor for it.
 */
public class SpacesTreeCellEditor extends UserTreeCellEditor
{
    /**
     * @param notification the panel whose space names are edited
     */
    public SpacesTreeCellEditor(JTree tree, DefaultTreeCellRenderer renderer, ISpaceTreeNameNotification notification)
    {
        // The editing behaviour comes from UserTreeCellEditor, which is built here from the given
        // tree and renderer.
        super(tree, renderer);
    }
}
