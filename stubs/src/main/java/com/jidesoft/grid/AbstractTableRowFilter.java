// Stand-in for the outside grid library: a filter that hides the rows whose value it
// filters out.
package com.jidesoft.grid;

public abstract class AbstractTableRowFilter<T> {
    /** Whether the value is filtered out (hidden). */
    public abstract boolean isValueFiltered(T value);
}
