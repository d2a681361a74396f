// Stand-in for the outside grid library: a table model shown through another (sorted or
// filtered) one.
package com.jidesoft.grid;

import javax.swing.table.TableModel;

public interface TableModelWrapper extends TableModel {
    /** The model this one wraps. */
    TableModel getActualModel();

    /** The row of the wrapped model shown at the row of this one, or -1. */
    int getActualRowAt(int row);
}
