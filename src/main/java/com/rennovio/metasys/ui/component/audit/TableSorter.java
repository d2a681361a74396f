package com.rennovio.metasys.ui.component.audit;

import com.rennovio.framework.type.DataType;
import com.rennovio.metasys.ui.component.trendviewer.TimeStampUtils;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Table model that shows the rows of another table model in sorted order. The wrapped model is left
 * untouched; this model keeps a list of its row indexes in view order. Changes of the wrapped model
 * keep the current sort and are passed on to this model's listeners (their source is still the
 * wrapped model); while sorted, row changes are passed on as a change of all rows. A new sort is
 * announced with an event whose source is this sorter.
 */
public class TableSorter extends AbstractTableModel implements TableModelListener
{
    private static final long serialVersionUID = 1L;

    private TableModel model;

    /** Model row index for each view row. */
    private int[] indexes = new int[0];

    /** Model column the rows are sorted by, or -1 while unsorted. */
    private int sortColumn = -1;

    private boolean ascending = true;

    /** True when the sort column holds display time stamps that are compared as dates. */
    private boolean sortAsDate = false;

    /** Column of the view (after any column moves) that shows the sort marker, or -1. */
    private int visualSortColumnIdx = -1;

    public TableSorter(TableModel model)
    {
        this.model = model;
        model.addTableModelListener(this);
        // Rows stay in model order until a sort is requested.
        reallocateIndexes();
    }

    public TableModel getModel()
    {
        return model;
    }

    public int getSortColumn()
    {
        return sortColumn;
    }

    public boolean isAscending()
    {
        return ascending;
    }

    public int getVisualSortColumnIdx()
    {
        return visualSortColumnIdx;
    }

    public void setVisualSortColumnIdx(int visualSortColumnIdx)
    {
        this.visualSortColumnIdx = visualSortColumnIdx;
    }

    /**
     * Sorts the rows by the values of the given model column.
     */
    public void sortByColumn(int column, boolean ascending)
    {
        sortByColumn(column, ascending, false);
    }

    /**
     * Sorts the rows by the values of the given model column; with asDate the column's display time
     * stamps are compared as points in time rather than as text.
     */
    public void sortByColumn(int column, boolean ascending, boolean asDate)
    {
        this.sortColumn = column;
        this.ascending = ascending;
        this.sortAsDate = asDate;
        sort();
        // The event covers all rows, so listeners redraw the whole table in the new order.
        fireTableChanged(new TableModelEvent(this));
    }

    public void tableChanged(TableModelEvent e)
    {
        // Indexes are rebuilt from scratch because rows may have been added or removed.
        reallocateIndexes();
        // The column is checked against the model again, since a structure change can drop the
        // sort column.
        boolean sorted = sortColumn >= 0 && sortColumn < model.getColumnCount();
        if (sorted)
        {
            sort();
        }
        // A header-row event, meaning a structure change, is passed on untouched; any other
        // change, once sorted, is sent as a full change because the model's row numbers no longer
        // match view rows.
        if (sorted && e.getFirstRow() != TableModelEvent.HEADER_ROW)
        {
            fireTableChanged(new TableModelEvent(model));
        }
        else
        {
            fireTableChanged(e);
        }
    }

    private void reallocateIndexes()
    {
        int rowCount = model.getRowCount();
        indexes = new int[rowCount];
        for (int row = 0; row < rowCount; row++)
        {
            indexes[row] = row;
        }
    }

    private void sort()
    {
        // If the row count changed without an event reaching this sorter, the indexes are rebuilt
        // first.
        if (indexes.length != model.getRowCount())
        {
            reallocateIndexes();
        }
        // Rows are boxed because Arrays.sort takes a Comparator only for object arrays.
        Integer[] rows = new Integer[indexes.length];
        for (int i = 0; i < indexes.length; i++)
        {
            rows[i] = Integer.valueOf(indexes[i]);
        }
        // Arrays.sort on objects is stable, so equal rows keep their order.
        Arrays.sort(rows, new Comparator<Integer>()
        {
            public int compare(Integer row1, Integer row2)
            {
                int result = compareValues(model.getValueAt(row1.intValue(), sortColumn),
                    model.getValueAt(row2.intValue(), sortColumn));
                // Reversing the result also moves null values, which sort first when ascending, to
                // the end.
                return ascending ? result : -result;
            }
        });
        for (int i = 0; i < rows.length; i++)
        {
            indexes[i] = rows[i].intValue();
        }
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private int compareValues(Object o1, Object o2)
    {
        if (o1 == null && o2 == null)
        {
            return 0;
        }
        if (o1 == null)
        {
            return -1;
        }
        if (o2 == null)
        {
            return 1;
        }
        if (sortAsDate)
        {
            Date d1 = TimeStampUtils.getDateFromTimeStamp(textOf(o1));
            Date d2 = TimeStampUtils.getDateFromTimeStamp(textOf(o2));
            // If either time stamp gives no date, the values fall through to the number,
            // comparable and text checks.
            if (d1 != null && d2 != null)
            {
                return d1.compareTo(d2);
            }
        }
        if (o1 instanceof Number && o2 instanceof Number)
        {
            // Numbers of different classes compare by value, for example Integer 3 before Long 10.
            return Double.compare(((Number) o1).doubleValue(), ((Number) o2).doubleValue());
        }
        // o2 must be of o1's class or a subclass, so mixed types skip compareTo.
        if (o1 instanceof Comparable && o1.getClass().isInstance(o2))
        {
            try
            {
                return ((Comparable) o1).compareTo(o2);
            }
            catch (ClassCastException e)
            {
                // Values of unlike kinds fall back to their text.
            }
        }
        // Text comparison is case-sensitive and character by character, so "10" sorts before "9".
        return textOf(o1).compareTo(textOf(o2));
    }

    private static String textOf(Object value)
    {
        if (value instanceof DataType)
        {
            String data = ((DataType) value).getData();
            return data == null ? "" : data;
        }
        return value.toString();
    }

    private int modelRow(int row)
    {
        if (indexes.length != model.getRowCount())
        {
            reallocateIndexes();
            if (sortColumn >= 0 && sortColumn < model.getColumnCount())
            {
                sort();
            }
        }
        // A row outside 0 to getRowCount() - 1 throws ArrayIndexOutOfBoundsException.
        return indexes[row];
    }

    public int getRowCount()
    {
        return model.getRowCount();
    }

    public int getColumnCount()
    {
        return model.getColumnCount();
    }

    public String getColumnName(int column)
    {
        return model.getColumnName(column);
    }

    public Class<?> getColumnClass(int column)
    {
        return model.getColumnClass(column);
    }

    public Object getValueAt(int row, int column)
    {
        return model.getValueAt(modelRow(row), column);
    }

    public boolean isCellEditable(int row, int column)
    {
        return model.isCellEditable(modelRow(row), column);
    }

    public void setValueAt(Object value, int row, int column)
    {
        model.setValueAt(value, modelRow(row), column);
    }
}
