package com.rennovio.metasys.command;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.DisplayPanel;
import com.rennovio.framework.ui.component.ObjectInstanceWrapper;
import com.rennovio.framework.ui.component.TabbedItemViewer;
import com.rennovio.framework.ui.component.event.UpdateStatusBarIconEvent;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.trend.TrendStudyView;

/**
 * <p><strong>DisplayPanelDropViewerCmd</strong><br>
 * The DisplayPanelDropViewerCmd <code>Command</code> class controls the addition of a
 * <code>ViewerPanel</code> derivative component onto a <code>DisplayPanel</code>.</p>
 */
public class DisplayPanelDropViewerCmd extends AbstractCommand {

	private final static long serialVersionUID = 5027779474623060702L;

	/**
	 * Create an anonymous instance of DisplayPanelDropViewerCmd.
	 */
	DisplayPanelDropViewerCmd() {
		super();
	}

	/**
	 * <p><strong>execute</strong><br>
	 * showing the dropped object in a new tab.</p>
	 * @throws CommandExecutionException if the command cannot be executed.
	 */
	public void execute() throws CommandExecutionException {
	  // The source must be the DisplayPanel that received the drop. Its drop info supplies both
	  // the viewer content and the tab title.
	  DisplayPanel dropPanel = (DisplayPanel) getSource();

	  // The status bar icon is only touched when services are online.
	  if (!FrameworkProperties.servicesOffline) {
	    // Show the communicating image in the status bar.
	    dropPanel.fireComponentChangedEvent(new UpdateStatusBarIconEvent(ObjectInstanceWrapper
	        .newString("/communicating.gif")));
	  }

      // Show the dropped object in a viewing panel
      TabbedItemViewer viewer = (TabbedItemViewer) MetasysComponentFactory.instance().createTabbedItemViewer(dropPanel.getDropInfo(), true, true, false);
      dropPanel.addViewer(dropPanel.getDropInfo().getDisplayValue(), viewer);
      dropPanel.repaint();
      dropPanel.revalidate();

	  if (!FrameworkProperties.servicesOffline) {
  	    // If it was loaded with anything other than a trend study, turn
  	    // off the "communicating" animation here.
  	    if (!(viewer.getSelectedView() instanceof TrendStudyView)) {
  	      // A trend study view is left with the communicating icon showing. Something else has to
  	      // reset it once its data arrives.
  	      dropPanel.fireComponentChangedEvent(new UpdateStatusBarIconEvent(ObjectInstanceWrapper
                .newString("/spacer.gif")));
  	    }
	  }
	}
}
