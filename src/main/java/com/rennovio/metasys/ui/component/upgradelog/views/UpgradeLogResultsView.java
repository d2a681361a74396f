/*
 * Shows upgrade log entries in a read-only, sortable Swing table, tints each row by entry type,
 * and copies either the selected rows or all rows to the system clipboard as tab-separated text.
 * Callers fill the list returned by getEntries and then call updateView, which rebuilds the table
 * model from that list and sizes the columns. Each model row holds ten values, but the model
 * reports only the first seven to the table. The English message, English source and entry object
 * therefore stay hidden, yet copying, row lookup and the entry dialog can still read them by
 * index. A double click on a row opens a modal dialog over the entries in their sorted order.
 */
package com.rennovio.metasys.ui.component.upgradelog.views;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.PrintableComponent;
import com.rennovio.framework.ui.component.table.DefaultSortableTableModel;
import com.rennovio.framework.ui.component.table.SortableJTable;
import com.rennovio.framework.ui.component.table.TableUtilities;
import com.rennovio.metasys.ui.component.upgradelog.controllers.UpgradeLogUtility;
import com.rennovio.metasys.ui.component.upgradelog.models.UpgradeLogEntryModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableRowSorter;

/**
 * UpgradeLogResultsView displays upgrade log entries. This
 * is a table-view with individual rows for each entry.
 */
public class UpgradeLogResultsView extends PrintableComponent implements ClipboardOwner {

    /**
     * Model column positions. addRow fills each row vector in this order, and HEADERS,
     * getColumnClass, getComparator and format all index by these values, so they must stay in
     * step.
     */
    private static final int COLUMN_INDEX_TYPE = 0;
    private static final int COLUMN_INDEX_DATE = 1;
    private static final int COLUMN_INDEX_ARCHIVE = 2;
    private static final int COLUMN_INDEX_VERSION = 3;
    private static final int COLUMN_INDEX_REFERENCE = 4;
    private static final int COLUMN_INDEX_INTERNATIONAL_MESSAGE = 5;
    private static final int COLUMN_INDEX_INTERNATIONAL_SOURCE = 6;
    private static final int COLUMN_INDEX_ENGLISH_MESSAGE = 7;
    private static final int COLUMN_INDEX_ENGLISH_SOURCE = 8;
    private static final int COLUMN_INDEX_ENTRY = 9;
    
    private static final int COLUMN_FIRST = COLUMN_INDEX_TYPE;
    private static final int COLUMN_LAST = COLUMN_INDEX_ENTRY;
    
    /**
     * Row tints by entry type. The cell renderer applies them only to unselected rows.
     */
    protected static final Color ERROR_BACKGROUND = new Color(204, 0, 0);
    protected static final Color ERROR_FOREGROUND = Color.white;
    /**
     * Number of trailing model columns hidden from the table. getColumnCount subtracts it, giving
     * 10 - 3 = 7 visible columns (indices 0 to 6), and copy adds it back so it can walk all ten.
     */
    private static final int HIDDEN_COLUMN_COUNT = 3;
    protected static final Color INFO_BACKGROUND = Color.white;
    protected static final Color INFO_FOREGROUND = Color.black;
    protected static final Color WARNING_BACKGROUND = new Color(255, 255, 204);
    protected static final Color WARNING_FOREGROUND = Color.black;

    /**
     * Entries to display. Callers change this list through getEntries and must then call
     * updateView to push the change into the table model.
     */
    private ArrayList<UpgradeLogEntryModel> entries = new ArrayList<UpgradeLogEntryModel>();
    private ResultsTable resultsTable;

    /**
     * Initializes a new instance of the class modeled by this resource.
     */
    public UpgradeLogResultsView() {

        super();
        buildView();
    }

