/*
 * Macro command that records a component as the last selected one: the Selectable wrapped in the
 * source is handed to the SelectionManager target.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractMacroCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.ObjectInstanceWrapper;
import com.rennovio.framework.ui.component.Selectable;
import com.rennovio.framework.ui.component.SelectionManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SetSelectableComponentMcrCmd extends AbstractMacroCommand {
	private static final Logger logger = LogManager.getLogger(SetSelectableComponentMcrCmd.class);

	SetSelectableComponentMcrCmd() {
	}

	public void execute() throws CommandExecutionException {
		try {
			ObjectInstanceWrapper objectWrapper = (ObjectInstanceWrapper) getSource();
			// A missing source or target ends the command quietly rather than failing.
			if (objectWrapper == null)
				return;
			Selectable selectableComponest = (Selectable) objectWrapper
					.getInstance();

			SelectionManager menuManager = (SelectionManager) getTarget();
			if (menuManager == null)
				return;

			menuManager.setLastSelectedComponent(selectableComponest);

		} catch (Exception e) {
			// Any failure, such as a cast to the wrong type, is logged and rethrown as
			// CommandExecutionException carrying only the exception's text.
			logger.error(e);
			throw new CommandExecutionException(e.toString());
		}
	}
	
	public String toString(){
		return this.getClass().toString();
	}
}
