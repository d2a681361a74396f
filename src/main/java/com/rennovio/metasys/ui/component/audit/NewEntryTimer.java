package com.rennovio.metasys.ui.component.audit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;

/**
 * Action listener that updates the new entries of the table's model and
 * repaints the table when they changed. Only tables whose model is of type
 * AbstractEventAndAuditTableModel are updated.
 * 
 */
public class NewEntryTimer implements ActionListener
{
	private JTable theTable ;
	
	/**
	 * Constructor for class NewEntryTimer
	 * 
	 * @param iTable - the table, expected to use an AbstractEventAndAuditTableModel model.
	 */
	public NewEntryTimer(JTable iTable)
	{
		theTable = iTable ;
	}
	
	/**
	 * (non-Javadoc) 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent theActionEvent)
	{
		// Any other model type is ignored; repaint only happens when updateNewEntries reports a
		// change.
		if(theTable.getModel() instanceof AbstractEventAndAuditTableModel)
		if( ((AbstractEventAndAuditTableModel)theTable.getModel()).updateNewEntries() )
		{
			theTable.repaint();
		}
	}

}
