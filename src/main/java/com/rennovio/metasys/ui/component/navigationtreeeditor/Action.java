package com.rennovio.metasys.ui.component.navigationtreeeditor;

/**
 * All the actions available in the navigation tree editor tool bar.
 */
public enum Action {
    /**
     * Keys for ActionStateManager states and toolbar buttons; renaming a constant changes both.
     */
    EDIT, 
    SAVE, 
    CANCEL, 
    MOVE_UP, 
    MOVE_DOWN, 
    SORT_ASC, 
    SORT_DESC, 
    ADD_REF, 
    ADD_TREE, 
    REMOVE, 
    NEW_FOLDER, 
    EDIT_LABEL,
    FIND_AND_REPLACE,
    COPY, PASTE,
    FIND_AND_REPLACE_SIMEX;
}
