/*
 * Lets a filter criterion provide the Swing component that edits its value.
 */
package com.rennovio.framework.ui.component.filterview;

import javax.swing.JComponent;

public interface FilterCriteria {
	
	public JComponent getValueEditorComponent();
}
