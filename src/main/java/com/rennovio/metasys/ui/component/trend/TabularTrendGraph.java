package com.rennovio.metasys.ui.component.trend;

import com.rennovio.domain.type.NumericDataType;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.ui.component.graph.DataSeries;
import com.rennovio.framework.ui.component.graph.GraphingOptions;
import com.rennovio.framework.ui.component.graph.TrendGraph;
import com.rennovio.framework.ui.component.graph.TrendPoint;
import com.rennovio.framework.ui.component.table.HeaderRenderer;
import com.rennovio.framework.util.DateUtil;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.component.audit.TableSorter;
import com.rennovio.metasys.util.DateTimeUtil;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Shows trend data as a table: one time column, one column per added series, then one column per
 * error message; rows are keyed by sample time and sorted ascending.
 */
public class TabularTrendGraph implements TrendGraph
{
    private Logger logger = LogManager.getLogger(TabularTrendGraph.class.getName());

    private boolean validChart = false;
    private String title = "";

    private JTable table = null;
    private JScrollPane container;

    private static final String TABLE_PANEL = "table";
    // cardLayout for card layout
    private CardLayout cardLayout = new CardLayout();
    // Panel to house card layout
    private JPanel cardPanel = new JPanel(cardLayout);
    private static final String EMPTY_PANEL = "empty";
    // Panel to handle empty graph
    private EmptyDataPanel emptyGraph = new EmptyDataPanel();

    // DataSeries objects to display on the graph.
    private Collection dataSeriesList = new ArrayList();
    // DataSeries objects for column header to display on the graph.
    private Collection dataSeriesListForHeader = new ArrayList();
    // Error information, shown as extra columns.
    private Collection errorDataSeriesList = new ArrayList();

    private Icon sortedIcon = null;
    private HeaderRenderer tableHeaderRenderer = null;
    private GraphingOptions graphOptions = new GraphingOptions();

    // The customized DateFormat being use for formatting times.
    private DateFormat dateFormat;

    /**
     * Marker appended to a value string; the number renderer strips it before parsing and puts it
     * back afterwards, so it must stay a suffix no number can end with.
     */
    private final String UNRELIABLE_STATUS_STRING = "   ???";
    /**
     * Status bit tested with a mask; a point is unreliable only when this bit is set in its
     * status.
     */
    private final int UNRELIABLE_VAL = 64;
    private final int PREFFERED_COL_WIDTH = 150;
    private final int PREFFERED_COL_WIDTH_MULTIPLE = 7;
    /**
     * Unit code treated as "no units"; a header gets no unit suffix when the series unit equals
     * it.
     */
    private final int NO_UNITS = 65535;

