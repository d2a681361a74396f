/*
 * Opens an event viewer tab for a device or server node in the default display panel of the target
 * frame, then watches the viewer until its messages have loaded. execute looks for the node in a
 * fixed order: first the SELECTED_NODE data of the last selected component, then a single device
 * or server node selected in the navigation tree, then a device the user picks through
 * GetDeviceListMcrCmd. The status bar shows the communicating icon while this runs, and
 * MonitorLoadingThread sets it back to the spacer icon once loading ends; both icon changes are
 * skipped when services are offline. The eventViewer and displayPanel fields carry the new viewer
 * and its panel from execute to that worker.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.AbstractMacroCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.ApacheSOAPDispatcher;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.DisplayFrame;
import com.rennovio.framework.ui.component.DisplayPanel;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.ui.component.ObjectInstanceWrapper;
import com.rennovio.framework.ui.component.Selectable;
import com.rennovio.framework.ui.component.SelectionManager;
import com.rennovio.framework.ui.component.event.UpdateStatusBarIconEvent;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.ui.util.SwingWorker;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.MultipleTargetComponentMap;
import com.rennovio.metasys.ui.component.audit.EventViewer;
import com.rennovio.metasys.ui.component.error.ErrorFrame;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.Component;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * EventViewer command
 *
 * A Command class that creates a new instance of an EventViewer, according to the
 * specified target device and makes it visible. If no device is specified, the user is
 * prompted to select one, using the GetDeviceListMcrCmd.
 *
 */
public class OpenEventViewerMcrCmd extends AbstractMacroCommand
{
	
	private static final Logger logger = LogManager.getLogger(OpenEventViewerMcrCmd.class);

	/**
	 * Replaced by a new worker each time execute opens a viewer.
	 */
	private MonitorLoadingThread monitoringThread;
	/**
	 * Read by MonitorLoadingThread, so both this field and displayPanel must be set before the
	 * worker starts.
	 */
	private EventViewer eventViewer;
	private DisplayPanel displayPanel;
	
	
	/**
	 * Waits until the event viewer has finished loading its messages, then
	 * resets the status bar icon and refreshes the display panel.
	 */
	private class MonitorLoadingThread extends SwingWorker
	{
		/**
		 * Waits by polling the viewer's loading flag every 500 ms until it clears. Any exception
		 * from the sleep is swallowed and the loop simply checks again. It returns null because
		 * the only effect needed is the wait itself.
		 */
		public Object construct()
		{
		  while( eventViewer.isMessagesLoading() )
		  {
        try
        {
          Thread.sleep(500);
        }
        catch( Exception e )
        {
        }
		  }
		  return null;
		}

	  /**
	   * Runs after construct returns. It resets the status icon that execute set and redraws the
	   * panel so the loaded messages show.
	   */
	  public void finished()
	  {
	    if (!FrameworkProperties.servicesOffline)
	    {
	    	fireComponentChangedEvent( new UpdateStatusBarIconEvent( ObjectInstanceWrapper.newString( "/spacer.gif" ) ) );
	    }
      displayPanel.revalidate();
      displayPanel.repaint(); 
	  }
	}
	
