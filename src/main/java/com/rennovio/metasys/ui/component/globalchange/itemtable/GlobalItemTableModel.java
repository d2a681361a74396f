package com.rennovio.metasys.ui.component.globalchange.itemtable;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.tree.NavNode;

import java.util.List;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Table model for the global change item list. Each row holds three cells: the authorization
 * state, the item name and the item reference.
 */
public class GlobalItemTableModel extends DefaultTableModel
{		
	/**
	 * Part of the serialized form inherited from DefaultTableModel.
	 */
	private static final long serialVersionUID = 5864494684928860640L;
	private static final Logger logger = LogManager.getLogger(GlobalItemTableModel.class);

	/**
	 * Values stored in column 0 of each row. The icon renderer and the panel's tooltip both branch
	 * on them, so any new value needs handling in both places.
	 */
	public static final int AUTHORIZED   = 0;
	public static final int UNAUTHORIZED = 1;
	public static final int ERROR        = 2;
		
	// Index of each column of the model
	private static final int COLUMN_AUTHORIZATION   = 0;
	/**
	 * Only the first two columns are shown, because getColumnCount returns columnHeaders.length,
	 * which is 2. The reference cell at index 2 stays in the row vector and is read directly
	 * through getValueAt(row, 2).
	 */
	private static final int COLUMN_ITEM_NAME       = 1;
	private static final int COLUMN_ITEM_REFERENCE  = 2;
	/**
	 * Sizes columnHeaders and therefore the number of visible columns. It is not the number of
	 * cells stored per row.
	 */
	private static final int COLUMN_COUNT           = 2;
		
	// Column Headers 
	private static String[] columnHeaders = new String[COLUMN_COUNT];
	
	/**
	 * columnHeaders is static, so every instance writes the same array. The most recently
	 * constructed model decides the header text for all of them.
	 */
	public GlobalItemTableModel()
	{			
		columnHeaders[COLUMN_AUTHORIZATION]   = " ";
		columnHeaders[COLUMN_ITEM_NAME]       = LangStringResources.getString("globalchangedlg.column.item");

		// Starts with no rows. The columns come from the static headers filled in just above.
		setDataVector(newVector(0), convertToVector(columnHeaders) );						 
	}
	
	/**
	 * Returns a Vector whose length is already the given size, with every slot set to null. For
	 * example, newVector(0) gives an empty row list.
	 */
	private static Vector newVector(int size)
	{
		Vector running = new Vector(size);
		running.setSize(size);
		return running;
	}
	
	/**
	 * Appends data to the model's table
	 * 
	 * @param memberItems List of the items that have members
	 * @param nonMemberItems List of items that can be given unique commands
	 * @param items List of all items
	 */
	public void populateData(List<NavNode> memberItems,
	                         List<NavNode> nonMemberItems,
	                         List<NavNode> items)
	{
	    // Existing rows are always dropped, even when items is null. In that case the table is
	    // left empty and no change event is fired.
	    getDataVector().clear();
		if(items != null)
		{
			// Rows follow the order of items. The member and non-member lists only decide which
			// state each row gets.
			for(int i = 0; i < items.size(); i++)
			{
				NavNode item = items.get(i);
				
				Vector rowData = new Vector(3);
				
				try
				{
					// Membership in memberItems takes precedence over nonMemberItems. An item
					// found in neither list is marked ERROR.
					if (memberItems.contains(item))
					{
						// The index passed to add must equal the vector's current size, so the
						// three adds have to stay in column order.
						rowData.add(COLUMN_AUTHORIZATION, new Integer(AUTHORIZED));
					}
					else if (nonMemberItems.contains(item))
					{
						rowData.add(COLUMN_AUTHORIZATION, new Integer(UNAUTHORIZED));
					}
					else
					{
						rowData.add(COLUMN_AUTHORIZATION, new Integer(ERROR));
					}
			        rowData.add(COLUMN_ITEM_NAME, item.getName());
			        rowData.add(COLUMN_ITEM_REFERENCE, item.getReference());
			            		
					getDataVector().add(rowData);
				}
				catch (Exception e)
				{
				    // When a single row throws, for example because memberItems is null, only that
				    // row is skipped and the loop continues.
				    logger.error("Problem adding row data");
				}
			}				
			// Fired once after all rows are added, rather than once per row.
			fireTableDataChanged();		
		}			
	}
	
	/**
	 * Sets the renderers for this table model
	 * 
	 * @param table Table for which the renderers are being set
	 */
	public void setRenderers(JTable table)
	{
		// set up a custom Cell renderer to display the status icons
		ItemTableIconRenderer iconRenderer = new ItemTableIconRenderer();
		// Applies to every Integer column, which getColumnClass limits to column 0.
		table.setDefaultRenderer( Integer.class, iconRenderer );
	}
	
	
	/**
	 * @see javax.swing.table.TableModel#getColumnClass(int)
	 */
	public Class<?> getColumnClass(int iCol )
	{
		// Columns without a case fall back to Object.class and get the default renderer.
		Class colClass = Object.class;
			
		switch( iCol )
		{
			case COLUMN_AUTHORIZATION:
				// Reporting Integer here is what routes column 0 to the icon renderer registered
				// in setRenderers.
				colClass = Integer.class;
				break;

			case COLUMN_ITEM_NAME:
				colClass = String.class;
				break;
		}
		
		return colClass;
	}
	

	/**
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount()
    {
		return columnHeaders.length; 
    }
	
	

	/**
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	public String getColumnName(int iCol )
	{
		return columnHeaders[iCol];
	}
	
	
	/**
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable (int row, int column )
	{
		// The table is view-only; no cell can be edited.
		return false;
	}

}
