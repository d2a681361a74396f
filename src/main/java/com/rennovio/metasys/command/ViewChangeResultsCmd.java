/*
 * Makes sure the current layout's default display panel shows a results viewer, creating and
 * adding one when the panel currently shows something else. While services are online, the status
 * bar icon is set to a communicating image before that step and back to a spacer after it.
 * Exceptions are logged with their class and message and not rethrown.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.AbstractMacroCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.DisplayFrame;
import com.rennovio.framework.ui.component.DisplayPanel;
import com.rennovio.framework.ui.component.ObjectInstanceWrapper;
import com.rennovio.framework.ui.component.event.UpdateStatusBarIconEvent;
import com.rennovio.metasys.ui.component.globalchange.resultsviewer.ResultsViewer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class handles the operation for Change Results
 * 
 */
public class ViewChangeResultsCmd extends AbstractMacroCommand {

	private static final long serialVersionUID = -8041861966106970032L;
	private static final Logger logger = LogManager.getLogger( ViewChangeResultsCmd.class );

	public void execute() throws CommandExecutionException {
		try {
			// The target must be a DisplayFrame. A null panel from the layout skips all the work
			// below.
			DisplayPanel displayPanel = ((DisplayFrame) getTarget())
					.getCurrentLayout()
					.getDefaultDisplayPanel(LangStringResources
							.getString("resultsviewer.nopanels.lbl"));

			// set display panel
			if (displayPanel != null) {
				// Fire start busy state event
				if( !FrameworkProperties.servicesOffline )
					displayPanel.fireComponentChangedEvent( new UpdateStatusBarIconEvent( ObjectInstanceWrapper.newString( "/communicating.gif" ) ));

				// check if current viewer is a change results view
				if (!(displayPanel.getCurrentViewer() instanceof ResultsViewer)) {
					// Nothing is added when the current viewer is already a results viewer.
					// Otherwise a new one is added under a localized title and the panel's
					// container is activated.
					ResultsViewer view = new ResultsViewer();
					displayPanel.addViewer(
							LangStringResources
									.getString("resultsviewer.message.title"),
							view);
					displayPanel.activateContainer();
				
				}

				// Fire end busy state event
				if( !FrameworkProperties.servicesOffline )
					displayPanel.fireComponentChangedEvent( new UpdateStatusBarIconEvent( ObjectInstanceWrapper.newString( "/spacer.gif" ) ));

				// Revalidation comes first so the layout is recomputed before the panel is
				// redrawn.
				displayPanel.revalidate();
				displayPanel.repaint();
			}
		} 
		catch( Exception e )
		{
			logger.error( e.getClass() + ":" + e.getMessage(), e );
		}
	}
}
