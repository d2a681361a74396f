/*
 * Opens a parameter sheet in the default display panel for the nodes selected in the last-used
 * selection source, falling back to the navigation frame's tree. The target is a
 * MultipleTargetComponentMap that supplies the display frame, the selection manager and the
 * navigation frame. A valid selection is either a single integration node, whose field controllers
 * are fetched from the server and used in its place, or nodes whose class ids are in
 * NodeUtil.getJciFieldDeviceClassIds() and that share one parent reference. Any other selection
 * shows the nothing-selected message and stops. The collected nodes and their parent reference go
 * to the factory, and the resulting sheet is added inside a DefaultViewer.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.getnavview.Node;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.DefaultViewer;
import com.rennovio.framework.ui.component.DisplayFrame;
import com.rennovio.framework.ui.component.DisplayPanel;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.ui.component.Selectable;
import com.rennovio.framework.ui.component.SelectionManager;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.MultipleTargetComponentMap;
import com.rennovio.metasys.ui.component.globalsearch.GlobalSearchResultsView;
import com.rennovio.metasys.ui.component.rapidarchive.ParameterSheetView;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.util.NodeUtil;

import java.util.ArrayList;

public class ParameterSheetViewerCmd extends AbstractCommand
  {

	
	public void execute() throws CommandExecutionException
	{
		NavNode[] nodesList = new NavNode[]{}; 
		
		MultipleTargetComponentMap  map = (MultipleTargetComponentMap)getTarget();
		// The default panel is resolved before the selection is checked. If it is null, the checks
		// and their messages still run, but no sheet is added.
		DisplayPanel panel = ((DisplayFrame)
		((MultipleTargetComponentMap)getTarget()).get(
		MultipleTargetComponentMap.DISPLAY_FRAME)).getCurrentLayout().getDefaultDisplayPanel();
		
		Selectable selectable = ((SelectionManager)((MultipleTargetComponentMap)
		getTarget()).get(MultipleTargetComponentMap.SELECTION_MANAGER)
		).getLastSelectedComponent();
		
		if( selectable instanceof GlobalSearchResultsView) {
			nodesList = ((GlobalSearchResultsView) selectable).getSelectedNodes();
		}
		else if(selectable instanceof NavTreeView ) {
			nodesList = ((NavTreeView)selectable).getSelectedNodes();
		}
		// A simple test to see if Selectable is the GSV active view
		else if (selectable instanceof com.rennovio.framework.ui.component.DisplayPanel 
        && ((com.rennovio.framework.ui.component.DisplayPanel)selectable).getCurrentViewer() instanceof com.rennovio.metasys.ui.component.globalsearch.GlobalSearchView)
		{
			 nodesList = ((com.rennovio.metasys.ui.component.globalsearch.GlobalSearchResultsView)((com.rennovio.metasys.ui.component.globalsearch.GlobalSearchView)(((com.rennovio.framework.ui.component.DisplayPanel)selectable).getCurrentViewer())).getSelectedView()).getSelectedNodes();
		}
    
		// The navigation frame is consulted only when the last-selected component gave no nodes,
		// which includes a component of none of the three handled types. Its selected view is cast
		// to NavTreeView.
		if (nodesList == null || nodesList.length == 0)
    {
      NavFrame nFrame = (NavFrame)map.get(MultipleTargetComponentMap.NAVIGATION_FRAME); 
			if (nFrame!=null && nFrame.getSelectedView() != null)
        nodesList = ((NavTreeView)nFrame.getSelectedView()).getSelectedNodes();
    }
			
		if (nodesList == null || nodesList.length == 0)
		{
			WizardUtil.displayMessageBox(MetasysProperties.metasysFrameRootPane, 
              LangStringResources.getString( "menuframe.view.parametersheetviewer.nothingSelected") );
		}
		else
		{
			String parent = null;
			DefaultNavNodeModel fieldModel = null;
			ArrayList list = new ArrayList();
			// The loop returns on the first rejected node, so a mixed selection never yields a
			// partial sheet.
			for (NavNode nnode : nodesList) {
				if (NodeUtil.isIntegration(nnode.getClassId())
						|| NodeUtil.getJciFieldDeviceClassIds().contains(nnode.getClassId())) {
					// An integration node is accepted only as the whole selection; e.g. with two
					// selected nodes, one of them an integration, the condition fails and the
					// message is shown. fieldModel is set only for an integration node, so for
					// field-device nodes this test always passes.
					if (fieldModel == null
							&& !(NodeUtil.isIntegration(nnode.getClassId()) && nodesList.length != 1)) {
						if (NodeUtil.isIntegration(nnode.getClassId())) {
							fieldModel = new DefaultNavNodeModel(nnode);
							Node nav = null;
							try {
								// The integration's children are requested from the Hardware view.
								// A service failure is logged and ends the command without a
								// message to the user.
								nav = ItemMonitoringAndCommandingWS.getNavView(fieldModel.getReference(), "Hardware", 53, 1, false, -1, "1.0");
							} 
							catch (CommandExecutionException e) {
								logger.error("Error Loading field controllers under integration for Parameter Sheet Viewer", e);
								return;
							}

							// Each returned child becomes a model that carries its reference, item
							// name and class id. An empty or missing answer is logged and ends the
							// command.
							if (nav != null && nav.getNode() != null && !nav.getNode().isEmpty()) {
								for (Node node : nav.getNode()) {
									DefaultNavNodeModel navNode = new DefaultNavNodeModel(node.getReference(), node.getItemName());
									navNode.setClassId(node.getClassId());
									list.add(navNode);
								}
							} 
							else {
								logger.error("Error Loading field controllers, no data returned from GetNavView"
												+ " for the integration node Parameter Sheet Viewer");
								return;
							}
						} 
						else {
							// The first field-device node fixes the parent reference that each
							// later node must match. A node under a different parent shows the
							// message, and nothing is opened.
							if (parent == null) {
								parent = FullyQualifiedReference.getParent(nnode.getReference());
								list.add(new DefaultNavNodeModel(nnode));
							} 
							else {
								String nodeParent = FullyQualifiedReference.getParent(nnode
										.getReference());
								if (parent.equals(nodeParent)) {
									list.add(new DefaultNavNodeModel(nnode));

								} else {
									WizardUtil.displayMessageBox(
											MetasysProperties.metasysFrameRootPane,
											LangStringResources.getString("menuframe.view"
													+ ".parametersheetviewer.nothingSelected"));
									return;
								}
							}
						}
					} 
					else {
						WizardUtil
								.displayMessageBox(
										MetasysProperties.metasysFrameRootPane,
										LangStringResources
												.getString("menuframe.view.parametersheetviewer.nothingSelected"));
						return;
					}
				} 
				else {
					WizardUtil
							.displayMessageBox(
									MetasysProperties.metasysFrameRootPane,
									LangStringResources
											.getString("menuframe.view.parametersheetviewer.nothingSelected"));
					return;
				}
			}
			
			// When the panel is null, the collected nodes are dropped without a message.
			if ((panel != null) && (list.size() > 0))
			{
			  	// The sheet's parent is recomputed from the first collected node; for an
			  	// integration, this is the parent of its first child's reference.
			  	parent = FullyQualifiedReference.getParent(((DefaultNavNodeModel)list.get(0)).getReference());
                ParameterSheetView paramaterSheetView = (ParameterSheetView) 
				  MetasysComponentFactory.instance().createParamterSheetView(parent, list);
	
				DefaultViewer viewer = new DefaultViewer();
				viewer.addChild(paramaterSheetView);
				panel.addViewer( LangStringResources.getString( "parameterSheet.title" ), viewer );
			}
			else
			{
				if (list.size() == 0)
				{
					WizardUtil.displayMessageBox(MetasysProperties.metasysFrameRootPane, 
									LangStringResources.getString(
										"menuframe.view.parametersheetviewer.nothingSelected") );
				}
			}
			
			parent = null;
			fieldModel = null;
			list = null;
			selectable = null;
			nodesList = null;
		}
	}
}