    /**
     * Constructs and initializes the user-interface of this view.
     */
    protected void buildView() {
        
        setOpaque(true);
        // The table creates its own model, sorter and renderers. The mouse and key listeners
        // attach to the table so that double clicks and Ctrl+C act on it directly.
        resultsTable = new ResultsTable();
        resultsTable.addMouseListener(new ResultsTableRowMouseHandler());
        resultsTable.addKeyListener(new ResultsTableKeyListener());
        // Horizontal scrolling is needed because the table turns auto-resize off and refresh sizes
        // the columns to their content.
        JScrollPane scrollPane = new JScrollPane(resultsTable);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        setLayout(new BorderLayout());
        add(scrollPane, BorderLayout.CENTER);
    }

    /**
     * @see com.rennovio.framework.ui.component.PrintableComponent#cleanUp()
     */
    @Override
    public void cleanUp() {
        
        // Drops both references so the view can be released; any later call that touches entries
        // or resultsTable would then throw a NullPointerException.
        entries = null;
        resultsTable = null;
        
        super.cleanUp();
    }
    
    /**
     * Copies the current selection to the system clipboard.
     * @return  True if anything is copied to the system clipboard; otherwise, false.
     */
    public boolean copy(boolean isEnglish) {

        boolean result = false;
        ResultsTableModel model = (ResultsTableModel)resultsTable.getModel();

        // A row counts as selected when its date cell is selected. If no row is selected, every
        // row is copied.
        boolean hasSelectedCells = false;
        StringBuilder headerBuffer = new StringBuilder();
        StringBuilder cellBuffer = new StringBuilder();
        
        // Check for selected cells in the list.
        //
        for (int i = 0; i < model.getRowCount(); i++) {
            if (resultsTable.isCellSelected(i, COLUMN_INDEX_DATE)) {
                hasSelectedCells = true;
            }
        }
        
        // Write the headers to the header buffer.
        //
        for (int i = 0; i < model.getColumnCount() + HIDDEN_COLUMN_COUNT; i++) {
            if (isColumnIndexIncludedInCopy(isEnglish, i)) {
                String headerText = model.HEADERS[i];
                if (headerBuffer.length() > 0) {
                    headerBuffer.append("\t");
                }
                headerBuffer.append(headerText);
            }
        }
        // The header line ends with the platform line separator, as each copied row does below.
        headerBuffer.append(System.getProperty("line.separator"));
        
        // Write each row to the cell buffer for the currently-selected items.
        //
        for (int rowIndex = 0; rowIndex < model.getRowCount(); rowIndex++) {
            // Rows are walked in view order, so the copied text follows the current sort; the
            // converted model index is needed to read the values.
            int modelRowIndex = resultsTable.getRowSorter().convertRowIndexToModel(rowIndex);
            if (resultsTable.isCellSelected(rowIndex, COLUMN_INDEX_DATE) || !hasSelectedCells) {
                for (int columnIndex = 0; columnIndex < model.getColumnCount() + HIDDEN_COLUMN_COUNT; columnIndex ++) {
                    if (isColumnIndexIncludedInCopy(isEnglish, columnIndex)) {
                        Object value = model.getValueAt(modelRowIndex, columnIndex);
                        String formattedValue = model.format(value, columnIndex);
                        // Column 0 is always included, so a tab goes before every later included
                        // column and never at the start of a line.
                        if (columnIndex != 0) {
                            cellBuffer.append("\t");
                        }
                        // Tabs inside values become spaces so they cannot split a cell into extra
                        // columns when the text is pasted.
                        formattedValue = formattedValue.replace("\t", " ");
                        cellBuffer.append(formattedValue);
                    }
                }
                cellBuffer.append(System.getProperty("line.separator"));
            }
        }
        
        // Write the copy selection to the system clipboard.
        //
        if (cellBuffer.length() > 0) {
            StringBuilder contentBuffer = new StringBuilder();
            contentBuffer.append(headerBuffer);
            contentBuffer.append(cellBuffer);
            StringSelection copyContent = new StringSelection(contentBuffer.toString());
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            Clipboard clipboard = toolkit.getSystemClipboard();
            // Registers this view as the clipboard owner, so lostOwnership is called when other
            // content replaces the copy.
            clipboard.setContents(copyContent, this);
            result = true;
        }

        return result;
    }