	/**
	 * Opens an event viewer for the selected device or server, prompting the
	 * user for a device if none is selected.
	 */
	public void execute() throws CommandExecutionException
	{
    ApacheSOAPDispatcher.LogToFile("Begin Open Event Viewer - Start",true);
    try
    {    
      // The target must be a MultipleTargetComponentMap holding the display frame, the selection
      // manager and the navigation frame. A target of the wrong type lands in the generic catch
      // below and is only logged.
      MultipleTargetComponentMap cmpMap = (MultipleTargetComponentMap)getTarget();
      DisplayFrame displayFrame = (DisplayFrame)cmpMap.get(MultipleTargetComponentMap.DISPLAY_FRAME);   
      // This local variable shadows the displayPanel field, which is assigned only just before the
      // worker starts.
      DisplayPanel displayPanel = displayFrame.getCurrentLayout().getDefaultDisplayPanel();
      SelectionManager selectionManager = (SelectionManager)cmpMap.get(MultipleTargetComponentMap.SELECTION_MANAGER);
      // Without a default display panel, nothing is opened and no icon is changed.
      if (displayPanel != null)
      {
      	if (!FrameworkProperties.servicesOffline)
      	{
      		displayPanel.fireComponentChangedEvent( new UpdateStatusBarIconEvent( ObjectInstanceWrapper.newString( "/communicating.gif" ) ) );
      	}
        Component selectedComponent = null;
        NavNode device = null;
        Object navNodeData = null;
      
        selectedComponent = (Component)selectionManager.getLastSelectedComponent();
      
        if( selectedComponent instanceof Selectable  )
        {
          Selectable item = (Selectable)selectedComponent;
          navNodeData = item.getSelectedData( "SELECTED_NODE" );
          // Only NavNode data whose type is "device" or "server" is accepted. Any other selection
          // falls through to the navigation tree.
          if( ( navNodeData != null ) &&
              ( navNodeData instanceof NavNode ) &&
              ( ( ( (NavNode)navNodeData ).getType().equals( "device" ) ) || ( ( (NavNode)navNodeData ).getType().equals( "server" ) ) ) )
          {
            device = (NavNode)navNodeData;
          }
        }

        if( device == null )
        {
          NavFrame navFrame = (NavFrame)cmpMap.get(MultipleTargetComponentMap.NAVIGATION_FRAME);
          NavTreeView navTree = (NavTreeView)navFrame.getSelectedView();
          NavNode[] selected = navTree.getSelectedNodes();
          // Exactly one selected node is required. With two devices selected the length is 2, this
          // step is skipped and the user is prompted instead.
          if((selected.length == 1) && 
            ( ( selected[0].getType().equals( "device" ) ) || ( selected[0].getType().equals( "server" )) ))
          {
            device = selected[0];
          }
        }
      
        if( device == null )
        {
         	ApacheSOAPDispatcher.LogToFile("Pre Serialize GetNavView - Begin", false);
          // Prompts the user for a device. If getSelectedDevice returns null, no viewer is opened.
          GetDeviceListMcrCmd mcrCmd = new GetDeviceListMcrCmd();
          mcrCmd.setSource(getSource());
          mcrCmd.setTarget(displayFrame);
          mcrCmd.processCommand();
	        ApacheSOAPDispatcher.LogToFile("Post GetNavView - Complete", false);
          device = mcrCmd.getSelectedDevice();
        }
      
        if( device != null )
        {
          EventViewer eventViewer = new EventViewer(device);
        
          // Add view
          displayPanel.addViewer(LangStringResources.getString("eventviewer.label"), eventViewer);
          displayPanel.activateContainer();
	        
          displayPanel.revalidate();
          displayPanel.repaint(); 
	        
	        
	        monitoringThread = new MonitorLoadingThread();
	        
	        // These assignments must come before start, because the worker reads both fields once
	        // it runs.
	        this.displayPanel = displayPanel;
	        this.eventViewer = eventViewer;
	        
	        monitoringThread.start();
        }
      }
    }
    catch( NullPointerException e )
    {
      // A null met anywhere in the lookups above, such as a missing frame, tree or selection, is
      // reported to the error frame and shown in an error box rather than logged.
      ErrorFrame.getInstance().addError(LangStringResources.getString("eventviewer.open.cmd.error"));
      WizardUtil.displayErrorBox( JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane), LangStringResources.getString("eventviewer.open.cmd.error") );
    }
    catch( Exception e )
    {
      // Any other failure is only logged, with the exception class and message.
      logger.error( e.getClass() + ":" + e.getMessage(), e );
    }
    ApacheSOAPDispatcher.LogToFile("End Open Event Viewer - Complete",false);
  }

  /**
   * Override the toString method to display the most information.
   * This is useful for tracking this command in the command history.
   *
   * @return String representation of this command.
   */
  public String toString()
  {
    // Returns just the class name, with no per-instance detail.
    StringBuffer strBuf = new StringBuffer(100);

    strBuf.append( this.getClass().toString() );

    return strBuf.toString();
  }

}
