package com.rennovio.metasys.ui.component.navigationtreeeditor.allitemsorganizer;

import com.rennovio.domain.devicelist.DeviceState;
import com.rennovio.domain.getnavview.Node;
import com.rennovio.domain.getnavview.NodeItemNameAscComparator;
import com.rennovio.domain.getnavview.NodeItemNameDescComparator;
import com.rennovio.domain.getnavviewlist.GetNavViewListResult;
import com.rennovio.domain.getnavviewlist.NavigationView;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.framework.mve.MVEUtil;
import com.rennovio.framework.ui.component.devicelist.DeviceListListener;
import com.rennovio.framework.ui.component.devicelist.DeviceListServer;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.navigationtreeeditor.CustomTreeModel;
import com.rennovio.metasys.ui.component.navigationtreeeditor.NavigationViewException;
import com.rennovio.metasys.ui.component.navigationtreeeditor.NodeOrderedEvent;
import com.rennovio.metasys.ui.component.navigationtreeeditor.SaveStatus;
import com.rennovio.metasys.ui.component.navigationtreeeditor.objectOrder.IObjectOrderChangeListener;
import com.rennovio.metasys.ui.component.navigationtreeeditor.objectOrder.IObjectOrderSaveListener;
import com.rennovio.metasys.ui.component.navigationtreeeditor.objectOrder.WriteObjectOrderData;
import com.rennovio.metasys.ui.component.navigationtreeeditor.objectOrder.WriteObjectOrderManager;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * AllItemsOrganizerViewModel provides the model for the view of all devices and points on the
 * current site that are orderable.  As many points and devices could be managed in a single 
 * supervisor, it is necessary to lazily load sections of the objects organizer. 
 * 
 * TreeModelListener is implemented to capture events related to the modification of a node so 
 * that changes can be saved back to the server when the save request is received, while 
 * DeviceListListener is implemented to update the current node status when changes occur. 
 */