    /**
     * Returns the live list itself. UpgradeLogView clears and refills it, and updateView then
     * reads it.
     */
    public ArrayList<UpgradeLogEntryModel> getEntries() {
        
        return entries;
    }
    
    /**
     * @see com.rennovio.framework.ui.component.PrintableComponent#getPrintableComponent()
     */
    @Override
    public Component getPrintableComponent() {
        
        // Printing targets the table itself rather than this panel with its scroll pane.
        return resultsTable;
    }

    /**
     * Builds the entries in current view order by mapping each view row through the sorter and
     * reading the hidden entry column. The dialog receives this list so that its index lines up
     * with the sorted rows.
     */
    protected ArrayList<UpgradeLogEntryModel> getTableSortedEntries() {
        
        ArrayList<UpgradeLogEntryModel> result = new ArrayList<UpgradeLogEntryModel>();
        
        ResultsTableModel model = (ResultsTableModel)resultsTable.getModel();
        for (int i = 0; i < model.getRowCount(); i++) {
            UpgradeLogEntryModel entryModel = (UpgradeLogEntryModel)model.getValueAt(resultsTable.getRowSorter().convertRowIndexToModel(i), COLUMN_INDEX_ENTRY);
            result.add(entryModel);
        }
        
        return result;
    }

    /**
     * Decides which model columns go into a copy. The entry object column is never included; of
     * the two message and source pairs, only the English pair is kept when isEnglish is true, and
     * only the international pair otherwise. For example, with isEnglish true, column 5 gives
     * false and column 7 gives true.
     */
    protected boolean isColumnIndexIncludedInCopy(boolean isEnglish, int columnIndex) {
        
        boolean result = true;
        
        if (columnIndex == COLUMN_INDEX_ENTRY) {
            result = false;
        }
        else if (isEnglish)  {
            if ((columnIndex == COLUMN_INDEX_INTERNATIONAL_MESSAGE) || (columnIndex == COLUMN_INDEX_INTERNATIONAL_SOURCE)) {
                result = false;
            }
        }
        else {
            if ((columnIndex == COLUMN_INDEX_ENGLISH_MESSAGE) || (columnIndex == COLUMN_INDEX_ENGLISH_SOURCE)) {
                result = false;
            }
        }
        
        return result;
    }

    /**
     * Informs this component that it has lost ownership of the system clipboard.
     */
    public void lostOwnership(Clipboard clipboard, Transferable transferable) {
    }

    /**
     * Opens a modal dialog over all entries in sorted order, starting at index. Because the dialog
     * is modal, setVisible blocks until it closes. The entry argument is not read here.
     */
    protected void showEntryViewDialog(UpgradeLogEntryModel entry, int index) {
        
        UpgradeLogEntryViewDialog dialog = new UpgradeLogEntryViewDialog(getTableSortedEntries(), index);
        dialog.setLocationRelativeTo(this);
        dialog.setModal(true);
        dialog.setVisible(true);
    }

    /**
     * Selection is cleared first because the rows it points to are about to be removed. The model
     * is then emptied from the front, one row is added per entry in list order, the columns are
     * resized, and a full data-change event makes the table and sorter reload.
     */
    protected void updateView() {
        
        resultsTable.clearSelection();
        ResultsTableModel model = (ResultsTableModel)resultsTable.getModel();
        while (model.getRowCount() > 0) {
            model.removeRow(0);
        }
        for (UpgradeLogEntryModel entry : entries) {
            model.addRow(entry);
        }
        refresh();
        model.fireTableDataChanged();
    }

    /**
     * Resizes the table view to fit the contents.
     */
    public void refresh() {
        
        // Walks column indices from the visible column count down to 0 and sizes each one to fit
        // its content.
        ResultsTableModel model = (ResultsTableModel)resultsTable.getModel();
        for (int i = model.getColumnCount(); i >= 0; i--) {
            TableUtilities.sizeToFitTableColumn(resultsTable, i, true, true);
        }
    }
    
