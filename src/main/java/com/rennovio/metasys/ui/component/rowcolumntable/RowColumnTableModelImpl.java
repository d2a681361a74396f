/*
 * Turns a RowColumnTableData into a Swing table model. setTableData clears the column names and
 * built rows, keeps the raw data, then builds one name per column and one row Vector of DataType
 * values per raw row that has cells, and fires a whole-table change event. When icons are shown,
 * each built row starts with an IconDataType over that row's cell values and the names start with
 * an icon column, so table columns sit one to the right of raw columns. Each built row also ends
 * with the raw row's reference. saveData marks modified cells dirty in the raw data and passes it
 * to an overridable save hook.
 */
package com.rennovio.metasys.ui.component.rowcolumntable;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.rowcolumntablecomponents.Cell;
import com.rennovio.domain.rowcolumntablecomponents.Column;
import com.rennovio.domain.rowcolumntablecomponents.Row;
import com.rennovio.domain.rowcolumntablecomponents.RowColumnTableData;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.DefaultDataType;
import com.rennovio.framework.type.IconDataType;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditorComponentMap;
import com.rennovio.framework.ui.component.rowcolumntable.AbstractViewTableModel;
import com.rennovio.framework.ui.component.type.DataTypeCellRendererComponentMap;
import com.rennovio.framework.util.DataTypeUtilities;
import com.rennovio.metasys.ui.component.gov.DefaultDTCEComponentMap;
import com.rennovio.metasys.ui.component.gov.DefaultDTCRComponentMap;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.event.TableModelEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RowColumnTableModelImpl extends AbstractViewTableModel {
    /**
     * Column headers in table order, with the icon column name first when icons are shown; its
     * size is what getColumnCount reports.
     */
    protected Vector<String> columnNames = new Vector<String>();

    private static final Logger logger = LogManager.getLogger(RowColumnTableModelImpl.class);

    /**
     * Raw data from the last setTableData; saveData writes dirty flags into its cells, and the row
     * mapping walks its rows.
     */
    private RowColumnTableData rawData;
    private boolean showIcons;

    /**
     * Built rows, one Vector per raw row that has cells: the optional icon value, one DataType per
     * cell, then the row reference.
     */
    private Vector rows = new Vector();

    /**
     * The icon choice is fixed for the life of the model and decides both the extra leading column
     * and the column index mapping.
     */
    public RowColumnTableModelImpl(boolean showIcons) {
        super();
        this.showIcons = showIcons;
    }

    /**
     * Each cell's DataType is created once, and the same instance goes both into the row and into
     * the list given to the IconDataType, so the icon value holds the very objects the table
     * edits.
     */
    protected Vector<DataType> buildRowWithIcon(Row currentRow) {
        Vector<DataType> row = new Vector<DataType>();
        Vector<DataType> dts = new Vector<DataType>();
        DataType currentDT = null;
        for (Iterator i = currentRow.getCells().iterator(); i.hasNext();) {
            Cell currentCell = (Cell) i.next();
            currentDT = createDataType(currentCell);
            row.add(currentDT);
            dts.add(currentDT);
        }
        // now add the IconDataType as the first field in the row
        row.add(0, new IconDataType(dts));
        return row;
    }

    /**
     * Same as buildRowWithIcon but without the leading icon column, so table and raw column
     * indexes match.
     */
    protected Vector buildRowWithoutIcon(Row currentRow) {
        Vector row = new Vector();
        for (Iterator i = currentRow.getCells().iterator(); i.hasNext();) {
            Cell currentCell = (Cell) i.next();
            row.add(createDataType(currentCell));
        }
        return row;
    }

    /**
     * Returns null when no field is invalid, the singular message for one, and the plural message
     * with the count filled in for more; a count of 3 is passed to the formatter as the string
     * "3".
     */
    private String checkFieldValidity() {
        String msg = null;
        int cnt = getInvalidFieldCount();
        if (cnt == 1) {
            msg = LangStringResources.getString("common.invalidFieldMsg");
        } else if (cnt > 1) {
            Object[] arguments = { "" + cnt };
            MessageFormat mf = new MessageFormat(LangStringResources.getString("common.invalidFieldsMsg"));
            msg = mf.format(arguments);
        }
        return msg;
    }

    /**
     * Leaves rawData in place; setTableData replaces it right after.
     */
    protected void clearState() {
        columnNames.clear();
        rows.clear();
    }

    /**
     * Empties both the raw row list and the built rows, but keeps the column names and fires no
     * table event.
     */
    public void clearRows() {
        if (rawData != null && rawData.getRows() != null) {
            rawData.getRows().clear();
        }
        if (rows != null) {
            rows.clear();
        }
    }

    /**
     * A cell without an error gets a typed value that is writable per its W flag and requires a
     * value unless its N flag is set. A cell with an error gets a plain value holding the error
     * text in place of the cell value.
     */
    protected DataType createDataType(Cell currentCell) {
        DataType dt = null;
        if (null == currentCell.getError()) {
            dt = makeDataType(currentCell.getValue());
            dt.setWritable(currentCell.getW());
            dt.setValueRequired(!currentCell.getN());
        } else {
            dt = makeErrorDataType(DomainObjectUtilities.getErrorString(currentCell.getError()));
        }
        return dt;
    }

    protected DataTypeCellEditorComponentMap createDefaultDTCEComponentMap() {
        return new DefaultDTCEComponentMap();
    }

    protected DataTypeCellRendererComponentMap createDefaultDTCRComponentMap() {
        return new DefaultDTCRComponentMap();
    }

    protected DataType makeDataType(Data data) {
        return DataTypeFactory.getDataType(data);
    }

    protected DataType makeErrorDataType(String message) {
        return new DefaultDataType(message);
    }

    /**
     * With icons shown, table column 3 is raw column 2, and table column 0, the icon, maps to -1.
     */
    protected int mapTableColToRawDataCol(int col) {
        int rawDataCol = col;
        if (showIcons()) {
            rawDataCol--;
        }
        return rawDataCol;
    }

    /**
     * Counts only raw rows that have cells, as processRow does, and returns the raw index of the
     * tableRow-th such row; for raw row sizes 2, 0, 3, table row 1 maps to raw row 2. If there are
     * not that many non-empty rows, the table index itself is returned.
     */
    private int mapTableRowToRawDataRow(int tableRow) {
        int rawRow = 0;
        int builtRow = -1;
        for (Iterator it = rawData.getRows().iterator(); it.hasNext(); rawRow++) {
            Row row = (Row) it.next();
            // The size test comes first, so builtRow is advanced only for non-empty rows.
            if (row.getCells().size() > 0 && ++builtRow == tableRow) {
                return rawRow;
            }
        }
        return tableRow;
    }

    /**
     * Always allows deletion.
     */
    public boolean prepareForDelete() {
        return true;
    }

    /**
     * Appends to columnNames, so clearState must run first or headers would repeat.
     */
    protected void processColumns(Collection cols) {
        if (showIcons()) {
            columnNames.add(getIconColumnName());
        }
        for (Iterator iter = cols.iterator(); iter.hasNext();) {
            Column element = (Column) iter.next();
            columnNames.add(element.getColumnName());
        }
    }

    /**
     * Rows with no cells are dropped, so a table row index is turned back into its raw row index
     * with mapTableRowToRawDataRow.
     */
    protected void processRow(Row row) {
        if (row.getCells().size() > 0) {
            Vector rowVector = null;
            if (showIcons()) {
                rowVector = buildRowWithIcon(row);
            } else {
                rowVector = buildRowWithoutIcon(row);
            }
            // now add the reference as the next column position
            rowVector.add(row.getReference());
            // Appended after the cell values, so getReferenceForRow finds it at index
            // getColumnCount when each row has one cell per column.
            rows.add(rowVector);
        }
    }

    protected void processRows(Collection rawRows) {

        // A null row collection leaves the model with headers only.
        if (rawRows == null) {
            return;
        }
        for (Iterator it = rawRows.iterator(); it.hasNext();) {
            Row row = (Row) it.next();
            processRow(row);

        }
    }

    /**
     * When the data carries an error, nothing is built and only a log entry is written, so the
     * table shows no columns and no rows.
     */
    protected void processTableData(RowColumnTableData tableData) {
        if (null == tableData.getError()) {
            processColumns(tableData.getColumns());
            processRows(tableData.getRows());
        } else {
            logger.error("Error loading row-column table model: " + tableData.getError().getContent());
        }
    }

    public String saveData() throws CommandExecutionException {
        // Invalid writable or configurable fields stop the save before any cell is marked dirty,
        // and their message is returned instead.
        String err = checkFieldValidity();

        if (null != err) {
            return err;
        }

        boolean hasDirtyField = false;

        Vector dataRow = null;
        DataType dt = null;

        // Identify the dirty cells by setting the dirty flag within each
        // corresponding
        // raw data Cell
        for (int i = 0; i < rows.size(); i++) {
            dataRow = (Vector) rows.elementAt(i);
            for (int j = 0; j < dataRow.size(); j++) {
                // Skips the trailing reference entry unless that entry is itself a DataType.
                if (dataRow.elementAt(j) instanceof DataType) {
                    dt = (DataType) dataRow.elementAt(j);
                    if (dt.isModified()) {

                        // Ensure we do not write modifications to the icon
                        // field; if using
                        // icons and we are on column zero, skip.
                        if (!showIcons() || j > 0) {
                            // Maps table row i to its raw row index, skipping empty rows that
                            // processRow dropped.
                            rawData.getCell(mapTableRowToRawDataRow(i), mapTableColToRawDataCol(j)).setDirty(Boolean.TRUE);
                        }
                        // A modified icon value still counts as a change, even though no raw cell
                        // is marked for it.
                        hasDirtyField = true;
                    }
                }
            }
        }

        // If we have modifications, call saveData(RowColumnTableData), which
        // should submit
        // the applicable saving command(s) and return the error message (if
        // any).
        // Otherwise, return null to indicate we have nothing to save.
        if (hasDirtyField) {
            // Whatever the hook returns is passed back to the caller; this class's hook returns
            // null.
            err = saveData(rawData);
        } else {
            err = null;
        }
        return err;
    }

    /**
     * Save hook called with the raw data once at least one cell has been marked dirty; this
     * version does nothing and reports no error.
     */
    protected String saveData(RowColumnTableData saveData) throws CommandExecutionException {
        return null;
    }

    /**
     * The row index is mapped past empty raw rows, but the cell index goes to the raw data
     * unchanged.
     */
    public boolean isCellCommandable(int rowIndex, int cellIndex) {
        RowColumnTableData tableViewData = (RowColumnTableData) getViewData();
        Cell cell = tableViewData.getCell(mapTableRowToRawDataRow(rowIndex), cellIndex);
        return cell.getCommandable();
    }

    /**
     * Values that are not a DataType, such as the row reference, are never editable; otherwise
     * editability comes from the model's edit mode and the value itself.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {

        boolean editable = false;
        if (getValueAt(rowIndex, columnIndex) instanceof DataType) {
            DataType dt = (DataType) getValueAt(rowIndex, columnIndex);
            editable = DataTypeUtilities.isEditable(isEditMode(), false, dt);
        }
        return editable;
    }

    /**
     * Reads row 0, so the model needs at least one row before this is called.
     */
    public Class getColumnClass(int c) {
        return getValueAt(0, c).getClass();
    }

    public int getColumnCount() {
        return columnNames.size();
    }

    public String getColumnName(int col) {
        return columnNames.elementAt(col);
    }

    protected Vector getColumnNames() {
        return columnNames;
    }

    public boolean hasEditableFields() {
        return rawData.containsEditableCells();
    }

    protected String getIconColumnName() {
        return ".";
    }

    /**
     * Counts only invalid values the user can change, meaning writable or configurable ones;
     * invalid read-only values are ignored.
     */
    public int getInvalidFieldCount() {
        int cnt = 0;
        Vector dataRow = null;
        DataType dt = null;
        for (int i = 0; i < rows.size(); i++) {
            dataRow = (Vector) rows.elementAt(i);
            for (int j = 0; j < dataRow.size(); j++) {
                if (dataRow.elementAt(j) instanceof DataType) {
                    dt = (DataType) dataRow.elementAt(j);
                    if (!dt.isValid() && (dt.isWritable() || dt.isConfigurable())) {
                        cnt++;
                    }
                }
            }
        }
        return cnt;
    }

    public String getReferenceForRow(int rowIndex) {
        String reference = "";
        // getColumnCount is one past the last named column, which is where processRow put the
        // reference.
        Object referenceObj = getValueAt(rowIndex, getColumnCount());
        if (referenceObj != null) {
            reference = referenceObj.toString();
        }
        return reference;
    }

    public int getClassIdForRow(int rowIndex) {
        int classId = -1;
        // Expects an Integer or null in column 0; null gives -1.
        Integer classIdObj = (Integer) getValueAt(rowIndex, 0);
        if (classIdObj != null) {
            classId = classIdObj.intValue();
        }
        return classId;
    }

    public int getRowCount() {
        return rows.size();
    }

    protected Vector getRows() {
        return rows;

    }

    public boolean showIcons() {
        return showIcons;
    }

    /**
     * Order matters: old headers and rows are cleared before new ones are appended, and listeners
     * are told only after the rows are built.
     */
    public void setTableData(RowColumnTableData data) {
        clearState();
        rawData = data;
        processTableData(data);
        fireModelChangedEvent(new TableModelEvent(this));
    }

    public Object getValueAt(int rowIndex, int colIndex) {
        return ((Vector) rows.elementAt(rowIndex)).elementAt(colIndex);
    }

    /**
     * Only DataType values are stored, and the change event covers just the edited cell; any other
     * value is logged and the row is left unchanged.
     */
    public void setValueAt(Object inValue, int rowIndex, int colIndex) {
        if (inValue instanceof DataType) {
            ((Vector) rows.elementAt(rowIndex)).setElementAt(inValue, colIndex);
            fireModelChangedEvent(new TableModelEvent(this,rowIndex,rowIndex,colIndex));
        } else {
            StringBuffer msg = new StringBuffer();
            msg.append("RowColumnTable could not set value at (");
            msg.append(rowIndex);
            msg.append(",");
            msg.append(colIndex);
            msg.append("). Value ");
            msg.append(inValue.getClass().getName());
            msg.append(" is not a DataType.");
            logger.error(msg.toString());
        }
    }

    /**
     * Returns the raw data as last set, not the built rows.
     */
    public Object getViewData() {
        return rawData;
    }
}
