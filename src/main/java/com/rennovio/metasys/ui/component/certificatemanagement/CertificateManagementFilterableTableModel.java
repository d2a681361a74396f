/*
 * Extends JIDE's FilterableTableModel: given the expand and selection column indexes, it allows
 * auto-filtering on every other column. Custom filters are refused unless a subclass overrides
 * isAllowCustomFilter.
 */
package com.rennovio.metasys.ui.component.certificatemanagement;

import com.jidesoft.grid.FilterableTableModel;

import javax.swing.table.TableModel;

public class CertificateManagementFilterableTableModel extends FilterableTableModel
{
	private int expandCol, selectedCol;
	
	public CertificateManagementFilterableTableModel(TableModel model, int expandCol, int selectedCol)
	{
		super(model);
		this.expandCol = expandCol;
		this.selectedCol = selectedCol;
	}
	
	@Override
	public boolean isColumnAutoFilterable(int column) 
	{
	    // For example, with expandCol 3 and selectedCol 0 (the CSR table), only columns 1 and 2
	    // are auto-filterable.
	    if (column != expandCol && column != selectedCol)
	    {
	        return true;
	    }
	    return false;
	}

    @Override
    public boolean isAllowCustomFilter(int actualColumn) {
        return false; // custom filters not supported for the most part
    }
}
