package com.rennovio.metasys.ui.component.tlm.table;

/*
 * Maps table cells to the cell that is actually drawn, so that a cell
 * can span several columns.
 */
public interface Span {
    /**
     * Returns how many columns the cell at row, column covers; 1 for an ordinary cell.
     */
    int span(int row, int column);
    int visibleCell(int row, int column);
}
