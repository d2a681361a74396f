package com.rennovio.metasys.ui.component.extensionviewer;

import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.table.DefaultTableModel;

/**
 * Provides the basic common functions that any view table model should have.
 */
public abstract class AbstractViewTableModel extends DefaultTableModel implements ViewTableModel 
    {

    /** The set of disabled rows */
    protected Set disabledRows = new TreeSet();

    /**
     * Constructor
     */
    public AbstractViewTableModel() 
        {
        super();
        }

    /**
     * Constructor
     */
    public AbstractViewTableModel(Object[] columnNames, int rowCount) 
        {
        super(columnNames,rowCount);
        }

    /**
     * Set the internal list of disabled rows to the given set
     * 
     * @param disabledRowsIndicies
     *            The new set of disabled rows
     */
    public void setDisabledRows(Set disabledRowsIndicies) 
        {
        // The given set replaces the internal one without being copied, so later changes by the
        // caller show through.
        disabledRows = disabledRowsIndicies;
        }

    /**
     * Add the given row to the set of disabled rows
     * 
     * @param rowIndex
     *            The row to add
     */
    public void addDisabledRow(Integer rowIndex) 
        {
        // Rows are stored as Integers in a TreeSet, kept sorted; adding a row twice has no effect.
        disabledRows.add(rowIndex);
        }

    /**
     * Remove the given row from the set of disabled rows
     * 
     * @param rowIndex
     *            The row to remove
     */
    public void removeDisabledRow(Integer rowIndex) 
        {
        disabledRows.remove(rowIndex);
        }

    /**
     * Remove all set rows from the list of disabled rows
     */
    public void clearDisabledRows() 
        {
        disabledRows.clear();
        }

    /**
     * Retrieve the set of disabled rows (immutable)
     * 
     * @return The set of disabled rows
     */
    public Set getDisabledRows() 
        {
        // The view cannot be modified by callers, but it still reflects later changes made through
        // this model.
        return Collections.unmodifiableSet(disabledRows);
        }
    }
