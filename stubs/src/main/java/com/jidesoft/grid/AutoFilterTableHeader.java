// Stand-in for the outside grid library: a table header with auto filters: a right click on
// the header of an auto-filterable column offers that column's values; picking one shows only the rows
// with it, "(All)" shows all rows again. It filters through the FilterableTableModel under the table's model.
package com.jidesoft.grid;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.TableModel;

public class AutoFilterTableHeader extends NestedTableHeader {
    private static final long serialVersionUID = 1L;

    private boolean autoFilterEnabled;
    private boolean useNativeHeaderRenderer;

    public AutoFilterTableHeader(JTable table) {
        super(table.getColumnModel());
        setTable(table);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                showFilter(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                showFilter(e);
            }
        });
    }

    public void setAutoFilterEnabled(boolean autoFilterEnabled) {
        this.autoFilterEnabled = autoFilterEnabled;
    }

    /** Keeps the switch; the header always draws with the look and feel's renderer. */
    public void setUseNativeHeaderRenderer(boolean useNativeHeaderRenderer) {
        this.useNativeHeaderRenderer = useNativeHeaderRenderer;
    }

    /**
     * In this stub the list of values opens only on the platform's popup trigger, which is a right
     * click on most systems. The library's auto filter header instead draws a filter button in
     * each auto-filterable column header and opens the list when that button is clicked.
     */
    private void showFilter(MouseEvent e) {
        if (!autoFilterEnabled || !e.isPopupTrigger() || getTable() == null) {
            return;
        }
        int viewColumn = columnAtPoint(e.getPoint());
        TableModel found = TableModelWrapperUtils.getActualTableModel(getTable().getModel(), FilterableTableModel.class);
        if (viewColumn < 0 || found == null) {
            return;
        }
        final FilterableTableModel filterable = (FilterableTableModel) found;
        final int column = TableModelWrapperUtils.getActualColumnAt(getTable().getModel(),
                getTable().convertColumnIndexToModel(viewColumn), filterable);
        if (column < 0 || !filterable.isColumnAutoFilterable(column)) {
            return;
        }
        TableModel actual = filterable.getActualModel();
        Set<String> values = new TreeSet<String>();
        for (int row = 0; row < actual.getRowCount(); row++) {
            Object value = actual.getValueAt(row, column);
            values.add(value == null ? "" : value.toString());
        }
        JPopupMenu menu = new JPopupMenu();
        JMenuItem all = new JMenuItem("(All)");
        all.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                filterable.setAutoFilterValue(column, null);
            }
        });
        menu.add(all);
        for (final String value : values) {
            JMenuItem item = new JMenuItem(value);
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    filterable.setAutoFilterValue(column, new TextMatch(value));
                }
            });
            menu.add(item);
        }
        menu.show(this, e.getX(), e.getY());
    }

    /** Equals any value whose text is the given text. */
    private static final class TextMatch {
        private final String text;

        TextMatch(String text) {
            this.text = text;
        }

        @Override
        public boolean equals(Object value) {
            return value != null && text.equals(value instanceof TextMatch ? ((TextMatch) value).text : value.toString());
        }

        @Override
        public int hashCode() {
            return text.hashCode();
        }
    }
}
