package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractMacroCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.ViewSourceContainer;
import com.rennovio.framework.ui.component.DisplayPanel;
import com.rennovio.framework.ui.util.FrameworkUIUtilities;

/**
 * This command exits the edit mode for the current viewer.
 */
public class ViewExitEditModeCmd extends AbstractMacroCommand {
	/**
	 * Package-private default constructor
	 */
	ViewExitEditModeCmd() {
	}

	/**
	 * @see com.rennovio.framework.command.Command#execute()
	 */
	public void execute() throws CommandExecutionException {
		// get the panel that contains this viewer
		ViewSourceContainer container = (ViewSourceContainer) getSource();
		// A view that is not inside a display panel is left untouched and no event is fired.
		DisplayPanel panel = FrameworkUIUtilities.getParentDisplayPanel(container.getView());
		if (panel != null) {
			// Both the panel and its current viewer leave edit mode, so the two stay consistent
			// before listeners are notified.
			panel.setEditMode(false);
			panel.getCurrentViewer().setEditMode(false);
			
			// notify listeners that the panel has changed
			fireComponentChangedEvent(panel.getEvent());
		}
	}

	/**
	 * Print myself
	 * 
	 * @return String Representation of me
	 */
	@Override
	public String toString() {
		// The output is only the class name, so all instances print the same.
		StringBuffer theBuffer = new StringBuffer(100);
		theBuffer.append(this.getClass().toString());
		return theBuffer.toString();
	}

}
