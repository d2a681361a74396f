// Stand-in for the outside grid library: a table model that gives the style of its header cells.
package com.jidesoft.grid;

public interface HeaderStyleModel {
    CellStyle getHeaderStyleAt(int rowIndex, int columnIndex);

    boolean isHeaderStyleOn();
}
