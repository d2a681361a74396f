/*
 * Draws each header cell as a white label with a raised bevel. The base renderer supplies the
 * column name, the column's TLMItem adds its formatted unit text, and the table's row sorter
 * decides whether an ascending or descending icon is shown. The two icons and the border are
 * loaded once and shared by every instance.
 */
package com.rennovio.metasys.ui.component.tlm.table;

import com.rennovio.metasys.ui.component.tlm.common.TLMFormatHelper;
import com.rennovio.metasys.ui.component.tlm.common.TLMUIUtilities;
import com.rennovio.metasys.ui.component.tlm.data.TLMItem;
import com.rennovio.metasys.ui.laf.MetasysTableHeaderRenderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.border.Border;

public class TLMTableHeaderRenderer extends MetasysTableHeaderRenderer {
	
	private static final Icon ascendingIcon = TLMUIUtilities.getIcon("sortable.ascending");
	private static final Icon descendingIcon = TLMUIUtilities.getIcon("sortable.descending");
	private static final Border raisedBevelBorder = BorderFactory.createRaisedBevelBorder();
	
    public TLMTableHeaderRenderer() {
        // The constructor does nothing.
    }
    
	public Component getTableCellRendererComponent( //Applied to table headers
			final JTable table,
			final Object value,
			final boolean isSelected,
			final boolean hasFocus,
			final int row,
			final int column)
	{

		JLabel defaultLabel = (JLabel) super.getTableCellRendererComponent(table, value,
				isSelected, hasFocus, row, column);
		
		TLMTableModel model = (TLMTableModel)table.getModel();
		// The column index goes straight to the model lookup; column 0 holds the time text rather
		// than an item, so it gets null and no unit is added.
		TLMItem item = model.getTLMItem(column);
		if (item != null) {
			defaultLabel.setText(defaultLabel.getText());
			
			String unit = TLMFormatHelper.getFormattedUnitText(item);
			if (unit != null) {
				defaultLabel.setText(defaultLabel.getText() + unit);	
			}
		}
		defaultLabel.setBorder(raisedBevelBorder);
		defaultLabel.setBackground(Color.white);
		// The icon is cleared before the sort check, so only the column matching the sort key ends
		// up with an icon.
		defaultLabel.setIcon(null);
		// Only the first sort key counts. Its column is compared with the column being drawn, and
		// any order other than ascending shows the descending icon.
		if ((table.getRowSorter() != null) && table.getRowSorter().getSortKeys().size() != 0) {			
            RowSorter.SortKey sortKey = (RowSorter.SortKey)table.getRowSorter().getSortKeys().get(0);
            if (sortKey.getColumn() == column)
            {
            	// Display an icon indicating the sort order
            	if (sortKey.getSortOrder() == SortOrder.ASCENDING)
            		defaultLabel.setIcon(ascendingIcon);
                else
                	defaultLabel.setIcon(descendingIcon);
            }	
		}
		
		return defaultLabel;
	}


}
