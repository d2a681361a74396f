// Stand-in for the outside grid library: a table whose rows expand: an expanded row grows and
// shows below its cells the component its factory made for it. Expanding and collapsing tell the tree
// expansion listeners, with the view row as the last path component.
package com.jidesoft.grid;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.TableModel;
import javax.swing.tree.TreePath;

public class HierarchicalTable extends SortableTable {
    private static final long serialVersionUID = 1L;

    private final Map<Integer, Component> children = new TreeMap<Integer, Component>();
    private final List<TreeExpansionListener> expansionListeners = new ArrayList<TreeExpansionListener>();
    private HierarchicalTableComponentFactory componentFactory;
    private int hierarchicalColumn;
    private boolean singleExpansion;

    public HierarchicalTable(TableModel model) {
        super(model);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (isDoubleClickEnabled() && e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
                    int row = rowAtPoint(e.getPoint());
                    if (row >= 0) {
                        toggleRow(row);
                    }
                }
            }
        });
    }

    public void setComponentFactory(HierarchicalTableComponentFactory componentFactory) {
        this.componentFactory = componentFactory;
    }

    /** The column that would draw the expand control; -1 for none. */
    public void setHierarchicalColumn(int hierarchicalColumn) {
        // In this stub the column is only stored: no expand control is drawn, and rows toggle only
        // by double click or by calls. The library's table draws an expand control in this column,
        // and a click on it toggles the row.
        this.hierarchicalColumn = hierarchicalColumn;
    }

    /** With single expansion, expanding a row collapses the others. */
    public void setSingleExpansion(boolean singleExpansion) {
        this.singleExpansion = singleExpansion;
    }

    public boolean isExpanded(int row) {
        return children.containsKey(Integer.valueOf(row));
    }

    public void toggleRow(int row) {
        if (isExpanded(row)) {
            collapseRow(row);
        } else {
            expandRow(row);
        }
    }

    public void expandRow(int row) {
        if (row < 0 || row >= getRowCount() || isExpanded(row) || componentFactory == null) {
            return;
        }
        TableModel actual = TableModelWrapperUtils.getActualTableModel(getModel(), HierarchicalTableModel.class);
        Object value = null;
        if (actual != null) {
            int actualRow = TableModelWrapperUtils.getActualRowAt(getModel(), convertRowIndexToModel(row), HierarchicalTableModel.class);
            HierarchicalTableModel hierarchical = (HierarchicalTableModel) actual;
            if (actualRow < 0 || !hierarchical.isExpandable(actualRow)) {
                return;
            }
            value = hierarchical.getChildValueAt(actualRow);
        }
        if (singleExpansion) {
            collapseAllRows();
        }
        Component child = componentFactory.createChildComponent(this, value, row);
        if (child == null) {
            return;
        }
        children.put(Integer.valueOf(row), child);
        add(child);
        setRowHeight(row, getRowHeight() + child.getPreferredSize().height);
        revalidate();
        repaint();
        TreeExpansionEvent event = new TreeExpansionEvent(this, new TreePath(Integer.valueOf(row)));
        for (TreeExpansionListener l : new ArrayList<TreeExpansionListener>(expansionListeners)) {
            l.treeExpanded(event);
        }
    }

    public void collapseRow(int row) {
        Component child = children.remove(Integer.valueOf(row));
        if (child == null) {
            return;
        }
        dispose(row, child);
        TreeExpansionEvent event = new TreeExpansionEvent(this, new TreePath(Integer.valueOf(row)));
        for (TreeExpansionListener l : new ArrayList<TreeExpansionListener>(expansionListeners)) {
            l.treeCollapsed(event);
        }
    }

    public void collapseAllRows() {
        for (Integer row : new ArrayList<Integer>(children.keySet())) {
            collapseRow(row.intValue());
        }
    }

    private void dispose(int row, Component child) {
        remove(child);
        if (row < getRowCount()) {
            setRowHeight(row, getRowHeight());
        }
        if (componentFactory != null) {
            componentFactory.destroyChildComponent(this, child, row);
        }
        revalidate();
        repaint();
    }

    public void addTreeExpansionListener(TreeExpansionListener listener) {
        expansionListeners.add(listener);
    }

    /** Rows whose index is gone lose their child; the others keep their grown height. */
    @Override
    public void tableChanged(TableModelEvent e) {
        super.tableChanged(e);
        if (children == null) {
            return;
        }
        for (Map.Entry<Integer, Component> entry : new ArrayList<Map.Entry<Integer, Component>>(children.entrySet())) {
            int row = entry.getKey().intValue();
            if (row >= getRowCount()) {
                children.remove(entry.getKey());
                dispose(row, entry.getValue());
            } else {
                setRowHeight(row, getRowHeight() + entry.getValue().getPreferredSize().height);
            }
        }
    }

    /** Lays the child components out under the cells of their rows. */
    @Override
    public void doLayout() {
        super.doLayout();
        if (children == null) {
            return;
        }
        for (Map.Entry<Integer, Component> entry : children.entrySet()) {
            Rectangle cell = getCellRect(entry.getKey().intValue(), 0, true);
            Component child = entry.getValue();
            child.setBounds(0, cell.y + getRowHeight(), getWidth(), child.getPreferredSize().height);
        }
    }
}
