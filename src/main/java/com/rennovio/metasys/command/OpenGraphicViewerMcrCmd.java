/*
 * Opens a tabbed item viewer for a navigation node in the default display panel of a display
 * frame, showing a wait cursor on the shared root frame for the whole run. The source must be an
 * ObjectInstanceWrapper carrying the node and the target must be the frame; otherwise nothing is
 * opened. The new viewer is announced through a SetSelectionEvent. Afterwards the status bar icon
 * goes from communicating back to spacer, unless services are offline or the viewer's selected
 * view is a trend study view.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.AbstractMacroCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.DisplayFrame;
import com.rennovio.framework.ui.component.DisplayPanel;
import com.rennovio.framework.ui.component.ObjectInstanceWrapper;
import com.rennovio.framework.ui.component.TabbedItemViewer;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.event.SetSelectionEvent;
import com.rennovio.framework.ui.component.event.UpdateStatusBarIconEvent;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.trend.TrendStudyView;
import com.rennovio.ugt.UGTEditorView;

import java.awt.Cursor;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class OpenGraphicViewerMcrCmd extends AbstractMacroCommand
{
  private static final long serialVersionUID = 8832684057037905435L;
  private static final Logger logger = LogManager.getLogger(OpenGraphicViewerMcrCmd.class);

    /**
     * Package-private, so only classes in this package can create the command.
     */
    OpenGraphicViewerMcrCmd ()
    {
    }

  public void execute() throws CommandExecutionException
  {
  	try
	{
  		// Every path restores the default cursor in the finally block below, including a thrown
  		// exception.
  		JOptionPane.getRootFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
  		
		NavNode navNode = null;
		DisplayFrame displayFrame = null;
	    if (getSource() instanceof ObjectInstanceWrapper) 
	    {
	    	navNode = ((ObjectInstanceWrapper)getSource()).getNavNode();
	    	displayFrame = (DisplayFrame)getTarget();
	    }
	    
	    if ((navNode != null) && (displayFrame != null))
	    {
	    	
	    	if (!FrameworkProperties.servicesOffline)
			{
	    		displayFrame.fireComponentChangedEvent( new UpdateStatusBarIconEvent( ObjectInstanceWrapper.newString( "/communicating.gif" ) ) );
			}
			
		    DisplayPanel displayPanel = displayFrame.getCurrentLayout().getDefaultDisplayPanel();
		    
		    TabbedItemViewer tabbedItemViewer = null;
		    if (displayPanel != null)
		    {
				tabbedItemViewer = (TabbedItemViewer)(MetasysComponentFactory.instance().createTabbedItemViewer(navNode,true, true,false));
			    
			    // A graphic editor view is given the node's graphic alias when the node has one. A
			    // null alias leaves the view unchanged.
			    if(tabbedItemViewer.getSelectedView() instanceof UGTEditorView)
			    {
			    	View tempView = tabbedItemViewer.getSelectedView();
			    	String graphicAlias = navNode.getGraphicAlias();
			    	if( graphicAlias != null )
			    	{
			    		((UGTEditorView)tempView).setGraphicAlias( graphicAlias );
			    	}
			    }
			    // Add tabbed view
			    displayPanel.addViewer(DomainObjectUtilities.getObjectName(navNode.getLabel()), tabbedItemViewer);
			    
			    displayPanel.repaint();
			    displayPanel.revalidate();
			    fireComponentChangedEvent(new SetSelectionEvent(new ObjectInstanceWrapper(tabbedItemViewer)));
				
		    }
		    // The displayPanel test also keeps tabbedItemViewer from being read while null, since
		    // the viewer is only created when a panel exists.
		    if (!FrameworkProperties.servicesOffline && displayPanel != null && !(tabbedItemViewer.getSelectedView() instanceof TrendStudyView))
			{
	    		displayFrame.fireComponentChangedEvent( new UpdateStatusBarIconEvent( ObjectInstanceWrapper.newString( "/spacer.gif" ) ) );
			}
	    }
	}
	catch (Exception e)
	{
		// Failures are logged only. The finally block still resets the cursor.
		logger.error("unable to execute macro command", e);
	}
	finally
	{
		JOptionPane.getRootFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
  }
}
