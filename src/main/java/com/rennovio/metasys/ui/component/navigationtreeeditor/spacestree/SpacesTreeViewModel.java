/*
 * Backs an editable tree of space nodes under one selected site, loading nodes lazily through
 * remote navigation-view calls and tracking additions, deletions, renames and reorders until save.
 * loadTreeData must run first: it fetches and caches the spaces navigation view, and every later
 * child fetch reuses that view's type and id. Edits (addNewSpace, removeSpaces, copy, drag and
 * pasted text) create NEW nodes that carry a GOV model built from a config view and get their
 * references from updateFQRs. They also fire tree events, which this model receives as its own
 * listener to flag changed parents. saveTreeData walks the tree, collects order, new and modified
 * views, runs validation when something changed, and hands everything to SpacesTreeWriteManager
 * together with the deleted references.
 */
package com.rennovio.metasys.ui.component.navigationtreeeditor.spacestree;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.getnavview.Node;
import com.rennovio.domain.getnavview.NodeItemNameAscComparator;
import com.rennovio.domain.getnavview.NodeItemNameDescComparator;
import com.rennovio.domain.getnavviewlist.DefaultView;
import com.rennovio.domain.getnavviewlist.GetNavViewListResult;
import com.rennovio.domain.getnavviewlist.NavigationView;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.getview.ViewData;
import com.rennovio.domain.type.EnumDataType;
import com.rennovio.domain.type.StringDataType;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.framework.mve.MVEUtil;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.gov.MetasysGOVModel;
import com.rennovio.metasys.ui.component.navigationtreeeditor.CustomTreeModel;
import com.rennovio.metasys.ui.component.navigationtreeeditor.NavigationTreeUtils;
import com.rennovio.metasys.ui.component.navigationtreeeditor.NavigationViewException;
import com.rennovio.metasys.ui.component.navigationtreeeditor.NodeOrderedEvent;
import com.rennovio.metasys.ui.component.navigationtreeeditor.SaveStatus;
import com.rennovio.metasys.ui.component.navigationtreeeditor.objectOrder.IObjectOrderChangeListener;
import com.rennovio.metasys.ui.component.navigationtreeeditor.objectOrder.IObjectOrderSaveListener;
import com.rennovio.metasys.ui.component.navigationtreeeditor.objectOrder.WriteObjectOrderData;
import com.rennovio.metasys.ui.component.navigationtreeeditor.spacestree.SpacesTreeNode.State;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@SuppressWarnings("serial")
public class SpacesTreeViewModel extends CustomTreeModel implements TreeModelListener {
	private static final Logger logger = LogManager.getLogger(SpacesTreeViewModel.class);
	
	/**
	 * allowsNewChildren refuses children once the parent reference splits into this many or more
	 * dot-separated parts.
	 */
	public static final int MAX_SPACES_DEPTH = 10;
	/**
	 * dragString rejects pasted text with more lines than this before creating any space.
	 */
	private static final int MAX_INSERT_SIZE = 20000;
	
	private String cannotChangeParents = LangStringResources.getString("spacestreeeditor.cannotchangeparents");
	private String UnableToLoadView = LangStringResources.getString("spacestreeeditor.unabletoloadview");
	/**
	 * Used with MessageFormat, with the failing node reference as its argument.
	 */
	private String UnableToLoadChildren = LangStringResources.getString("spacestreeeditor.unabletoloadchildren");

	/**
	 * Site reference passed to the last loadTreeData call; resetView reloads with it, and it stays
	 * empty until the first load.
	 */
	private String selectedSiteReference = "";
	
	/**
	 * Cached result of getSpacesView; null means the next loadTreeData fetches it again.
	 * getChildNodes reads its type and id, so it must be loaded before any child fetch.
	 */
	private NavigationView spacesView = null;

    private IObjectOrderChangeListener changeListener = null;
    private IObjectOrderSaveListener saveListener = null;
    
    /**
     * References of EXISTING spaces the user removed. They are sent to the writer on save, and
     * getChildNodes drops a fetched node whose reference is listed here. Only resetView clears it.
     */
    private HashSet<String> deletedSpaces = new HashSet<String>();
    /**
     * Set only when getSpacesView had to fill in a missing default-view node: true if the Spaces
     * view call returned a node, false if it fell back to the Hardware tree.
     */
    private boolean spaceViewExists = false;
    
    /**
     * Config view for nodes without a live reference. It is fetched on first need and reused for
     * every later new node of this model; resetView does not clear it.
     */
    private ViewData configView = null;
    
	public SpacesTreeViewModel() {
		// Registering itself means the model's own fire* calls reach treeNodesInserted,
		// treeNodeMoved and the other handlers below.
		addTreeModelListener(this);
	}

	public void setObjectOrderChangeListener(IObjectOrderChangeListener objectOrderChangeListener) {
	    this.changeListener = objectOrderChangeListener;
	}
	
	public void setObjectOrderSaveListener(IObjectOrderSaveListener objectOrderSaveListener){
		this.saveListener = objectOrderSaveListener;
	}

	/**
	 * Drops the cached view and the deleted list so the next load starts fresh; with loadTree
	 * false the tree keeps showing the old root until loadTreeData is called.
	 */
	public void resetView(boolean loadTree) throws NavigationViewException {
		spacesView = null;
		deletedSpaces.clear();
		
		if(loadTree) {
			this.loadTreeData(selectedSiteReference);
		}
	}
	
	/**
	 * Picks the root: if a child of the default view node has a reference equal to siteRef, that
	 * child becomes the root with freshly fetched children; otherwise the default view node itself
	 * stays root. Throws when the view or its node is missing.
	 */
	public void loadTreeData(String siteRef) throws com.rennovio.metasys.ui.component.navigationtreeeditor.NavigationViewException {
		selectedSiteReference = siteRef;

		if(spacesView == null)
			spacesView = getSpacesView();
		
		if(spacesView != null) {
			Node navView = spacesView.getDefaultView().getNode();
			
			if (navView != null){
				// Load the top level object, this must be the default view id for the building
				SpacesTreeNode root = new SpacesTreeNode(navView);
				
				// The default view node can arrive without children, so one level is fetched
				// before searching for the site.
				if (root.getNode() == null || root.getNode().size() == 0)
					root.setNode(getChildNodes(navView.getReference()));
					
				for (Node node : root.getNode()){
					if (node.getReference().equals(siteRef)){
						root = new SpacesTreeNode(node);
						
						root.setNode(getChildNodes(node.getReference()));
						
						break;
					}
				}
				
				this.setRoot(root);
				// Records the root reference as the original reference before listeners are told
				// the structure changed.
				this.setOriginalReference(root.getReference());

				// Fire that the structure has changed with respect to the building
				this.fireStructureChanged(new TreeModelEvent(this, new Object[]{root}));
			}
			else{
				logger.error("loadTreeData: Unable to find the Spaces node");
				throw new NavigationViewException(UnableToLoadView);
			}
		}
		else{
			logger.error("loadTreeData: Unable to find the All Items view");
			throw new NavigationViewException(UnableToLoadView);
		}
	}

