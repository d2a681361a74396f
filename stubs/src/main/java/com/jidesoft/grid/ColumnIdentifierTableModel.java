// Stand-in for the outside grid library: a table model that names its columns by identifier.
package com.jidesoft.grid;

import javax.swing.table.TableModel;

public interface ColumnIdentifierTableModel extends TableModel {
    Object getColumnIdentifier(int column);
}
