/*
 * Shows navigation nodes for one view definition as a Swing tree that loads children only when
 * they are needed. Expanding a node with no children fires an expand-node event through the
 * component helper, with the path held in expandingTreePath while the event is handled. updateView
 * then either installs a root or swaps in a parent's new children, and records each node's path in
 * a reference index. Lookups by reference search the loaded tree and can force loading along a
 * dotted reference. When GSI support is enabled, the view registers with GSIServer on show, tracks
 * the host names of expanded device and server nodes for detailed registration, and repaints on
 * the event thread when status changes.
 */
package com.rennovio.framework.ui.component;

import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.ui.component.event.NavTreeViewExpandNodeEvent;
import com.rennovio.framework.ui.component.event.SetSelectedItemEvent;
import com.rennovio.framework.ui.component.gsi.GSIListener;
import com.rennovio.framework.ui.component.gsi.GSIServer;
import com.rennovio.framework.ui.component.gsi.StatusSupport;
import com.rennovio.framework.ui.component.menu.MenuBarCreationStrategyImpl;
import com.rennovio.framework.ui.component.menu.MenuEnablementDescriptor;
import com.rennovio.framework.ui.component.menu.MenuItemSpecification;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.DragDropTree;
import com.rennovio.framework.ui.component.tree.GCNodeSource;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.ui.component.tree.NavTreeNodeRenderer;
import com.rennovio.framework.ui.component.tree.NavView;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.MetasysMenuItemSpecification;
import com.rennovio.metasys.ui.component.event.SetMenuEnablementEvent;
import com.rennovio.metasys.ui.component.tree.CmdNodePopulator;
import com.rennovio.metasys.ui.component.tree.GCNavNodeModel;
import com.rennovio.metasys.ui.component.tree.GCNodePopulator;
import com.rennovio.metasys.ui.component.tree.ModifyNodePopulator;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.beans.Beans;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.TransferHandler;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Lookups treat every tree node as a DefaultNavNodeModel, so the model must hold only that node
 * type.
 */
public class NavTreeView extends DragDropTree implements NavView, GSIListener {
	private static final long serialVersionUID = 4L;
	private static final Logger logger = LogManager.getLogger(NavTreeView.class);
	/**
	 * The listener and event methods delegate to this helper. It is set only by the runtime
	 * constructor and nulled by cleanUp.
	 */
	private DirectableComponentHelper componentHelper = null;
	private boolean showExtensions = false;
	private String title = "Untitled Navigation View";
	/**
	 * Interned in the constructor, so the == comparisons against string literals throughout the
	 * class match by identity. It stays empty when no view definition is given.
	 */
	private String viewType = "";
	private ViewDefinition viewDefinition;
	
	/**
	 * Maps a node reference to every root-to-node path at which it was indexed. A reference can
	 * map to several paths, and the map is cleared only when updateView receives a null parent.
	 */
	private Map<String, List<TreeNode[]>> treeIndex = new HashMap<String, List<TreeNode[]>>();
	/**
	 * Static, so it is shared by every instance. It holds the label of the last Hardware site or
	 * archive node passed to updateView.
	 */
	private static String jciSiteOrNodeName = null;
	/**
	 * Non-null while handleTreeExpansion fires its expand event, so getExpandingTreePath can tell
	 * the event's handlers which node is expanding.
	 */
	private TreePath expandingTreePath = null;
	private Integer classIdForWS = null;
	/**
	 * Host names of the device and server nodes that are expanded with detailed GSI registration.
	 * The set is synchronized, and in Hardware view prepareForShow hands it to GSIServer as is.
	 */
	private Set<String> expandedDevices = Collections.synchronizedSet(new HashSet<String>());
	/**
	 * Passed to registerGSIListener. It is true only for a Hardware view, when GSI is supported,
	 * the user can view the nav tree and a site is logged in.
	 */
	private boolean isAllItemsTreeOnSD = false;
	/**
	 * Gates every GSIServer call in the class. Only enableGSISupport sets it, and only when the
	 * service mode supports GSI.
	 */
	private boolean requiresGSISupport = false;
	
	public NavTreeView() {
		// With no definition, viewType stays empty, so no status renderer is chosen.
		this(null);
	}

