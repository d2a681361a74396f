/*
 * Renders telemetry table body cells. Each call reads the row's sample from column 0 to pick
 * colors, then sets the text according to the cell value's type. Rows alternate colors, event rows
 * show red text outside the time column, and selection colors override both.
 */
package com.rennovio.metasys.ui.component.tlm.table;

import com.rennovio.metasys.ui.component.tlm.common.TLMFormatHelper;
import com.rennovio.metasys.ui.component.tlm.data.TLMSample;
import com.rennovio.metasys.ui.component.tlm.data.TLMSampleValue;
import com.rennovio.metasys.ui.laf.LAFUtilities;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class TLMTableCellRenderer extends DefaultTableCellRenderer {
	
	public Component getTableCellRendererComponent(final JTable table,
			final Object value, final boolean isSelected, final boolean hasFocus,
			final int row, final int column) {
		JLabel comp1 = (JLabel) super.getTableCellRendererComponent(table, value,
				isSelected, hasFocus, row, column);
		comp1.setOpaque(true);
		// The model puts each row's TLMSample in column 0, so the event flag and time text come
		// from there whatever column is being drawn.
		TLMSample d = (TLMSample) table.getValueAt(row, 0);
		
		// alternating row colors
		comp1.setBackground(LAFUtilities.getTableRowColor(row));

		// set color red for event rows.
		if (d.isEvent() && column != 0) {
			comp1.setForeground(Color.red);
		} else {
			comp1.setForeground(Color.black);
		}

		// Selection colors are applied last, so they replace both the alternating row color and
		// the red event text.
		if (isSelected) {
			comp1.setForeground(table.getSelectionForeground());
			comp1.setBackground(table.getSelectionBackground());
		}
		
		if (value != null) {
			if (value instanceof TLMSample) {
				comp1.setText(TLMFormatHelper.formatTableCellDateTime(d));
				// The event text is appended to the time only when there are no item columns,
				// because otherwise the model already fills the item cells of an event row with
				// that text.
				if (d.isLogStatusEvent()) 
				{
					if (d.getTlmData().getTLMItems().size() == 0) {
						comp1.setText(comp1.getText() + " " + TLMFormatHelper.formatEventText(d));
					}
				}
				
			} else if (value instanceof TLMSampleValue) {
				TLMSampleValue ds = (TLMSampleValue) value;
				String val = TLMFormatHelper.formatValue(ds);
				comp1.setText(val);
				if (!ds.isFailure()) {
					comp1.setText(val);
				}
			} else 
			{
				comp1.setText(value.toString());
			}
		}
		
		return comp1;
	}
}
