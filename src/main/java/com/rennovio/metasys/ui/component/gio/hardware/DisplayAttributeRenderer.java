package com.rennovio.metasys.ui.component.gio.hardware;

import java.awt.Component;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renderer for the combo box used in displayable/displayed attributes column.
 *
 */
public class DisplayAttributeRenderer extends DefaultListCellRenderer {

	
	/** displayable/displayed attribute string */
	private StringBuffer stringBuffer = new StringBuffer();
	
	/** 
	 * Constructor
	 */
	public DisplayAttributeRenderer() {
		super();
	}	
	
    /**
     * @see javax.swing.DefaultListCellRenderer
     */
	public Component getListCellRendererComponent(JList list, Object value,
			                                      int index, boolean isSelected, boolean cellHasFocus) {
		// The list value must be a row Vector holding at least ELEMENT_REF_COLUMN_INDEX + 1
		// entries. The text is built as "label (elementRef)".
		Vector attribute = (Vector) value;

		// start with a fresh buffer
		stringBuffer.delete(0, stringBuffer.length());

		// chooseable attribute items
		if (attribute != null) {
			
			stringBuffer.append(attribute.get(HardwareConstants.LABEL_COLUMN_INDEX).toString());
			stringBuffer.append(" ");  //$NON-NLS-1$
			stringBuffer.append("("); //$NON-NLS-1$
			stringBuffer.append(attribute.get(HardwareConstants.ELEMENT_REF_COLUMN_INDEX).toString());
			stringBuffer.append(")"); //$NON-NLS-1$
			setText(stringBuffer.toString());
		}

		return super.getListCellRendererComponent(list, stringBuffer, index, isSelected, cellHasFocus);
		
	}
}
