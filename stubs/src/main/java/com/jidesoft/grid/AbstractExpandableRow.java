// Stand-in for the outside grid library: base of the rows of a tree table. The children are
// the list getChildren() returns; adding or removing children changes that list, sets their parent
// and tells the tree table model the rows changed.
package com.jidesoft.grid;

import java.util.List;

public abstract class AbstractExpandableRow implements ExpandableRow {
    private Expandable parent;
    private boolean expanded;

    public abstract List<?> getChildren();

    public abstract Object getValueAt(int column);

    public Expandable getParent() {
        return parent;
    }

    public void setParent(Expandable parent) {
        this.parent = parent;
    }

    public Node getPreviousSibling() {
        return sibling(-1);
    }

    public Node getNextSibling() {
        return sibling(1);
    }

    private Node sibling(int step) {
        if (parent == null) {
            return null;
        }
        List<?> siblings = parent.getChildren();
        int index = siblings.indexOf(this) + step;
        if (index < 0 || index >= siblings.size() || !(siblings.get(index) instanceof Node)) {
            return null;
        }
        return (Node) siblings.get(index);
    }

    public boolean hasChildren() {
        return getChildrenCount() > 0;
    }

    public int getChildrenCount() {
        List<?> children = getChildren();
        return children == null ? 0 : children.size();
    }

    public int getChildIndex(Object child) {
        List<?> children = getChildren();
        return children == null ? -1 : children.indexOf(child);
    }

    @SuppressWarnings("unchecked")
    public Object addChild(Object child) {
        ((List<Object>) getChildren()).add(child);
        adopt(child);
        rowsChanged();
        return child;
    }

    @SuppressWarnings("unchecked")
    public List<?> addChildren(int index, List<?> children) {
        ((List<Object>) getChildren()).addAll(index, children);
        for (Object child : children) {
            adopt(child);
        }
        rowsChanged();
        return children;
    }

    public boolean removeChild(Object child) {
        boolean removed = getChildren().remove(child);
        if (removed && child instanceof Node && ((Node) child).getParent() == this) {
            ((Node) child).setParent(null);
        }
        if (removed) {
            rowsChanged();
        }
        return removed;
    }

    private void adopt(Object child) {
        if (child instanceof Node) {
            Node node = (Node) child;
            if (node.getParent() != null && node.getParent() != this) {
                node.getParent().getChildren().remove(child);
            }
            node.setParent(this);
        }
    }

    public boolean isExpandable() {
        return true;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /** The tree table model the row is shown in (through its root), or null. */
    @SuppressWarnings("rawtypes")
    public TreeTableModel getTreeTableModel() {
        Expandable node = this;
        while (node.getParent() != null) {
            node = node.getParent();
        }
        return node instanceof RootExpandableRow ? ((RootExpandableRow) node).getTreeTableModel() : null;
    }

    private void rowsChanged() {
        TreeTableModel<?> model = getTreeTableModel();
        if (model != null) {
            model.fireTableDataChanged();
        }
    }
}
