package com.rennovio.metasys.ui.component.dllr.view.loadsummary;

import com.rennovio.framework.ui.component.table.SortableJTable;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Table with spreadsheet-like keyboard navigation over editable cells, plus CTRL-C copy and CTRL-A
 * select all.
 */
public class DLLRSortableJTable extends SortableJTable {

    /** A reference to the log4j logger. */
    private static final Logger logger = LogManager.getLogger(DLLRSortableJTable.class);

    /**
     * Rebuilds the columns from the table model. Existing columns are removed first, and when there
     * were any, the new columns keep their preferred width, cell renderer and cell editor.
     */
    @Override
    public void createDefaultColumnsFromModel() {
        List oldColumns = new ArrayList();
        TableModel m = getModel();
        if (m == null) {
            return;
        }
        TableColumnModel cm = getColumnModel();
        if (cm.getColumnCount() > 0) {
            TableColumn mc = null;
            while (cm.getColumnCount() > 0) {
                mc = (cm.getColumn(0));
                oldColumns.add(mc);
                cm.removeColumn(mc);
            }
        }
        TableColumn nc = null;
        for (int i = 0; i < m.getColumnCount(); i++) {
            // The old column with the same model index is reused, whatever its view position;
            // a model index with no old column gets a default column.
            TableColumn oc = findOldColumn(oldColumns, i);
            if (oc != null) {
                nc = new TableColumn(i, oc.getPreferredWidth(), oc.getCellRenderer(), oc.getCellEditor());
            } else {
                nc = new TableColumn(i);
            }
            addColumn(nc);
        }
    }

    private static TableColumn findOldColumn(List oldColumns, int modelIndex) {
        for (int j = 0; j < oldColumns.size(); j++) {
            TableColumn oc = (TableColumn) oldColumns.get(j);
            if (oc.getModelIndex() == modelIndex) {
                return oc;
            }
        }
        return null;
    }