    /**
     * Renders each cell as a new opaque JLabel holding the model's formatted text. It uses the
     * table's selection colors when the cell is selected and otherwise the tint for the row's
     * entry type. ResultsTable registers it for the String, Date and Types column classes.
     */
    protected class UpgradeLogEntryTableCellRenderer implements TableCellRenderer {

        /**
         * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int)
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            
            // The value passed in is replaced by a lookup with model indices, so the text matches
            // the model even when rows are sorted or columns are moved.
            int modelRowIndex = table.convertRowIndexToModel(row);
            int modelColumnIndex = table.convertColumnIndexToModel(column);
            
            ResultsTableModel model = (ResultsTableModel)table.getModel();
            value = model.getValueAt(modelRowIndex, modelColumnIndex);

            JLabel label = new JLabel(model.format(value, modelColumnIndex));
            label.setOpaque(true);
            if (isSelected) {
                label.setBackground(table.getSelectionBackground());
                label.setForeground(table.getSelectionForeground());
            }
            else {
                // The type is read from column 0 of the same model row, so every cell in a row
                // shares one tint. A type other than INFO, ERROR or WARNING throws.
                UpgradeLogEntryModel.Types entryType = (UpgradeLogEntryModel.Types)model.getValueAt(modelRowIndex, COLUMN_INDEX_TYPE);
                switch (entryType) {
                case INFO:
                    label.setBackground(INFO_BACKGROUND);
                    label.setForeground(INFO_FOREGROUND);
                    break;
                case ERROR:
                    label.setBackground(ERROR_BACKGROUND);
                    label.setForeground(ERROR_FOREGROUND);
                    break;
                case WARNING:
                    label.setBackground(WARNING_BACKGROUND);
                    label.setForeground(WARNING_FOREGROUND);
                    break;
                default:
                    throw new IllegalArgumentException("Invalid entry type: " + entryType);
                }
            }
            return label;
        }
    }

    /**
     * Opens the entry dialog only when a click with an even click count lands on the same row as
     * the previous click. In a double click, the first event (count 1) records the row, and the
     * second event (count 2) matches it and opens the dialog. lastSelectedIndex starts at -1, so
     * the very first click can never open it.
     */
    protected class ResultsTableRowMouseHandler extends MouseAdapter {
    
        private int lastSelectedIndex = -1;
        
        public ResultsTableRowMouseHandler() {
            
            super();
        }
        
        public void mouseClicked(MouseEvent e) {
            
            super.mouseClicked(e);
            Point clickPoint = e.getPoint();
            // rowAtPoint returns -1 for clicks below the last row, and such clicks leave
            // lastSelectedIndex unchanged.
            int row = resultsTable.rowAtPoint(clickPoint);
            if (row != -1) {
                if (lastSelectedIndex == row) {
                    if (e.getClickCount() % 2 == 0) {
                        UpgradeLogEntryModel entry = entries.get(row);
                        showEntryViewDialog(entry, row);
                    }
                }
                lastSelectedIndex = row;
            }
        }
    }
    
    /**
     * Table model whose rows are Vectors of ten values in column-index order, with the
     * UpgradeLogEntryModel itself last. getColumnCount hides the last three columns from the
     * table, while copy and the sorted-entry lookup still read them by index.
     */
    protected class ResultsTableModel extends DefaultSortableTableModel {

        /**
         * Header texts by column index. The first seven are localized, and the last three are
         * fixed English text.
         */
        public String[] HEADERS = {
            LangStringResources.getString("upgradelog.type"),
            LangStringResources.getString("upgradelog.date"),
            LangStringResources.getString("upgradelog.archive"),
            LangStringResources.getString("upgradelog.version"),
            LangStringResources.getString("upgradelog.reference"),
            LangStringResources.getString("upgradelog.message"),
            LangStringResources.getString("upgradelog.source"),
            "Message",
            "Source",
            "Entry"
            };
        