@SuppressWarnings("serial")
public class AllItemsOrganizerViewModel extends CustomTreeModel implements TreeModelListener,
																			DeviceListListener {
	// Static constants
	private static final Logger logger = LogManager.getLogger(AllItemsOrganizerViewModel.class);
	
	// Instance variables
	private String cannotChangeParents = LangStringResources.getString(
																"allitemsorganizer.cannotchangeparents");
	/**
	 * The loading-failure messages are read once, when the model is created.
	 */
	private String UnableToLoadView = LangStringResources.getString(
																"allitemsorganizer.unabletoloadview");
	private String UnableToLoadChildren = LangStringResources.getString(
																"allitemsorganizer.unabletoloadchildren");
	/**
	 * Cached after the first successful lookup, so loadTreeData contacts the server for the view
	 * list only until a view is found.
	 */
	private NavigationView allItemsView = null;
	private IObjectOrderChangeListener changeListener = null;
	private IObjectOrderSaveListener saveListener = null;

	/** 
	 * AllItemsOrganizerViewModel constructor
	 */
	public AllItemsOrganizerViewModel() {
		addTreeModelListener(this);
		// Registers with the shared device list server so that device state icons follow live
		// state changes.
		DeviceListServer.instance().addListener(this);
	}

	/**
	 * Sets the listener for the object order change.
	 * 
	 * @param listener An IObjectOrderChangeListener to associate with this model.
	 */
	public void setObjectOrderChangeListener(IObjectOrderChangeListener listener) {
		this.changeListener = listener;
	}
	
	/**
	 * Sets the listener for the object order save. 
	 * 
	 * @param listener An IObjectOrderSaveListener to associate with this model.
	 */
	public void setObjectOrderSaveListener(IObjectOrderSaveListener listener) {
		this.saveListener = listener;
	}

	/**
	 * Loads the root node of the tree and set to original state.  For the AllItems view, the 
	 * root is the top of the Device Hierarchy.
	 * 
	 * @throws NavigationViewException if unable to determine the root view required or if there
	 * is an error loading the root node.
	 */
	public void loadTreeData() throws NavigationViewException {
		if (allItemsView == null) {
			allItemsView = getAllItemsView();
		}
		if (allItemsView != null) {
			// getDefaultView() is used without a null check, so a found view is expected to always
			// have a default view.
			Node rootNode = allItemsView.getDefaultView().getNode();
			if (rootNode != null) {
				// The root is wrapped in an AllItemsOrganizerNode because saveTreeData casts
				// getRoot() to that type.
				AllItemsOrganizerNode aioRootNode = new AllItemsOrganizerNode(rootNode);
				// Only one level of children is loaded here. Deeper levels are loaded when the
				// user expands a node.
				aioRootNode.setNode(getChildNodes(rootNode.getReference()));
				setRoot(aioRootNode);
				// The root reference is recorded as the original state once it is loaded.
				setOriginalReference(aioRootNode.getReference());
				fireStructureChanged(new TreeModelEvent(this, new Object[] { aioRootNode }));
			}
			else {
				logger.error("loadTreeData: Unable to find the All Items node");
				throw new NavigationViewException(UnableToLoadView);	
			}
		}
		else {
			logger.error("loadTreeData: Unable to find the All Items view");
			throw new NavigationViewException(UnableToLoadView);	
		}
	}
	
	/**
	 * Calls the server to obtain the child nodes for the given branch. 
	 * 
	 * @param path The path from the root to the node whose children are to be loaded.
	 * @throws NavigationViewException Thrown if we fail to load the child nodes.
	 */
	public void loadChildNodes(TreePath path) throws NavigationViewException {
		if (path.getLastPathComponent() instanceof Node) {
			Node node = (Node)path.getLastPathComponent();
			// Replaces any existing children with a fresh server result, so expanding a node again
			// reloads it instead of adding to it.
			node.setNode(getChildNodes(node.getReference()));
			fireStructureChanged(new TreeModelEvent(this, path));
		}
	}
	
	/**
	 * Queries the server for the site's main navigation view, All Items.
	 * 
	 * @return The first hardware navigation view with the All Items id, or null if none is found.
	 * @throws NavigationViewException Thrown if the view list cannot be retrieved.
	 */
	private NavigationView getAllItemsView() throws NavigationViewException {
		NavigationView allItemsView = null;
		
		try {
			GetNavViewListResult result = ItemMonitoringAndCommandingWS.getNavViewList("", true, 1);
			// The All Items view is matched by the id "52" and by the type "Hardware", compared
			// without regard to case.
			String   allItemsId = Integer.toString(52);  
			
			// Find the hardware organizer view.
			for (NavigationView navView : result.getNavigationViews()) {
				// Both the id and the type must match, because an id alone can also belong to a
				// view of another type.
				if (navView.getId().equals(allItemsId) && navView.getType().equalsIgnoreCase("Hardware")){
					if (allItemsView == null) {
						allItemsView = navView;
					}
					else {
						// We will keep the first view found
						logger.info("getAllItemsView: More than one All Items view returned");
					}
				}
			}
		} 
		catch (CommandExecutionException e) {
			logger.error("getAllItemsView: Unable to load all items organizer", e);
			throw new NavigationViewException(UnableToLoadView);	
		}
		return allItemsView;
	}
	
	/**
	 * Calls the server to obtain the child nodes of the given reference.
	 * 
	 * @param reference A String containing the reference who's children we want to load.
	 * @return Collection<Node> containing child nodes.
	 * @throws NavigationViewException Thrown if we encounter problems performing the load. 
	 */
	private Collection<Node> getChildNodes(String reference) throws NavigationViewException {
		try {
			Node node = ItemMonitoringAndCommandingWS.getNavView(
					reference, 
					allItemsView.getType(),
					Integer.parseInt(allItemsView.getId()), 
					1,
					false,
					-1,
					"1");
			// A missing node or child collection gives an empty list instead of null, so callers
			// can iterate without checking.
			if ((node != null) && (node.getNode() != null)) {
				return node.getNode();
			}
		}
		catch (NumberFormatException e) {
			logger.error("getChildNodes: error parsing view ID", e);
			throw new NavigationViewException(
					MessageFormat.format(UnableToLoadChildren, reference), e);
		}
		catch (CommandExecutionException e) {
			logger.error("getChildNodes: error executing command", e);
			throw new NavigationViewException(
					MessageFormat.format(UnableToLoadChildren, reference), e);
		}
		return new ArrayList<Node>();
	}
	
	/**
	 * Saves the modified object order of the tree. 
	 * 
	 * @return SaveStatus indicating whether the save succeeded, failed, was canceled or is still
	 * in progress
	 */
	public SaveStatus saveTreeData() {
		AllItemsOrganizerNode root = (AllItemsOrganizerNode)getRoot();
		if (root != null) {
			List<AllItemsOrganizerNode> nodesList = new ArrayList<AllItemsOrganizerNode>();
			HashMap<String, List<WriteObjectOrderData>> hostMap = 
											new HashMap<String, List<WriteObjectOrderData>>();
			
			// build lists of devices to re-order
			buildListOfModifiedNodes(root, nodesList, hostMap);
	
			MVEData data = null;
			// Site validation runs only when there is something to save. With no changes, data
			// stays null and the method ends with SUCCESS.
			if (nodesList.size() > 0 || hostMap.size() > 0) {
				data = MVEUtil.performValidationOnSiteObject();
			}
			if ((data != null) && data.wasCanceled()) {
				return SaveStatus.CANCELED;
			}
			
			// save order for server and domain objects
			for(AllItemsOrganizerNode node : nodesList) {
				// The XML file saves run one at a time. The first error stops all further saving,
				// including the per-host writes.
				if (saveNodeToXMLFile(node) == SaveStatus.ERROR) {
					// saveListener is used without a null check, so setObjectOrderSaveListener
					// must have been called before saving.
					saveListener.failedToSaveXMLFile(node.getReference());
					return SaveStatus.ERROR;
				}
			}
			
			if (hostMap.size() > 0) {
				WriteObjectOrderManager writer = null;
				
				// In config service mode the writer also needs the archive name, plus the customer
				// id when deployed in the cloud. Otherwise only the user name is given.
				if (MetasysProperties.serviceModeIsConfig()) {
					String customerId = null;
					if (FrameworkProperties.isCloudDeployment()) {
						customerId = FrameworkProperties.customerId;
					}
					
					writer = new WriteObjectOrderManager(
							FrameworkProperties.getUserName(), 
							MetasysProperties.getArchiveName(), 
							customerId, 
							saveListener);
				} 
				else {
					writer = new WriteObjectOrderManager(FrameworkProperties.getUserName(), 
														 saveListener);
				}
				writer.send(hostMap, data);
				// The host writes finish asynchronously. The result comes back through the save
				// listener's onSaveSucceeded and onSaveFinished callbacks.
				return SaveStatus.IN_PROGRESS;
			}
		}
		return SaveStatus.SUCCESS;
	}
	
	/**
	 * Iterates through all the nodes and builds map of only the nodes that have been modified 
	 * excluding the children of device and points. Also builds a list that will be save to the  
	 * xml file as file entities.
	 * 
	 * @param nodeInOrganizer An AllItemsOrganizerNode that represents a node in the tree.
	 * @param entityList A List<AllItemsOrganzierNode> that has the list of saved to the xml file.
	 * @param nodeMap A HashMap<String, List<WriteObjectOrderData>> that has the list of files that 
	 * need to be re-ordered based host in which these files reside.
	 */
	private void buildListOfModifiedNodes(AllItemsOrganizerNode nodeInOrganizer, 
	 											List<AllItemsOrganizerNode> entityList,
	 											HashMap<String, List<WriteObjectOrderData>> nodeMap) {
		
		// Add a file entity node to the entity list when its first child has been modified.
		if ((nodeInOrganizer.getClassId() == 286) && 
			(nodeInOrganizer.getNode() != null) && 
			(nodeInOrganizer.getNode().size() > 0)) {
			
			// Only the first child's modified flag decides whether the whole file entity is saved
			// again. Entities with no children are never added.
			Object obj = nodeInOrganizer.getNode().iterator().next();
			if ((obj instanceof AllItemsOrganizerNode) && 
				((AllItemsOrganizerNode)obj).isModified()) {

				entityList.add(nodeInOrganizer);	
			}
		}	
		
		if (nodeInOrganizer.getNode() != null) {
			AllItemsOrganizerNode aioChildNode;
			WriteObjectOrderData orderData;
			// The first child gets the highest order value, and it counts down by one per item.
			// For example, with 3 children the items get 3, 2 and 1.
			int numOfChildren = nodeInOrganizer.getNode().size();
			
			for(Object item : nodeInOrganizer.getNode()) {
				if (item instanceof AllItemsOrganizerNode) {
					aioChildNode = (AllItemsOrganizerNode)item;
					if (aioChildNode.canOrganize()) {		
						/* 
						 * Modified children outside file entity nodes are written back to their
						 * host with their new position, counted down from the number of children.
						 */			
						if (aioChildNode.isModified() && 
							!(nodeInOrganizer.getClassId() == 286)) {
							
							// Writes are grouped by the host of each device so that each host gets
							// one list.
							String hostName = WizardUtil.getHostNameOfDevice(
																aioChildNode.getReference());
							
							List<WriteObjectOrderData> writeList = nodeMap.get(hostName);
							
							if (writeList != null) {
								orderData = new WriteObjectOrderData(
													aioChildNode.getReference(), numOfChildren);
								writeList.add(orderData);
							} 
							else {
								List<WriteObjectOrderData> newWriteList = 
												new ArrayList<WriteObjectOrderData>();
								
								orderData = new WriteObjectOrderData(
													aioChildNode.getReference(), numOfChildren);
								
								newWriteList.add(orderData);
								nodeMap.put(hostName, newWriteList);
							}
						}
						buildListOfModifiedNodes(aioChildNode, entityList, nodeMap);
					}
				}
				// The count goes down for every item, including ones that are skipped, so each
				// value stays tied to its position in the list.
				numOfChildren--;
			}
		}
	}
	
	/**
	 * Updates the parent object file entity node to locate the nodes in new position within the 
	 * parent file.
	 * 
	 * @param nodeInOrganizer A AllItemsOrganizerNode that represents files that needs to be updated
	 * @return SaveStatus is an enum that indicates whether the saving of the nodes to the XML
	 * 			was successful or not. 
	 */
	private SaveStatus saveNodeToXMLFile(AllItemsOrganizerNode nodeInOrganizer) {
		
		SaveStatus rc = SaveStatus.SUCCESS;
		 // Shallow copies are saved, so the live tree's children are not replaced when the file
		 // node's children are set.
		 Node nodeToSave = nodeInOrganizer.shallowCopy();
		 
		 // Create a new local collection that contains shallow copies of the child nodes
		 ArrayList<Node> nodes = new ArrayList<Node>();
		 for(Object item : nodeInOrganizer.getNode()) {
			 if (item instanceof AllItemsOrganizerNode) {
				 nodes.add(((AllItemsOrganizerNode)item).shallowCopy());
			 }
		 }
		 
		 nodeToSave.setNode(nodes);
		 rc = saveTreeDataToXMLFile(nodeToSave);
		
		 // Mark the child nodes as not modified once the save completed successfully.
		 if(rc == SaveStatus.SUCCESS) {
			 // The modified flags are cleared only after a successful file write, so a failed save
			 // keeps them set for a retry.
			 for(Object item : nodeInOrganizer.getNode()) {
				 if (item instanceof AllItemsOrganizerNode) {
					 ((AllItemsOrganizerNode)item).setModified(false);
				 }
			 }
		 }
		return rc;
	}
	
	/**
	 * This method is called indicate that the order data for the device or point with the reference
	 * was successfully updated. The model is updated to turn off the indication that the children
	 * of the device or point was changed.
	 * 
	 * @param reference A String containing the object reference that need to be updated
	 */
	public void saveSucceeded(String reference) {
		Node node = getNode(reference);
		// References that are not found, or nodes of another type, are ignored.
		if ((node != null) && (node instanceof AllItemsOrganizerNode)) {
			((AllItemsOrganizerNode)node).setModified(false);
		}
	}
	
	/**********************************************************************************************
	 **********************************************************************************************
	 **
	 **                             Implementation specific methods
	 **
	 **********************************************************************************************
	 *********************************************************************************************/
	
	/**
	 * Returns a boolean showing if a Node is a leaf, or has child nodes.  As this is simple for the 
	 * hardware organizer, where a node can only have parents and siblings we simply use the 
	 * canOrganize and getParent properties of the node to determine if the node is a leaf.
	 * 
	 * @return boolean true if this value if a leaf.  False Otherwise.
	 */
	@Override
	public boolean isLeaf(Object nodeObj) {
		boolean isLeaf = true;
	
		if (nodeObj instanceof AllItemsOrganizerNode) {
			AllItemsOrganizerNode aioNode = (AllItemsOrganizerNode)nodeObj;
			// A node is a leaf unless it can be organized and its parent flag is true.
			isLeaf = !aioNode.canOrganize() || !aioNode.getParent();
		}
		else {
			// Objects of other types are treated as leaves and logged. A null nodeObj would throw
			// at getClass().
			logger.info("isLeaf: Unknown object type " + nodeObj.getClass().getName());
		}
		return isLeaf;
	}
	
	/**
	 *  Returns a class that implements the java.util.Comparator class. The instance of the class
	 *  is selected by the descending parameter:<br><br>
	 *  descending = true  returns the ascending item name comparator<br>
	 *  descending = false returns the descending item name comparator. 	
	 *  
	 *  @param descending - selects which item name comparator is returned
	 */
	@Override
	public Comparator<Node> getNodeComparator(boolean descending) {
		// The mapping is reversed: true gives the ascending comparator and false gives the
		// descending one.
		if (descending) {
			return new NodeItemNameAscComparator();
		}
		else {
			return new NodeItemNameDescComparator();
		}
	}
	
	/**
	 * This method returns whether a node can be moved from fromPath to toPath. <br>    
	 *   
	 * @param fromPath - contains the path of the node that is to be moved<br>
	 * @param toPath - contains the path of the destination<br>
	 */
	@Override
	public boolean isMoveAllowed(TreePath fromPath, TreePath toPath){
		
		// only a move within the node's original parent is allowed
		boolean isMoveAllowed = toPath.equals(fromPath.getParentPath());
		
		if (isMoveAllowed) {
			setStatusBarMessage("");
		}
		else {
			// The status message is cleared only if the destination is a sibling leaf node
			Object target = toPath.getLastPathComponent();
			boolean isLeaf = isLeaf(target);
			TreePath array[] = new TreePath[2];
			array[0] = fromPath;
			array[1] = toPath;
			boolean areSiblings = areSiblings(array);
			
			// A rejected drop onto a sibling leaf leaves the status bar empty. Any other rejected
			// target shows the cannot-change-parents message.
			if (!areSiblings || (areSiblings && !isLeaf)) {
				setStatusBarMessage(cannotChangeParents);
			}
			else {
				setStatusBarMessage("");
			}
		}
		return isMoveAllowed;
	}
	
	// This method is invoked to identify that other parts of the tree, not under the selected node 
	// changed.
	public void treeNodesChanged(TreeModelEvent event) {
		processEvent(event);
	}
	
	// This method is invoked to identify other parts of the tree, not under the selected node are 
	// inserted.
	public void treeNodesInserted(TreeModelEvent event) {
		// Nothing to do here, we don't support nodes insertions from other parts of the navigation
		// tree
	}
	
	 // This method is invoked to identify other parts of the tree, not under the selected node were
	 // removed.
	public void treeNodesRemoved(TreeModelEvent event) {
		// Nothing to do here, we don't support nodes removal from other parts of the navigation tree
	}
	
	// This method is called to identify that another part of the tree, under the selected node 
	// changed.
	public void treeStructureChanged(TreeModelEvent event) {		
		if (event instanceof NodeOrderedEvent) {
			// Only ordering events count as changes. Other structure events, such as the reload in
			// loadChildNodes, must not mark nodes as modified.
			processEvent(event);
		}
	}
	
	// This helper method is called by treeStructureChanged and treeNodesChanged.  It fires the 
	// update to indicate the view needs to be updated.
	private void processEvent(TreeModelEvent event) {
		TreePath path = event.getTreePath();
		if (path != null) {
			// The cast assumes that every path in this model ends in an AllItemsOrganizerNode.
			AllItemsOrganizerNode node = (AllItemsOrganizerNode)path.getLastPathComponent();
			if (node != null) {
				node.setChildrenModified(true);
				if (changeListener != null) {
					changeListener.onObjectOrderChanged();
				}
			}
		}	
	}
	
	public void treeNodeMoved(TreePath srcPath, int oldIndex, TreePath dstPath, int newIndex) {
		AllItemsOrganizerNode dstNode = 
									(AllItemsOrganizerNode)(dstPath.getLastPathComponent());
		if (dstNode != null) {
			// The destination parent is marked, because saving looks at modified children under
			// that parent.
			dstNode.setChildrenModified(true);	
			if (changeListener != null) {
				changeListener.onObjectOrderChanged();
			}
		}
	}
	
	// Implement deviceListListener to refresh the device state icons upon changes
	public void updateDeviceStates(Collection<DeviceState> newDeviceStates) {
		// Device list updates may arrive on another thread, so tree changes are moved onto the
		// Swing event thread.
		SwingUtilities.invokeLater(
			new Runnable() {
				public void run() {
					if (getRoot() != null) {
						// Iterate all items of all devices
						for(Node root : ((AllItemsOrganizerNode)getRoot()).getNode()) {							
							AllItemsOrganizerNode deviceNode = (AllItemsOrganizerNode)root;

							if (deviceNode != null && (deviceNode.getType().equals("device") || 
								deviceNode.getType().equals("server"))) {
								String hostName = 
									WizardUtil.getHostNameOfDevice(deviceNode.getReference());
								if (hostName != null) {
									for (DeviceState newDeviceState : newDeviceStates){
										if((newDeviceState.getHostName() != null) && 
										   newDeviceState.getHostName()
														 .equalsIgnoreCase(hostName)) {
											// A structure event fires only when setNodeState
											// reports a change, which avoids extra repaints.
											if (deviceNode.setNodeState(newDeviceState)) {
												TreeModelEvent event = 
													new TreeModelEvent(this, 
														   new Object[] { getRoot(), deviceNode });
												fireStructureChanged(event);
											}                                                            
											// Only the first state whose host matches is applied
											// to each device.
											break;
										}
									}
								}
							}
						}
					}
				}
			});
	}	
}
