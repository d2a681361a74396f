/*
 * Shows the action queue view in the target frame's default display panel. If the view returned by
 * the factory already sits in a display panel, that panel is just activated. Otherwise the first
 * ActionQueueUI viewer in each panel is removed. The view is then added to the default panel and
 * refreshed later on the Swing event thread.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.DisplayFrame;
import com.rennovio.framework.ui.component.DisplayPanel;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.Viewer;
import com.rennovio.framework.ui.util.FrameworkUIUtilities;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.actionq.ActionQueueUI;

import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ActionQueueUIMcrCmd extends AbstractCommand {

	private static final long serialVersionUID = 1787002126174089855L;
	private static Logger logger=LogManager.getLogger(ActionQueueUIMcrCmd.class);

	public ActionQueueUIMcrCmd() {
	}

	public void execute() throws CommandExecutionException {
		try {
			DisplayFrame frame = (DisplayFrame) getTarget();

			final DisplayPanel displayPanel = frame.getCurrentLayout().getDefaultDisplayPanel();
			// A layout without a default display panel makes the command do nothing.
			if (displayPanel != null){
				final ActionQueueUI actionQueueUI = (ActionQueueUI)MetasysComponentFactory.instance().createActionQueueUI();
				try {
					DisplayPanel display = FrameworkUIUtilities.getParentDisplayPanel((View) actionQueueUI);
					if(null != display) {
						display.setActive(true);
						return;
					}
					final DisplayPanel[] displayPanels = frame.getCurrentLayout().getDisplayPanels();
					for (int panelIndex = 0; panelIndex < displayPanels.length; panelIndex++) {
						Viewer[] viewers = displayPanels[panelIndex].getViewers();

						for (int viewerIndex = 0; viewerIndex < viewers.length; viewerIndex++) {
							if (viewers[viewerIndex] instanceof ActionQueueUI) {
								displayPanels[panelIndex].removeSingleItem(viewers[viewerIndex]);
								break;
							}
						}
					}
				} catch (Exception e) {
					logger.warn("Error in ActionQueueUIMcrCmd : " + e.getMessage());
				}

				// Adding the viewer and loading its data are deferred to the event dispatch
				// thread, so both happen after execute returns.
				SwingUtilities.invokeLater(new Runnable(){
					public void run(){
						displayPanel.addViewer(actionQueueUI.getTitle(), actionQueueUI);
						actionQueueUI.UpdateActionQData();
					}
				});
			}

		} catch (Exception e) {
			logger.error(e.getClass() + ":" + e.getMessage(), e);
		}

	}
	public String toString() {
		return this.getClass().toString();

	}

}
