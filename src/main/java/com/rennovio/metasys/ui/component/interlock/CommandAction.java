/*
 * Swing action that applies one command to every selected row of an action group model. When
 * triggered, it first checks the permission of each selected command data at its priority, and any
 * failure shows an error and stops. Otherwise it opens a command selection built from the first
 * selected entry and asks the user for a command. If one is chosen it applies that command to all
 * selected rows, then closes the selection.
 */
package com.rennovio.metasys.ui.component.interlock;

import com.rennovio.domain.command.Command;
import com.rennovio.framework.i18n.LangStringResources;

import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class CommandAction extends AbstractAction
{
	private final ActionsGroupModel model;
	
	public CommandAction(ActionsGroupModel model)
	{
		super();
		// Rejecting null here lets actionPerformed use the model without further checks; the
		// message names the parameter.
		if (model == null)
		{
			throw new IllegalArgumentException("groupModel");
		}
		
		final String COMMAND_ACTION_NAME 		 = LangStringResources.getString( "actionsViews.multiCommand" );
		final String COMMAND_ACTION_SHORTDESC	 = LangStringResources.getString( "actionsView.setCommandToolTip" );		
		
		this.putValue(Action.NAME, COMMAND_ACTION_NAME);
		this.putValue(Action.SHORT_DESCRIPTION, COMMAND_ACTION_SHORTDESC);
		
		this.model = model;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		if (!testPermissionsForAllSelected())
		{
			CommandSelection.displayPermissionsError();
			return;
		}
		
		// The first selected entry seeds the dialog. When nothing is selected this is null and the
		// action does nothing.
		final CommandData cd = this.model.getFirstSelectedCommandData();
		if (cd != null)
		{
			CommandSelection command = new CommandSelection(cd);
			final Command 			desiredCommand 		= 
				command.getDesiredCommandFromUser( 
						LangStringResources.getString( "actionsViews.multiCommandDialogTitle" ) );
			// A null result leaves every row unchanged.
			if (desiredCommand != null)
			{
				model.setCommandForAllSelected(desiredCommand);
			}
			
			// Closed whether or not a command was chosen.
			command.close();
		}
	}
	
	private boolean testPermissionsForAllSelected()
	{
		Map<CommandData,Integer> dataAndPriorities = this.model.getAllSelectedCommandDataAndPriorities();

		// Stops at the first entry that fails; an empty selection passes.
		for (CommandData data : dataAndPriorities.keySet())
		{
			Integer priority = dataAndPriorities.get(data);
			if (!CommandSelection.testPermissions(data, priority))
			{
				return false;
			}
		}
		
		return true;
	}
}
