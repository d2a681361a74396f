package com.rennovio.metasys.ui.component.navigationtreeeditor.spacestree;

/**
 * Told when the user has finished editing the name of a space in the tree.
 */
public interface ISpaceTreeNameNotification
{
    /**
     * Called when the editing of a space name has completed.
     */
    void quitEditing();
}
