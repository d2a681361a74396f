package com.rennovio.metasys.ui.component.navigationtreeeditor.spacestree;

import com.rennovio.metasys.ui.component.navigationtreeeditor.DnDTree;

/**
 * The drag and drop tree of the spaces tree editor; its selection only changes when the node
 * editor may be left.
 */
public class SpacesTree extends DnDTree
{
    private static final long serialVersionUID = 1L;

    public SpacesTree(SpacesTreeDropTarget dropTarget, SpacesTreeSelectionModel selectionModel)
    {
        super(dropTarget);
        // The supplied selection model replaces the tree's default one, so every selection change
        // goes through it.
        setSelectionModel(selectionModel);
    }
}
