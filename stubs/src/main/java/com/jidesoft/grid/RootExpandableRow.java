// Stand-in for the outside grid library: the hidden root of a tree table's rows; its
// children are the top rows. It is always expanded.
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

public class RootExpandableRow extends AbstractExpandableRow {
    private final List<Object> children = new ArrayList<Object>();
    private final TreeTableModel<?> treeTableModel;

    public RootExpandableRow(TreeTableModel<?> treeTableModel) {
        this.treeTableModel = treeTableModel;
        setExpanded(true);
    }

    @Override
    @SuppressWarnings("rawtypes")
    public List getChildren() {
        return children;
    }

    @Override
    public Object getValueAt(int column) {
        return null;
    }

    @Override
    @SuppressWarnings("rawtypes")
    public TreeTableModel getTreeTableModel() {
        return treeTableModel;
    }
}
