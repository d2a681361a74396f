/*
 * Replaces the busy-status icon on a status panel with an icon loaded from a file path carried by
 * the source wrapper. The work is queued with invokeLater, so execute returns at once, and target
 * and source are read later on the event dispatch thread.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.ui.component.ObjectInstanceWrapper;
import com.rennovio.framework.ui.component.StatusPanel;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

class UpdateStatusIconCmd extends AbstractCommand
{
   public UpdateStatusIconCmd()
   {
   }


	public void execute() throws CommandExecutionException 
	{
		SwingUtilities.invokeLater(new Runnable(){
		
			public void run() 
			{
				StatusPanel target = (StatusPanel)getTarget();
				ObjectInstanceWrapper source = (ObjectInstanceWrapper)getSource();
				// The JLabel only holds the loaded icon, which is read back through getIcon.
				JLabel temp = new JLabel( IconResources.getIconFromFile( source.getString() ));
				target.getStatusItem("BUSY_STATUS_ICONS").setValue(temp.getIcon());
			}
			
		});
	}
}
