/*
 * Renders list entries as text. Integer values are turned into names through WizardUtil, using the
 * renderer's enum set and reference. Other objects use toString, and null or negative integers
 * show blank.
 */
package com.rennovio.metasys.ui.component.mco;

import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class EnumListCellRenderer extends JLabel implements ListCellRenderer{
    
	/**
	 * Selects which enumeration the integer values are looked up in; setEnumSet can change it
	 * between renders.
	 */
	int enumSet = 0;
	FullyQualifiedReference reference;
	
	public EnumListCellRenderer(int set, FullyQualifiedReference ref){
        setOpaque(true);
        enumSet = set;
        reference = ref;
    }
	public void setEnumSet(int set) {
    	enumSet = set;
    }

	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
	   
        if(value==null){
            setText("");
		} else if(!(value instanceof Integer)) {
			 //its one of those string things
	            setText(value.toString());
		} else {
		    
	        // this must be an enumeration
			Integer myInt = (Integer) value;
			int val = myInt.intValue();
		    if (val < 0) {
		    	// negative values show as blank
		    	setText("  ");
		    }
		    else {
//		    	Use the Method available in common WizardUtil Class
		    	setText(WizardUtil.getEnumString(enumSet,val,reference));
		    }
		}

        if(isSelected){
            setForeground(list.getSelectionForeground());
            setBackground(list.getSelectionBackground());
		} else {
            setForeground(list.getForeground());
            setBackground(list.getBackground());
        }
        // One label instance is set up again and returned for every cell, so text and colors must
        // be set on each call.
        return this;
	}
	
}