	/**
	 * Replaces the children of the last path component with a fresh one-level fetch and fires a
	 * structure change for that path; components that are not a Node are ignored.
	 */
	public void loadChildNodes(TreePath treePath) throws NavigationViewException {
		if(treePath.getLastPathComponent() instanceof Node){
			Node failedNode = (Node) treePath.getLastPathComponent();
			
			failedNode.setNode(getChildNodes(failedNode.getReference()));
			
			fireStructureChanged(new TreeModelEvent(this, treePath));
		}
	}
	
	/**
	 * Fetches children only for EXISTING nodes flagged as parents that have none loaded, so NEW
	 * nodes are never queried remotely. A failed fetch is logged and recursion continues into
	 * whatever children the node already holds.
	 */
	public void loadAllChildNodes(SpacesTreeNode node){
		if ((node.getState() == State.EXISTING) && node.getParent()
				&& (node.getNode() == null || node.getNode().size() == 0)){
			try {
				node.setNode(getChildNodes(node.getReference()));
			} catch (NavigationViewException e) {
				logger.error(e.getMessage(), e);
			}
		}
		
		for (Node n : node.getNode()){
			loadAllChildNodes((SpacesTreeNode) n);
		}
	}
	
	/**
	 * Only nodes of class id 806 get a GOV model here. It needs a view with at least one entry,
	 * and the first element of that collection becomes the model's view data; otherwise the node
	 * is left unchanged.
	 */
	public void loadConfigView(SpacesTreeNode node) throws NavigationViewException{
		if (node.getClassId() == 806){
			ViewData view = getConfigView(node);
			
			if ((view != null) && (view.getObject() != null) && (view.getObject().getView() != null) && (view.getObject().getView().size() >= 1)){
				MetasysGOVModel model = new MetasysGOVModel();
				model.setReference(node.getReference());
				model.setViewData((View)view.getObject().getView().toArray()[0]);
				node.setGovModel(model);
			}
		}
	}

	/**
	 * Searches the navigation view list for id "93" with type "Spaces", ignoring case; the first
	 * match is kept and later matches are only logged. A command failure is rethrown as
	 * NavigationViewException, and no match returns null, which loadTreeData turns into an error.
	 */
	private NavigationView getSpacesView() throws NavigationViewException{
		NavigationView targetView = null;

		try {
			GetNavViewListResult result = ItemMonitoringAndCommandingWS.getNavViewList("", false, 1, true, true, false);
			String spacesViewID = Integer.toString(93);
			
			for (NavigationView view : result.getNavigationViews()){
				if (view.getId().equals(spacesViewID) && (view.getType().equalsIgnoreCase("Spaces"))){
					if (targetView == null)
						targetView = view;
					else
						logger.info("getSpacesView: More than one Spaces view returned");
					
					// The fill-in below always works on the first match, filling its default view
					// node when the list left it out.
					if (targetView.getDefaultView() == null || targetView.getDefaultView().getNode() == null){
						Node node = ItemMonitoringAndCommandingWS.getNavView("", "Spaces", 93, 1, false, -1, "1.0");
						
						if (node != null){
							spaceViewExists = true;
						}
						else {
							spaceViewExists = false;
							
							// Old Spaces property does not exist so get hardware tree instead.
							node = ItemMonitoringAndCommandingWS.getNavView("", "Hardware", 52, 1, false, -1, "1.0");
	
							// Hardware top-level items are flagged as non-parents, so isLeaf
							// reports them as leaves and loadAllChildNodes never expands them.
							for (Node n : node.getNode()){
								n.setParent(false);
							}
						}
						
						// Reuses an existing DefaultView, or creates one when the list returned
						// none.
						if (targetView.getDefaultView() != null){
							targetView.getDefaultView().setNode(node);
						}
						else{
							DefaultView defaultView = new DefaultView();
							defaultView.setNode(node);
							targetView.setDefaultView(defaultView);
						}
					}
				}
			}
		} catch (CommandExecutionException e) {
			logger.error("getSpacesView: Unable to load spaces editor", e);
			throw new NavigationViewException(UnableToLoadView);
		}

		return targetView;
	}

	public boolean spaceViewExists(){
		return spaceViewExists;
	}
	
	/**
	 * Fetches one level using the cached view's type and numeric id. A reference containing a dot
	 * yields that node's children; one without a dot yields a list holding only the node itself.
	 * For example "a/b.c" returns its children while "a/b" returns [node]. A null or already
	 * deleted node gives an empty list.
	 */
	private Collection<Node> getChildNodes(String reference) throws NavigationViewException{
		try {
			Node node = ItemMonitoringAndCommandingWS.getNavView(reference, spacesView.getType(), Integer.parseInt(spacesView.getId()), 1, false, -1, "1");

			Collection<Node> nodes = new ArrayList<Node>();
			
			// May have already been deleted.
			if ((node != null) && !deletedSpaces.contains(node.getReference())){
				if (node.getReference().contains(".")){
					nodes = node.getNode();
				}
				else{
					nodes.add(node);
				}
			}

			return nodes;
		} catch (NumberFormatException e){
			logger.error("getChildNodes: error parsing view ID", e);
			throw new NavigationViewException(MessageFormat.format(UnableToLoadChildren, reference), e);
		} catch (CommandExecutionException e) {
			logger.error("getChildNodes: error executing command", e);
			throw new NavigationViewException(MessageFormat.format(UnableToLoadChildren, reference), e);
		}
	}
	
	
	/**
	 * A null node or reference gives null. A non-empty reference on a node that is not NEW reads
	 * the live view with id 27. NEW nodes and empty references share the cached configView, which
	 * is fetched with this node's class id and version.
	 */
	private ViewData getConfigView(SpacesTreeNode node) throws NavigationViewException{
		ViewData view = null;
		
		try {
			if ((node == null) || (node.getReference() == null)){
				return null;
			}
			else if (!node.getReference().isEmpty() && (node.getState() != SpacesTreeNode.State.NEW)){
				view = ItemMonitoringAndCommandingWS.getView(node.getReference(), 27, true);
			}
			else{	
				if (configView == null)
					configView = ItemMonitoringAndCommandingWS.getConfigView(node.getReference(), node.getClassId(), node.getClassVersion());
				
				view = configView;
			}
			
		} catch (NumberFormatException e){
			logger.error("getConfigView: error parsing view ID", e);
			throw new NavigationViewException(MessageFormat.format(UnableToLoadChildren, node.getReference()), e);
		} catch (CommandExecutionException e) {
			logger.error("getConfigView: error executing command", e);
			throw new NavigationViewException(MessageFormat.format(UnableToLoadChildren, node.getReference()), e);
		}

		return view;
	}
	
