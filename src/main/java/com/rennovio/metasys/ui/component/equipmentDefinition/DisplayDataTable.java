/*
 * Single-column table variant that stretches its columns to the available width and has no
 * automatic row sorter.
 */
package com.rennovio.metasys.ui.component.equipmentDefinition;

import javax.swing.JTable;

public class DisplayDataTable extends AbstractEquipmentDefinitionTable
{
	
	public DisplayDataTable()
	{
		super();
		this.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		this.setAutoCreateRowSorter(false);
	}
	
}
