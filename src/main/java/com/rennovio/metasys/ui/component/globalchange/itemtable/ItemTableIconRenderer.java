package com.rennovio.metasys.ui.component.globalchange.itemtable;

import com.rennovio.framework.image.IconResources;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Class used to handle the items' table icons for authorized or unauthorized items
 * by overriding the table cell renderer method
 *
 */
public class ItemTableIconRenderer extends DefaultTableCellRenderer
{

	/**
	 * Renders the Integer authorization state in column 0 as an icon.
	 */
	private static final long serialVersionUID = 989549688752640521L;

	/**
	 * Creates table cell renderer 
	 */
	public ItemTableIconRenderer()
	{		
	}
	
	/**
	 * Over-ridden method to obtain the table cell display information
	 * that contains the icons
	 * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected, boolean hasFocus,
			int row, int column)
	{
		// Calling the superclass first applies the selection and focus colours; the icon and text
		// are then overridden below.
		super.getTableCellRendererComponent(table, obj, isSelected,hasFocus, row, column);
		
		ImageIcon colIcon = null;

		// The cast assumes a non-null Integer, which only populateData's column 0 supplies.
		Integer authStatus = (Integer)obj;

		if(authStatus.intValue() == GlobalItemTableModel.AUTHORIZED)
		{
			colIcon = IconResources.getIcon("command.authorized");	
		}
		
		else if(authStatus.intValue() == GlobalItemTableModel.UNAUTHORIZED)
		{
			colIcon = IconResources.getIcon("command.unauthorized");
		}
		else
			colIcon = IconResources.getIcon("status.soapfault");
		
		if ( colIcon != null )
		{
			setIcon( colIcon );
			// Clears the text the superclass set from the Integer, so the number does not appear
			// next to the icon.
			setText("");
		}
		else
		{
			// The placeholder text is shown only when the icon lookup returns null.
			setText("**Missing Resource**");
		}
		
		return this;
	}
}