	/**
	 * Returns SUCCESS without writing when there is no root. Validation runs only when order, new
	 * or modified data exists, so a save with deletions alone proceeds with mveData null. A
	 * canceled validation returns CANCELED; otherwise the data goes to the write manager and
	 * IN_PROGRESS is returned.
	 */
	public SaveStatus saveTreeData() {
		// save the GOV model objects
        SpacesTreeNode structureRoot = (SpacesTreeNode) this.getRoot();
        
		if (structureRoot != null) {
            HashMap<String, List<WriteObjectOrderData>> orderMap = new HashMap<String, List<WriteObjectOrderData>>();
            HashMap<String, View> modifiedMap = new HashMap<String, View>();
            HashMap<String, View> newMap = new HashMap<String, View>();
            
			// Fills the three maps in one depth-first pass over the whole tree.
			buildListOfModifiedNodes(structureRoot, orderMap, modifiedMap, newMap);
			
			MVEData mveData = null;
			
			if ((orderMap.size() > 0) || (modifiedMap.size() > 0) || (newMap.size() > 0))
				mveData = MVEUtil.performValidationOnSiteObject();

			if ((mveData == null) || !mveData.wasCanceled()) {
				// deletedSpaces goes to the writer as the live set, not a copy taken here.
				SpacesTreeWriteManager saveProcess = new SpacesTreeWriteManager((Node) this.getRoot(), saveListener);
				
				saveProcess.send(this, deletedSpaces, newMap, modifiedMap, orderMap, mveData);
				
				return SaveStatus.IN_PROGRESS;
			}
			else {
				return SaveStatus.CANCELED;
			}
		}
		
		return SaveStatus.SUCCESS;
	}

    /**
     * Order entries are grouped per host name from WizardUtil, so each host gets its own list. NEW
     * children with a GOV model contribute their full view to the new map; other children
     * contribute only when getModifiedData returns a View. Both maps are keyed by reference, so
     * duplicate references overwrite each other.
     */
    private void buildListOfModifiedNodes(SpacesTreeNode node, HashMap<String, List<WriteObjectOrderData>> orderMap,
            HashMap<String, View> modifiedMap, HashMap<String, View> newPropertyList) {

		List<WriteObjectOrderData> hostOrderList = null;			
        
		if (node.getNode() != null) {
			// The order index counts down from the number of children
			int orderIndex = node.getNode().size();

			for (Object obj : node.getNode()) {
				if (obj instanceof SpacesTreeNode) {
					SpacesTreeNode child = (SpacesTreeNode) obj;
					
					if (child.isOrderModified()) {
						String hostName = WizardUtil.getHostNameOfDevice(child.getReference());
						hostOrderList = orderMap.get(hostName);
			
						if (hostOrderList != null)
							hostOrderList.add(new WriteObjectOrderData(child.getReference(), orderIndex));
						else {
							hostOrderList = new ArrayList<WriteObjectOrderData>();
							hostOrderList.add(new WriteObjectOrderData(child.getReference(), orderIndex));
							orderMap.put(hostName, hostOrderList);
						}
					}

					if (child.getGovModel() != null){
						if (child.getState() == State.NEW){
							View newView = child.getGovModel().getViewData();
							newPropertyList.put(child.getReference(), newView);
						}
						else{						
							Object model = child.getGovModel().getModifiedData();
							if (model != null && model instanceof View) {
								View newView = (View) model;
								modifiedMap.put(child.getReference(), newView);
							}
						}
					}
					
					buildListOfModifiedNodes(child, orderMap, modifiedMap, newPropertyList);
				}
				
				// Decremented for every child, including ones that are not SpacesTreeNode, so
				// indexes keep matching positions.
				orderIndex--;
			}
		}

	}

    /**
     * Clear the ordering modified status of the object that has successfully saved its data
     * @param refName the reference of the saved object
     */
    public void saveSucceeded(String refName) {
        // Looks the node up by reference; an unknown reference or a node that is not a
        // SpacesTreeNode is ignored.
        Node node = getNode(refName);
        
        if ((node != null) && (node instanceof SpacesTreeNode)) {

            SpacesTreeNode treeNode = (SpacesTreeNode)node;
            
            treeNode.setOrderModified(false);
        }
    }
    
	/**
	 * A node is a leaf when it cannot be organized or is not flagged as a parent; any other object
	 * type is logged and treated as a leaf.
	 */
	public boolean isLeaf(Object vertex) {
		if (vertex instanceof SpacesTreeNode){
			SpacesTreeNode node = (SpacesTreeNode)vertex;

			if (!node.canOrganize() || !node.getParent())
				return true;
			else 
				return false;

		}
		else{
			logger.info("isLeaf: Unknown object type " + vertex.getClass().getName());
			return true;
		}
	}

	@Override
	protected boolean shouldUpdateItemName(Node node){
		if (NavigationTreeUtils.isFolder(node) || (node.getClassId() == 806)){
			return true;
		}
		else
			return false;
	}

    /**
     * true gives ascending item-name order, false descending.
     */
    public Comparator<Node> getNodeComparator(boolean enabled){
        Comparator<Node> comparator = null;
        
        if (enabled)
        	comparator = new NodeItemNameAscComparator();
        else
        	comparator = new NodeItemNameDescComparator();
        
        return comparator;
    }

