/*
 * Opens a messenger viewer in the default display panel of the display frame held by the target
 * map, then makes that panel the active, last-selected container and refreshes it.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.DisplayFrame;
import com.rennovio.framework.ui.component.DisplayPanel;
import com.rennovio.framework.ui.component.SelectionManager;
import com.rennovio.metasys.ui.component.MultipleTargetComponentMap;
import com.rennovio.metasys.ui.component.messenger.MessengerViewer;

public class MessengerViewerCmd extends AbstractCommand {

	public void execute() throws CommandExecutionException {
		// The target must be a MultipleTargetComponentMap holding a display frame and a selection
		// manager under their keys.
		MultipleTargetComponentMap targetMap = (MultipleTargetComponentMap) (getTarget());
		DisplayFrame displayFrame = (DisplayFrame) targetMap.get(MultipleTargetComponentMap.DISPLAY_FRAME);
		// The default display panel may be null; then no viewer is created and the command ends
		// without changes.
		DisplayPanel defaultDisplayPanel = displayFrame.getCurrentLayout().getDefaultDisplayPanel();
	
		SelectionManager sm = (SelectionManager) targetMap
				.get(MultipleTargetComponentMap.SELECTION_MANAGER);

		// if there is a default display panel then add the viewer to it.
		if (null != defaultDisplayPanel) {
			MessengerViewer messengerViewer = new MessengerViewer();
			
			defaultDisplayPanel.addViewer(LangStringResources.getString("cpmviewer.title"), messengerViewer);
			// Activating the panel and marking it last selected points selection handling at it;
			// revalidate and repaint then lay out and show the added viewer.
			sm.activateContainer(defaultDisplayPanel);
			sm.setLastSelectedComponent(defaultDisplayPanel);
			defaultDisplayPanel.revalidate();
			defaultDisplayPanel.repaint();
		}
	}
}