        public ResultsTableModel() {
            
            super();
            
            // Adds one column per header, so the model holds ten columns underneath.
            for (String header : HEADERS) {
                addColumn(header);
            }
        }
        
        /**
         * Flattens an entry into a row vector in column-index order and appends it.
         */
        public void addRow(UpgradeLogEntryModel entry) {
            
            Vector columns = new Vector();
            columns.add(entry.getType());
            columns.add(entry.getTimeStamp());
            columns.add(entry.getArchive());
            columns.add(entry.getVersion());
            columns.add(entry.getReference());
            columns.add(entry.getInternationalMessage());
            columns.add(entry.getInternationalSource());
            columns.add(entry.getEnglishMessage());
            columns.add(entry.getEnglishSource());
            columns.add(entry);
            addRow(columns);
        }
        public void addRow(Vector columnValues) {
                
            // Appends directly to the data vector and announces only the new last row, so model
            // rows keep their insertion order.
            Vector vector = getDataVector();
            vector.add(columnValues);
            fireTableRowsInserted(vector.size() - 1, vector.size() - 1);
        }

        /**
         * Converts a cell value to display text based on its runtime type. A Types value goes
         * through UpgradeLogUtility. A Date uses a fixed month/day/year, 12-hour pattern with time
         * zone. A Calendar uses a medium date and long time in its own zone. Anything else uses
         * toString, so a null value throws a NullPointerException.
         */
        public String format(Object value, int columnIndex) {
            
            String result;
            
            // Only indices 0 to 9 are accepted; beyond that check, the index does not change the
            // text.
            if (columnIndex < 0 || columnIndex > COLUMN_INDEX_ENTRY) {
                throw new IllegalArgumentException("Invalid column index: " + columnIndex);
            }
            
            if (value instanceof UpgradeLogEntryModel.Types) {
                result = UpgradeLogUtility.toString((UpgradeLogEntryModel.Types)value);
            }
            else if (value instanceof Date) {
                Date dateValue = (Date)value;
                SimpleDateFormat dateFormat = new SimpleDateFormat("M/d/yyyy h:mm:ss a z");
                result = dateFormat.format(dateValue);
            }
            else if (value instanceof Calendar) {
                DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG);
                dateFormat.setTimeZone(((Calendar)value).getTimeZone());
                result = dateFormat.format(((Calendar)value).getTime());
            }
            else
                result = value.toString(); 

            return result;
        }
        
        /**
         * Subtracting the hidden count leaves 7, so the table shows model columns 0 to 6.
         */
        public int getColumnCount() {
            
            return super.getColumnCount() - HIDDEN_COLUMN_COUNT;
        }
        
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            
            return false;
        }
        
