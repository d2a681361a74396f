// Stand-in for the outside grid library: a table model whose rows can have a child (shown
// under the row when it is expanded).
package com.jidesoft.grid;

public interface HierarchicalTableModel {
    boolean hasChild(int row);

    boolean isExpandable(int row);

    boolean isHierarchical(int row);

    /** The value the child component of the row is made from. */
    Object getChildValueAt(int row);
}
