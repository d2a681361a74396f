/*
 * Action listener that is told which table row its next combo box events belong to.
 */
package com.rennovio.metasys.ui.wizard.imports;

import java.awt.event.ActionListener;

public interface ImportDataItemListener extends ActionListener
{
	public void setCurrentRow (int row);
}
