package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.ViewSourceContainer;
import com.rennovio.framework.ui.component.DisplayPanel;
import com.rennovio.framework.ui.util.FrameworkUIUtilities;

/**
 * <p><strong>DisplayPanelUpdateDropListenerCmd</strong><br>
 * <code>DisplayPanelUpdateDropListenerCmd</code> is the command invoked when the
 * property panel needs to update its drag-and-drop monitor.</p>
 */
public class DisplayPanelUpdateDropListenerCmd extends AbstractCommand {
	DisplayPanelUpdateDropListenerCmd() {
		super();
	}

	/**
	 * <p><strong>execute</strong><br>
	 * Locate the active <code>DisplayPanel</code> and update its drag-and-drop listener.</p>
	 * @throws CommandExecutionException if the command cannot be executed.
	 */
	public void execute() throws CommandExecutionException {
		// The source must be a ViewSourceContainer, or the cast below throws ClassCastException.
		DisplayPanel panel;

		// Locate the DisplayPanel in which the source's view is displayed.
		// If it's not contained in a DisplayPanel, there is nothing to update.
		panel = FrameworkUIUtilities.getParentDisplayPanel(((ViewSourceContainer) getSource()).getView());
		if (panel != null) {
			// Update the DisplayPanel's drag-and-drop listener.
			panel.updateDropListener();
		}
	}

}
