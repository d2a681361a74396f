/*
 * Read-only Swing table model that lists service accounts in two columns, user name and domain. It
 * is backed by a Vector that callers change by row index through addElement, removeElement and
 * changeElement. Listener registration keeps nothing, so these changes raise no table events, and
 * setValueAt always throws.
 */
package com.rennovio.metasys.ui.component.security;

import com.rennovio.domain.activedirectory.ServiceAccount;
import com.rennovio.framework.i18n.LangStringResources;

import java.util.Vector;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class ServiceAcctTableModel implements TableModel
{
    private Vector<ServiceAccount> values = new Vector<ServiceAccount>();

    /**
     * Column headers are looked up once, when the class loads, so they stay in the language active
     * at that moment.
     */
    private static final String COLUMN_USER = LangStringResources.getString("security.usercolumn");
    private static final String COLUMN_DOMAIN = LangStringResources.getString("security.domaincolumn");
    private static final int COLUMN_USER_IDX = 0;
    private static final int COLUMN_DOMAIN_IDX = 1;
    private static final int COLUMN_COUNT = 2;

    public void addElement(ServiceAccount ns)
    {
        values.add(ns);
    }

    public void removeElement(int row)
    {
        values.remove(row);
    }

    /**
     * Replaces the account at row; the row must already exist, as Vector.setElementAt throws
     * otherwise.
     */
    public void changeElement(int row, ServiceAccount ns)
    {
        values.setElementAt(ns, row);
    }

    /**
     * Rows at or past the end give null instead of throwing; a negative row still reaches
     * Vector.get and throws.
     */
    public ServiceAccount getElementAt(int row)
    {
        if (row >= getRowCount()) return null;
        return values.get(row);
    }

    public int getRowCount()
    {
        return values.size();
    }

    public int getColumnCount()
    {
        return COLUMN_COUNT;
    }

    public String getColumnName(int column)
    {
        switch (column)
        {
            case COLUMN_USER_IDX:
                return COLUMN_USER;
            case COLUMN_DOMAIN_IDX:
                return COLUMN_DOMAIN;
            default:
                throw new IllegalArgumentException("Invalid column Index.");
        }
    }

    public Class<?> getColumnClass(int column)
    {
        switch (column)
        {
            case COLUMN_USER_IDX:
                return String.class;
            case COLUMN_DOMAIN_IDX:
                return String.class;
            default:
                throw new IllegalArgumentException("Invalid column Index.");
        }
    }

    public boolean isCellEditable(int row, int col)
    {
        return false;
    }

    public Object getValueAt(int row, int column)
    {
        // Rows at or past the end give null, as in getElementAt.
        if (row >= getRowCount()) return null;
        if (column > getColumnCount()) return null;

        ServiceAccount ns = values.get(row);
        switch (column)
        {
            case COLUMN_USER_IDX:
                return ns.getUsername();
            case COLUMN_DOMAIN_IDX:
                return ns.getDomain();
            default:
                throw new IllegalArgumentException("Invalid column Index.");
        }
    }

    /**
     * Listeners are not stored, so a table showing this model receives no event when rows are
     * added, removed or changed.
     */
    public void addTableModelListener(TableModelListener arg)
    {
    }

    public void removeTableModelListener(TableModelListener arg)
    {
    }

    public void setValueAt(Object v, int row, int col)
    {
        throw new UnsupportedOperationException("Non-Editable Table");
    }
}
