/*
 * Keeps a one-column list of point definitions in step with an equipment definition editor model,
 * and sorts that list by display text. The constructor fills the rows from the editor's initial
 * display data and registers a listener. After that, every change event from the editor model runs
 * updateRows, which removes, refreshes and appends rows by unique id. Sorting rewrites the rows in
 * place from a sorted copy.
 */
package com.rennovio.metasys.ui.component.equipmentDefinition;

import com.rennovio.framework.i18n.LangStringResources;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DisplayDataTableModel extends DefaultTableModel 
{
	private EquipmentDefinitionEditorTableModel model;
	
	private static final Logger logger = LogManager.getLogger(DisplayDataTableModel.class);
	
	/**
	 * Compares toString values with a Collator for the default locale, fetched on each comparison,
	 * so the order follows language rules rather than raw character codes.
	 */
	private static Comparator<PointDefinition> comparator = new Comparator<PointDefinition>() {
		// Sort pds alphabetically by name
		public int compare(PointDefinition o1,PointDefinition o2){
			return Collator.getInstance().compare(o1.toString(), o2.toString());
		}
	}; 

	public DisplayDataTableModel(EquipmentDefinitionEditorTableModel equipmentDefinitionModel) 
	{	
		if (equipmentDefinitionModel == null)
		{
			throw new IllegalArgumentException ("model");
		}
		else 		
		{
			model = equipmentDefinitionModel;
			// Registered before the first rows exist; each later event from the editor model
			// resyncs this table through updateRows.
			equipmentDefinitionModel.addTableModelListener(new CustomTableModelListener());
			this.addColumn(LangStringResources.getString("equipmentDefinitionEditor.displayTable.columnHeader"));	
			// If reading the initial data throws, the error is logged and the table starts with
			// only its header column.
			try 
			{	
				addPointDefinitionRows(equipmentDefinitionModel.GetInitialDisplayData());
			} 
			catch (Exception e) 
			{
				logger.error(e);
			}
		}		
	}
	
	/**
	 * Appends each definition as its own one-cell row, in list order.
	 */
	private void addPointDefinitionRows(List<PointDefinition> pointDefinitions)
	{
		for(PointDefinition pd : pointDefinitions)
		{
			Vector<PointDefinition> vec = new Vector<PointDefinition>();
			vec.add(pd);
			addRow(vec);
		}
	}
	
	/**
	 * Works in two passes. First, rows whose unique id is still in the editor model get the fresh
	 * instance and the rest are removed; second, editor definitions not yet shown are appended.
	 * Example: shown A, B and editor B, C gives B (refreshed) then C.
	 */
	public void updateRows()
	{
		Vector<PointDefinition> eqPDs = model.getDisplayDataPointDefinitions();
		for(int row = 0 ; row < getRowCount() ; row++)
		{
			if (containsUniqueId(eqPDs, (PointDefinition) getValueAt(row, 0)))
			{
				UpdatePointDefinition(eqPDs, row);
			}				
			else
			{
				removeRow(row);
				// Steps back so that the row shifted into this index by removeRow is checked too.
				row--;
			}
		}
		// Snapshot taken after the removals, so it holds only the surviving rows.
		Vector<PointDefinition> displayPDs = getPointDefinitions();
		for(PointDefinition pd :eqPDs)
		{
			if(!containsUniqueId(displayPDs, pd))
			{
				Vector<PointDefinition> vec = new Vector<PointDefinition>();
				vec.add(pd);
				addRow(vec);
			}			
		}
	}

	/**
	 * Writes into the cell each definition whose unique id matches, so the last match in the list
	 * wins; an error reading an id is logged and that entry is skipped.
	 */
	private void UpdatePointDefinition(Vector<PointDefinition> pointDefinitions, int row) 
	{
		PointDefinition existingPointDefinition = (PointDefinition) getValueAt(row, 0);
		for(PointDefinition point : pointDefinitions)
		{
			try 
			{
				if (point.getUniqueId() == existingPointDefinition.getUniqueId())
				{
					setValueAt(point,row,0);
				} 
			} 
			catch (Exception e) 
			{
				logger.error(e);
			}
		}
	}
	
	public Vector<PointDefinition> getPointDefinitions()
	{
		Vector<PointDefinition> result = new Vector<PointDefinition>();
		for(int row = 0 ; row < getRowCount() ; row++)
		{
			result.add((PointDefinition) getValueAt(row, 0));
		}
		return result;
	}
	
	private boolean containsUniqueId(Vector<PointDefinition> pointDefinitions, PointDefinition existingPointDefinition)
	{
		for(PointDefinition point : pointDefinitions)
		{
			try 
			{
				if (point.getUniqueId() == existingPointDefinition.getUniqueId())
				{
					return true;
				} 
			} 
			catch (Exception e) 
			{
				logger.error(e);
			}					
		}
		return false;
	}
	
	@Override
	public boolean isCellEditable(int row, int col) 
	{ 
        return true;
	}
	
	@Override
	public Class getColumnClass(int column)
	{
		return com.rennovio.metasys.ui.component.equipmentDefinition.PointDefinition.class;
	}
	
	public void sortAscending()
	{
		sort(comparator);
		
	}
	
	public void sortDescending()
	{
		sort(Collections.reverseOrder(comparator));
	}

	/**
	 * Each setValueAt already notifies listeners for its own cell; the final event then covers the
	 * whole row range.
	 */
	private void sort(Comparator<PointDefinition> comp)
	{
		Vector<PointDefinition> points = getPointDefinitions();
		Collections.sort(points, comp);
		for(int row = 0 ; row < points.size() ; row++)
		{
			setValueAt(points.get(row), row, 0);
		}
		fireTableRowsUpdated(0, getRowCount() - 1);
		
	}

	
	private class CustomTableModelListener implements TableModelListener
	{
		@Override
		public void tableChanged(TableModelEvent arg0) 
		{
			updateRows();
			
		}
		
	}

}
