package com.rennovio.metasys.command;

import com.rennovio.domain.getviewlist.ViewDefn;
import com.rennovio.domain.getviewlist.ViewListData;
import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.DisplayFrame;
import com.rennovio.framework.ui.component.DisplayPanel;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.ui.component.Selectable;
import com.rennovio.framework.ui.component.SelectionManager;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.MultipleTargetComponentMap;
import com.rennovio.metasys.ui.component.globalsearch.GlobalSearchResultsView;
import com.rennovio.metasys.ui.component.globalsearch.GlobalSearchView;
import com.rennovio.metasys.ui.component.trendviewer.TrendViewer;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Opens a trend viewer for the selected nodes, or an empty one if nothing is selected.
 */
public class TrendViewerCmd
		extends
			AbstractCommand
{
	private static final Logger cat = LogManager.getLogger(TrendViewerCmd.class);

	@Override
	public void execute()
			throws CommandExecutionException
	{
		NavNode[] selectedNodes = new NavNode[0];
		final MultipleTargetComponentMap mtcm = (MultipleTargetComponentMap) getTarget();
		// Get the current display frame from the map
		DisplayFrame tempFrame = (DisplayFrame) ((MultipleTargetComponentMap) getTarget()).get(MultipleTargetComponentMap.DISPLAY_FRAME);
		// Get the current default viewer
		final DisplayPanel defPanel = tempFrame.getCurrentLayout().getDefaultDisplayPanel();
		// Get the selection manager so that last selected component can be
		// determined
		final SelectionManager selMgr = (SelectionManager) ((MultipleTargetComponentMap) getTarget()).get(MultipleTargetComponentMap.SELECTION_MANAGER);
		// The node lookup order matches TailoredSummaryViewerCmd: last selected component first,
		// then the navigation frame's selected view.
		final Selectable selectableComponent = selMgr.getLastSelectedComponent();
		if (selectableComponent instanceof GlobalSearchResultsView)
		{
			if (selectableComponent instanceof GlobalSearchResultsView)
			{
				selectedNodes = ((GlobalSearchResultsView) selectableComponent).getSelectedNodes();
			}
		}
		else if (selectableComponent instanceof NavTreeView)
		{
			selectedNodes = ((NavTreeView) selectableComponent).getSelectedNodes();
		}
		else if (selectableComponent instanceof DisplayPanel)
		{
			// Navigate all the way down if the selected component was Global
			// Search entered from the Global Search menu item (not the context
			// menu)
			if (((DisplayPanel) selectableComponent).getCurrentViewer() instanceof GlobalSearchView)
			{
				GlobalSearchResultsView gsrView = (GlobalSearchResultsView) ((GlobalSearchView) ((DisplayPanel) selectableComponent).getCurrentViewer()).getSelectedView();
				selectedNodes = gsrView.getSelectedNodes();
			}
		}
		// If we still do not have selected nodes, check to see if the
		// Navigation View window is selected or what node is currently
		// selected.
		if (selectedNodes == null || selectedNodes.length == 0)
		{
			NavFrame navFrame = (NavFrame) mtcm.get(MultipleTargetComponentMap.NAVIGATION_FRAME);
			if (navFrame != null)
			{
				View selectedView = navFrame.getSelectedView();
				if (selectedView != null)
				{
					// The selected view is cast to NavTreeView, so another view type there would
					// throw ClassCastException.
					selectedNodes = ((NavTreeView) selectedView).getSelectedNodes();
				}
			}
		}
		// If we have gotten all the way down here without selecting a node then
		// we will just display an empty Trend viewer.
		NavNode[] trendNavNodes = null;
		if (selectedNodes != null && selectedNodes.length != 0)
		{
			// Generate a list of the nodes in the trend nav tree
			trendNavNodes = getTrendNavNodes(selectedNodes);
		}
		// With no default display panel, no viewer is opened and nothing is reported.
		if (defPanel != null)
		{
			// Create a TrendViewer object and add it to the default display panel
			TrendViewer viewer = (TrendViewer) MetasysComponentFactory.instance().createTrendViewer();
			viewer.initialize(3, trendNavNodes);
			defPanel.addViewer(LangStringResources.getString("trendviewer.mode.viewer.title"), viewer);
		}
		selectedNodes = null;
		trendNavNodes = null;
	}

	/**
	 * Get a Array of NavNodes that correspond to the Trend Items for the
	 * highlighted nodes.
	 */
	public static NavNode[] getTrendNavNodes(NavNode[] selectedNodes)
	{
		if (selectedNodes == null)
			return null;
		List<NavNode> l = new Vector<NavNode>();
		NavNode selectedNode;
		for (int i = 0; i < selectedNodes.length; i++)
		{
			// For each selected NavNode, determine if it is the single
			// supported trend type object if not we will retrieve a view list
			// for the trend type objects.
			selectedNode = selectedNodes[i];
			if (selectedNode != null)
			{
				if (selectedNode.getClassId().intValue() == 155 || selectedNode.getClassId().intValue() == 520 || selectedNode.getClassId().intValue() == 864)
				{
					// If the selectd node is the supported trend type object
					// then it is added to the list of
					// Trend Items.
					l.add(selectedNode);
				}
				else
				{
					// The selected node is not a Trend Items, we get a view
					// list
					// and find any trend view and add them to the list of
					// Trend
					// Items.
					Collection<ViewListData> vl = retrieveNodeViews(selectedNode);
					if (vl != null && vl.size() > 0)
					{
						List<ViewDefn> trendViews = findAllTrendViews(vl);
						if (trendViews != null)
						{
							for (int j = 0; j < trendViews.size(); j++)
							{
								ViewDefn viewDefn = trendViews.get(j);
								DefaultNavNodeModel nm = new DefaultNavNodeModel(viewDefn.getReference(), viewDefn.getItemName());
								nm.setClassId(new Integer(155));
								nm.setType("extension"); //$NON-NLS-1$
								nm.setParent(selectedNode);
								l.add(nm);
							}
						}
					}
				}
			}
		}
		// The result can be empty but is never null for non-null input.
		return l.toArray(new NavNode[l.size()]);
	}

	/**
	 * Collects every ViewDefn with ViewId equal to 29 (Trend View) and a
	 * non-null reference.
	 *
	 * @param viewList
	 */
	private static List<ViewDefn> findAllTrendViews(Collection<ViewListData> viewList)
	{
		List<ViewDefn> viewDefns = new Vector<ViewDefn>();
		// This null check runs after the list is allocated. The caller already guards against
		// null.
		if (viewList == null)
			return null;
		for (Object obj : viewList)
		{
			if (obj == null)
			{
				cat.error("NULL ViewDefn in ViewList."); //$NON-NLS-1$
				continue;
			}
			if (!(obj instanceof ViewDefn))
			{
				cat.error("Non ViewDefn in ViewList"); //$NON-NLS-1$
				continue;
			}
			ViewDefn viewDefn = (ViewDefn) obj;
			// Views without a reference are dropped, because each kept view becomes a node keyed
			// by that reference.
			if (viewDefn.getId() != 29 || viewDefn.getReference() == null)
				continue;
			viewDefns.add(viewDefn);
		}
		return viewDefns;
	}

	/**
	 * Read the view list for an object
	 */
	private static Collection<ViewListData> retrieveNodeViews(NavNode selectedNode)
	{
		ViewListData vl = null;
		try
		{
			// Any exception is logged and treated as "no views", so one bad node does not abort
			// the whole selection.
			vl = ItemMonitoringAndCommandingWS.getViewList(selectedNode.getReference(), false, false, false);
		}
		catch (Exception e)
		{
			cat.error("Failed to retrieve view list for Node: " + selectedNode.getReference() + ". Ignoring."); //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		}
		if (vl != null && vl.getViewDefns() != null && vl.getViewDefns().getViewDefn() != null)
		{
			return vl.getViewDefns().getViewDefn();
		}
		else
		{
			cat.error("NO Views defined for Node: " + selectedNode.getReference() + ". Ignoring."); //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		}
	}
}
