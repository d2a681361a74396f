// Stand-in for the outside grid library: the model of a tree table. Its rows are the rows
// of the tree shown now: each top row, then the rows under every expanded row, depth first.
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

public abstract class TreeTableModel<T extends ExpandableRow> extends AbstractTableModel {
    private static final long serialVersionUID = 1L;

    private final RootExpandableRow root = new RootExpandableRow(this);
    private final List<ExpandableRow> shown = new ArrayList<ExpandableRow>();

    public TreeTableModel() {
    }

    public TreeTableModel(List<T> rows) {
        setOriginalRows(rows);
    }

    public Expandable getRoot() {
        return root;
    }

    /** Replaces all rows with the given top rows. */
    public void setOriginalRows(List<T> rows) {
        for (Object child : new ArrayList<Object>(root.getChildren())) {
            root.getChildren().remove(child);
        }
        if (rows != null) {
            root.addChildren(0, rows);
        }
        fireTableDataChanged();
    }

    public int getRowCount() {
        return shown.size();
    }

    public ExpandableRow getRowAt(int rowIndex) {
        return rowIndex >= 0 && rowIndex < shown.size() ? shown.get(rowIndex) : null;
    }

    public int getRowIndex(T row) {
        return shown.indexOf(row);
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        ExpandableRow row = getRowAt(rowIndex);
        return row == null ? null : row.getValueAt(columnIndex);
    }

    /** All rows depth first (all true) or only the rows shown now (all false). */
    public List<?> getRows(boolean all) {
        if (!all) {
            return new ArrayList<ExpandableRow>(shown);
        }
        List<ExpandableRow> rows = new ArrayList<ExpandableRow>();
        collect(root, rows, true);
        return rows;
    }

    public void addRow(T row) {
        root.addChild(row);
    }

    public void addRows(T parent, List<T> rows) {
        parent.addChildren(parent.getChildrenCount(), rows);
    }

    public void removeRow(T row) {
        if (row.getParent() != null) {
            row.getParent().removeChild(row);
        }
    }

    public void expandRow(ExpandableRow row, boolean expand) {
        row.setExpanded(expand);
        fireTableDataChanged();
    }

    public void expandAll() {
        setAllExpanded(root, true);
        fireTableDataChanged();
    }

    public void collapseAll() {
        setAllExpanded(root, false);
        fireTableDataChanged();
    }

    /** Moves the row before its previous sibling. */
    public void moveUpRow(T row) {
        move(row, -1);
    }

    /** Moves the row after its next sibling. */
    public void moveDownRow(T row) {
        move(row, 1);
    }

    @SuppressWarnings("unchecked")
    private void move(T row, int step) {
        Expandable parent = row.getParent();
        if (parent == null) {
            return;
        }
        List<Object> siblings = (List<Object>) parent.getChildren();
        int index = siblings.indexOf(row);
        int target = index + step;
        if (index < 0 || target < 0 || target >= siblings.size()) {
            return;
        }
        Collections.swap(siblings, index, target);
        fireTableDataChanged();
    }

    /** Rebuilds the rows shown before telling the listeners. */
    @Override
    public void fireTableChanged(TableModelEvent e) {
        shown.clear();
        collect(root, shown, false);
        super.fireTableChanged(e);
    }

    private static void collect(Expandable parent, List<ExpandableRow> rows, boolean all) {
        List<?> children = parent.getChildren();
        if (children == null) {
            return;
        }
        for (Object child : children) {
            if (child instanceof ExpandableRow) {
                ExpandableRow row = (ExpandableRow) child;
                rows.add(row);
                if (all || row.isExpanded()) {
                    collect(row, rows, all);
                }
            }
        }
    }

    private static void setAllExpanded(Expandable parent, boolean expanded) {
        List<?> children = parent.getChildren();
        if (children == null) {
            return;
        }
        for (Object child : children) {
            if (child instanceof Expandable) {
                Expandable row = (Expandable) child;
                if (row.hasChildren()) {
                    row.setExpanded(expanded);
                }
                setAllExpanded(row, expanded);
            }
        }
    }
}