    @Override
    public boolean isMoveAllowed(TreePath originalSelection, TreePath targetPath) {
    	boolean allowed = false;
    	
    	if (targetPath.equals(originalSelection.getParentPath())){
    		// This must be a folder
    		allowed = true;
    		
    		setStatusBarMessage("");
    	}
    	else{
	        boolean isLeaf = this.isLeaf(targetPath.getLastPathComponent());
	        
	        if (this.areSiblings(new TreePath[] {originalSelection, targetPath}) && isLeaf)
	    		setStatusBarMessage("");
			else
				setStatusBarMessage(cannotChangeParents);
    	}
    	
    	return allowed;
    }

	@Override
	public void treeNodesChanged(TreeModelEvent e) {
		if (e instanceof NodeOrderedEvent) {
    		NodeOrderedEvent event = (NodeOrderedEvent) e;
    		
    		processEvent(event);
		}
	}

	@Override
	public void treeNodesInserted(TreeModelEvent e) {
		// Every insert, including those fired by addNewSpace, marks the parent's children as
		// modified and notifies the change listener. The last path component must be a
		// SpacesTreeNode, or the cast fails.
		SpacesTreeNode parentNode = (SpacesTreeNode)e.getTreePath().getLastPathComponent();
		
		if (parentNode != null) {
		    parentNode.setChildrenModified(true);

	        if (changeListener != null) {
	            changeListener.onObjectOrderChanged();
	        }
		}
	}

	@Override
	public void treeNodesRemoved(TreeModelEvent e) {
	}

	@Override
	public void treeStructureChanged(TreeModelEvent e) {
	    if (e instanceof NodeOrderedEvent) {
	        NodeOrderedEvent event = (NodeOrderedEvent) e;
	        
	        processEvent(event);
	    }
	}
	
	/**
	 * Shared by the changed and structure-changed handlers: flags the event path's last node and
	 * notifies the change listener.
	 */
	private void processEvent(NodeOrderedEvent event){	    
        TreePath path = event.getTreePath();
        
        if (path != null) {
            SpacesTreeNode parentNode = (SpacesTreeNode)path.getLastPathComponent();
            
            if (parentNode != null) {
                parentNode.setChildrenModified(true);
                
                if (changeListener != null) {
                    changeListener.onObjectOrderChanged();
                }
            }
        }
	}
	
	@Override
	public void treeNodeMoved(TreePath oldParent, int oldIndex, TreePath newParent, int newIndex) {
	    // Only the new parent is flagged; the old parent's modified flag is left as it is.
	    SpacesTreeNode parentNode = (SpacesTreeNode)newParent.getLastPathComponent();
	    
	    if (parentNode != null) {
	        parentNode.setChildrenModified(true);
	        
	        if (changeListener != null) {
	            changeListener.onObjectOrderChanged();
	        }
	    }
	}

	public TreePath addNewSpace(TreePath parentPath){
		return addNewSpace(generateSpaceName((SpacesTreeNode) parentPath.getLastPathComponent()), null, parentPath, -1);
	}
	
	/**
	 * Returns the path to the new child, or null when the path is null or allowsNewChildren
	 * refuses it. The child starts with an empty reference, which updateFQRs replaces after
	 * insertion.
	 */
	public TreePath addNewSpace(String name, MetasysGOVModel model, TreePath parentPath, int index){
		if (parentPath != null && this.allowsNewChildren(parentPath)){
			final SpacesTreeNode parentNode = (SpacesTreeNode) parentPath.getLastPathComponent();

			if (parentNode != null){
				if (parentNode.getParent()){
					// An EXISTING parent with no loaded children is fetched first, so the new
					// child lands after real siblings and its reference avoids theirs.
					if ((parentNode.getNode() == null) || (parentNode.getNode().size() == 0)){
						try {
							loadChildNodes(parentPath);
						} catch (NavigationViewException e) {
							logger.error(e.getMessage(), e);
						}
					}
				}
				
				final SpacesTreeNode child = new SpacesTreeNode();
				
				child.setClassId(806);
				child.setClassVersion("1.0");
				child.setType("object");
				child.setReference("");
				child.setItemName(name);
				child.setLabel(name);
				parentNode.setParent(true);

				final List<Node> nodeList = this.getChildrenAsList(parentNode);
				
				// A negative or too-large index appends; with three children, index 7 becomes 3.
				if (index < 0 || index > nodeList.size())
					index = nodeList.size();
					
				final int insertIndex = index;
				
				// The list change and the reference update run on the event thread; from another
				// thread invokeAndWait blocks until they finish.
				if (SwingUtilities.isEventDispatchThread()){
					nodeList.add(insertIndex, child);
					updateFQRs(parentNode);
				}
				else{
					try {
						SwingUtilities.invokeAndWait(new Runnable() {
							public void run() {
								nodeList.add(insertIndex, child);
								updateFQRs(parentNode);
							}
						});
					} catch (InvocationTargetException e) {
						logger.error(e.getMessage(), e);
					} catch (InterruptedException e) {
						logger.error(e.getMessage(), e);
					}
				}
				
				// Load the config view, create a new GOV model with the Space name as the Name property value
				try{ 
					View spaceView = null;
					Boolean copy = false;

					// If no model exists, the config view will be returned
					if (model != null && model.getViewData() != null){
						// A given model's view is copied and copy is set, so
						// updateViewWithNodeData keeps the copied values of properties 0xbf4 and
						// 0x38c instead of deriving them from the parent.
						spaceView = View.copy(model.getViewData());
						copy = true;
					}
					else{
						spaceView = View.copy((View)getConfigView(child).getObject().getView().toArray()[0]);
					}
	
					updateViewWithNodeData(spaceView, child, parentNode, name, copy);
	
					MetasysGOVModel tempModel = new MetasysGOVModel();
					// The reference is taken after updateFQRs has run, so the model carries the
					// generated reference.
					tempModel.setReference(child.getReference());
					tempModel.setViewData(spaceView);
					child.setGovModel(tempModel);
				}
				catch(NavigationViewException e){
					logger.error("Failed to get config View for new Node", e);
				}
								
				// From another thread the insert event is queued with invokeLater, so it can
				// arrive after this method has returned the path.
				if (SwingUtilities.isEventDispatchThread())
					fireNodesInserted(new TreeModelEvent(this, parentPath, new int[]{insertIndex}, new Object[]{ child }));
				else{
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							fireNodesInserted(new TreeModelEvent(SpacesTreeViewModel.this, parentPath, new int[]{ insertIndex }, new Object[]{ child }));
						}
					});
				}

