/*
 * Opens the item a user picked as a tabbed viewer in a display panel, by one of two routes. When
 * the source is an ObjectInstanceWrapper, its node is opened in a panel of the target
 * DisplayFrame, chosen by the panel number an OpenViewerEvent trigger carries. When the target is
 * a SelectionManager, one node is read from the last-selected component according to its type and
 * fired as a new OpenViewerEvent, and that route opens nothing itself. The wait cursor is shown
 * throughout and restored in the finally block, and failures are logged rather than thrown.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.AbstractMacroCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.ActivateWindowThread;
import com.rennovio.framework.ui.component.DisplayFrame;
import com.rennovio.framework.ui.component.DisplayPanel;
import com.rennovio.framework.ui.component.ObjectInstanceWrapper;
import com.rennovio.framework.ui.component.Selectable;
import com.rennovio.framework.ui.component.SelectionManager;
import com.rennovio.framework.ui.component.TabbedItemViewer;
import com.rennovio.framework.ui.component.event.OpenViewerEvent;
import com.rennovio.framework.ui.component.event.UpdateStatusBarIconEvent;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.ui.component.tree.NavView;
import com.rennovio.framework.ui.util.FrameworkUIUtilities;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.trend.TrendStudyView;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.Cursor;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This is the macro that is called normally when the user attempts to
 * open a viewer.
 */