        /**
         * Every column can be sorted; ResultsRowSorter supplies the comparator for each column.
         */
        public boolean isColumnSortable(int columnIndex) {
            
            return true;
        }
    }

    
    /**
     * Handles the Ctrl+C copy key stroke.
     */
    protected class ResultsTableKeyListener extends KeyAdapter {
        
        /**
         * Ctrl+C always copies the international columns (isEnglish false). The event is consumed
         * only when something was copied, so on an empty table it is left for further handling.
         */
        public void keyPressed(KeyEvent e) {
            if (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_C) {
                if (copy(false)) {
                    e.consume();
                }
            }
        }
    }

    /**
     * Sortable table wired to a new ResultsTableModel and ResultsRowSorter, with one renderer
     * registered for each column class used by the visible columns. Auto-resize is off so that
     * refresh can size the columns to their content.
     */
    protected class ResultsTable extends SortableJTable {

        public ResultsTable() {
            
            super();
            ResultsTableModel model = new ResultsTableModel();
            setModel(model);
            setRowSorter(new ResultsRowSorter(model));
            setDefaultRenderer(String.class, new UpgradeLogEntryTableCellRenderer());
            setDefaultRenderer(Date.class, new UpgradeLogEntryTableCellRenderer());
            setDefaultRenderer(UpgradeLogEntryModel.Types.class, new UpgradeLogEntryTableCellRenderer());            
            setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        }
        
        /**
         * The column class chosen for each index selects the renderer. Index 9 maps to the entry
         * class, which has no renderer registered here, and any index outside 0 to 9 throws.
         */
        public Class<?> getColumnClass(int columnIndex) {
            
            switch (columnIndex) {
            case COLUMN_INDEX_DATE:
                return Date.class;
            case COLUMN_INDEX_TYPE:
                return UpgradeLogEntryModel.Types.class;
            case COLUMN_INDEX_ARCHIVE:
            case COLUMN_INDEX_VERSION:
            case COLUMN_INDEX_REFERENCE:
            case COLUMN_INDEX_INTERNATIONAL_MESSAGE:
            case COLUMN_INDEX_INTERNATIONAL_SOURCE:
            case COLUMN_INDEX_ENGLISH_MESSAGE:
            case COLUMN_INDEX_ENGLISH_SOURCE:
                return String.class;
            case COLUMN_INDEX_ENTRY:
                return UpgradeLogEntryModel.class;
            default:
                throw new IllegalArgumentException("Invalid column index: " + columnIndex);
            }
        }
    }
    
    /**
     * Row sorter that picks a comparator for each column. Because useToString returns false, the
     * comparators receive the raw cell values rather than their strings.
     */
    protected class ResultsRowSorter extends TableRowSorter<ResultsTableModel> {

        private DateComparer DATE_COMPARER = new DateComparer();
        private StringComparer STRING_COMPARER = new StringComparer();
        private UpgradeLogEntryModelTypeComparer TYPE_COMPARER = new UpgradeLogEntryModelTypeComparer();
        
        public ResultsRowSorter(ResultsTableModel model) {
            super(model);
        }

        /**
         * @see javax.swing.DefaultRowSorter#getComparator(int)
         */
        @Override
        public Comparator<?> getComparator(int index) {
            // The type column sorts by the type's text, and the string columns sort
            // case-insensitively. Any index outside 0 to 8 throws.
            switch (index)
            {
            case COLUMN_INDEX_TYPE:
                return TYPE_COMPARER;
            case COLUMN_INDEX_DATE:
                return DATE_COMPARER;
            case COLUMN_INDEX_ARCHIVE:
            case COLUMN_INDEX_VERSION:
            case COLUMN_INDEX_REFERENCE:
            case COLUMN_INDEX_INTERNATIONAL_MESSAGE:
            case COLUMN_INDEX_INTERNATIONAL_SOURCE:
            case COLUMN_INDEX_ENGLISH_MESSAGE:
            case COLUMN_INDEX_ENGLISH_SOURCE:
                return STRING_COMPARER;
            default:
                throw new IllegalArgumentException("Invalid column index: " + index);
            }
        }

        @Override
        protected boolean useToString(int column) {
            return false;
        }
        
        protected class UpgradeLogEntryModelTypeComparer implements Comparator<UpgradeLogEntryModel.Types> {

            /**
             * Orders types by their toString text, so they sort alphabetically rather than in
             * declaration order.
             */
            public int compare(UpgradeLogEntryModel.Types lhs, UpgradeLogEntryModel.Types rhs) {
                
                return lhs.toString().compareTo(rhs.toString());
            }
        }
        
        protected class StringComparer implements Comparator<String> {

            public int compare(String lhs, String rhs) {
                
                // Ignores case, so, for example, "abc" and "ABC" compare as equal.
                return lhs.compareToIgnoreCase(rhs);
            }
        }
        
        protected class DateComparer implements Comparator<Calendar> {

            public int compare(Calendar lhs, Calendar rhs) {
                
                // Uses Calendar's time-based ordering, so earlier times sort first.
                return lhs.compareTo(rhs);
            }
        }  
    }
}
