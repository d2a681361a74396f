package com.rennovio.metasys.ui.component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;

/**
 * A table cell editor for boolean values which uses a JCheckBox as the editor.
 */

public class BooleanCellEditor extends DefaultCellEditor
{
	/**
	 * A centered checkbox editor for boolean table cells, aligned to the top of the cell.
	 */
	public BooleanCellEditor()
	{
		super(new JCheckBox());
		JCheckBox checkBox = (JCheckBox)getComponent();
		checkBox.setHorizontalAlignment(JCheckBox.CENTER);
		checkBox.setVerticalAlignment(JCheckBox.TOP);
	}
}