	public NavTreeView(ViewDefinition viewDef) {
		logger.debug("NavTreeView()");
		// In a GUI builder only the layout and background are set. The helper, expansion listener
		// and drag support are skipped.
		if (Beans.isDesignTime()) {
			setLayout(new BorderLayout());
			setBackground(Color.yellow);
		} else {
			if (viewDef != null) {
				viewDefinition = viewDef;
				setTitle(viewDef.getName());
				viewType = viewDef.getType().intern();
			}
			
			if (MetasysProperties.serviceModeSupportsGSI()) {
				// For example, a Hardware view opened while logged into a site by a user who may
				// view the nav tree registers as an all-items tree.
				isAllItemsTreeOnSD = viewType == "Hardware" &&
					   MetasysProperties.getUser().getUserProperties().getCanViewNavTree() &&
					   FrameworkProperties.isLoggedIntoSite();
			}

			// Each type outside these five keeps the tree's default renderer.
			if (viewType == "Hardware" ||
				viewType == "UnlicensedItems" ||
				viewType == "Equipment" ||
				viewType == "Spaces") {
				setCellRenderer(new StatusSupport.NavNodeRenderer("Hardware"));
			} else if (viewType == "UserDefined") {
				setCellRenderer(new StatusSupport.NavNodeRenderer("UserDefined"));
			}
			
			setComponentHelper(new DirectableComponentHelper());
			addTreeWillExpandListener(new ExpansionListener());
			this.setLayout(new BorderLayout());
			// Reporting COPY_OR_MOVE as the source actions, together with setDragEnabled, lets
			// nodes be dragged out of the tree.
			setTransferHandler(new TransferHandler()
			{
				private static final long serialVersionUID = -8987131572125752201L;

				@Override
				public int getSourceActions(final JComponent c)
				{
					return TransferHandler.COPY_OR_MOVE;
				}
			});
			this.setDragEnabled(true);
			// The tree must be registered with ToolTipManager before tooltips from its renderer
			// are shown.
			ToolTipManager.sharedInstance().registerComponent(this);
		}
	}

	/**
	 * Enablement is recomputed after the visitor runs, so it reflects any change the visit made to
	 * the selection.
	 */
	@Override
	public void accept(Visitable visitor) {	
      visitor.visit(this);
      handleMenuEnablement();
	}
	
    /**
     * Only a single selected node of type device or server is handled. Remove from Site is enabled
     * exactly when that node is offline, both through an enablement event and directly on the
     * popup menu item. An offline device gives a descriptor with true and an enabled item, while
     * any other node type leaves the menu untouched.
     */
    public void handleMenuEnablement() {
      NavNode node = getSelectedNode();
      if (node == null) {
         return;
      }
   
      if (node.getType().equals("device") || node.getType().equals("server")) {
         boolean isOffLine = false;
         if (node.isOffline()) {
            isOffLine = true;
         }
   
         // Set the enablement of the specific menu items on the context menu.
         Vector<MenuEnablementDescriptor> enablementDescriptors =
            new Vector<MenuEnablementDescriptor>();
         enablementDescriptors.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.ACTION_REMOVE_FROM_SITE,
            isOffLine));
   
         fireComponentChangedEvent(new SetMenuEnablementEvent(enablementDescriptors));
         /*
          * If a device or server is offline, the Remove from Site menu item needs to be enabled.
          */
   
