package com.rennovio.metasys.ui.component.engineering;

import javax.swing.tree.TreePath;

/**
 * EngineeringTreeView contains all methods for the tree.
 * This presents the data models from the controller in this package
 * into the tree view.
 */
public interface EngineeringTreeView
{
    /**
     * This is the path whose node the requested children are loaded into. It is null when the root
     * is being requested.
     */
    TreePath getExpandingTreePath();
    String getReference();
    String getDeviceReference();
    /**
     * A null node means the expanding node is undiscovered.
     */
    void updateTree(EngineeringNavNode rootNode);
    void updateTree(Integer errorCode, String errorMsg);

}
