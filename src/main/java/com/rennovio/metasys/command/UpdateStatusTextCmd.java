/*
 * Sets the status panel's offline label to the localized text for a resource key taken from the
 * source wrapper, working on the calling thread.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.ObjectInstanceWrapper;
import com.rennovio.framework.ui.component.StatusPanel;

class UpdateStatusTextCmd extends AbstractCommand
{

	public void execute() throws CommandExecutionException 
	{
		ObjectInstanceWrapper source = (ObjectInstanceWrapper)getSource();
		// The empty default means a null or empty key clears the label instead of being looked up.
		String temp = "";
		if( source.getString() != null && source.getString().length() > 0 )
			temp = LangStringResources.getString( source.getString() );
		((StatusPanel)getTarget()).getStatusItem("OFFLINE_LABEL").setValue(temp);
	}


}
