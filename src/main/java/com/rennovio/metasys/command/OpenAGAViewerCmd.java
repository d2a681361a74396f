/*
 * Opens an AGA viewer for the node held in the source ObjectInstanceWrapper. The viewer goes into
 * the default display panel of the display frame found in the target map, and that panel becomes
 * the active and last selected container.
 */
package com.rennovio.metasys.command;

import com.rennovio.aga.AGANavNode;
import com.rennovio.aga.AGAViewer;
import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.DisplayFrame;
import com.rennovio.framework.ui.component.DisplayPanel;
import com.rennovio.framework.ui.component.ObjectInstanceWrapper;
import com.rennovio.framework.ui.component.SelectionManager;
import com.rennovio.metasys.ui.component.MultipleTargetComponentMap;

public class OpenAGAViewerCmd extends AbstractCommand{
	
	public void execute() throws CommandExecutionException {
		MultipleTargetComponentMap targetComponentMap = (MultipleTargetComponentMap) getTarget();
		DisplayFrame displayFrame = (DisplayFrame) targetComponentMap.get(MultipleTargetComponentMap.DISPLAY_FRAME);
		// getCurrentLayout must not return null here, or a NullPointerException is thrown before
		// the panel check.
		DisplayPanel displayPanel = displayFrame.getCurrentLayout().getDefaultDisplayPanel();
		SelectionManager selectionManager = (SelectionManager) targetComponentMap.get(MultipleTargetComponentMap.SELECTION_MANAGER);
		ObjectInstanceWrapper aganodeWrap = (ObjectInstanceWrapper) getSource();
		AGANavNode obj =(AGANavNode)aganodeWrap.getInstance();
		
		// Without a default display panel nothing is opened and the selection is left unchanged.
		if (displayPanel != null) {
			AGAViewer agaviewer = new AGAViewer(obj);
			displayPanel.addViewer(LangStringResources.getString("AGA Viewer"), agaviewer);
			selectionManager.activateContainer(displayPanel);
			selectionManager.setLastSelectedComponent(displayPanel);
			// revalidate lays out the newly added viewer before repaint redraws the panel.
			displayPanel.revalidate();
			displayPanel.repaint();
		}
	}

}
