package com.rennovio.metasys.ui.component.group;

import com.rennovio.framework.ui.component.tree.DragDropTreeFilteredSelectionModel;
import com.rennovio.framework.ui.component.tree.NavNode;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 *
 *  Set excluded class ids that this class will ignore and not select.
 *
 * In other words, only selects nodes whose class id is not excluded.
 *
 */
public class ExclusionFilteredSelectionModel extends DragDropTreeFilteredSelectionModel {

    private ArrayList excludedClassIds = null;

    public ExclusionFilteredSelectionModel() {
        super();
    }

    /**
     * Setting excluded classids that this class will not allow to be selected.
     * 
     * @param excludedClassIds
     */
    public void setExcludedClassIds(ArrayList excludedClassIds) {
        if (excludedClassIds == null) {
            this.excludedClassIds = excludedClassIds;
            return;
        }

        // Sorted in place so maySelect can use binarySearch; the caller's list is reordered.
        Collections.sort(excludedClassIds);
        this.excludedClassIds = excludedClassIds;
    }

    /** Only accepts the paths with selectable classids */
    @Override
    protected boolean maySelect(TreePath path) {

        // The superclass veto is applied first; exclusion can only narrow what it allows.
        if (!super.maySelect(path)) {
            return false;
        }

        // A null list means nothing is excluded.
        if (excludedClassIds == null) {
            return true;
        }

        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
        // Unlike the renderer, the user object is cast without a check, so a node holding anything
        // but a NavNode throws here.
        NavNode nn = (NavNode) node.getUserObject();
        Integer o = nn.getClassId();

        // A found index is zero or above; a missing id gives a negative insertion point, so the
        // path stays selectable.
        if ((Collections.binarySearch(excludedClassIds, o) >= 0)) {
            return false;
        }

        return true;
    }
}