public class OpenViewerMcrCmd
    extends AbstractMacroCommand
    {

  private static final long serialVersionUID = 8121359111350295433L;

  private static final Logger logger = LogManager.getLogger( OpenViewerMcrCmd.class );

  /**
   * Panel choice for the viewer: null means the default panel, -1 the active panel, and any other
   * value a 1-based panel number. Only an OpenViewerEvent trigger on the wrapper route assigns it,
   * so otherwise it keeps its earlier value, which is null for a new instance.
   */
  private Integer displayPanelNumber = null;

  OpenViewerMcrCmd()
      {
      }

  public void execute() 
    throws CommandExecutionException 
      {
      try
        {
        // The finally block restores the default cursor on every exit, including each early return
        // below.
        JOptionPane.getRootFrame().setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );

        NavNode navNode=null;
        DisplayFrame displayFrame=null;
        if( getSource() instanceof ObjectInstanceWrapper )
          {
          navNode = ( (ObjectInstanceWrapper) getSource()).getNavNode();
          // On this route the target must be a DisplayFrame; any other target makes the cast
          // throw, which the catch block logs.
          displayFrame = (DisplayFrame) getTarget();
          if( getTriggerEvent() instanceof OpenViewerEvent )
            displayPanelNumber = ((OpenViewerEvent) getTriggerEvent()).getDisplayPanelNum();
          }
        else if( getTarget() instanceof SelectionManager )
          {
          // Each branch below matches one component type and knows how to read its selection.
          Selectable component = ((SelectionManager) getTarget()).getLastSelectedComponent();
          if( component instanceof com.rennovio.metasys.ui.component.extensionviewer.SummaryView )
            navNode = ( (com.rennovio.metasys.ui.component.extensionviewer.SummaryView) component ).getSelectedNode();
          else if( component instanceof com.rennovio.metasys.ui.component.tailoredsummary.TSView )
            {
            // getValidNavNode has already shown a message for an empty or multiple selection, so
            // returning here keeps the no-selection message further down from appearing a second
            // time.
            navNode = getValidNavNode( ( (com.rennovio.metasys.ui.component.tailoredsummary.TSView) component ).getSelectedNodes());
            if (navNode ==null)
              return;
            // If this the NavNode of an Extension type, then build its delegate node.
            if( WizardUtil.isExtension( navNode.getClassId() ) )
              {
              navNode = WizardUtil.buildNonExtensionNode( navNode.getReference(),
                                                          navNode.getName(),
                                                          navNode.getClassId());
              }
            }
          else if( component instanceof com.rennovio.metasys.ui.component.trendviewer.TrendViewer )
          {
        	  // The trend viewer exposes its selection as keyed values. The reference and class id
        	  // are required, while the name may be null; if either required value is missing,
        	  // navNode stays null and the no-selection message is shown.
        	  String objRef = (String) ((com.rennovio.metasys.ui.component.trendviewer.TrendViewer) component ).
        			  getSelectedData("SELECTED_OBJ_REF" );
        	  String objName = (String) ((com.rennovio.metasys.ui.component.trendviewer.TrendViewer) component ).
        			  getSelectedData("SELECTED_NAME" );
        	  Integer objId = (Integer) ((com.rennovio.metasys.ui.component.trendviewer.TrendViewer) component ).
        			  getSelectedData("SELECTED_CLASSID" );
        	  if( objRef != null && objId != null)
        		  navNode = WizardUtil.buildNonExtensionNode( objRef, objName, objId );
          }
          else if( component instanceof com.rennovio.metasys.ui.component.globalsearch.GlobalSearchResultsView )
            {
            navNode = getValidNavNode( ((com.rennovio.metasys.ui.component.globalsearch.GlobalSearchResultsView) component ).getSelectedNodes());
            if (navNode ==null)
              return;
            // If this the NavNode of an Extension type, then build its delegate node.
            if( WizardUtil.isExtension( navNode.getClassId() ) )
              {
              navNode = WizardUtil.buildNonExtensionNode( navNode.getReference(),
                                                          navNode.getName(),
                                                          navNode.getClassId());
              }
            }
          else if( component instanceof com.rennovio.metasys.ui.component.group.GroupView )
            navNode = ( (com.rennovio.metasys.ui.component.group.GroupView) component ).getSelectedNode();
          else if( component instanceof com.rennovio.framework.ui.component.NavFrame )
            navNode = ((com.rennovio.framework.ui.component.NavTreeView)((com.rennovio.framework.ui.component.NavFrame) component ).getSelectedView()).getSelectedNode();
          else if(component instanceof com.rennovio.framework.ui.component.NavTreeView)
            {
            navNode = getValidNavNode(((com.rennovio.framework.ui.component.NavTreeView)component).getSelectedNodes());
            if (navNode ==null)
            		return;
            }
          else if(component instanceof com.rennovio.metasys.ui.component.report.ReportView)
            {
            navNode = getValidNavNode(((com.rennovio.metasys.ui.component.report.ReportView)component).getSelectedNodes());
              if (navNode ==null)
              		return;
            }
          else if( component instanceof com.rennovio.framework.ui.component.ActivateableDetachablePanel )
            {
            navNode =  ((NavView)((com.rennovio.framework.ui.component.NavFrame)
                      ((com.rennovio.framework.ui.component.ActivateableDetachablePanel)component).getCurrentViewer()).getSelectedView()).getSelectedNode();
            }
          else if (component instanceof com.rennovio.framework.ui.component.DisplayPanel 
                  && ((com.rennovio.framework.ui.component.DisplayPanel)component).getCurrentViewer() instanceof com.rennovio.metasys.ui.component.audit.EventViewer)
            {
            // A DisplayPanel is matched by the type of its current viewer. These tests come after
            // the ActivateableDetachablePanel branch in the else-if chain, so they are reached
            // only by components that branch does not match.
            navNode = getValidNavNode(((com.rennovio.metasys.ui.component.audit.EventViewer)(( (com.rennovio.framework.ui.component.DisplayPanel)component )
                    .getCurrentViewer())).getSelectedNodes());
            if (navNode ==null)
            		return;
            }
          else if (component instanceof com.rennovio.framework.ui.component.DisplayPanel 
                  && ((com.rennovio.framework.ui.component.DisplayPanel)component).getCurrentViewer() instanceof com.rennovio.metasys.ui.component.globalsearch.GlobalSearchView)
            {
              navNode = getValidNavNode(((com.rennovio.metasys.ui.component.globalsearch.GlobalSearchResultsView)((com.rennovio.metasys.ui.component.globalsearch.GlobalSearchView)(((com.rennovio.framework.ui.component.DisplayPanel)component).getCurrentViewer())).getSelectedView()).getSelectedNodes());
              if (navNode ==null)
                return;
            
            // If this the NavNode of an Extension type, then build its delegate node.
            if(WizardUtil.isExtension( navNode.getClassId() ) )
              {
              navNode = WizardUtil.buildNonExtensionNode( navNode.getReference(),
                                                          navNode.getName(),
                                                          navNode.getClassId());
              }
            }
          else if (component instanceof com.rennovio.framework.ui.component.DisplayPanel 
                  && ((com.rennovio.framework.ui.component.DisplayPanel)component).getCurrentViewer() instanceof com.rennovio.metasys.ui.component.report.ReportView)
            {
            navNode = getValidNavNode(((com.rennovio.metasys.ui.component.report.ReportView)(( (com.rennovio.framework.ui.component.DisplayPanel)component )
                    .getCurrentViewer())).getSelectedNodes());
              if (navNode ==null)
              		return;
            }
          
          else if ( component != null )
          {
            // An unrecognised component type is only logged at debug level and ends the command
            // without a message. A null component instead falls through to the no-selection
            // message.
            logger.debug( "Unhandled command from: " + (component == null ? "" : component.getClass().toString()) );
            return;
          }
          if ( navNode == null )
            {
            WizardUtil.displayMessageBox( JOptionPane.getRootFrame(),
                                          LangStringResources.getString( "openviewercmd.noselection" ) );
            return;
            }
          else
          {
              // The chosen node is wrapped in a new OpenViewerEvent and fired to this command's
              // listeners. The window holding the navigation frame is then activated on a separate
              // thread.
              fireComponentChangedEvent(
                                      new OpenViewerEvent(ObjectInstanceWrapper.newNavNode( navNode ))
                                      );
              new ActivateWindowThread( SwingUtilities.getWindowAncestor (MetasysComponentDirector.getNavFrame())).start();
          }
          }
        // The selection route always stops here because displayFrame is still null. A source that
        // is not a wrapper, paired with a target that is not a SelectionManager, also stops here
        // without effect.
        if (navNode == null || displayFrame == null)
          return;

        // While services are online the status bar shows the communicating icon. It is switched
        // back to the spacer icon only after a viewer is added whose selected view is not a
        // TrendStudyView, so on every other exit it remains.
        if( !FrameworkProperties.servicesOffline )
           {
           displayFrame.fireComponentChangedEvent( 
               new UpdateStatusBarIconEvent( ObjectInstanceWrapper.newString( "/communicating.gif" ) ) );
           }
        // Without a current layout no panel can be looked up, so nothing is opened.
        if (displayFrame.getCurrentLayout() == null )
          return;
        
        DisplayPanel displayPanel;
        // Panel selection follows displayPanelNumber: null gives the layout's default panel and -1
        // its active panel. Any other number is treated as 1-based, e.g. 2 asks getDisplayPanel
        // for index 1.
        if (displayPanelNumber == null)
          displayPanel = displayFrame.getCurrentLayout().getDefaultDisplayPanel();
        else if (displayPanelNumber == -1)
          displayPanel = displayFrame.getCurrentLayout().getActiveDisplayPanel();
        else  //if we have a panelNumber 
          displayPanel = displayFrame.getCurrentLayout().getDisplayPanel(displayPanelNumber -1);
        
        TabbedItemViewer viewer = null;
        // A locked panel gets an error dialog instead of a new viewer. A null panel passes this
        // test, but nothing is added.
        if( displayPanel==null ||!displayPanel.isLocked())
          {
          if( displayPanel != null )
            {
            // The new tab is titled with the node's display value; the panel is then brought to
            // front, repainted and revalidated so the tab shows.
            viewer = (TabbedItemViewer) 
              MetasysComponentFactory.instance().createTabbedItemViewer( navNode, true, true, false );
            displayPanel.addViewer( navNode.getDisplayValue(), viewer );
            FrameworkUIUtilities.bringToFront( displayPanel );
            displayPanel.repaint();
            displayPanel.revalidate();
            }

          // viewer is assigned whenever displayPanel is non-null, so the instanceof test never
          // meets a null viewer.
          if( !FrameworkProperties.servicesOffline && displayPanel != null
              && ( ( viewer.getSelectedView() instanceof TrendStudyView ) == false ) )
            {
            displayFrame.fireComponentChangedEvent( 
              new UpdateStatusBarIconEvent( ObjectInstanceWrapper.newString( "/spacer.gif" ) ) );
            }
          }
        else  // This panel is locked
          {
          JOptionPane.showMessageDialog(null, LangStringResources.getString("displaypanel.adview.error") );
          }
        }
      catch( Exception ex )
        {
        // Any exception, such as a failed cast or a factory error, is logged here and not passed
        // on to the caller.
        logger.error("unable to execute macro command", ex);
        }
      finally
        {
        JOptionPane.getRootFrame().setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
        }
      }

  
  /**
   * Accepts exactly one selected node. A null or empty array shows the no-selection message and a
   * larger array the multiple-selection message, and both return null so callers can stop without
   * a second prompt; e.g. two selected nodes give null, one gives that node.
   */
  private NavNode getValidNavNode(NavNode[] nodes)
  {
          if ((nodes == null) || (nodes.length ==0))
          {
            WizardUtil.displayMessageBox( JOptionPane.getRootFrame(),
                        LangStringResources.getString( "openviewercmd.noselection" ) );
            return null;
          }
          else if (nodes.length >  1)
          {
                   WizardUtil.displayMessageBox( JOptionPane.getRootFrame(),
                                        LangStringResources.getString( "openviewercmd.multipleselection" ) );
                   return null;
          }
          else
            return nodes[0];
        
  }
  
  }
