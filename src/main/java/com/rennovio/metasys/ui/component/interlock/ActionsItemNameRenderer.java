/*
 * Renders object-reference cells as readable text: the display value for an EnabledDataType
 * wrapping an ObjRefInterface, the name for an ObjRefDataType, and the raw reference string when
 * that text is null or empty. The reference is also set as the tool tip.
 */
package com.rennovio.metasys.ui.component.interlock;

import com.rennovio.domain.type.ObjRefDataType;
import com.rennovio.framework.type.EnabledDataType;
import com.rennovio.framework.type.ObjRefInterface;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders object reference values by their name, falling back to the
 * reference, and shows the reference as the tool tip.
 */
public class ActionsItemNameRenderer 
extends DefaultTableCellRenderer 
{

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// Only wrapped values whose inner type is an ObjRefInterface take this branch, and they
		// use the display value.
		if (value instanceof EnabledDataType && ((EnabledDataType) value).getWrappedDataType() instanceof ObjRefInterface) {
			ObjRefInterface refInterface = (ObjRefInterface) ((EnabledDataType) value).getWrappedDataType();
			String text = refInterface.getObjRef().getDisplayValue();
			if(text == null || text.length() == 0) {
				text = refInterface.getObjRef().getReference();
			}
			this.setToolTipText(refInterface.getObjRef().getReference());
            return super.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
		} else if (value instanceof ObjRefDataType) {
			ObjRefDataType data = ((ObjRefDataType) value);
			String text = data.getObjRef().getName();
			if(text == null || text.length() == 0) {
				text = data.getObjRef().getReference();
			}
			this.setToolTipText(data.getObjRef().getReference());
            return super.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
		} else {
			return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}
	}

}
