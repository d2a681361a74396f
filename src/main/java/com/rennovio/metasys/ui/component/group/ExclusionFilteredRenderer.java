package com.rennovio.metasys.ui.component.group;

import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.ui.component.tree.NavTreeNodeFilteredRenderer;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * 
 * Tree renderer holding a sorted list of excluded class ids.
 * 
 * Nodes with an excluded class id are currently rendered like any other node.
 * 
 */
public class ExclusionFilteredRenderer extends NavTreeNodeFilteredRenderer {

    private ArrayList excludedClassIds = null;

    public ExclusionFilteredRenderer() {
        super();
    }

    /**
     * Sets the excluded class ids; a non-null list is sorted in place.
     * 
     * @param excludedClassIds
     */
    public void setExcludedClassIds(ArrayList excludedClassIds) {
        if (excludedClassIds == null) {
            this.excludedClassIds = excludedClassIds;
            return;
        }

        // binarySearch needs an ascending list; the caller's list is sorted in place, so its order
        // changes and its elements must be mutually comparable.
        Collections.sort(excludedClassIds);
        this.excludedClassIds = excludedClassIds;
    }

    /**
     * 
     * Looks up the node's class id in the excluded list; the component from the superclass is returned in every case.
     * 
     */
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row,
            boolean hasFocus) {

        Component c = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

        // With no list set, lookups are skipped and the superclass component is used as is.
        if (excludedClassIds == null) {
            return c;
        }

        // Assumes every tree value is a DefaultMutableTreeNode; any other node type throws
        // ClassCastException.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;

        if ((node.getUserObject() instanceof NavNode)) {
            NavNode nn = ((NavNode) node.getUserObject());
            Integer o = nn.getClassId();
            // Both outcomes return the same component, so exclusion currently has no effect on how
            // a node is painted.
            if (Collections.binarySearch(excludedClassIds, o) >= 0) {
                return c;
            } else {
                return c;
            }
        }

        return c;
    }

}
