/*
 * Renders a table cell as an icon. An Icon value is shown as it is; any other value is parsed as
 * an integer id and looked up in the icon resources. A placeholder text is shown when no icon is
 * found, and the background follows selection or the row colour.
 */
package com.rennovio.metasys.ui.component.extensionviewer;

import com.rennovio.framework.image.IconResources;
import com.rennovio.metasys.ui.laf.LAFUtilities;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

public class IconRenderer extends DefaultTableCellRenderer
{
	/**
	 * True only for the "UserDefined" type; passed to every icon lookup.
	 */
	private boolean viewType;

	public IconRenderer(String type)
	{
		viewType = type.equals("UserDefined");
	}
	
	public IconRenderer() {
	}

	/**
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int)
	 */
	public Component getTableCellRendererComponent(JTable table, Object value,
												   boolean isSelected, boolean hasFocus, int row, int column)
	{
	        Icon icon = null;
		if((value instanceof Icon)) {
		    icon=(Icon) value;
		} else {
		    // A null value throws NullPointerException here, and a non-numeric one throws
		    // NumberFormatException.
		    icon = IconResources.getIcon(Integer.parseInt(value.toString()), viewType);
		}

		if(icon != null)
    	{
			this.setIcon(icon);
			this.setText("");
    	}
    	else
		{
			this.setText("**Missing Resource**");
		}
		if (isSelected) {
			this.setBackground(UIManager.getColor("JCI.selectionBackground"));
		} else {
			this.setBackground(LAFUtilities.getTableRowColor(row));
		}

		return this;
	}
}