         MenuItemSpecification menuItemSpec = MetasysMenuItemSpecification.ACTION_REMOVE_FROM_SITE;
         // The item is looked up by its resource key in the shared popup menu, and a missing item
         // is skipped below.
         JMenuItem menuItem =
            MenuBarCreationStrategyImpl.getMenuItem(MetasysComponentDirector.getComponentMouseListener().getPopupMenu(),
               menuItemSpec.getResourceKey());
         if (menuItem != null) {
            menuItem.setEnabled(isOffLine);
         }
   
      }
   }

	@Override
	public void addComponentChangedListener(ComponentChangedListener listener) {
		this.getComponentHelper().addComponentChangedListener(listener);
	}

	/**
	 * Wraps the reference in a DefaultNavNodeModel and searches the loaded tree by equals. Nothing
	 * is loaded, and the result is null when there is no model.
	 */
	public DefaultMutableTreeNode findCachedNode(String reference) {
		DefaultTreeModel model = (DefaultTreeModel)this.getModel();
		if (model == null)
		{
			return null;
		}
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)model.getRoot();

		return findNode(root, new DefaultNavNodeModel(reference));
	}
	
	/**
	 * Recurses up the reference's parent chain until a loaded node is found, so the result is the
	 * closest ancestor already in the tree.
	 */
	public DefaultMutableTreeNode findDeepestCachedAncestorNode(FullyQualifiedReference reference) {
		DefaultMutableTreeNode node = findCachedNode(reference.toString());
		if (node != null) {
			logger.debug("Reference, " + reference + " was already cached.");
			return node;
		}
		
		FullyQualifiedReference parent = reference.getParent();
		return findDeepestCachedAncestorNode(parent);
	}
	
	/**
	 * Returns an empty set unless GSI support is enabled. A UserDefined view asks its root for the
	 * devices it contains. A Hardware view returns the expanded host names when logged into a
	 * site, and otherwise only the root device's host name. Any other view type gets an empty set.
	 */
	private Set<String> findDevicesRequiringDetailedRegistration() {
		if (!requiresGSISupport) {
			return new HashSet<String>();
		}
		Set<String> devices = new HashSet<String>();
		if (null != treeModel) {
			if (viewType == "UserDefined") {
				if (treeModel.getRoot() instanceof DefaultNavNodeModel) {
					devices = ((DefaultNavNodeModel)treeModel.getRoot()).identifyContainedDevices(devices);
				}
			} 
			else if (viewType == "Hardware") {
				// When not logged into a site, only the root device is monitored.
				if (FrameworkProperties.isLoggedIntoSite()) {
					// This is the shared set itself, not a copy.
					devices = expandedDevices;
				} else {
					String hostName = WizardUtil.getHostNameOfDevice(FrameworkProperties.getRootDeviceReference());
					devices.add(hostName);
				}
			}
		}
		return devices;
	}

	@Override
	public void fireComponentChangedEvent(EventObject event) {
		this.getComponentHelper().fireComponentChangedEvent(event);
	}

	@Override
	public int getClassId() {
		return -1;
	}

	@Override
	public Component getComponent() {
		return getContainer();
	}

	@Override
	public Container getContainer() {
		return this;
	}

	@Override
	public EventObject getEvent() {
		return new SetSelectedItemEvent(ObjectInstanceWrapper.newSelectable(this));
	}
	
	/**
	 * Tries the loaded tree first. On a miss, it walks the reference's dot-separated prefixes and
	 * loads each missing level through handleTreeExpansion on the last path found. For "A.B.C" it
	 * looks for "A", "A.B" and then "A.B.C", searching each one below the node found before it.
	 * Loading can change the selection, so the selection is restored at the end.
	 */
	@Override
	public NavNode getNavNode(String reference) {
		NavNode node = null;
		
		// try return object from the tree, if not found, expand the tree to find/load the object.
		DefaultMutableTreeNode temp = findCachedNode(reference);
		if (temp != null) {
			node = (NavNode) temp.getUserObject();
		} else if (reference.length() > 0) {
			// get the root node for the tree.
			DefaultTreeModel model = (DefaultTreeModel)this.getModel();
			if (model == null)
			{
				return null;
			}
			DefaultMutableTreeNode root = (DefaultMutableTreeNode)model.getRoot();

			// A reference whose first character differs from the root's reference cannot be in
			// this tree, so no loading is tried.
			if (root == null || root.getUserObject() == null
					|| (((NavNode) root.getUserObject()).getReference()
							.charAt(0) != reference.charAt(0))) {
				return null;
			}

			// save off the selected path so we can restore it.
			TreePath selectedPath = null;
			selectedPath = this.getSelectionPath();

			// walk the tree finding nodes that match the selected node's path
			StringTokenizer tokenizer = new StringTokenizer(reference, ".");
			// The buffer is only sized from the reference and then emptied. It accumulates
			// prefixes joined by dots.
			StringBuffer path = new StringBuffer(reference);
			path.setLength(0);
			int i = 0;
			TreePath parentPath = null;

			while (tokenizer.hasMoreElements()) {
				String refElement = tokenizer.nextToken();
				path.append(refElement);

				temp = findNode(root, new DefaultNavNodeModel(path.toString()));

				if (temp != null) {
					root = temp;
					parentPath = new TreePath(root.getPath());	
				} else {
					// If even the first prefix is missing, parentPath is still null, so
					// handleTreeExpansion fires the expand event without recording a path.
					this.handleTreeExpansion(parentPath);
					
					// try to navigate the tree again.
					temp = findNode(root, new DefaultNavNodeModel(path.toString()));
					if (temp != null) {
						root = temp;
						parentPath = new TreePath(root.getPath());	
					}
				}	
				
				path.append(".");
				i++;
			}

			// temp holds the result of the last prefix lookup, which is the full reference.
			if (temp == null) {
				logger.error("This node can't be found:" + reference);
			} else {
				node = (NavNode) temp.getUserObject();
			}

			this.setSelectionPath(selectedPath);
		}
		return node;
	}

	/**
	 * Get the Reference of the selected object.
	 */
	@Override
	public String getReference() {
		NavNode node = this.getSelectedNode();
		if (node == null) return "";
		else return node.toString();
	}

	@Override
	public Object getSelectedData(String identifier) {
		// The identifier is interned so it can be compared by identity. Any identifier other than
		// SELECTED_OBJ_REF yields null.
		if (identifier.intern() == "SELECTED_OBJ_REF") {
			if (getSelectedNode() != null) {
				return getSelectedNode().getReference();
			}
		}
		return null;
	}

	@Override
	public String getTitle() {
		return this.title;
	}

	@Override
	public String getType() {
		return viewType;
	}

	@Override
	public Component getUIComponent() {
		return this;
	}

	@Override
	public ViewDefinition getViewDefinition()
	{
		return viewDefinition;
	}

	/**
	 * Fires the expand event only for a null path or a node with no children yet, so nodes that
	 * are already loaded are not fetched again. Any path given is exposed through
	 * getExpandingTreePath while the event is handled.
	 */
	public void handleTreeExpansion(TreePath path) {
		int childrenCount = 0;
		if (path != null) {
			expandingTreePath =  path;
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
			if (node != null){
				childrenCount = node.getChildCount();
			}
		}

		if (childrenCount == 0 ) {
			try {
				Component mainFrame = SwingUtilities.getRoot(this);
				// SwingUtilities.getRoot returns null when the tree is not inside a window, and
				// then no event is fired and nothing loads.
				if (mainFrame != null) {
					// apply the wait cursor
					mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

					NavTreeViewExpandNodeEvent expandEvent = new NavTreeViewExpandNodeEvent(this);
					fireComponentChangedEvent(expandEvent);
				}
			} finally {
				// remove the wait cursor
				Component mainFrame = SwingUtilities.getRoot(this);
				if (mainFrame != null) {
					mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
			}
		}
			
		// Cleared in every case, so the path is visible only while the event is being handled.
		expandingTreePath = null;
	}

	@Override
	public boolean isInEditMode() {
		return isViewEditable();
	}

	public boolean isShowExtensions() {
		return showExtensions;
	}

	@Override
	public boolean isViewEditable() {
		return false;
	}

	@Override
	public void parentActivated() {
	}

	@Override
	public void parentDeactivated() {
	}

	@Override
	public boolean prepareForDelete() {
		// Detaches from GSI updates and drops the model, so later lookups find no model and return
		// null.
		if (requiresGSISupport && MetasysProperties.serviceModeSupportsGSI()) {
			GSIServer.instance().deregisterGSIListener(this);
		}
		setModel(null);
		return true;
	}

	@Override
	public void prepareForHide() {
		if (requiresGSISupport && MetasysProperties.serviceModeSupportsGSI()) {
			GSIServer.instance().deregisterGSIListener(this);
		}
	}
		
	@Override
	public void prepareForShow() {
		//replace model if null
		if ((this.getModel() == null) || (this.getModel().getRoot() == null)) {
			this.handleTreeExpansion(null);
		}
		if (this.getModel() == null) {
			return;
		}
		// UnlicensedItems views never register with GSIServer. The check ignores case here, unlike
		// the identity comparisons elsewhere.
		if (requiresGSISupport &&  MetasysProperties.serviceModeSupportsGSI() && !viewType.equalsIgnoreCase("UnlicensedItems")) {
			// request detailed updates for the devices this view currently shows
			Set<String> ids = findDevicesRequiringDetailedRegistration();
			if (ids.size()>0) {
				GSIServer.instance().requestDetailedRegistration(ids, this);
			}
			GSIServer.instance().registerGSIListener(this, isAllItemsTreeOnSD);
		}
	}

	@Override
	public void refresh() {
		// Deregistration comes first and the expanded set is replaced, because rebuilding the
		// model collapses every device node.
		if (requiresGSISupport && MetasysProperties.serviceModeSupportsGSI()) {
			GSIServer.instance().deregisterGSIListener(this);
			expandedDevices = Collections.synchronizedSet(new HashSet<String>());  // all device nodes will collapse as part of model refresh
		}
		
		// reset model and call prepareForShow to allow registration of this component with the GSI Server
		//   and request detailed updates for relevant devices (if appropriate).
		setModel(null);
		expandingTreePath =  null;
		handleTreeExpansion(null);//refresh the tree.
		prepareForShow();  // registers with GSIServer and sets appropriate level of GSI interest for this tree
	}

	@Override
	public void removeComponentChangedListener(ComponentChangedListener listener) {
		this.getComponentHelper().removeComponentChangedListener(listener);
	}

	/**
	 * The flag is not used. The selected node is only repainted through nodeChanged.
	 */
	public void setActivated(boolean activated) {
		if (getSelectionPath() != null) {
			TreeNode node = (TreeNode)getSelectionPath().getLastPathComponent();
			if (node != null && getModel() instanceof DefaultTreeModel) {
				//repaint the tree for the selected item.
				((DefaultTreeModel)getModel()).nodeChanged(node);;
			}
		}
	}

	@Override
	public void setEditMode(boolean editMode) {}

	public void setShowExtensions(boolean b) {
		showExtensions = b;
	}

	@Override
	public void setTitle(String string) {
		if (string != null) {
			title = string;
		}
	}

	@Override
	public void setProductVersionsEnabled(boolean enableProdVers) {
		// The rootVisible change is fired without changing that property, so the tree UI lays out
		// its rows again with the renderer's new setting.
		if (getCellRenderer() instanceof StatusSupport.NavNodeRenderer)
		{
			((StatusSupport.NavNodeRenderer)getCellRenderer()).setProductVersionsEnabled(enableProdVers);
			firePropertyChange("rootVisible", false, true);
		}
		else if (getCellRenderer() instanceof NavTreeNodeRenderer)
		{
			((NavTreeNodeRenderer)getCellRenderer()).setProductVersionsEnabled(enableProdVers);
			firePropertyChange("rootVisible", false, true);
		}
	}

	@Override
	public void setUserNamesEnabled(boolean enableUserNames) {
		// Handled like setProductVersionsEnabled: the renderer is updated, then a rootVisible
		// change makes the tree lay out again.
		if (getCellRenderer() instanceof StatusSupport.NavNodeRenderer)
		{
			((StatusSupport.NavNodeRenderer)getCellRenderer()).setUserNamesEnabled(enableUserNames);
			firePropertyChange("rootVisible", false, true);
		}
		else if (getCellRenderer() instanceof NavTreeNodeRenderer)
		{
			((NavTreeNodeRenderer)getCellRenderer()).setUserNamesEnabled(enableUserNames);
			firePropertyChange("rootVisible", false, true);
		}
	}

	/**
	 * Shows/hides validation labels.
	 * 
	 * @param enabled
	 *            <code>true</code> Show validation labels <code>false</code> Suppress validation labels
	 */
	@Override
	public void setValidationLabelsEnabled(boolean enabled) {
		// Handled like setProductVersionsEnabled: the renderer is updated, then a rootVisible
		// change makes the tree lay out again.
		if (getCellRenderer() instanceof StatusSupport.NavNodeRenderer)
		{
			((StatusSupport.NavNodeRenderer)getCellRenderer()).setValidationLabelsEnabled(enabled);
			firePropertyChange("rootVisible", false, true);
		}
		else if (getCellRenderer() instanceof NavTreeNodeRenderer)
		{
			((NavTreeNodeRenderer)getCellRenderer()).setValidationLabelsEnabled(enabled);
			firePropertyChange("rootVisible", false, true);
		}
	}

	@Override
	public void setViewEditable(boolean editable) {}

	@Override
	public void unselect() {
	}

	private DirectableComponentHelper getComponentHelper() {
		return componentHelper;
	}

	private void setComponentHelper(DirectableComponentHelper componentHelper) {
		this.componentHelper = componentHelper;
	}

	@Override
	public void setCategory(int categoryID) {
	}

	/**
	 * Get the category
	 */
	@Override
	public int getCategory() {
		return 5;
	}

	@Override
	public void setViewPermitted(boolean isPermitted){

	}

	/**
	 * Get the view permission
	 */
	@Override
	public boolean getViewPermitted(){

		return true;
	}

	/**
	 * The parent is resolved by equals, checking the root before searching below it, and is marked
	 * as able to hold children. Nothing is inserted when its path is not visible. A parent that is
	 * not an archive and has no children loaded is only flagged as a parent and collapsed, so its
	 * full list of children loads on the next expand rather than showing just this one.
	 */
	public void insertNewChild(DefaultNavNodeModel parent, DefaultNavNodeModel child) {
		DefaultTreeModel model = (DefaultTreeModel)this.getModel();
		if (model == null)
		{
			return;
		}
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
		DefaultMutableTreeNode parentNode = root;
		if (!parent.equals(root.getUserObject())) {
			parentNode = findNode(root, parent);
		}

		if (parentNode != null) {
			TreePath treePath = new TreePath(parentNode.getPath());
			DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)treePath.getLastPathComponent();
			treeNode.setAllowsChildren(true);
			model.nodeChanged(treeNode);
			if (!this.isVisible(treePath)) {
				return;
			}

			if (!((DefaultNavNodeModel)parentNode).getType().equals("archive") && parentNode.getChildCount() <= 0) {
				if (!((DefaultNavNodeModel)parentNode).isParent()) {
					((DefaultNavNodeModel)parentNode).setIsParent(true);
					setExpandedState(treePath, false);
				}
				return;
			}

			int index = parentNode.getChildCount();
			// Clone the navnodemodel
			DefaultNavNodeModel copy = (DefaultNavNodeModel)child.clone();
			model.insertNodeInto(copy, parentNode, index);
			addNodesToIndex(copy);
		}
	}

	public boolean hasSpaceNode() {
		boolean hasSpace = false;
		DefaultTreeModel model = (DefaultTreeModel)this.getModel();
		if (model == null)
		{
			return false;
		}
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
		hasSpace = hasSpaceObject(root);
		return hasSpace;
	}

	/**
	 * Depth-first from the last child backwards, stopping at the first node with class id 806.
	 */
	private boolean hasSpaceObject(DefaultMutableTreeNode treeNode) {
		if (((NavNode) treeNode).getClassId().intValue() == 806) {
			return true;
		} else {
			int num = treeNode.getChildCount();
			boolean hasSpace = false;
			for (int i = num - 1; i > -1 && !hasSpace; i--) {
				DefaultMutableTreeNode temp = (DefaultMutableTreeNode) treeNode.getChildAt(i);
				hasSpace = hasSpaceObject(temp);
			}
			return hasSpace;
		}
	}

	/**
	 * Find the tree node corresponding to a pass in node user object
	 * 
	 * @param top
	 *            <code>DefaultMutableTreeNode</code> - starting point
	 * @param nodeObject
	 *            <code>NavNode</code>
	 * @return <code>DefaultMutableTreeNode</code> - tree node for a user object
	 */
	public DefaultMutableTreeNode findNode(DefaultMutableTreeNode top, Object nodeObject ) {
		DefaultMutableTreeNode result = null;
		if (((DefaultNavNodeModel)top.getUserObject()).equals(nodeObject)) {
			// Top match
			result = top;
		} else {
			int num = top.getChildCount();
			// Look at children
			for (int i = num - 1; i > -1 && result == null; i--) {
				result = findNode((DefaultMutableTreeNode) top.getChildAt(i), nodeObject);
			}
		}
		return result;
	}

	/**
	 * Installs the passed node as the tree root when no parent is given, otherwise replaces the
	 * parent's children with the children of the passed node.
	 * 
	 * @param node
	 * @param childNode
	 */
	@Override
	public void updateView(MutableTreeNode node, NavNode childNode) {
		if (childNode == null) {
			logger.info("NavTreeView: You never pass in a null node");
			return;
		}
		// The view type is stamped on the node before it is tested against Hardware below.
		childNode.setViewType(this.getType());
		
		if( ((childNode.getViewType().equals( "Hardware" )) && (childNode.getType().trim().equals("site") ) ) || ((childNode.getViewType().equals("Hardware")) && (childNode.getType().trim().equals( "archive"))) ) {
			// Remember the site or archive name.
			if( !childNode.getLabel().equals(jciSiteOrNodeName) ) {
				jciSiteOrNodeName = childNode.getLabel();  
			}
		}
	
		DefaultMutableTreeNode parentNode = null;
		if (node != null) {
			parentNode = (DefaultMutableTreeNode) node;
		}
		// The index is cleared whenever no parent is given. A new model with the node as root is
		// built only when the tree has none, and asksAllowsChildren makes node flags rather than
		// child counts decide leaf display.
		if (parentNode == null) {
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) childNode;
			treeIndex.clear();
			if (getModel() == null) {
				DefaultTreeModel model = new DefaultTreeModel(root);
				model.setAsksAllowsChildren(true);
				addNodesToIndex((DefaultNavNodeModel)root);
				this.setModel(model);
			}
		}
		else {
			DefaultMutableTreeNode child= (DefaultMutableTreeNode) childNode;
			// The count is read up front and the first child is taken each time, because add moves
			// the child out of childNode, shifting the rest down by one.
			parentNode.removeAllChildren();
			int count = child.getChildCount();
			for (int i = 0; i < count ; i++) {
				DefaultMutableTreeNode grandChild= (DefaultMutableTreeNode)child.getChildAt(0);
				parentNode.add(grandChild);
				addNodesToIndex((DefaultNavNodeModel)grandChild);
			}
			// An empty reply marks the parent as having no children.
			if (count == 0)
			{
				((DefaultNavNodeModel)parentNode).setIsParent(false);
			}
			((DefaultTreeModel) getModel()).nodeStructureChanged(parentNode);
		}
	}
	
	public static String getSiteName() {
		return jciSiteOrNodeName;
	}
	
	
	/**
	 * Recurses through the subtree, adding each node's root-to-node path under its reference.
	 * Indexing the same node twice stores its path twice.
	 */
	private void addNodesToIndex(DefaultNavNodeModel node)
	{
		List<TreeNode[]> treeNodes = treeIndex.get(node.getReference());
		if(treeNodes == null)
		{
			treeNodes = new ArrayList<TreeNode[]>();
			treeIndex.put(node.getReference(), treeNodes);
		}
		treeNodes.add(node.getPath());
		Enumeration<?> enumeration = node.children();
		while(enumeration.hasMoreElements())
		{
			addNodesToIndex((DefaultNavNodeModel)enumeration.nextElement());
		}
	}
	
	@Override
	public NavNode getSelectedNode()
	{
		NavNode result = null;
		// Null unless exactly one node is selected and its user object is a NavNode.
		if (this.getSelectionCount() == 1) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) this.getSelectionPath().getLastPathComponent();
			Object tNode = node.getUserObject();
			if (tNode instanceof NavNode)
			{
				result = (NavNode)tNode;
			}
		}
		return result;
	}
	
	@Override
	public NavNode[] getSelectedNodes()
	{
		// Never returns null. With no selection it returns an empty array.
		NavNode[] results = null;
		if(this.getSelectionCount() > 0)
		{
			TreePath[] paths = this.getSelectionPaths();
			results = new NavNode[paths.length];
			for(int i = 0; i < paths.length; i++)
			{
				results[i] = (NavNode)((DefaultMutableTreeNode)paths[i].getLastPathComponent()).getUserObject();
			}
		}
		else
		{
			results = new NavNode[0];
		}
		
		return results;
	}
	
	/**
	 * Returns null when nothing is selected. A single node is wrapped directly, while several
	 * nodes go through a populator chosen by mode, with COMMAND used for any mode other than
	 * MODIFY.
	 */
	@Override
	public GCNavNodeModel[] getSelectedGCNodes(GCNodeSource.MODE mode)
	{
		NavNode[] navNodes = this.getSelectedNodes();
		if(navNodes == null)
		{
			return null;
		}
		else if(navNodes.length == 0)
		{
			return null;
		}
		else if(navNodes.length == 1)
		{
			return new GCNavNodeModel[]{new GCNavNodeModel(navNodes[0])};
		}
		else
		{
		GCNodePopulator populator = null;
			if(mode == GCNodeSource.MODE.COMMAND)
			{
				populator = new CmdNodePopulator(this);
			}
			else if(mode == GCNodeSource.MODE.MODIFY)
			{
				populator = new ModifyNodePopulator(this);

			}
			else
			{
				populator = new CmdNodePopulator(this);
			}
		
			return populator.populateNodes(navNodes);
		}
	}
	
	public TreePath getExpandingTreePath()
	{
		return expandingTreePath;
	}
	
	public NavNode getNavNode(TreePath path)
	{
		if(path == null)
		{
			return null;
		}
		DefaultMutableTreeNode pathComponent = (DefaultMutableTreeNode)path.getLastPathComponent();
		return (NavNode)pathComponent.getUserObject();
	}
	
	protected Map<String, List<TreeNode[]>> getTreeIndex() 
	{
		return treeIndex;
	}
	
	public Integer getClassIdForWS() {
		return classIdForWS;
	}
	
	public void setClassIdForWS(Integer classIdForWS) {
		this.classIdForWS = classIdForWS;
	}
	
	@Override
	public void cleanUp() {
		if (componentHelper != null) {
			componentHelper.cleanUp();
			componentHelper = null;
		}
		
		expandedDevices = null;
		expandingTreePath = null;
		this.removeAll();
	}
	
	@Override
	public void statusChangeOccurred() {
		if (SwingUtilities.isEventDispatchThread()) {
			if (this.isShowing()) {
				repaint();
			}
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					if (NavTreeView.this.isShowing()) {
						repaint();
					}
				}
			});
		}
	}
	
	/**
	 * Vetoes changes for nodes with no children and keeps detailed GSI registration in step with
	 * which device and server nodes are open.
	 */
	class ExpansionListener implements TreeWillExpandListener { 
		@Override 
		public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException { 
			TreePath path = event.getPath(); 
 
			if (path != null) {
				DefaultNavNodeModel pathNode = (DefaultNavNodeModel) path.getLastPathComponent();
	
				if (pathNode == null || pathNode.getChildCount() == 0) { 
					throw new ExpandVetoException(event); 
				}
				
				// Collapsing a GSI-capable node drops its host name from the expanded set and
				// cancels its detailed registration.
				if (isGSISupported(pathNode)) {
					String ipAddress = WizardUtil.getHostNameOfDevice(pathNode.getReference());
					expandedDevices.remove(ipAddress);  
					GSIServer.instance().requestDetailedDeregistration(ipAddress, NavTreeView.this);  
				} 
			}
		} 
		
		@Override 
		public void treeWillExpand(TreeExpansionEvent eve) throws ExpandVetoException { 
			// Load the children of the node first; veto the expansion if it still has none.
			TreePath path = eve.getPath(); 
			// Children are loaded before the count is checked, so a node is vetoed only if it is
			// still empty after loading.
			handleTreeExpansion(path);
			
			if (path != null) {
				// Set after handleTreeExpansion has cleared it, so it keeps this path until the
				// next expansion or refresh.
				expandingTreePath = path;
				DefaultNavNodeModel pathNode = (DefaultNavNodeModel) path.getLastPathComponent(); 
	
				if (pathNode == null || pathNode.getChildCount() == 0) { 
					throw new ExpandVetoException(eve); 
				}
				
				if (isGSISupported(pathNode)) {
					String ipAddress = WizardUtil.getHostNameOfDevice(pathNode.getReference());
					expandedDevices.add(ipAddress);  //only add IPs of Devices or Server Nodes that we request Detailed Registration from
					GSIServer.instance().requestDetailedRegistration(ipAddress, NavTreeView.this);  
				}
			}
		} 
		
		/**
		 * Needs GSI support in both the view and the service mode, and the node must be a device
		 * or a listed server type in a logged-in Hardware view.
		 */
		private boolean isGSISupported(DefaultNavNodeModel targetNode) {
			return requiresGSISupport && MetasysProperties.serviceModeSupportsGSI() && (isDeviceNode(targetNode) || isGSISupportingServerNode(targetNode));
		}
		
		private boolean isDeviceNode(DefaultNavNodeModel pathNode) {
			return viewType == "Hardware" && 
			       FrameworkProperties.isLoggedIntoSite() && 
			       pathNode.getType().equals("device");
		}
		
		/**
		 * Only server nodes whose class id is one of the four listed values qualify.
		 */
		private boolean isGSISupportingServerNode(DefaultNavNodeModel pathNode) {
			return viewType == "Hardware" && 
			       FrameworkProperties.isLoggedIntoSite() && 
			       pathNode.getType().equals("server") &&
			       (pathNode.getClassId().intValue() == 610 ||
			        pathNode.getClassId().intValue() == 425 ||
			        pathNode.getClassId().intValue() == 769 ||
			        pathNode.getClassId().intValue() == 393); 
		}
	}
	
	
	public boolean requiresGSISupport() {
		return requiresGSISupport;
	}
	
	/**
	 * Does nothing when the service mode lacks GSI. Nothing in the class sets the flag back to
	 * false.
	 */
	public void enableGSISupport() {
		if (MetasysProperties.serviceModeSupportsGSI()) {
			requiresGSISupport = true;
		}
	}
}