    /**
     * Constructor
     * <p>
     * Default Constructor
     */
    public TabularTrendGraph()
    {
        table = new JTable();
        // The table starts on the sorter of an empty model so header clicks can cast the model to
        // TableSorter before any data is processed.
        table.setModel(new TrendGraphTableModel().getTableSorter());
        table.getTableHeader().setReorderingAllowed(false);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        container = new JScrollPane(table);

        // This formatter is shared by the date renderer, so it must be set to the server time zone
        // before any cell is painted.
        dateFormat = DateUtil.getDateFormat(3, 1);
        dateFormat.setTimeZone(DateTimeUtil.getServerTimeZone());

        table.getTableHeader().setDefaultRenderer(
                getTableHeaderRenderer(table.getTableHeader()));

        DefaultTableCellRenderer numberRenderer =
                new DefaultTableCellRenderer()
                {
                    public Component getTableCellRendererComponent(
                            JTable table, Object obj, boolean isSelected,
                            boolean hasFocus, int row, int column)
                    {
                        // Values reach here as text built in processData, possibly with the
                        // unreliable marker; the string is reparsed with BigDecimal so the display
                        // precision from the options applies. A string BigDecimal cannot parse
                        // throws here.
                        if (obj != null)
                        {
                            String s = obj.toString();
                            boolean isUnreliable = false;

                            if (s.endsWith(UNRELIABLE_STATUS_STRING))
                            {
                                isUnreliable = true;
                                // Cuts at the first marker occurrence; since endsWith matched,
                                // this removes the suffix itself.
                                s = s.substring(
                                        0,
                                        s.indexOf(UNRELIABLE_STATUS_STRING));
                            }

                            obj = NumericDataType.getFormattedValue(
                                    new BigDecimal(s),
                                    graphOptions.displayPrecision, s);

                            if (isUnreliable)
                            {
                                obj = obj + UNRELIABLE_STATUS_STRING;
                            }
                        }

                        return super.getTableCellRendererComponent(
                                table,
                                obj,
                                isSelected,
                                hasFocus,
                                row,
                                column);
                    }
                };

        // Registered for Float and Double only; processData stores strings, so this renderer is
        // used only when a column's class resolves to one of these.
        table.setDefaultRenderer(Float.class, numberRenderer);
        table.setDefaultRenderer(Double.class, numberRenderer);

        table.setDefaultRenderer(Date.class, new DefaultTableCellRenderer()
        {
            public Component getTableCellRendererComponent(
                    JTable table,
                    Object obj,
                    boolean isSelected,
                    boolean hasFocus,
                    int row,
                    int column)
            {
                if (obj != null)
                {
                    obj = dateFormat.format((Date) obj);
                }

                return super.getTableCellRendererComponent(
                        table,
                        obj,
                        isSelected,
                        hasFocus,
                        row,
                        column);
            }
        });

        table.getTableHeader().addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                JTableHeader h = (JTableHeader) e.getSource();
                ListSelectionModel selectionModel =
                        table.getColumnModel().getSelectionModel();
                int index = h.columnAtPoint(e.getPoint());

                // Only single clicks sort; shift held is passed on to the sorter as the second
                // argument.
                if (e.getClickCount() == 1)
                {
                    // columnAtPoint gives -1 when the click is outside every column.
                    if (index != -1)
                    {
                        TableSorter tableSorter =
                                (TableSorter) h.getTable().getModel();
                        tableSorter.sortByColumn(index, e.isShiftDown());
                        h.repaint();
                    }
                }
            }
        });

        sortedIcon = IconResources.getIcon("common.checkmark.red");
        cardPanel.add(emptyGraph, EMPTY_PANEL);
        cardPanel.add(container, TABLE_PANEL);
    }

    /**
     * Method getTableHeaderRenderer
     * <p>
     * Builds the header renderer, which wraps the default renderer and marks
     * the sorted column with an icon.
     *
     * @param tableHeader The JTableHeader whose default renderer is wrapped.
     * @return TableCellRenderer
     */
    private TableCellRenderer getTableHeaderRenderer(JTableHeader tableHeader)
    {
        // Built once and reused; later calls return the cached renderer whatever header is passed.
        if (tableHeaderRenderer == null)
        {
            tableHeaderRenderer = new HeaderRenderer(
                    tableHeader.getDefaultRenderer())
            {
                public Component getTableCellRendererComponent(
                        JTable table, Object value,
                        boolean isSelected, boolean hasFocus, int row,
                        int col)
                {
                    Component comp = super.getTableCellRendererComponent(
                            table, value, isSelected, hasFocus, row, col);

                    // The icon is set only when the table model is a TrendGraphTableModel; the
                    // constructor and processData install a TableSorter instead, so with those
                    // models no icon is set here.
                    if (table.getModel() instanceof TrendGraphTableModel)
                    {
                        TrendGraphTableModel model =
                                (TrendGraphTableModel) table.getModel();
                        ((DefaultTableCellRenderer) comp).setIcon(
                                model.getTableSorter().getSortColumn() == col ?
                                        sortedIcon : null);
                    }
                    return comp;
                }
            };

            tableHeaderRenderer.setLayout(new FlowLayout());
            tableHeaderRenderer.setToolTipText(
                    LangStringResources.getString(
                            "eventviewer.header.tooltiptext"));
        }

        return tableHeaderRenderer;
    }

    /**
     * Adds a data series to this graph.
     *
     * @param series DataSeries object to add.
     */
    public void addDataSeries(DataSeries series)
    {
        if (null != series)
        {
            // The last series added decides the graphing options, including the display precision
            // used by the number renderer.
            graphOptions = series.getGraphingOptions();

            // Empty series still get a header column but add no rows, and only non-empty series
            // make the chart valid.
            if (series.getSize() > 0)
            {
                dataSeriesList.add(series);
            }

            dataSeriesListForHeader.add(series);

            // Once any non-empty series is present this stays true until a later addDataSeries
            // recomputes it; eraseData does not reset it.
            validChart = dataSeriesList.size() > 0;
        }
    }

    /**
     * Adds error information to this graph.
     *
     * @param errorDataSeries Error information to add.
     */
    public void addErrorDataSeriesInfo(String errorDataSeries)
    {
        if (null != errorDataSeries)
        {
            errorDataSeriesList.add(errorDataSeries);
        }
    }

    /**
     * Clears out the data that this graph is displaying.
     */
    public void eraseData()
    {
        // New lists rather than clear(), so collections handed out earlier are left unchanged.
        dataSeriesList = new ArrayList();
        dataSeriesListForHeader = new ArrayList();
    }

    /**
     * Method eraseErrorData
     * <p>
     * Clears out the error information.
     */
    public void eraseErrorData()
    {
        errorDataSeriesList = new ArrayList();
    }

    /**
     * This method renders the data series as we have been told to display it.
     * You should call this method after adding all of your
     * DataSeries to the graph.
     */
    public void processData()
    {
        // Shows the empty panel when no series had points, yet the table is still rebuilt below so
        // headers stay current.
        if (validChart)
        {
            cardLayout.show(cardPanel, TABLE_PANEL);
        }
        else
        {
            cardLayout.show(cardPanel, EMPTY_PANEL);
        }

        TrendGraphTableModel tableModel = new TrendGraphTableModel();
        DataRow dataRow;
        String value;
        // Counts the data columns added so far; advanced for every series, including empty ones,
        // so each series' values land under its own header.
        int currentColumn = 0;
        Hashtable dateRows = new Hashtable();

        for (Iterator dataSeriesiterator = dataSeriesListForHeader.iterator();
             dataSeriesiterator.hasNext();)
        {
            String finalTabelHeader;
            DataSeries dataSeries = (DataSeries) dataSeriesiterator.next();

            if (null == dataSeries.getTitle())
            {
                // Untitled series are named by their data column index, e.g. "0" for the first.
                finalTabelHeader = Integer.toString(currentColumn);
            }
            else
            {
                finalTabelHeader = dataSeries.getTitle();
            }

            if (dataSeries.getUnit() != null)
            {
                com.rennovio.domain.core.Enum unitsEnum =
                        new com.rennovio.domain.core.Enum();
                // Enum set 507 resolves the unit code into display text; the suffix is added only
                // for a real unit with non-empty text, e.g. "Temp (°F)".
                unitsEnum.setSet(new Integer(DictionaryUtil.UNIT_NAMES));
                unitsEnum.setContent(dataSeries.getUnit().toString());
                finalTabelHeader +=
                        (dataSeries.getUnit().intValue() != NO_UNITS) &&
                                (unitsEnum.getText() != null) &&
                                (unitsEnum.getText().length() > 0) ?
                                " (" + unitsEnum.getText() + ")" : "";
            }

            tableModel.addColumn(finalTabelHeader);

            if (dataSeries.getSize() <= 0)
            {
                currentColumn++;
                continue;
            }

            if (logger.isDebugEnabled())
            {
                logger.debug("DataSeries " + currentColumn + " of " +
                        dataSeriesList.size() + " contains " +
                        dataSeries.getSize() + " points");
            }

            for (Iterator trendPointiterator = dataSeries.iterator();
                 trendPointiterator.hasNext();)
            {
                TrendPoint trendPoint = (TrendPoint) trendPointiterator.next();

                if (logger.isDebugEnabled())
                {
                    logger.debug("Asking for point tabel " +
                            trendPoint.getX());
                }

                // Points from every series sharing the same X share one row; a later point with
                // the same X in the same series overwrites the earlier one.
                dataRow = (DataRow) dateRows.get(trendPoint.getX());

                if (null == dataRow)
                {
                    // We have not seen this date before, start a new row.
                    dataRow = new DataRow(dataSeriesListForHeader.size());
                    dateRows.put(trendPoint.getX(), dataRow);
                }

                int statusValue = 0;

                if (trendPoint.getStatus() != null)
                {
                    statusValue = trendPoint.getStatus().intValue() &
                            UNRELIABLE_VAL;
                }

                // Formats to exactly one decimal in the default locale, e.g. 21.456 becomes
                // "21.5"; in locales with a comma decimal the number renderer's BigDecimal parse
                // fails.
                NumberFormat numberFormat =
                        NumberFormat.getInstance(Locale.getDefault());
                numberFormat.setMinimumFractionDigits(1);
                numberFormat.setMaximumFractionDigits(1);
                value = numberFormat.format(trendPoint.getY());

                if ((statusValue) == UNRELIABLE_VAL)
                {
                    value += UNRELIABLE_STATUS_STRING;
                }

                dataRow.setDataAt(currentColumn, value);
            }

            currentColumn++;
        }

        // Error columns come after all data columns and get a header only; no cells are filled in
        // them.
        if (errorDataSeriesList.size() > 0)
        {
            Iterator errorDataSeriesInfoIterator =
                    errorDataSeriesList.iterator();

            while (errorDataSeriesInfoIterator.hasNext())
            {
                tableModel.addColumn(
                        LangStringResources.getString(
                                "trendstudy.data.display.error") +
                                (String) (errorDataSeriesInfoIterator.next()));
            }
        }

        int currentRow = 0;
        Iterator keys;
        ArrayList keysAL = new ArrayList();
        // Keys are the X values, sorted by natural order so rows run oldest first.
        keysAL.addAll(dateRows.keySet());
        Collections.sort(keysAL);
        keys = keysAL.iterator();

        while (keys.hasNext())
        {
            Object key = keys.next();
            tableModel.setValueAt(key, currentRow, 0);
            dataRow = (DataRow) dateRows.get(key);

            // Only data columns are copied; cell col+1 because column 0 holds the time.
            for (int col = 0; col < currentColumn; col++)
            {
                tableModel.setValueAt(dataRow.getDataAt(col), currentRow,
                        col + 1);
            }

            currentRow++;
        }

        // A fresh sorter replaces the model wholesale, then sorts by time ascending.
        table.setModel(new TableSorter(tableModel));
        ((TableSorter) table.getModel()).sortByColumn(0, false);

        int colCount = table.getModel().getColumnCount();

        for (int col = 0; col < colCount; col++)
        {
            // Width is about 7 pixels per header character, at least 150; e.g. a 30-character
            // header gets 210.
            int colWidth = table.getColumnName(col).length() *
                    PREFFERED_COL_WIDTH_MULTIPLE;

            if (colWidth < PREFFERED_COL_WIDTH)
            {
                colWidth = PREFFERED_COL_WIDTH;
            }

            table.getColumnModel().getColumn(col).setPreferredWidth(colWidth);
        }

        // Inputs are consumed: each processData call needs the series and errors added again.
        eraseData();
        eraseErrorData();
    }

    /**
     * Sets the title of the graph.
     *
     * @param title String value of the title
     */
    public void setTitle(String title)
    {
        this.title = title;
    }

    /**
     * Method setDisplayOptions
     * <p>
     * Sets the graphing options, such as the display precision.
     *
     * @param options the options.
     */
    public void setDisplayOptions(GraphingOptions options)
    {
        this.graphOptions = options;
    }

    /**
     * Gets the title for the graph.
     *
     * @return the current title
     */
    public String getTitle()
    {
        return this.title;
    }

    /**
     * Gets the UI component of the graph.
     */
    public JComponent getUIComponent()
    {
        return cardPanel;
    }

    /**
     * Gets the printable component of the graph.
     */
    public Component getPrintableComponent()
    {
        return table;
    }

    public boolean isTableEmpty()
    {
        // Counts rows of the current model, so it is true before the first processData.
        return table.getModel().getRowCount() <= 0;
    }

    private class TrendGraphTableModel implements TableModel
    {
        private ArrayList columnNames = new ArrayList();
        private ArrayList tableModelListeners = new ArrayList();
        private ArrayList rows = new ArrayList();
        private int columnCount = 0;
        private TableSorter sorter = null;

        /**
         * Creates a TrendGraphTableModel object.
         */
        public TrendGraphTableModel()
        {
            addColumn(LangStringResources.getString("tabulargraph.label.time"));
            sorter = new TableSorter(this);
        }

        /**
         * Tells all attached listeners that the model has changed.
         *
         * @param e The TableModelEvent to fire.
         */
        private void fireTableModelChangedEvent(TableModelEvent e)
        {
            for (int i = 0; i < tableModelListeners.size(); i++)
            {
                TableModelListener tableModelListener =
                        (TableModelListener) tableModelListeners.get(i);
                tableModelListener.tableChanged(e);
            }
        }

        /**
         * Ensures that the passed ArrayList has a certain depth/size.
         */
        private void ensureList(ArrayList arrayList, int size)
        {
            // ensureCapacity only reserves space; the list is padded with
            // nulls so that it really reaches the requested size.

            arrayList.ensureCapacity(size);

            if (arrayList.size() < size)
            {
                for (int i = 0; i < size; i++)
                {
                    if (i >= arrayList.size())
                    {
                        arrayList.add(i, null);
                    }
                }
            }
        }

        /**
         * Gets the table sorter.
         *
         * @return The table sorter that wraps this table model.
         */
        TableSorter getTableSorter()
        {
            return sorter;
        }

        /**
         * Removes a table model listener.
         *
         * @param l The TableModelListener to remove
         */
        public void removeTableModelListener(TableModelListener l)
        {
            tableModelListeners.remove(l);
        }

        /**
         * Adds a table model listener.
         *
         * @param l The TableModelListener to add
         */
        public void addTableModelListener(TableModelListener l)
        {
            tableModelListeners.add(l);
        }

        /**
         * Adds a column to the table with the specified name.
         *
         * @param s Name of the column to add.
         */
        public void addColumn(String s)
        {
            columnNames.add(s);
            fireTableModelChangedEvent(
                    new TableModelEvent(this, TableModelEvent.HEADER_ROW));
        }

        /**
         * Sets the value at the specified row and column.
         *
         * @param value Object to set into the row/column.
         * @param r     Row to set value.
         * @param c     Column to set value.
         */
        public void setValueAt(Object value, int r, int c)
        {
            // First make sure we have the correct depth in the arraylist.
            ensureList(rows, r + 1);

            // Get the list of records for this row.
            ArrayList row = (ArrayList) rows.get(r);

            if (null == row)
            {
                row = new ArrayList();
                rows.set(r, row);
            }

            // Make sure our row list has the necessary depth so that our
            // column can be set.
            ensureList(row, c + 1);
            row.set(c, value);
            // Fire event to notify listeners.
            fireTableModelChangedEvent(new TableModelEvent(this));
        }

        /**
         * Gets the value at the specified row and column.
         *
         * @param r Row to get
         * @param c Column to get
         * @return The Object at row r and column c.
         */
        public Object getValueAt(int r, int c)
        {
            // Asking for a row at or beyond getRowCount throws; only column gaps are tolerated,
            // and reading pads the row with nulls.
            ArrayList row = (ArrayList) rows.get(r);
            if (null != row)
            {
                // Make sure that our row has the necessary size before
                // retrieving the record.
                ensureList(row, c + 1);
                return row.get(c);
            }
            else
            {
                return null;
            }
        }

        /**
         * Returns false.
         *
         * @param i Row to verify if cell is editable
         * @param j Column to verify if cell is editable
         * @return Returns false.
         */
        public boolean isCellEditable(int i, int j)
        {
            return false;
        }

        /**
         * Returns the column class type.
         *
         * @param columnIndex Column to get the column class type.
         * @return the Class of the column specified.
         */
        public Class getColumnClass(int columnIndex)
        {
            // Defaults to String when every cell in the column is null; otherwise the class of the
            // lowest non-null cell is used.
            Object columnObject = null;
            Class columnClass = String.class;

            /* Since a column class can be inconsistent (with empty cells),
               we will read the column class of the last (non-"null") row.*/
            for (int i = getRowCount() - 1; i > -1 && columnObject == null; i--)
            {
                columnObject = getValueAt(i, columnIndex);

                if (columnObject != null)
                {
                    columnClass = columnObject.getClass();
                }
            }

            return columnClass;
        }

        /**
         * Gets the name of the column by columnIndex.
         *
         * @param columnIndex index of the column
         * @return the column name.
         */
        public String getColumnName(int columnIndex)
        {
            // Asking for an index at or beyond the column count throws rather than returning "".
            if (null != columnNames.get(columnIndex))
            {
                return columnNames.get(columnIndex).toString();
            }
            else
            {
                return "";
            }
        }

        /**
         * Gets the number of columns in the table.
         *
         * @return The number of columns in the table.
         */
        public int getColumnCount()
        {
            return columnNames.size();
        }

        /**
         * Gets the number of rows in the table.
         *
         * @return The number of rows in the table.
         */
        public int getRowCount()
        {
            return rows.size();
        }
    }

    /**
     * Represents a row of data for a given date.
     */
    private class DataRow
    {
        // The data for the row.
        private Object[] data;

        /**
         * Creates an empty DataRow of the specified size.
         *
         * @param size The size of the row in columns.
         */
        public DataRow(int size)
        {
            data = new Object[size];
        }

        /**
         * Sets a piece of data in this row.
         *
         * @param col  The column to set.
         * @param data The data to set.
         */
        public void setDataAt(int col, Object data)
        {
            this.data[col] = data;
        }

        /**
         * Gets a piece of data from this row.
         *
         * @param col The column you wish returned.
         */
        public Object getDataAt(int col)
        {
            return data[col];
        }
    }
}
