// Stand-in for the outside grid library: a named group of columns, shown as one header cell
// above them in a NestedTableHeader.
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableColumn;

public class TableColumnGroup {
    private final String name;
    private final List<Object> children = new ArrayList<Object>();

    public TableColumnGroup(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void add(TableColumn column) {
        children.add(column);
    }

    public boolean remove(Object child) {
        return children.remove(child);
    }

    /** The group's columns, as a copy: a caller empties the group by going through them and removing each. */
    public List<Object> getChildren() {
        return new ArrayList<Object>(children);
    }
}
