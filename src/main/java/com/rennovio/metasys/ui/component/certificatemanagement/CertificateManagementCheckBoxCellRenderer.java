/*
 * Renders a Boolean cell as a centred check box in the row's stripe colour and the table's text
 * colour, ignoring the table's selection highlight.
 */
package com.rennovio.metasys.ui.component.certificatemanagement;

import com.rennovio.metasys.ui.component.ModifyCheckBoxCellRenderer;
import com.rennovio.metasys.ui.laf.LAFUtilities;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class CertificateManagementCheckBoxCellRenderer extends ModifyCheckBoxCellRenderer {
	public CertificateManagementCheckBoxCellRenderer() 
	{
		super();
		this.setHorizontalAlignment(SwingConstants.CENTER);
		this.setVerticalAlignment(SwingConstants.CENTER);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected, boolean hasFocus, int row, int column)
	{
		setBackground(LAFUtilities.getTableRowColor(row));
        setForeground(table.getForeground());

		this.setBorder(new EmptyBorder(4,4,4,4));
		// Null or false shows unchecked. Any non-Boolean value would throw ClassCastException.
		this.setSelected(obj != null && (Boolean) obj);
		// The same component instance is reconfigured and returned for every cell.
		return this;
	}
}