    /**
     * Process key bindings.
     *
     * Behavior for <code>ENTER</code>, <code>TAB</code>, and the arrow keys is spreadsheet-like.
     * The navigation is done when the key is released. That is:
     *
     * <dl>
     *     <dt><strong>TAB</strong> or <strong>RIGHT</strong>
     *         <dd>Moves the selection to the right, from column to column.  When the right most editable field
     *             (as opposed to a <em>display</em> field/cell) is reached, the selection is moved to the left-most
     *             editable field of the next row.
     *     <dt><strong>SHIFT-TAB</strong> or <strong>LEFT</strong>
     *         <dd>Moves the selection to the left, from column to column.  When the left most editable field
     *             is reached, the selection is moved to the right-most editable field of the previous row.
     *     <dt><strong>ENTER</strong>
     *         <dd>Similar to <strong>TAB</strong> and <strong>RIGHT</strong>.
     *     <dt><strong>UP</strong>
     *         <dd>Moves the selection to the previous row, same column.
     *     <dt><strong>DOWN</strong>
     *         <dd>Moves the selection to the next row, same column.
     * </dl>
     *
     * @see javax.swing.JComponent#processKeyBinding(KeyStroke, KeyEvent, int, boolean)
     *
     */
    @Override
    protected boolean processKeyBinding(KeyStroke keystroke, KeyEvent event, int condition, boolean pressed) {
        // KeyStroke.getKeyStroke returns shared instances, so identity comparison matches the same
        // key combination. The copy and select-all actions then fall through to the checks below.
        if (keystroke == KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK)) {
            copyTableRows();
        }
        else if (keystroke == KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.CTRL_MASK)) {
            selectAll();
        }
        // An open combo box keeps DOWN so its popup list can open instead of the table moving
        // rows.
        if (getEditorComponent() != null
                && getEditorComponent() instanceof JComboBox
                && event.getKeyCode() == KeyEvent.VK_DOWN) {
            return super.processKeyBinding(keystroke, event, condition, pressed);
        }
        else if(getCellEditor() !=null
              && !(getEditorComponent() instanceof JComboBox)
              &&(event.getKeyCode() == KeyEvent.VK_LEFT ||
                 event.getKeyCode()== KeyEvent.VK_RIGHT)) {
           return super.processKeyBinding(keystroke, event, condition, pressed);
        }
        // Navigation runs only on key release; pressed events for every key are consumed by
        // returning true below, so the default table bindings never see them.
        if (!pressed){
            if (event.getKeyCode() == KeyEvent.VK_TAB && !event.isAltDown()){
               if (event.isShiftDown()) {
                   processShiftTabKey();
               }
               else {
                   processTabKey();
               }
            }
            else if (event.getKeyCode() == KeyEvent.VK_ENTER) {
                processTabKey();
            }
            else if (event.getKeyCode() == KeyEvent.VK_LEFT) {
                processShiftTabKey();
            }
            else if (event.getKeyCode() == KeyEvent.VK_RIGHT) {
                processTabKey();
            }
            else if (event.getKeyCode() == KeyEvent.VK_UP) {
                if (!processUpArrow()) {
                    int newRow = getSelectedRow() - 1;
                    int newColumn = getSelectedColumn();
                    // No selected column (-1) falls back to the first column.
                    if (newColumn == -1) {
                        newColumn = 0;
                    }
                    // On the first row UP does nothing; rows do not wrap.
                    if (newRow > -1) {
                        this.setSelectedCell(newRow, newColumn);
                        this.scrollRectToVisible(this.getCellRect(newRow, newColumn, true));
                    }
                }
            }
            else if (event.getKeyCode() == KeyEvent.VK_DOWN) {
                if (!processDownArrow()){
                    int newRow = getSelectedRow() + 1;
                    int newColumn = getSelectedColumn();
                    if (newColumn == -1) {
                        newColumn = 0;
                    }
                    // On the last row DOWN does nothing; rows do not wrap.
                    if (newRow < getRowCount()) {
                        this.setSelectedCell(newRow, newColumn);
                        this.scrollRectToVisible(this.getCellRect(newRow, newColumn, true));
                    }
                }
            }
            else {
                return super.processKeyBinding(keystroke, event, condition, pressed);
            }
            return true;
        }
         
        return true;
    }

    /**
     * Set the selected cell.
     *
     * @param row the row index
     * @param col the column index
     */
    public void setSelectedCell(int row, int col) {
        // Any exception while moving focus or starting the editor is logged and swallowed, so a
        // bad index leaves the selection unchanged instead of breaking key handling.
        try {
            this.grabFocus();
            this.clearSelection();
            // The cell is selected before editing starts, so the editor opens on the newly
            // selected cell.
            this.changeSelection(row, col, false, false);
            this.editCellAt(row, col);
            if (this.getEditorComponent() != null) {
            	Component c = getEditorComponent();
                c.requestFocus();

                // Text editors get their whole content selected, so typing replaces the value.
                if(c instanceof JTextField) {
                	 ((JTextField)c).selectAll();
                }
            }
            this.scrollRectToVisible(this.getCellRect(row, col, true));
        } catch (Exception e) {
           logger.error("ERROR: attempting to select cell at row " + row + " & column " + col);
        }
    }

    /**
     * Process when the SHIFT-TAB combination is hit.  Fundamentally, this
     * function behaves like processTabKey, but in the opposite direction.
     */
    public void processShiftTabKey() {
        // With no cell in edit, the selected cell is used.
        int row = this.getEditingRow();
        int col = this.getEditingColumn();
        if (row == -1) {
            row = this.getSelectedRow();
            col = this.getSelectedColumn();
        }
        if (getCellEditor() != null) {
            this.getCellEditor().stopCellEditing();
        }
        // When no editable column is found to the left, the returned column equals the start
        // column, and the loop moves to the previous row.
        int newCol = findPreviousEditableColumn(row, col);
        // Without this guard the loop below would never end on a table with no editable cell.
        if (editableColumnExists()) {
            while ((col == newCol)) {
                row--;
                // Starting from getColumnCount() makes the search include the last column. For
                // example, with 5 columns the search begins at index 4.
                col = getColumnCount();
                if (row < 0) {
                	// Going back from the first row wraps to the last row.
                	row = getRowCount() - 1;
                }
                newCol = findPreviousEditableColumn(row, col);
            }
        }
        this.setSelectedCell(row, newCol);
    }

    /**
    * Find the previous editable column.  Fundamentally, the method behaves
    * just <code>findNextEditableColumn</code>, but in the opposite direction.
    * @param row the row index.
    * @param col the column index.
    * @return the previous editable column.
    */
    public int findPreviousEditableColumn(int row, int col) {
        // An out-of-range row or a negative column returns col unchanged, which callers read as
        // "none found".
        if ((row >= 0) && (row < getRowCount()) && (col >= 0)) {
        	for (int i = col - 1; i != -1; i--) {
                if (isCellEditable(row, i)) {
                    return i;
                }
            }
        }
        return col;
    }

    /**
    * Process when the TAB key hit.
    */
    public void processTabKey() {
    	// With no cell in edit, the selected row is used, and then row 0.
    	int row = this.getEditingRow();
    	if(row == -1){
    		row = this.getSelectedRow();
    		if(row == -1){
    			row = 0;
    		}
    	}
        // The column may stay -1, so the search then starts at column 0.
        int col = this.getEditingColumn();
        if (this.getCellEditor() != null) {
            this.getCellEditor().stopCellEditing();
        }
        int newCol = findNextEditableColumn(row, col);
        if (editableColumnExists()) {
            while ((col == newCol)) {
                row++;
                // -1 makes the next search start at column 0 of the new row.
                col = -1;
                if (row >= getRowCount()) {
                	// Going past the last row wraps to the first row.
                	row = 0;
                }
                newCol = findNextEditableColumn(row, col);
            }
        }
        this.setSelectedCell(row, newCol);
    }

    /**
     * Process when the UP arrow key is hit.
     *
     * @return <code>true</code> if a cell was being edited and the cell above it was selected,
     *         <code>false</code> otherwise
     */
    public boolean processUpArrow() {
        int row = this.getEditingRow();
        // Also returns false on row 0, so the caller handles it and does nothing.
        if (row <= 0) {
            return false;
        }

        int col = getEditingColumn();
        if (this.getCellEditor() != null) {
            this.getCellEditor().stopCellEditing();
        }
        this.setSelectedCell(row-1,col);
        return true;
    }

    /**
     * Process when the DOWN arrow key is hit.
     *
     * @return <code>true</code> if a cell was being edited and the cell below it was selected,
     *         <code>false</code> otherwise
     */
    public boolean processDownArrow() {
        int row = this.getEditingRow();
        // Returns false when nothing is being edited or the editor is on the last row; the caller
        // then moves by selection.
        if (   (row == -1)
            || (row+1 == getRowCount())) {
            return false;
        }

        int col = getEditingColumn();
        if (this.getCellEditor() != null) {
            this.getCellEditor().stopCellEditing();
        }
        this.setSelectedCell(row+1,col);
        return true;
    }

    /**
     * Check if an editable column exists.
     *
     * @return <code>true</code> if  an editable column exists, <code>false</code> otherwise
     */
    public boolean editableColumnExists() {
        // Checks every cell, so each call costs rows times columns calls to isCellEditable.
        for (int row = 0; row < this.getRowCount(); row++) {
            for (int col = 0; col < this.getColumnCount(); col++) {
                if (isCellEditable(row, col)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Find the next editable column after the given column in the given row.
     *
     * @param row the row index
     * @param col the column index of the column to start searching at
     * @return the next editable column in the given row
     */
    public int findNextEditableColumn(int row, int col) {
        if ((row >= 0) && (row < getRowCount())) {
        	// Passing col = -1 searches from column 0. When nothing editable is found, col is
        	// returned unchanged.
        	for (int i = col + 1; i < getColumnCount(); i++) {
                if (isCellEditable(row, i)) {
                    return i;
                }
            }
        }
        return col;
    }
}
