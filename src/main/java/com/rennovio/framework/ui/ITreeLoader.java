/*
 * Callback that loads the data for the tree node a given TreePath identifies.
 */
package com.rennovio.framework.ui;

import javax.swing.tree.TreePath;

public interface ITreeLoader {

    public void loadDataForNode(TreePath path);

}
