// Stand-in for the outside grid library: a row of a tree table: an expandable node with a
// value per column.
package com.jidesoft.grid;

public interface ExpandableRow extends Expandable {
    Object getValueAt(int column);
}
