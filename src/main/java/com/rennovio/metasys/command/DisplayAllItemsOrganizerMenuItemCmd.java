package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.DefaultViewer;
import com.rennovio.framework.ui.component.DisplayFrame;
import com.rennovio.framework.ui.component.DisplayPanel;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.navigationtreeeditor.allitemsorganizer.AllItemsOrganizerView;

/**
 * <p><strong>DisplayAllItemsOrganizerMenuItemCmd</strong><br>
 * The DisplayAllItemsOrganizerMenuItemCmd class is used to perform checks and ensure valid state
 * before the AllItemsOrganizerView objects is displayed.</p>
 */
public class DisplayAllItemsOrganizerMenuItemCmd extends AbstractCommand {
	/**
	 * Create an anonymous instance of DisplayAllItemsOrganizerMenuItemCmd.
	 */
	DisplayAllItemsOrganizerMenuItemCmd() {
		super();
	}

	/**
	 * <p><strong>execute</strong><br>
	 * Display the AllItemsOrganizerView objects.</p>
	 * @throws CommandExecutionException if the command cannot be executed.
	 */
	public void execute() throws CommandExecutionException {
		// The current display panel into which to add the viewer.
		DisplayPanel panel;
		
		// Add the all items organizer view into the current
		// display panel tab/view.
		panel = ((DisplayFrame) this.getTarget()).getCurrentLayout().getDefaultDisplayPanel();
		// With no default display panel in the current layout, the command does nothing and shows
		// no message.
		if (panel != null) {
		  // Viewer that hosts the organizer view in the default display panel.
		  DefaultViewer defaultViewer = new DefaultViewer();
	      // Add the All Items Organizer View to Metasys
		  AllItemsOrganizerView allItemsOrganizerView = (AllItemsOrganizerView) MetasysComponentFactory.instance().createAllItemsOrganizerView();
		  // The view is initialized before it is added to the viewer, so it is ready when it is
		  // shown.
		  allItemsOrganizerView.initialize();
		  defaultViewer.addChild(allItemsOrganizerView);
		  // The tab title comes from the resource bundle and not from the view.
		  panel.addViewer(LangStringResources.getString("allitemsorganizer.title"), defaultViewer);
		}
	}

}
