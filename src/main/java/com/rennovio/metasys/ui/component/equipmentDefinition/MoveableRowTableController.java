/*
 * Moves a contiguous block of rows in a DefaultTableModel one place up or down, returning false
 * and leaving the model untouched when the block already touches the top or bottom.
 */
package com.rennovio.metasys.ui.component.equipmentDefinition;

import javax.swing.table.DefaultTableModel;

public class MoveableRowTableController
{
	public DefaultTableModel tableModel;

	public MoveableRowTableController(DefaultTableModel tableModel)
	{
		if (tableModel == null)
		{
			throw new IllegalArgumentException("tableModel");
		}

		this.tableModel = tableModel;
	}


	private boolean moveContiguousRowsUpOne(int startIndex, int endIndex)
	{
		if (startIndex < 1) 
		{
			return false;
		}

		tableModel.moveRow(startIndex, endIndex, startIndex - 1);

		return true;
	}



	private boolean moveContiguousRowsDownOne(int startIndex, int endIndex)
	{
		// A block ending on the last row cannot move down; e.g. with 5 rows, block 3..4 returns
		// false.
		if (endIndex >= tableModel.getRowCount() - 1) 
		{
			return false;
		}

		tableModel.moveRow(startIndex, endIndex, startIndex + 1);

		return true;
	}


	public boolean moveContiguousRows(int startIndex, int endIndex, boolean moveUp)
	{
		return moveUp ? moveContiguousRowsUpOne(startIndex, endIndex) : moveContiguousRowsDownOne(startIndex, endIndex);
	}
}
