/*
 * Binds an IP-address entry field to a DataType: setDataType loads the data type's value and
 * tooltip, sets editability from the key and admin flags, and registers a change listener that
 * copies the field's text back into the data type on each change. The colour setters are passed on
 * to any JTextField children so the whole field takes the new colour.
 */
package com.rennovio.framework.ui.component.type;

import com.rennovio.framework.type.DataType;
import com.jidesoft.field.IPTextField;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DataTypeIPTextField extends IPTextField implements DataTypeComponent {
	private DataType dataType = null;

	public void setDataType(DataType dataType, boolean key, boolean isAdmin) {
		this.dataType = dataType;
		// The field is editable when either flag is true, so only a non-key field for a non-admin
		// is read-only.
		this.setEditable(key || isAdmin);
		setText(this.dataType.getData());
		setToolTipText(dataType.getToolTipText());
		this.addChangeListener(new ChangeListener() {
			public void stateChanged (ChangeEvent e) {
				updateIPAddress();
			}
		});
	}
	
	protected void updateIPAddress() {
		dataType.setData(getText());
	}

	public DataType getDataType() {
		return dataType;
	}
	
    /**
     * Overridden method to set text fields with given color
     */
    public void setForeground(Color color) {
        super.setForeground(color);
        // Only direct children are visited; nested containers are not searched.
        Component[] components = this.getComponents();
        for (Component component : components) {
            if (component instanceof JTextField) {
                component.setForeground(color);
            }
        }
    }

    /**
     * Overridden method to set background of the text fields with given color
     */
    public void setBackground(Color color) {
        super.setBackground(color);
        Component[] components = this.getComponents();
        for (Component component : components) {
            if (component instanceof JTextField) {
                component.setBackground(color);
            }
        }
    }
    
    public void refresh() {
    }
}
