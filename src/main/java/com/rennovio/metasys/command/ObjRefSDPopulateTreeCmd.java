/*
 * Fills an ObjectRefSelectionPane with navigation tree models, one per navigation view. The view
 * list comes from the pane, or is fetched from the server and stored back on the pane with
 * setNavigationViews. When the pane has no tabs yet, the first view gets a full tree and the rest
 * get label-only entries. When tabs exist, only the selected tab's view gets a tree.
 * addNavigationView prefers a cached model from the target NavFrame and otherwise loads the tree
 * from a user view file or the server.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.getnavview.Node;
import com.rennovio.domain.getnavviewlist.GetNavViewListResult;
import com.rennovio.domain.getnavviewlist.NavigationView;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.ObjectRefSelectionPane;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.navigationtreeeditor.NavigationTreeUtils;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.io.FileNotFoundException;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class ObjRefSDPopulateTreeCmd extends AbstractCommand {
	private static final long serialVersionUID = 5389374861793644044L;

	public ObjRefSDPopulateTreeCmd() {
		super();
	}

	public void execute() throws CommandExecutionException {

		ObjectRefSelectionPane objRefSDSelectionPanel = (ObjectRefSelectionPane) getSource();

		Collection<NavigationView> navViews = objRefSDSelectionPanel.getNavigationViews();

		if (navViews == null) {

			// The last two flags are true only when the pane's class ids to show include 806 and
			// 805 respectively, and a null id list gives false for both.
			GetNavViewListResult getNavViewListResult =
					ItemMonitoringAndCommandingWS.getNavViewList("", false, 1, true,
							(objRefSDSelectionPanel.getClassIdsToShow() != null && objRefSDSelectionPanel.getClassIdsToShow()
									.contains(Integer.valueOf(806))),
									(objRefSDSelectionPanel.getClassIdsToShow() != null && objRefSDSelectionPanel.getClassIdsToShow()
											.contains(Integer.valueOf(805))));

			if (getNavViewListResult != null) {

				navViews = getNavViewListResult.getNavigationViews();
			}

			// In configuration mode, each user-defined tree is added as its own view
			if(navViews != null && MetasysProperties.serviceModeIsConfig() && objRefSDSelectionPanel.getUserTreeReference().length() > 0){

				// Each child of the user tree becomes a UserDefined NavigationView with id "52"
				// and the child's own label and reference. These are appended to the server's
				// collection, which must therefore accept add.
				Node definedNode = ItemMonitoringAndCommandingWS.getNavView(objRefSDSelectionPanel.getUserTreeReference(), "Hardware", 52, 1, false, -1, "1");

				if(definedNode != null && definedNode.getNode() != null && definedNode.getNode().size() > 0){
					Iterator it = definedNode.getNode().iterator();
					Node tmpNode = null;
					NavigationView tmpView;

					while(it.hasNext()){
						tmpNode = (Node)it.next();

						tmpView = new NavigationView();
						tmpView.setLabel(tmpNode.getLabel());
						tmpView.setId("52");
						tmpView.setReference(tmpNode.getReference());
						tmpView.setType("UserDefined");

						navViews.add(tmpView);
					}
				}
			}

		}

		// The counter i pairs list order with tab index. For example, with tabs present and tab 2
		// selected, the third view gets its tree and the loop stops. With no tabs, view 0 gets a
		// tree and every later view gets only a label.
		if (navViews != null) {
			objRefSDSelectionPanel.setNavigationViews(navViews);
			Iterator navIter = navViews.iterator();
			int tabCount = objRefSDSelectionPanel.getTabCount();
			int whichTabSelected = objRefSDSelectionPanel.getSelectedTabIndex();
			int i = 0;
			String behaviorLabel = "";
			while (navIter.hasNext()) {
				NavigationView navigationView = (NavigationView) navIter.next();
				int viewId = Integer.parseInt(navigationView.getId());
				// Non-UserDefined views are labelled from the dictionary by view id, while
				// UserDefined views keep their own label.
				behaviorLabel =	(!navigationView.getType().equals("UserDefined") ? DictionaryUtil.getViewName(viewId) : navigationView.getLabel());
				if(tabCount == 0) {
					if(i == 0) {
						addNavigationView(navigationView);
					}
					else {
						addNavigationViewLabel(behaviorLabel);
					}
				}
				else {
					if(whichTabSelected == i) {
						addNavigationView(navigationView);
						break;
					}
				}
				i++;
			}
		}
	}

	private void addNavigationView(NavigationView navigationView) throws CommandExecutionException {

		ObjectRefSelectionPane objRefSDSelectionPanel = (ObjectRefSelectionPane) getSource();
		NavFrame navFrame = (NavFrame) getTarget();
		String rootHardwareNodeRef = objRefSDSelectionPanel.getTopLevelReference();

		int viewId = Integer.parseInt(navigationView.getId());
		String behaviorLabel =	(!navigationView.getType().equals("UserDefined") ? DictionaryUtil.getViewName(viewId) : navigationView.getLabel());

		navigationView.getReference();

		// The cached model is used only when extensions are hidden, a model exists, and the class
		// id for the web service is -1.
		DefaultTreeModel treeModel = navFrame.getTreeModel(viewId, navigationView.getType(), navigationView.getReference());
		if (!objRefSDSelectionPanel.isShowExtensions() && treeModel != null && objRefSDSelectionPanel.getClassIdForWS() == -1) {
			// For a Hardware view with a top-level reference, only the cached subtree under that
			// reference is shown. If that node is not cached, loading falls through to the server
			// below.
			if(rootHardwareNodeRef != null && navigationView.getType().equals("Hardware")) {
				DefaultMutableTreeNode rootMutableNode = WizardUtil.getHardwareTree((NavFrame)getTarget()).findCachedNode(rootHardwareNodeRef);
				if(rootMutableNode != null) {

					// Passing true makes the model decide leaves by getAllowsChildren instead of
					// by child count.
					DefaultTreeModel hardwarePointTree = new DefaultTreeModel(rootMutableNode, true);
					objRefSDSelectionPanel.addModel(behaviorLabel, hardwarePointTree, navigationView.getType(),viewId);
					return;
				}
			}
			else {
				// Without a top-level reference, or for other view types, the whole cached model
				// is shown as is.
				objRefSDSelectionPanel.addModel(behaviorLabel, treeModel, navigationView.getType(),viewId);
				return;
			}

		}

		// No cached tree could be used, so the tree is loaded from the server or the user view
		String rootNode;
		// A Hardware view is rooted at the pane's top-level reference when one is set, and every
		// other view at its own reference.
		if(rootHardwareNodeRef != null && navigationView.getType().equals("Hardware")) {
			rootNode = rootHardwareNodeRef;
		}
		else {
			rootNode = navigationView.getReference();
		}
		Node node = null;
		// In config mode, a reference containing "UserTrees" past its first character is read from
		// the stored user view instead of the server.
		if (MetasysProperties.serviceModeIsConfig() && (rootNode != null && rootNode.indexOf("UserTrees") > 0)) {
			node = getUserViewNode(rootNode);
		}
		else {
			// A null root is sent as an empty string.
			node = ItemMonitoringAndCommandingWS.getNavView(rootNode != null ? rootNode : "", navigationView.getType(), viewId, 1,
					true, objRefSDSelectionPanel.getClassIdForWS(), "");
		}
		// When no tree could be loaded, no model is added for this view.
		if (node != null) {
			DefaultTreeModel treeMdl = null;

			treeMdl = DomainObjectUtilities.createDefaultTreeModelForNavTreeView(node);
			((DefaultNavNodeModel) treeMdl.getRoot()).setViewType(navigationView.getType());

			objRefSDSelectionPanel.addModel(behaviorLabel, treeMdl, navigationView.getType(),viewId);
		}
	}

	/**
	 * Adds a tab entry holding only a label, with no tree model.
	 */
	private void addNavigationViewLabel(String navigationViewLabel) {
		ObjectRefSelectionPane objRefSDSelectionPanel = (ObjectRefSelectionPane) getSource();
		objRefSDSelectionPanel.addModel(navigationViewLabel);
	}

	/**
	 * A missing user view file yields null, so the caller adds no model.
	 */
	private Node getUserViewNode(String rootNode) {
		try {
			return NavigationTreeUtils.getUserView(rootNode);
		}
		catch (FileNotFoundException e) {
			return null;
		}
	}
}