				return parentPath.pathByAddingChild(child);
			}
		}
		
		return null;
	}
	

	/**
	 * The shallowest selected path is kept as parentTree; for example, of selected paths with 4
	 * and 3 components, the 3-component one wins. EXISTING nodes are marked DELETED and recorded
	 * for save, while NEW nodes are only dropped from the tree.
	 */
	public void removeSpaces(TreePath[] targetPaths){
		TreePath parentTree = null;
		
		for (TreePath p : targetPaths){
			if (parentTree == null)
				parentTree = p;
			else if (p.getPathCount() < parentTree.getPathCount())
				parentTree = p;
			
			// update the data model
			if (p.getLastPathComponent() != null && p.getLastPathComponent() instanceof SpacesTreeNode){
				SpacesTreeNode node = (SpacesTreeNode) p.getLastPathComponent();
				
				if (node.getState() == State.EXISTING){
					node.setState(State.DELETED);
					this.deletedSpaces.add(node.getReference());
				}
			}
		}

		// Runs only after all states are set, so deletedSpaces is complete before the base class
		// removes the paths.
		super.removeReferences(targetPaths);
		
		// Updates the FQRs
		if (parentTree != null)
			updateFQRs((SpacesTreeNode)parentTree.getParentPath().getLastPathComponent());	

		// Parents left with no children lose their parent flag, so isLeaf reports them as leaves.
		for (TreePath p : targetPaths){
			SpacesTreeNode node = (SpacesTreeNode) p.getParentPath().getLastPathComponent();
			Collection<Node> col = node.getNode();

			if ((col == null) || col.size() == 0)
				node.setParent(false);
		}
	}

	/**
	 * Copies the node label into GOV property 0x956 and marks it modified, but only when that
	 * property holds a StringDataType. For NEW nodes the references under the parent are
	 * regenerated so the reference follows the new name. The node must have a GOV model.
	 */
	public void changeSpaceName(TreePath nodePath) {
		SpacesTreeNode node = ((SpacesTreeNode)nodePath.getLastPathComponent());
		MetasysGOVModel model = node.getGovModel();
		
		DataType data = model.getPropertyData(0x956);
					
		if (data instanceof StringDataType) {
		  ((StringDataType)data).setData(node.getLabel());
		  model.setPropertyModified(0x956);
		  
		  // Update the FQR
		  if ((node.getState() == State.NEW) && (nodePath.getParentPath() != null)){
			  SpacesTreeNode parent = (SpacesTreeNode) nodePath.getParentPath().getLastPathComponent();
			  
			  if (parent != null){
				  updateFQRs(parent);
			  }
		  }
		} 
	}
	
	/**
	 * Same property update as the path version, but the reference is never regenerated.
	 */
	public void changeSpaceName(SpacesTreeNode node) {
		MetasysGOVModel model = node.getGovModel();
		
		DataType data = model.getPropertyData(0x956);
					
		if (data instanceof StringDataType) {
		  ((StringDataType)data).setData(node.getLabel());
		  model.setPropertyModified(0x956);
		} 
	}
	
	/**
	 * The base name comes from dictionary 1766 at position 0, or from the entry after the parent's
	 * 0xbf4 value when the parent has class id 806. If the parent already has children, the last
	 * child's name is used instead. Trailing digits are then stripped, and the first free number
	 * is appended with the same zero padding.
	 */
	private String generateSpaceName(Node parentNode){
		List<Node> nodeList = this.getChildrenAsList(parentNode);

		// Spaces didn't exist under the site, get the first item in the MHT (the first space)
		// The first space to be inserted under this site should be the enumeration first value of "Space Type".
		String spaceName = "Space";
		
		try {
			int dictionaryId = 1766;
			int dictionaryPosition = 0;
			
			// Get the Fname for the spaces dictionary
			if ((parentNode.getClassId() == 806) && (parentNode instanceof SpacesTreeNode)){
				SpacesTreeNode node = (SpacesTreeNode) parentNode;
				
	            MetasysGOVModel govModel = node.getGovModel();
	            // The property is cloned before its domain data is read; a clone failure is logged
	            // and the base name stays "Space".
	            EnumDataType prop = ((EnumDataType) govModel.getPropertyData(0xbf4).clone());
	            Data spaceTypeData = prop.getDomainData();

				dictionaryId = (int)spaceTypeData.getEnum().getSet();			
				dictionaryPosition = Integer.valueOf(spaceTypeData.getEnum().getContent());
				dictionaryPosition++;
			}

			// currently, the parent has no children, always get the first enumeration property value from Space dictionary
			if (DictionaryUtil.getDictionaryList(dictionaryId).size() > dictionaryPosition){
				spaceName = DictionaryUtil.getEnumItem(dictionaryId, dictionaryPosition);
			}				
		} catch (CloneNotSupportedException e) {
			logger.error("CloneNotSupportedException", e);
		}

		// parent has children, get the name of the last child in that list
		if (nodeList.size() >= 1){
			// get the name of the last item in the list
			Node node = nodeList.get(nodeList.size() - 1);
			
			spaceName = node.getItemName();
		}

        
        // strip the trailing digits from the name to get the prefix
		String namePrefix = spaceName.replaceAll("\\d*$", "");

		// this is the numeric portion of the space name
        String numberSuffix = spaceName.replace(namePrefix, "");
        
        int numberStart = 1;
        int decrementCount = 0;

        // If the numeric value of the spaceName is blank, set the prefix to the spaceName
        // - This occurs if the name does not end with any digits
        // - Set the number suffix to 1, reason for this is that we are already appending a space, 
        //   so incrementing the 1 will still produce an accurate name
		if (numberSuffix.isEmpty()) {
			// "Lobby" becomes prefix "Lobby " with suffix "1", so the first candidate is "Lobby
			// 1".
			namePrefix = namePrefix + " ";
			numberSuffix = "1";
		}

        String numPrePadding = "";
    	decrementCount = numberSuffix.length();
    	numPrePadding = numberSuffix;

		try{
    		// Leading zeros parse away: "07" starts the search at 7, while the padding width stays
    		// 2.
    		numberStart = Integer.valueOf(numPrePadding);
    	}
    	catch(NumberFormatException e){
    		logger.debug(e.getMessage());
    	}

    	// Iterate through the list of children nodes, putting their item 
    	//  names into the object names set
    	Set<String> objNames = new HashSet<String>(nodeList.size());
    	for (int idx = 0; idx < nodeList.size(); idx++)
    		objNames.add(nodeList.get(idx).getItemName());
    	
    	numPrePadding = "1";

        // Ends at the first unused name, since the set of names is finite. With last child "Room
        // 07" the search tries "Room 07", which is taken, then returns "Room 08". Names are
        // compared case-sensitively here.
        for (int idx = numberStart;; idx++) {
        	numPrePadding = Integer.toString(idx);
                  
            // Pads only up to the original width, so "Room 99" moves on to "Room 100".
            while (numPrePadding.length() < decrementCount) {
            	numPrePadding = "0" + numPrePadding;
            } 
            
            if (!objNames.contains(namePrefix + numPrePadding)) {
                numberStart = idx;
                
                break;
            }                   
        }

        return namePrefix + numPrePadding;
	}
	
    /**
     * Fills a copied view for a new child. The parent's GOV model is loaded first because the
     * 0xbf4 and 0x38c cases read it. Property 0x956 gets the item name, and the 0x17a1 list is
     * emptied.
     */
    private void updateViewWithNodeData(View spaceView, SpacesTreeNode child, SpacesTreeNode parentNode, String name, Boolean copy) {
        Vector<Property> propList = spaceView.getPropertyList();
        Property tempProp;

        child.setItemName(name);
        child.setLabel(name);
        
		if (parentNode.getGovModel() == null) {
			try {
				loadConfigView(parentNode);
			} catch (NavigationViewException e) {
				logger.error(e.getMessage(), e);
			}
		}
						
        for (int i = 0; i < propList.size(); i++) {
            tempProp = propList.get(i);

            switch (tempProp.getId()) {
                case 0x956: {
                    Data prop = tempProp.getData();

                    prop.setString(child.getItemName());

                    tempProp.setData(prop);
                }
                    break;
                case 0xbf4: {
                	// When copying the configuration, use the copied data, not the parents
                	if (!copy){
            			int dictionaryId = 1766;
            			int dictionaryPosition = 0;
            			
            			// Get the Fname for the spaces dictionary
            			if (parentNode.getClassId() == 806){
            				try {
        						SpacesTreeNode node = parentNode;
        						
        			            MetasysGOVModel govModel = node.getGovModel();
        			            EnumDataType prop = ((EnumDataType) govModel.getPropertyData(0xbf4).clone());
        			            Data spaceTypeData = prop.getDomainData();

        						dictionaryId = (int)spaceTypeData.getEnum().getSet();			
        						dictionaryPosition = Integer.valueOf(spaceTypeData.getEnum().getContent());
        						dictionaryPosition++;
        					} catch (CloneNotSupportedException e) {
        						logger.error("CloneNotSupportedException", e);
        					}					
            			}

            			com.rennovio.domain.core.Enum enumeration = new com.rennovio.domain.core.Enum();
    	
	                	enumeration.setSet(dictionaryId);
	                	
	                	// Use the list size to get the default on insert
	                	if (DictionaryUtil.getDictionaryList(dictionaryId).size() > dictionaryPosition)
	                		enumeration.setContent(Integer.toString(dictionaryPosition));
	                	else{
	                		enumeration.setContent(Integer.toString(DictionaryUtil.getDictionaryList(dictionaryId).size() - 1));
	                	}
	                	
	                	Data prop = new Data();
	                	prop.setEnum(enumeration);
	                	
	                	tempProp.setData(prop);
                	}
            	}
                break;
            case 0x38c: {
				// For a non-copied view under a parent with class id 806, the parent's 0x38c
				// domain data is reused as-is.
				if (!copy && parentNode.getClassId() == 806){
					try {
						MetasysGOVModel govModel = parentNode.getGovModel();
						EnumDataType prop = ((EnumDataType) govModel.getPropertyData(0x38c).clone());
						Data enumData = prop.getDomainData();

						tempProp.setData(enumData);
					} catch (CloneNotSupportedException e) {
						logger.error("CloneNotSupportedException", e);
					}
				}
            }
                break;
            case 0x17a1: {
                Data prop = tempProp.getData();

                // The copied object reference list is emptied and marked nil.
                prop.getListof().setObjref(null);
                prop.getListof().setNil(1);

                tempProp.setData(prop);
            }
                break;
            default:
                break;
            }
        }         
    }

    /**
     * Only SpacesTreeNode parents can get children. Class id 2004 never does, and a site takes a
     * child only while it has none. Beyond that the depth limit applies: a reference like
     * "s/a.b.c.d.e.f.g.h.i.j" splits into 10 parts and is refused.
     */
    public boolean allowsNewChildren(TreePath treePath) {
    	boolean allowed = false;
		Object parentObj = treePath.getLastPathComponent();
		
		if (parentObj instanceof SpacesTreeNode){
			SpacesTreeNode parent = (SpacesTreeNode)parentObj;
 			if (parent.getClassId() == 2004){
 				allowed = false;
 			} 
			else if( parent.getType().equalsIgnoreCase("site") ) {
				// Site can only have 1 child
				if( parent.getNode().size() >= 1 ) {
					allowed = false;
				} else {
					allowed = true;
				}
			} 
			else if (parent.getReference().split("\\.").length >= MAX_SPACES_DEPTH){
				allowed = false;
			}
			else{
				allowed = true;
			}
		}

    	return allowed;
    }    


	/**
	 * Each source becomes a fresh space carrying only its item name; no model or children are
	 * copied. Indexes run on from targetIndex, while a negative index appends each one. Returns
	 * false if any insert returned null, but still inserts the rest. The save listener must be a
	 * SpacesTreeView so that endPaste can be called.
	 */
	public boolean dragTreePath(TreePath[] sourcePaths, final TreePath targetPath, int targetIndex) {
 		boolean result = true;
 		int tempIndex = targetIndex;

		for (TreePath pathSource : sourcePaths) {
			String name = ((Node) pathSource.getLastPathComponent()).getItemName();

			int insertIndex;
			if (tempIndex < 0) {
				insertIndex = tempIndex;
			}
			else {
				insertIndex = tempIndex;
				tempIndex++;
			}

			TreePath newChildPath = addNewSpace(name, null, targetPath, insertIndex);
			
			if (newChildPath == null)
				result = false;
		}
	   		
 		((SpacesTreeView)saveListener).endPaste();

 		return result;
    }

	/**
	 * Counts all nodes first so progress spans the whole paste. With sources of 3 and 2 nodes, the
	 * total is 5 and the second source starts at subTotal 3.
	 */
	public boolean copyTreePath(TreePath[] sourcePaths, final TreePath targetPath, int targetIndex) {
		boolean result = true;
		int tempIndex = targetIndex;

		int totalCount = 0;
		
		for (TreePath pathSource : sourcePaths) {
			SpacesTreeNode sourceNode = (SpacesTreeNode) pathSource.getLastPathComponent();

			totalCount = totalCount + this.getNodeCount(sourceNode);
		}

		int subTotal = 0;

		for (TreePath pathSource : sourcePaths) {
			SpacesTreeNode sourceNode = (SpacesTreeNode) pathSource.getLastPathComponent();

			int insertIndex;
			if (tempIndex < 0) {
				insertIndex = tempIndex;
			}
			else {
				insertIndex = tempIndex;
				tempIndex++;
			}

			// &= keeps trying the remaining sources after a failure, while the overall result
			// still reports it.
			result &= addNodeWithChildren(sourceNode, targetPath, insertIndex, subTotal, totalCount);			

			subTotal = subTotal + this.getNodeCount(sourceNode);
		}

		((SpacesTreeView)saveListener).endPaste();

		return result;
	}
	
	/**
	 * Appends every node at the end of the target, using the combined node count of all nodes for
	 * progress.
	 */
	public boolean copyTreePath(SpacesTreeNode[] nodes, TreePath targetPath){
		boolean result = true;	
		 
		int subTotal = 0;
		for(SpacesTreeNode node : nodes){
			result &= addNodeWithChildren(node, targetPath, -1, subTotal, getNodeCount(nodes));
			subTotal += getNodeCount(node);
		}
		
		((SpacesTreeView)saveListener).endPaste();
		
		return result;
	}

	public int getNodeCount(SpacesTreeNode[] nodes){
		int total = 0;
		for(SpacesTreeNode node : nodes){
			total += getNodeCount(node);
		}
		return total;
	}

	/**
	 * Entries that are not SpacesTreeNode add nothing to the total.
	 */
	public int getNodeCount(Collection<Node> nodes){
		int total = 0;
		
		for(Node node : nodes){
			if (node instanceof SpacesTreeNode)
				total += getNodeCount((SpacesTreeNode) node);
		}
		
		return total;
	}
	
	/**
	 * Counts the node plus all its descendants, so a node with two leaf children counts 3.
	 */
	private int getNodeCount(SpacesTreeNode node){
		// the node counts as one
		int total = 1;
		
		// get the nodes child count
		for(Node child : node.getNode()){
			total += getNodeCount((SpacesTreeNode) child);
		}
		
		return total;
	}
	
	/**
	 * Looks up this tree's own node by reference and returns false if none exists. Its GOV model
	 * is loaded first so the copy carries its configuration. Children are read from sourceNode and
	 * appended under the new path. tempCount advances by each child's subtree size so progress
	 * stays continuous.
	 */
	private boolean addNodeWithChildren(SpacesTreeNode sourceNode,
			TreePath parentNode, int i, int subTotal, int totalCount) {

		boolean result = true;
		int tempCount = subTotal;
		SpacesTreeNode treeSource = (SpacesTreeNode) getNode(sourceNode
				.getReference());

		if (treeSource == null)
			return false;

		if (treeSource.getGovModel() == null){
			try {
				loadConfigView(treeSource);
			} catch (NavigationViewException e) {
				logger.error("Failed to load GOV for copied node", e);
			}
		}

		TreePath newChildPath = addNewSpace(sourceNode.getItemName(),
				treeSource.getGovModel(), parentNode, i);

		// Progress is (subTotal + 1) * 100 / totalCount; with subTotal 3 and total 5 that is 80.
		if (totalCount > 0){
			((SpacesTreeView)saveListener).updatePasteProgress((++tempCount * 100) / totalCount);
		}

		if (sourceNode.getNode() != null) {
			for (Node node : sourceNode.getNode()) {
				// pass in -1 for the target index -- this will allow insertion to the end of the node
				result &= addNodeWithChildren((SpacesTreeNode) node, newChildPath,
						-1, tempCount, totalCount);
				
				tempCount += this.getNodeCount((SpacesTreeNode) node);
			}
		}

		return result;
	}
	
	/**
	 * Each line is one chain of tab-separated names nested under the drop target. "A\tB\tC" reuses
	 * or creates A, then B under A, then C under B. Only the first level uses insertIndex. It
	 * stops early when the line limit is exceeded or the heap is over 99% of its maximum.
	 */
	public boolean dragString(String text, TreePath dropPath, int insertIndex){
		String[] lines = text.split("\\n");
		
		if (lines.length > MAX_INSERT_SIZE){
			String message = LangStringResources.getString("spacestreeeditor.exessiveInsert");
			
			WizardUtil.displayMessageBox(MetasysProperties.metasysFrameRootPane, MessageFormat.format(message, lines.length, MAX_INSERT_SIZE));
			
			((SpacesTreeView)saveListener).endPaste();
				
			return false;
		}
		
		for (int i = 0; i < lines.length; i++) {
			Runtime runtime = Runtime.getRuntime();
			// Used memory is measured against maxMemory, the limit the heap can grow to, not the
			// current heap size.
			double percentUsed = 100*((runtime.totalMemory() - runtime.freeMemory())/(double)runtime.maxMemory());
			
			if (percentUsed > 99){
				String message = LangStringResources.getString("spacestreeeditor.lowmemory");
				
				WizardUtil.displayErrorBox(MetasysProperties.metasysFrameRootPane, message);
				
				((SpacesTreeView)saveListener).endPaste();
				
				return false;
			}
			
			String[] names = lines[i].split("\\t");
			
			createSpaces(names, dropPath, insertIndex);
			
			((SpacesTreeView)saveListener).updatePasteProgress((i * 100) / lines.length);
		}
		
		((SpacesTreeView)saveListener).endPaste();
		
		return true;
	}
	
	/**
	 * Loads an EXISTING parent's children first so the duplicate check sees them. The name is
	 * trimmed and an empty name becomes "_". An existing child whose name matches ignoring case is
	 * reused instead of creating a duplicate. The remaining names recurse one level deeper, always
	 * appending.
	 */
	private void createSpaces(String[] names, TreePath dropPath, int insertIndex){ 
		SpacesTreeNode parent = (SpacesTreeNode)dropPath.getLastPathComponent();
		
		if ((parent.getState() == State.EXISTING) && parent.getParent()){
			if (parent.getNode() == null || parent.getNode().size() == 0){
				try {
					parent.setNode(getChildNodes(parent.getReference()));
				} catch (NavigationViewException e) {
					logger.error(e.getMessage(), e);
				}
			}
		}
		
		String name = names[0].trim();
		
		if (name.isEmpty())
			name = "_";
		
		// Does name exist in parent
		TreePath spaceNode = null;
		
		if (parent.getNode() != null){
			for (Node node : parent.getNode()){
				if (node.getItemName().equalsIgnoreCase(name)){
					Object[] paths = new Object[dropPath.getPath().length+1];
					
					for (int i = 0; i < dropPath.getPath().length; i++){
						paths[i] = dropPath.getPath()[i];
					}
					
					// The single-element TreePath's first component is the node itself, so the new
					// path simply extends dropPath with the matching child.
					paths[dropPath.getPath().length] = new TreePath(node).getPath()[0];
					
					spaceNode = new TreePath(paths);
					
					break;
				}
			}
		}
		
		// did not exist so create new space
		if (spaceNode == null)
			spaceNode = addNewSpace(name, null, dropPath, -1);
		
		// Recursion stops when names run out or addNewSpace refused to create the space.
		if (names.length > 1 && spaceNode != null){
			String[] pathPart = new String[names.length-1];
			
			for (int i = 1; i < names.length; i++){
				pathPart[i - 1] = names[i];
			}
			
			createSpaces(pathPart, spaceNode, -1);
		}
	}

	// Recursive method to regenerate the FQRs of new spaces under the parent
	public void updateFQRs(SpacesTreeNode parent) {
		// Load parent children
		List<Node> nodeList = this.getChildrenAsList(parent);
		
		// Check if parent had children
		if (nodeList.size() <= 0)
			return;

	    // Valid FQR values, used to make sure the FQR name doesn't match any other child space
		HashSet<String> validFQRs = new HashSet<String>(nodeList.size());
		
	    // Populate the valid FQRs with the existing children FQRs
		for (Node node : nodeList) {
			// References of EXISTING children go in first, and their subtrees are updated, so new
			// siblings never reuse a reference that is already present.
			if ((node instanceof SpacesTreeNode) && (((SpacesTreeNode)node).getState() == State.EXISTING)) {
				validFQRs.add(((SpacesTreeNode) node).getReference());
				
				updateFQRs((SpacesTreeNode)node);
			}
		}
		
	    // Create the FQRs for the new children
	    // - Loop until a valid FQR is generated
	    // - The space name will only contain alpha numeric values, all invalid characters being replaced with an empty string
	    // - Add the prefix as the parentFQR, or the site reference if the parent is a site
	    // - Add a - to the end of the fqr with its corresponding numeric value
	    //   if this fqr already exists		
		for (Node node : nodeList) {
			// Only NEW children get a reference; EXISTING ones keep theirs.
			if ((node instanceof SpacesTreeNode)  && (((SpacesTreeNode)node).getState() == State.NEW)) {
			    // Remove all none valid characters from the space name
				// valid fqr chars: alphabetic,underscore,hyphens,numeric,whitespace
			    String fqr = node.getItemName().replaceAll("[^a-zA-Z_0-9\\s-]", "").trim();

			    // The FQR can't be over 32 characters
			    // If the FQR is to long truncate it
			    if (fqr.length() > 32){
			    	// Trimmed again because the cut can leave trailing whitespace.
			    	fqr = fqr.substring(0, 32).trim();
			    }
			    
				String originalFQR = node.getReference();
				// Under a parent "x/y" the name "Room 1" gives "x/y.Room 1". Under a site, only
				// the part before the first '/' is kept and '/' joins it, so a site "x/y" gives
				// "x/Room 1".
				String fqrName = parent.getReference() + '.' + fqr;
				
				// If parent is a site, then we need to pull the parents site reference name to start the fqrName
				if (parent.getType().equalsIgnoreCase("site"))
					fqrName = parent.getReference().substring(0, parent.getReference().indexOf('/')) + '/' + fqr;
				
				// An unchanged reference is kept and still reserved, so a later sibling cannot
				// take it.
				if (fqrName.equals(originalFQR)){
					validFQRs.add(originalFQR);
					continue;
				}
				
				// Get the last part of the FQR name down to the character right after the last '.' or '/' character to get the leaf FQR name
			    if ((validFQRs.contains(fqrName) || fqrName.substring(fqrName.lastIndexOf('.') + 1).isEmpty()) || (fqrName.substring(fqrName.indexOf('/') + 1).isEmpty())){
			    	// The suffix counts up from 1 until it is free. If "x/y.Room 1" is taken, the
			    	// result is "x/y.Room 1-1", then "x/y.Room 1-2" and so on. An empty leaf name
			    	// takes this path too.
			    	int incrementer = 1;
			        while (true) {
			            String sb = fqrName;
		                String incString = Integer.valueOf(incrementer++).toString();
		                int incrementLen = incString.length() + 1;
		                // Trims the name so leaf plus suffix stays at 32. A 31-character leaf with
		                // "-1" loses 1 character, giving 30 + 2 = 32.
		                if( fqr.length() > 32 - incrementLen ) {
		                    int charsToRemove = (fqr.length() + incrementLen) - 32;
		                    sb = fqrName.substring(0, fqrName.length() - charsToRemove);
			             }

			            String tempFQR = sb + '-' + incString;

			            if (!validFQRs.contains(tempFQR)) {
			                fqrName = tempFQR;

			                break;
			            }                   
			        }
			    }  

                // The reference is set before recursing so grandchildren are built on the new
                // parent reference.
                node.setReference(fqrName);
			    
			    // Reserving the new reference makes later NEW siblings with the same name receive
			    // a suffix.
			    validFQRs.add(fqrName);
			    
			    // update the node's children
			    updateFQRs((SpacesTreeNode)node);
			}
		}	
	}
}
