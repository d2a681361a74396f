/*
 * Renders global search table cells through the selectable data-type renderer, then adds a tooltip
 * taken from the cell's DataType and hides the label's property part.
 */
package com.rennovio.metasys.ui.component.globalsearch;

import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.type.DataTypeLabel;
import com.rennovio.metasys.ui.component.SelectableDataTypeCellRenderer;
import com.rennovio.metasys.ui.component.gov.DefaultDTCRComponentMap;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;

public class GlobalSearchTableCellRenderer extends SelectableDataTypeCellRenderer {

	public GlobalSearchTableCellRenderer() {
		super(new DefaultDTCRComponentMap());
		
		setRenderColumnZero(true);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		JComponent comp = (JComponent)super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
				row, column);
		
		// Set tooltip
		DataType dt = (DataType)value;
		// The value must be a DataType. Its data text is the fallback when no tooltip text is set,
		// and a null or blank result leaves the tooltip unchanged.
		String tip = (dt.getToolTipText() != null) ? dt.getToolTipText(): dt.getData();
		if (tip != null && tip.trim().length() > 0) {
			comp.setToolTipText(tip);
		}
		
		// Hide the property
		if (comp instanceof DataTypeLabel) {
			((DataTypeLabel)comp).showProp(false);
		}
		
		return comp;
	}
	
}
