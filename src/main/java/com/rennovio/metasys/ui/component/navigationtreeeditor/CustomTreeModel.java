/*
 * Implements a Swing TreeModel over domain Node objects so a navigation tree can be edited by
 * inserting, deleting, moving, renaming, sorting and dragging nodes. Each change edits the
 * parent's child list in place, then notifies the registered TreeModelListeners, and every
 * notification also marks the model as modified. Folder nodes (class 2001, the class this model
 * gives to folders it creates) carry a reference built from their parent's reference and their own
 * label, and it is rebuilt recursively whenever a folder is inserted, created or renamed. Items
 * picked in selection dialogs or dragged from other views arrive as NavNodes, are converted to
 * Nodes and, for whole subtrees, rebuilt by reconstructTree. Subclasses supply the save routine,
 * the sort comparator and the move handler, and can use saveTreeDataToXMLFile to serialize,
 * compress and send the tree to the server. A root must be set, through the String constructor,
 * createRoot or setRoot, before any method that reads the view reference.
 */
package com.rennovio.metasys.ui.component.navigationtreeeditor;

import com.rennovio.domain.getnavview.Node;
import com.rennovio.domain.getnavview.UserViewData;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.reference.FullyQualifiedReferenceFormatException;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.ui.component.ObjectRefSelectionPane;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.ui.util.DefaultListenerList;
import com.rennovio.framework.ui.util.ListenerList;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.framework.util.InterfaceUtil;
import com.rennovio.framework.util.XmlUtil;
import com.rennovio.framework.util.ZipAndEncode;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.navigationtreeeditor.allitemsorganizer.AllItemsOrganizerViewModel;
import com.rennovio.metasys.ui.component.navigationtreeeditor.usernavigationtree.DefaultUserNavigationViewModel;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

/**
 * Abstract base model; the root Node and its nested child collections are the only tree data, and
 * all edits work directly on those collections.
 */
public abstract class CustomTreeModel implements TreeModel
{
    private static final Logger logger = LogManager.getLogger(CustomTreeModel.class);
    /**
     * Listeners that each fire method notifies; Swing tree views register here through
     * addTreeModelListener.
     */
    private ListenerList<TreeModelListener> modelListenerList = (ListenerList<TreeModelListener>) new DefaultListenerList();
    /**
     * Sort listeners, told about each selected parent path before its children are sorted;
     * addSortListener keeps duplicates out.
     */
    private List<ISortListener> sortListenerList = new ArrayList<ISortListener>();
    private Node rootNode;
    /**
     * When set, updateRoot forces the root's reference and label to match it; update starts
     * find-and-replace from it, and in config mode addReference and addTree pass it to the
     * selection pane with its last dot segment removed, so "A.B.C" becomes "A.B".
     */
    private String originalReference;
    private String statusBarMessage = "";
    /**
     * Set true by every fire method and by update when the dialog changed data; cleared only
     * through setModified.
     */
    private boolean isModified;
    private boolean isConfigureMode = false;
    /**
     * Class IDs rejected by isValidChild and isDraggable and hidden from the non-graphic selection
     * dialogs; it starts empty, and being protected, subclasses may fill it.
     */
    protected ArrayList<Integer> invalidClassIDs = new ArrayList<Integer>();

    public CustomTreeModel()
    {
    }
    
    /**
     * rootNode is still null here, so createRoot has no children to carry over; because createRoot
     * fires a structure change, the new model is already marked modified.
     */
    public CustomTreeModel(String reference)
    {
        createRoot(reference);
    }
    
    /**
     * Subclasses decide where and how the tree is saved; saveTreeDataToXMLFile is the shared
     * helper for writing it to the server.
     */
    public abstract SaveStatus saveTreeData();
    
    public void addSortListener(ISortListener sl)
    {
        // contains uses equals, so a listener equal to one already registered is not added again
        // and is notified only once per sorted path.
        if (!sortListenerList.contains(sl))
        sortListenerList.add(sl);
    }
    
    public void removeSortListener(ISortListener sl)
    {
        sortListenerList.remove(sl);
    }
    
    public boolean getIsConfigureMode()
    {
        return isConfigureMode;
    }
    
    public void setIsConfigureMode(boolean isConfigureMode)
    {
        this.isConfigureMode = isConfigureMode;
    }

    /**
     * An index of -1 tells the three-argument overload to append after the existing children.
     */
    public boolean insertNode(Node source, TreePath destinationPath)
    {
        return insertNode(source, destinationPath, -1);
    }

    /**
     * Inserts source under the last node of destinationPath, which must be a folder or graphic;
     * any other destination, or a null argument, leaves the tree untouched and returns false.
     */
    public boolean insertNode(Node source, TreePath destinationPath, int insertIndex)
    {
        Node destination;

        // The destination is assigned inside the condition so the validity check and the later
        // insertion use the same node.
        if (source != null && destinationPath != null && isValidParent(destination = (Node) destinationPath.getLastPathComponent()))
        {
            // The folder reference is recomputed before insertion so that a moved folder and its
            // folder descendants take prefixes from the new parent; non-folder nodes keep their
            // reference.
            updateFolderReference(source, destination);
            List<Node> destinationChildren = getChildrenAsList(destination);
            
            // If index is -1, this is being dropped at the end of the list of children
            int insertionIndex = insertIndex;
            if (insertionIndex >= 0)
            {
                // List.add shifts the existing children at and after this index one place down, so
                // the index must be between zero and the current child count.
                destinationChildren.add(insertionIndex, source);
            }
            else
            {
                // Appending is reported with the real position: with three existing children, -1
                // becomes index 3 in the event.
                insertionIndex = destinationChildren.size();
                destinationChildren.add(source);
            }

            int[] insertedIndices = new int[] { insertionIndex };
            Object[] insertedObjects = new Object[] { source };

            TreeModelEvent event = new TreeModelEvent(this, destinationPath, insertedIndices, insertedObjects);
            fireNodesInserted(event);

            return true;
        }

        return false;
    }

    /**
     * Removes the node at the end of deletePath from the node before it; a path with a single
     * component has no parent path, so nothing is removed and false is returned.
     */
    public boolean deleteNode(TreePath deletePath)
    {
        boolean isSuccess = false;
        if (deletePath != null && deletePath.getLastPathComponent() != null)
        {
            Node child = (Node) deletePath.getLastPathComponent();
            isSuccess = deleteNode(deletePath.getParentPath(), child);
        }
        return isSuccess;
    }

    /**
     * When a node is located in multiple places in the tree, deleting a node must be passed in the parent path or the wrong index will be
     * returned when the index is retrieved.
     */
    public boolean deleteNode(TreePath deletePath, Node child)
    {
        // Returns false when the path is null or the parent has no child collection; otherwise the
        // child is looked up by identity within this parent only and removed.
        boolean isSuccess = false;
        if (deletePath != null)
        {
            Node parent = (Node) deletePath.getLastPathComponent();
            if (parent != null && parent.getNode() != null)
            {
                List<Node> children = getChildrenAsList(parent);

                // getIndexOfChild compares by identity and returns the first match, so it locates
                // this exact object among this parent's children.
                int[] indices = new int[] { getIndexOfChild(parent, child) };
                Object[] removedObjects = new Object[] { child };

                // The child is removed before listeners hear of it, and the event carries the
                // index it occupied before removal, as TreeModelListener expects.
                children.remove(indices[0]);

                TreeModelEvent event = new TreeModelEvent(this, deletePath, indices, removedObjects);
                fireNodesRemoved(event);

                isSuccess = true;
            }
        }

        return isSuccess;
    }

    /**
     * Folders can have folders, points/objects, and references.
     * Points/objects cannot have folders, points/objects, and references.
     * 
     * @param dragNode
     * @param dropPath
     * @return true if a node can be dragged and dropped, false otherwise.
     */
    private boolean isMoveAllowed(Node dragNode, TreePath dropPath)
    {
        // Decides whether dragNode may be placed under the last node of dropPath by comparing the
        // folder and graphic kinds of the two nodes; null arguments are never allowed.
        if (dragNode != null && dropPath != null)
        {
            boolean isMoveAllowed = false;

            Node dropNode = (Node) dropPath.getLastPathComponent();

            boolean isDragNodeFolder = NavigationTreeUtils.isFolder(dragNode);
            boolean isDropNodeFolder = NavigationTreeUtils.isFolder(dropNode);
            boolean isDragNodeGraphic = NavigationTreeUtils.isGraphic(dragNode);
            boolean isDropNodeGraphic = NavigationTreeUtils.isGraphic(dropNode);

            // Allowed cases are folder onto folder, graphic onto graphic or folder, and any
            // non-folder onto a folder; everything else, such as dropping onto a point, stays
            // false.
            if ((isDragNodeFolder && isDropNodeFolder) || (isDragNodeGraphic && (isDropNodeGraphic || isDropNodeFolder)))
            {
                // Prevent endless loops by examining all of the drop parents
                isMoveAllowed = true;
                // Walks from the drop node up to the root; if the dragged node is among them, the
                // drop would place a node inside itself. Dragging folder F onto the path [R, F, G]
                // finds F and refuses.
                TreePath currentParent = dropPath;
                while (currentParent != null)
                {
                    Node currentParentNode = (Node) currentParent.getLastPathComponent();
                    if (currentParentNode == dragNode)
                    {
                        isMoveAllowed = false;
                        break;
                    }
                    currentParent = currentParent.getParentPath();
                }
            }
            else if (isDropNodeFolder && !isDragNodeFolder)
            {
                // A non-folder item dropped on a folder needs no ancestor walk, since it cannot be
                // an ancestor of the folder.
                isMoveAllowed = true;
            }

            return isMoveAllowed;
        }
        return false;
    }

    /**
     * Public form used by drag-and-drop code: takes the dragged node from the end of dragPath and
     * applies the private rules.
     */
    public boolean isMoveAllowed(TreePath dragPath, TreePath dropPath)
    {
        if (dragPath != null && dropPath != null)
        {
            Node dragNode = (Node) dragPath.getLastPathComponent();
            return isMoveAllowed(dragNode, dropPath);
        }

        return false;
    }

    /**
     * Opens a modal find-and-replace dialog for the selected node; setVisible blocks until it
     * closes, and the model is then marked modified only if the panel reports a change, without
     * firing a tree event.
     */
    public void update(TreePath selectedPath)
    {
        if (selectedPath != null && selectedPath.getLastPathComponent() != null)
        {
            Node selectedNode = (Node) selectedPath.getLastPathComponent();
            if (selectedNode != null)
            {
                // The search starts from originalReference when one is set, otherwise from the
                // selected node's own reference.
                String originalRef = originalReference != null ? originalReference : selectedNode.getReference();
                FindAndReplacePanel findAndReplace = new FindAndReplacePanel(originalRef, selectedNode);

                JDialog dialog = new JDialog(JOptionPane.getRootFrame(), LangStringResources.getString("userview.Replace"), true);
                dialog.setContentPane(findAndReplace);
                dialog.setSize(500, 400);
                InterfaceUtil.centerWindow(dialog, JOptionPane.getRootFrame());
                dialog.setVisible(true);

                if (findAndReplace.dataChanged())
                {
                    this.setModified(true);
                }
            }
        }
    }

    /**
     * Lets the user pick items in a selection dialog and appends each one as a child of the target
     * node, returning the path to the first added child, or null when nothing was added or the
     * target is null.
     */
    public TreePath addReference(TreePath targetPath)
    {
        TreePath modifiedPath = null;
        if (targetPath != null && targetPath.getLastPathComponent() != null)
        {
            Node selectedNode = (Node) targetPath.getLastPathComponent();
            if (selectedNode != null)
            {
                String previousNetwork = null;
                // In config mode the dialog opens on the site of this view's root reference;
                // elsewhere it gets null.
                if (MetasysProperties.serviceModeIsConfig())
                {
                    previousNetwork = DomainObjectUtilities.getSiteReference(getViewReference());
                }

                ObjectRefSelectionPane referenceSelectionPanel = (ObjectRefSelectionPane) MetasysComponentFactory.instance()
                        .createObjectRefSelectionPane(previousNetwork);

                referenceSelectionPanel.showClearButtonOnDialog(false);
                referenceSelectionPanel.setTitle(LangStringResources.getString("userview.AddRef"));
                if (MetasysProperties.serviceModeIsConfig()) {
                	// originalReference must be set and contain a dot in config mode, since its
                	// last segment is cut off here.
                	referenceSelectionPanel.setUserTreeReference(this.originalReference.substring(0,this.originalReference.lastIndexOf('.')));
                }
                NavNode[] nodeS = null;
                // Graphic targets use a show filter that limits the dialog to the listed classes;
                // other targets use a hide filter built from invalidClassIDs.
                if (NavigationTreeUtils.isGraphic(selectedNode))
                {
                    ArrayList<Integer> filterClasses = new ArrayList<Integer>(3);
                    filterClasses.add(new Integer(344));
                    filterClasses.add(new Integer(717));
                    nodeS = referenceSelectionPanel.showMultipleObjectSelectionDialogWithShowFilter(filterClasses, false);
                }
                else
                {
                    nodeS = referenceSelectionPanel.showMultipleObjectSelectionDialogWithHideFilter(invalidClassIDs, false);
                }

                // The dialog result is used directly as an array; an empty selection gives an
                // empty insertion event and a null return path.
                int[] indices = new int[nodeS.length];
                Object[] children = new Object[indices.length];

                List<Node> destinationChildren = getChildrenAsList(selectedNode);

                for (int i = 0; i < nodeS.length; ++i)
                {
                    // Each chosen NavNode is converted to a Node and appended in selection order,
                    // so indices follow the old size: two existing children and three picks give
                    // indices 2, 3 and 4.
                    Node n = DomainObjectUtilities.getNode(nodeS[i]);
                    destinationChildren.add(n);
                    indices[i] = destinationChildren.size() - 1;
                    children[i] = n;
                }

                // Update the tree
                fireNodesInserted(new TreeModelEvent(this, targetPath, indices, children));

                if (children.length > 0)
                {
                    modifiedPath = targetPath.pathByAddingChild(children[0]);
                }
            }
        }

        return modifiedPath;
    }

    /**
     * Like addReference, but each chosen item is copied with its subtree through reconstructTree,
     * so containers become folders under the target node.
     */
    public TreePath addTree(TreePath targetPath)
    {
        TreePath modifiedPath = null;
        if (targetPath != null && targetPath.getLastPathComponent() != null)
        {
            Node selectedNode = (Node) targetPath.getLastPathComponent();
            if (selectedNode != null)
            {
                // Prompt the user for a reference
                String previousNetwork = null;
                if (MetasysProperties.serviceModeIsConfig())
                {
                    previousNetwork = DomainObjectUtilities.getSiteReference(getViewReference());
                }

                ObjectRefSelectionPane referenceSelectionPanel = (ObjectRefSelectionPane) MetasysComponentFactory.instance()
                        .createObjectRefSelectionPane(previousNetwork);

                referenceSelectionPanel.showClearButtonOnDialog(false);
                referenceSelectionPanel.setTitle(LangStringResources.getString("userview.AddTree"));
                if (MetasysProperties.serviceModeIsConfig()) {
                	referenceSelectionPanel.setUserTreeReference(this.originalReference.substring(0,this.originalReference.lastIndexOf('.')));
                }
                NavNode[] referenceNodes = null;
                if (NavigationTreeUtils.isGraphic(selectedNode))
                {
                    ArrayList<Integer> filterClasses = new ArrayList<Integer>(2);
                    filterClasses.add(new Integer(344));
                    filterClasses.add(new Integer(717));
                    // The extra true argument is the only difference from the call in
                    // addReference.
                    referenceNodes = referenceSelectionPanel.showMultipleObjectSelectionDialogWithShowFilter(filterClasses, false, true);
                }
                else
                {
                    referenceNodes = referenceSelectionPanel.showMultipleObjectSelectionDialogWithHideFilter(invalidClassIDs, false, true);
                }

                int[] childIndices = new int[referenceNodes.length];
                Object[] children = new Object[childIndices.length];
                // Whether new folders get a generated ID is decided once, from the reference of
                // the first path component, which is the tree root.
                boolean isIdRequiredForVirtualFolder = isIdRequiredForVirtualFolder(((Node) targetPath.getPathComponent(0)).getReference());

                for (int i = 0; i < referenceNodes.length; ++i)
                {
                    // The panel's isAllItems flag is passed as the hardware-tree flag, which makes
                    // reconstructTree turn non-graphic containers into folders.
                    reconstructTree(selectedNode, DomainObjectUtilities.getNode(referenceNodes[i]), referenceSelectionPanel.isAllItems,
                            isIdRequiredForVirtualFolder);
                    // reconstructTree appends the rebuilt top node as the last child, so the last
                    // index is taken as this item's position.
                    childIndices[i] = selectedNode.getNode().size() - 1;
                    children[i] = getChild(selectedNode, childIndices[i]);
                }

                // Update the tree
                fireNodesInserted(new TreeModelEvent(this, targetPath, childIndices, children));

                if (children.length > 0)
                {
                    modifiedPath = targetPath.pathByAddingChild(children[0]);
                }
            }
        }

        return modifiedPath;
    }

    /**
     * Returns the number of dragged objects that may be dropped on the target: in config mode they must belong to the view's site, and they
     * must be graphics when dropped on a graphic or be draggable otherwise.
     * 
     * @param draggedObjects
     * @param network
     * @param dropTargetNode
     * @param type drag type passed to {@link #isDraggable(Object, Integer)}
     * @return number of valid dragged objects
     */
    private int validDragCount(NavNode[] draggedObjects, String network, Node dropTargetNode, int type)
    {
        // Counts which dragged items the drag methods will accept so they can size their event
        // arrays before adding anything; the rules match those applied inside dragReference and
        // dragTree.
        int count = 0;

        for (int i = 0; i < draggedObjects.length; ++i)
        {
            Node dragged = DomainObjectUtilities.getNode(draggedObjects[i]);
            // In config mode only items whose site reference equals the view's site count; outside
            // config mode items from any site qualify.
            if (!MetasysProperties.serviceModeIsConfig() || network.equals(DomainObjectUtilities.getSiteReference(dragged.getReference())))
            {
                if (NavigationTreeUtils.isGraphic(dropTargetNode))
                {
                    if (NavigationTreeUtils.isGraphic(dragged))
                    {
                        ++count;
                    }
                }
                else
                {
                    // The type is 2 for reference drags and 1 for tree drags, as passed by
                    // dragReference and dragTree.
                    if (isDraggable(dragged, type))
                    {
                        ++count;
                    }
                }
            }
        }

        return count;
    }

    /**
     * Appends the accepted dragged items as plain children of the drop node, fires one insertion
     * event for them all, then moves them to the requested index when it lies inside the child
     * list.
     */
    public boolean dragReference(NavNode[] referenceNodes, TreePath dropPath, int dropIndex_)
    {
    	int dropIndex = dropIndex_;
        Node dropTargetNode = (Node) dropPath.getLastPathComponent();
        String network = DomainObjectUtilities.getSiteReference(getViewReference());
        // Counting first fixes the array sizes; the loop below applies the same site, graphic and
        // draggable checks, so it fills exactly that many slots.
        int count = validDragCount(referenceNodes, network, dropTargetNode, 2);
        int[] indices = new int[count];
        Object[] objects = new Object[indices.length];

        List<Node> newChildren = getChildrenAsList(dropTargetNode);
        int dropIndexReNumbered = 0;
        // An index past the end means "leave them appended": with four children, index 6 becomes
        // -1 while index 4 stays 4.
        if(dropIndex > newChildren.size())
        {
        	dropIndexReNumbered = -1;
        }
        else
        {
        	dropIndexReNumbered = dropIndex;
        }
        
        int addedObjectCount = 0;

        try
        {
            for (int i = 0; i < referenceNodes.length; ++i)
            {
                // Each array entry is replaced by its clone, so the caller's array holds the
                // clones afterward and the Node added comes from the clone.
                referenceNodes[i] = (NavNode) referenceNodes[i].clone();
                Node client = DomainObjectUtilities.getNode(referenceNodes[i]);
                if (!MetasysProperties.serviceModeIsConfig() || network.equals(DomainObjectUtilities.getSiteReference(client.getReference())))
                {
                    if (NavigationTreeUtils.isGraphic(dropTargetNode))
                    {
                        if (NavigationTreeUtils.isGraphic(client))
                        {
                            newChildren.add(client);
                            indices[addedObjectCount] = newChildren.size() - 1;
                            objects[addedObjectCount] = client;
                            ++addedObjectCount;
                        }
                    }
                    else
                    {
                        if (isDraggable(client, 2))
                        {
                            newChildren.add(client);
                            indices[addedObjectCount] = newChildren.size() - 1;
                            objects[addedObjectCount] = client;
                            ++addedObjectCount;
                        }
                    }
                }
            }

        }
        catch (Exception e)
        {
            // Only the message is logged; items added before the failure remain, and the event
            // below still covers the filled slots.
            logger.error(e.getMessage());
        }

        TreeModelEvent event = new TreeModelEvent(this, dropPath, indices, objects);
        fireNodesInserted(event);
        if (dropIndexReNumbered >= 0)
        {
            // Each pass moves the current last child to the drop index, which keeps the dragged
            // order: [a, b] plus x, y gives [a, b, x, y], then [a, y, b, x] after the first pass,
            // then [a, x, y, b] after the second.
            for (int i = 0; i < addedObjectCount; ++i)
            {
                List<Node> children = getChildrenAsList(dropTargetNode);

                Node m = children.get(children.size() - 1 >= 0 ? children.size() - 1 : 0);

                // Only moves the move rules allow are made, each through deleteNode and
                // insertNode, so listeners receive a removal and an insertion event.
                if (isMoveAllowed(m, dropPath))
                {
                    deleteNode(dropPath, m);
                    insertNode(m, dropPath, dropIndexReNumbered);
                }
            }
        }

        // True only when every dragged item was added; any filtered or failed item makes it false.
        return referenceNodes.length == addedObjectCount;
    }

    /**
     * Processes the dragged objects of a navigation tree.
     * 
     * @param draggedObjects object currently being dragged
     * @param dropPath {@link javax.swing.tree.TreePath} to parent node for current drop location
     * @param dropIndex_ index where dragged nodes will be inserted
     * @return true if all dragged objects were added
     */
    public boolean dragTree(NavNode[] draggedObjects, TreePath dropPath, int dropIndex_)
    {
    	// Copies each accepted dragged item with its whole subtree into the drop node, rebuilding
    	// containers as folders, then moves the copies to the drop index as dragReference does.
    	int dropIndex = dropIndex_;
        
        Node dropTargetNode = (Node) dropPath.getLastPathComponent();
        List<Node> newChildren = getChildrenAsList(dropTargetNode);
        // Same clamping as in dragReference: an index past the current child count becomes -1,
        // which skips the repositioning step.
        int dropIndexReNumbered = dropIndex > newChildren.size() ? -1 : dropIndex;
        String network = DomainObjectUtilities.getSiteReference(getViewReference());
        int count = validDragCount(draggedObjects, network, dropTargetNode, 1);
        int[] indices = new int[count];
        Object[] objects = new Object[indices.length];
        int addedObjectCount = 0;
        
        // The wait cursor is shown while subtrees are copied and the saved cursor is put back in
        // the finally block, even when copying throws.
        Cursor savedCursor = JOptionPane.getRootFrame().getCursor();

        try
        {

           JOptionPane.getRootFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)); 
        	// Reconstruct each of the dragged objects
            for (int i = 0; i < draggedObjects.length; ++i)
            {
                Node source = DomainObjectUtilities.getNode(draggedObjects[i]);
                // Items that are not draggable are skipped before any expansion or cloning.
                if (!isDraggable(source, 1))
                {
                    continue;
                }

                // Expand hardware nodes in the selected view before copying them
                if (draggedObjects[i].getViewType().equals("Hardware")) {
                    // Items from a hardware view are first expanded in the selected navigation
                    // view; a failure, including a view that is not a NavTreeView, is logged and
                    // the copy goes on.
                    try {
                        View view = MetasysComponentDirector.getNavFrame().getSelectedView();
                        extendAll(NavTreeView.class.cast(view), draggedObjects[i]);
                    } catch (Exception e) {
                        logger.error(e.getMessage());
                    }
                }
                

                // Deep copy of the dragged NavNode including all of its children.
                draggedObjects[i] = DefaultNavNodeModel.cloneNodeAndChildren(draggedObjects[i]);
                	

                // The Node is read again from the deep copy, so the drop tree gets copied nodes,
                // not the dragged view's.
                source = DomainObjectUtilities.getNode(draggedObjects[i]);
                if (!MetasysProperties.serviceModeIsConfig() || network.equals(DomainObjectUtilities.getSiteReference(source.getReference())))
                {
                    if (NavigationTreeUtils.isGraphic(dropTargetNode))
                    {
                        if (NavigationTreeUtils.isGraphic(source))
                        {
                            // Hardware items are rebuilt with the hardware flag, so their
                            // non-graphic containers become folders; drags never assign folder
                            // IDs.
                            reconstructTree(dropTargetNode, source, draggedObjects[i].getViewType().equals("Hardware"), false);
                            // reconstructTree appends the rebuilt node last, so the last index of
                            // the drop node is taken as its position.
                            indices[addedObjectCount] = dropTargetNode.getNode().size() - 1;
                            objects[addedObjectCount] = getChild(dropTargetNode, indices[addedObjectCount]);
                            ++addedObjectCount;
                        }
                    }
                    else
                    {
                        if (isDraggable(source, 1))
                        {
                            reconstructTree(dropTargetNode, source, draggedObjects[i].getViewType().equals("Hardware"), false);
                            indices[addedObjectCount] = dropTargetNode.getNode().size() - 1;
                            objects[addedObjectCount] = getChild(dropTargetNode, indices[addedObjectCount]);
                            ++addedObjectCount;
                        }
                    }
                }
            }

        }
        catch (Exception e)
        {
            // Only the message is logged; copies added before the failure remain and are still
            // announced below.
            logger.error(e.getMessage());
        }
        finally {
           //   Set the cursor back to what it was before, even in the presence of an exception.
           JOptionPane.getRootFrame().setCursor(savedCursor); 
        }
        
        

        // A single insertion event reports all added copies at the end of the drop node's
        // children.
        TreeModelEvent event = new TreeModelEvent(this, dropPath, indices, objects);
        fireNodesInserted(event);
        if (dropIndexReNumbered >= 0)
        {
            // Same repositioning as in dragReference: the last child is moved to the drop index
            // once per added copy, keeping the copies in dragged order.
            for (int i = 0; i < addedObjectCount; ++i)
            {
                List<Node> children = getChildrenAsList(dropTargetNode);

                Node m = children.get(children.size() - 1 >= 0 ? children.size() - 1 : 0);

                if (isMoveAllowed(m, dropPath))
                {
                    deleteNode(dropPath, m);
                    insertNode(m, dropPath, dropIndexReNumbered);
                }
            }
        }

        // True only when every dragged item was copied in.
        return draggedObjects.length == addedObjectCount;
    }

    /**
     * Expands rootToExtend and its descendants in the given view; a child of type site is expanded
     * along with its direct children without going deeper, and any other child is handled
     * recursively.
     */
    private void extendAll(NavTreeView navTreeView, NavNode rootToExtend)
    {
        // Each TreePath here holds only the one node, not its ancestors.
        navTreeView.expandPath(new TreePath((rootToExtend)));
        final Enumeration children = rootToExtend.children();
       // children() may return null here, so each level checks before iterating.
       if(children != null) 
        {
            while(children.hasMoreElements()){
                NavNode child = (NavNode) children.nextElement();
                // The site check ignores case.
                if(child.getType().equalsIgnoreCase("site")){
                    navTreeView.expandPath(new TreePath((child)));
                

                    final Enumeration children2 = child.children();
                    if(children2 != null) 
                        {
                            while(children2.hasMoreElements()){
                                NavNode child2 = (NavNode) children2.nextElement();
                                navTreeView.expandPath(new TreePath((child2)));    
                            }
                        }
                    }
                    
                else{
                 extendAll(navTreeView, child);
                }
           
            }
        }
      
      
    }

    /**
     * Appends a new empty folder to the target node with a unique numbered name and returns the
     * path to it, or null when the path or its last node is null.
     */
    public TreePath addNewFolder(TreePath targetPath)
    {
        TreePath modifiedPath = null;
        if (targetPath != null)
        {
            Node selectedNode = (Node) targetPath.getLastPathComponent();
            if (selectedNode != null)
            {
                List<Node> destinationChildren = getChildrenAsList(selectedNode);

                int[] indices = new int[1];
                Object[] children = new Object[1];

                // Class 2001 with type folder is what isFolder, updateFolderReference and
                // cascadeReferenceChange treat as a folder.
                Node n = new Node();
                n.setClassId(2001);
                n.setClassVersion("1.0");
                n.setType("folder");
                // The folder gets a random ID only when the root reference calls for one.
                assignIdToVirtualFolder(n, ((Node) targetPath.getPathComponent(0)).getReference());

                String desiredName = LangStringResources.getString("userview.NewFolder");
                int uniqueLabel = 1;

                // The map serves as a set of sibling labels; its values are never read.
                Map<String, String> nodeHash = new HashMap<String, String>(destinationChildren.size());
                for (int i = 0; i < destinationChildren.size(); ++i)
                {
                    nodeHash.put(destinationChildren.get(i).getLabel(), null);
                }

                // Numbering starts at 1: if siblings already use the localized name with 1 and 2
                // appended, the new folder gets 3.
                while (nodeHash.containsKey(desiredName + uniqueLabel))
                {
                    ++uniqueLabel;
                }

                desiredName += uniqueLabel;

                n.setItemName(desiredName);
                n.setLabel(desiredName);
                // The reference is built from the parent before insertion, so the event already
                // sees the final reference.
                updateFolderReference(n, selectedNode);
                destinationChildren.add(n);
                indices[0] = destinationChildren.size() - 1;
                children[0] = n;

                // Update the tree
                fireNodesInserted(new TreeModelEvent(this, targetPath, indices, children));

                // The returned path lets the caller select or start editing the new folder.
                modifiedPath = targetPath.pathByAddingChild(children[0]);
            }
        }

        return modifiedPath;
    }
    
    /**
     * Assigns a random UUID string as the folder ID when isIdRequiredForVirtualFolder accepts the
     * reference; otherwise the ID is left unset.
     */
    private void assignIdToVirtualFolder(Node n, String reference) {
        if (isIdRequiredForVirtualFolder(reference)) {
            n.setId(UUID.randomUUID().toString());
        }
    }

    /**
     * Outside config mode IDs are always required; in config mode the reference is parsed, the
     * item at its device reference is read from the server, and IDs are required only when its
     * product release is at least 12.0.
     */
    private boolean isIdRequiredForVirtualFolder(String reference) {
        boolean cdfSupported = false;
        float cdfSupportedPxrMajorVersion = 12.0f;
        if (!MetasysProperties.serviceModeIsConfig()) {
            cdfSupported = true;
        } else {
            try {
                FullyQualifiedReference fqr = FullyQualifiedReference.parse(reference);
                cdfSupported = ItemMonitoringAndCommandingWS.getItemByReference(fqr.getDeviceReference())
                        .getProductRelease() >= cdfSupportedPxrMajorVersion;
            } catch (FullyQualifiedReferenceFormatException | CommandExecutionException e) {
                // A bad reference or a failed server call is printed and the method returns false,
                // so folders get no ID.
                e.printStackTrace();
            }
        }
        return cdfSupported;
    }

    /**
     * Asks for confirmation and deletes every selected path; if any path ends at the root node, an
     * information message is shown and nothing is removed.
     */
    public void removeReferences(TreePath[] removePaths)
    {
        if (removePaths == null) return;

        for (TreePath p : removePaths)
        {
            // The root is matched by identity, and the check runs before the confirmation dialog.
            if (p.getLastPathComponent() == this.rootNode)
            {
                JOptionPane.showMessageDialog(null, LangStringResources.getString("userview.RemRootRefMsg"),
                        LangStringResources.getString("userview.RemRefDialogTitle"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }
        }

        int answer = JOptionPane.showConfirmDialog(JOptionPane.getRootFrame(),
                LangStringResources.getString("userview.RemSelectedNodesWarningMsg"), LangStringResources.getString("userview.RemRefDialogTitle"),
                JOptionPane.OK_CANCEL_OPTION);
        // Cancelling or closing the confirmation dialog leaves the tree unchanged.
        if (answer != JOptionPane.OK_OPTION) return;

        for (TreePath p : removePaths)
        {
            // Each deletion fires its own removal event.
            deleteNode(p);
        }
    }

    /**
     * Moves each selected node up one place among its siblings, where the siblings are the
     * children of the first path's parent; a block already at the top stays put.
     */
    public void moveUp(TreePath[] nodesToMove)
    {
    	if (nodesToMove == null || nodesToMove.length == 0)
    	{
    		return;
    	}  

        TreePath parentPath = nodesToMove[0].getParentPath();
        Node parent = (Node) parentPath.getLastPathComponent();

        // Nothing moves when the parent has fewer than two children.
        if (parent == null || parent.getNode() == null || parent.getNode().size() <= 1)
        {
            return;
        }

        int tokensFound = 0;
        List<Node> nodes = getChildrenAsList(parent);
        int movedUpMinIndex = nodes.size();
        int movedUpMaxIndex = 0;
        boolean previousTokenFound = false;

        // The scan stops once every selected node has been found; nodes under other parents never
        // match, so they are ignored.
        for (int i = 0; i < nodes.size() && tokensFound < nodesToMove.length; ++i)
        {
            Node n = nodes.get(i);
            boolean isToken = containsNode(nodesToMove, n);
            tokensFound += isToken ? 1 : 0;

            // A swap leaves previousTokenFound unchanged, so a run moves up as a block: moving b
            // and c in [a, b, c, d] gives [b, a, c, d], then [b, c, a, d].
            if (isToken && !previousTokenFound && i != 0)
            {
                // Found a node to move up, and the previous node isn't to be moved up
                Node previous = nodes.get(i - 1);
                nodes.set(i - 1, n);
                nodes.set(i, previous);

                // Index of the first item that was moved up is i-1 (eg if the previous
                // item in index of 4, this item will now be in index 3, so fire the nodeMovedEvent starting at index 3).
                if (i - 1 < movedUpMinIndex) movedUpMinIndex = i - 1;
                if (i > movedUpMaxIndex) movedUpMaxIndex = i;
            }
            else
            {
                // A selected node at index 0 sets this flag, so the selected nodes right after it
                // cannot move up past it.
                previousTokenFound = isToken;
            }
        }

        // If nothing moved, min stays at the list size and max at 0, so the computed count is not
        // positive and no event is fired.
        fireNodeMovedEvent(parentPath, movedUpMinIndex, movedUpMaxIndex, nodes);
    }

    /**
     * Mirror of moveUp, scanning from the end: moving b and c in [a, b, c, d] gives [a, b, d, c],
     * then [a, d, b, c], and a block already at the bottom stays put.
     */
    public void moveDown(TreePath[] nodesToMove)
    {
        if (nodesToMove == null || nodesToMove.length == 0) return;

        TreePath parentPath = nodesToMove[0].getParentPath();
        Node parent = (Node) parentPath.getLastPathComponent();

        if (parent == null || parent.getNode() == null || parent.getNode().size() <= 1)
        {
            return;
        }

        int tokensFound = 0;
        List<Node> nodes = getChildrenAsList(parent);
        int movedDownMinIndex = nodes.size();
        int movedDownMaxIndex = 0;
        boolean previousTokenFound = false;

        // Scanning backward lets the lowest selected node move first, so a contiguous run shifts
        // down as a block.
        for (int i = nodes.size() - 1; i >= 0 && tokensFound < nodesToMove.length; --i)
        {
            Node n = nodes.get(i);
            boolean isToken = containsNode(nodesToMove, n);
            tokensFound += isToken ? 1 : 0;

            if (isToken && !previousTokenFound && i != nodes.size() - 1)
            {
                // Found a node to move down, and the previous node isn't to be moved down
                Node next = nodes.get(i + 1);
                nodes.set(i, next);
                nodes.set(i + 1, n);

                // The swapped items now occupy indices i and i+1.
                if (i < movedDownMinIndex) movedDownMinIndex = i;
                if (i + 1 > movedDownMaxIndex) movedDownMaxIndex = i + 1;
            }
            else
            {
                previousTokenFound = isToken;
            }
        }

        fireNodeMovedEvent(parentPath, movedDownMinIndex, movedDownMaxIndex, nodes);
    }

    /**
     * Announces the reordered range by sending the indices from minIndex to maxIndex and the nodes
     * now there: min 1 and max 3 give indices 1, 2 and 3.
     */
    private void fireNodeMovedEvent(TreePath parentPath, int minIndex, int maxIndex, List<Node> nodes)
    {
        int fireEvent = maxIndex - minIndex + 1;
        if (fireEvent > 0)
        {
            int[] indices = new int[fireEvent];
            Object[] children = new Object[fireEvent];

            for (int i = 0; i < indices.length; ++i)
            {
                indices[i] = minIndex + i;
                children[i] = nodes.get(minIndex + i);
            }

            NodeOrderedEvent orderEvent = new NodeOrderedEvent(this, parentPath, indices, children);
            // The reorder is announced as a structure change, so views reload the parent's
            // children; like every fire method, it also marks the model modified.
            fireStructureChanged(orderEvent);
        }
    }

    /**
     * Every fire method notifies all registered listeners and then sets the modified flag, so any
     * event, including the root relabelling in updateRoot, marks the tree as changed.
     */
    protected void fireNodesChanged(TreeModelEvent event)
    {
        List<TreeModelListener> listeners = modelListenerList.getListeners();
        for (TreeModelListener listener : listeners)
        {
            listener.treeNodesChanged(event);
        }
        // Set the user tree as modified
        setModified(true);
    }

    protected void fireStructureChanged(TreeModelEvent event)
    {
        List<TreeModelListener> listeners = modelListenerList.getListeners();
        for (TreeModelListener listener : listeners)
        {
            listener.treeStructureChanged(event);
        }
        // Set the user tree as modified
        setModified(true);
    }

    protected void fireNodesInserted(TreeModelEvent event)
    {
        List<TreeModelListener> listeners = modelListenerList.getListeners();
        for (TreeModelListener listener : listeners)
        {
            listener.treeNodesInserted(event);
        }
        // Set the user tree as modified
        setModified(true);
    }

    protected void fireNodesRemoved(TreeModelEvent event)
    {
        List<TreeModelListener> listeners = modelListenerList.getListeners();
        for (TreeModelListener listener : listeners)
        {
            listener.treeNodesRemoved(event);
        }
        // Set the user tree as modified
        setModified(true);
    }

    public void addTreeModelListener(TreeModelListener listener)
    {
        modelListenerList.add(listener);
    }

    /**
     * @see javax.swing.tree.TreeModel#getChild(java.lang.Object, int)
     */
    public Node getChild(Object parent, int index)
    {
        Node n = null;
        Node p = (Node) parent;
        if (p != null && p.getNode() != null)
        {
            // getChildrenAsList may replace a non-list child collection on the parent with a list
            // copy.
            List<Node> children = getChildrenAsList(p);
            n = children.get(index);
        }
        return n;
    }

    /**
     * @see javax.swing.tree.TreeModel#getChildCount(java.lang.Object)
     */
    public int getChildCount(Object parent)
    {
        int nodeCount = 0;
        Node node = (Node) parent;
        if (node == null)
        {
            nodeCount = -1;
        }
        else if (node.getNode() == null)
        {
            nodeCount = 0;
        }
        else
        {
            nodeCount = node.getNode().size();
        }

        return nodeCount;
    }

    /**
     * Return index of child in its parent, or -1 if the path has no parent.
     * 
     * @param childPath {@link javax.swing.tree.TreePath} to the child.
     * 
     * @return <code>int</code>index of child in parent
     * 
     * @see javax.swing.tree.TreeModel#getIndexOfChild(java.lang.Object, java.lang.Object)
     */
    public int getIndexOfChild(TreePath childPath)
    {
        TreePath parentPath = childPath.getParentPath();
        return (parentPath != null) ? getIndexOfChild(parentPath.getLastPathComponent(), childPath.getLastPathComponent()) : -1;
    }

    /**
     * Return index of child in parent, if either are null return -1.
     * 
     * @param parent {@link java.lang.Object} to parent of child.
     * @param child {@link java.lang.Object} to child of parent.
     * 
     * @return <code>int</code>index of child in parent
     * 
     * @see javax.swing.tree.TreeModel#getIndexOfChild(java.lang.Object, java.lang.Object)
     */
    public int getIndexOfChild(Object parent, Object child)
    {
        int index = -1;
        Node p = (Node) parent;
        Node c = (Node) child;
        if (p != null && c != null)
        {
            // This call can give a node with no children an empty list, as a side effect of a
            // read.
            List<Node> children = getChildrenAsList(p);
            for (int i = 0; i < children.size(); ++i)
            {
                if (children.get(i) == c)
                {
                    index = i;
                    break;
                }
            }
        }

        return index;
    }

    /**
     * @see javax.swing.tree.TreeModel#getRoot()
     */
    public Object getRoot()
    {
        return this.rootNode;
    }

    /**
     * After the root is replaced, updateRoot applies originalReference to it if that was set
     * earlier.
     */
    public void setRoot(Node rootNode)
    {
        this.rootNode = rootNode;
        updateRoot();
    }

    /**
     * The root must be set; every caller that derives the view's site reference goes through here.
     */
    public String getViewReference()
    {
        return this.rootNode.getReference();
    }

    /**
     * Builds a class 348 navList root whose label and item name are the last dot segment of the
     * reference ("A.B.C" gives "C"; a reference with no dot is used whole) and moves the old
     * root's child collection onto it.
     */
    public void createRoot(String viewReference)
    {
        String label = viewReference.substring(viewReference.lastIndexOf('.') + 1);
        Node entry = new Node();
        entry.setClassId(348);
        entry.setClassVersion("1.0");
        entry.setItemName(label);
        entry.setLabel(label);
        entry.setReference(viewReference);
        entry.setType("navList");

        // Copy any existing nodes in NavigationTree into the new tree
        Node root = (Node) this.getRoot();
        if (root != null)
        {
            Collection<Node> children = root.getNode();
            if (children != null)
            {
                // The new root takes the old root's child collection object itself, so the
                // existing tree is kept under the new root.
                entry.setNode(children);
            }
        }

        this.setRoot(entry);

        // setRoot may already have fired a change event via updateRoot; this structure change
        // makes views reload the whole tree.
        this.fireStructureChanged(new TreeModelEvent(this, new Object[] { this.getRoot() }));
    }

    /**
     * @see javax.swing.tree.TreeModel#isLeaf(java.lang.Object)
     */
    public boolean isLeaf(Object node)
    {
        Node nod = (Node) node;
        return !isValidParent(nod) || nod.getNode() == null || nod.getNode().size() <= 0;
    }

    /**
     * @param node object referencing a {@link Node} object.
     * @return true if node can be a parent, false otherwise
     */
    public boolean isValidParent(Node node)
    {
        return NavigationTreeUtils.isFolder(node) || NavigationTreeUtils.isGraphic(node);
    }

    /**
     * @param node object referencing a {@link Node} object.
     * @return true if node can be a child, false otherwise
     */
    public boolean isValidChild(Node node)
    {
        return !invalidClassIDs.contains(node.getClassId());
    }

    /**
     * @see javax.swing.tree.TreeModel#removeTreeModelListener(javax.swing.event.TreeModelListener)
     */
    public void removeTreeModelListener(TreeModelListener listener)
    {
        modelListenerList.remove(listener);
    }

    /**
     * @see javax.swing.tree.TreeModel#valueForPathChanged(javax.swing.tree.TreePath, java.lang.Object)
     */
    public void valueForPathChanged(TreePath path, Object newValue)
    {
        String newLabel = (String) newValue;
        if (newLabel != null && newLabel.length() != 0)
        {
            Node node = (Node) path.getLastPathComponent();
            if (node != null)
            {
                // Get the old label and new label
                String oldLabel = node.getLabel();

                node.setLabel(newLabel);

                // By default only folders keep their item name in step with the label; subclasses
                // may change this through shouldUpdateItemName.
                if (shouldUpdateItemName(node))
                {
                    node.setItemName(newLabel);
                }

                if (node.getClassId() == 2001)
                {
                    // Folder references end with the label, so the text before the last occurrence
                    // of the old label is kept: "R.F.Old" renamed to "New" becomes "R.F.New", and
                    // a folder child "R.F.Old.X" becomes "R.F.New.X" through the cascade.
                    String reference = node.getReference();
                    int nodeIndex = reference.lastIndexOf(oldLabel);
                    String parentRef = reference.substring(0, nodeIndex);
                    cascadeReferenceChange(node, parentRef + newLabel);
                }

                // Listeners are told after the label and references are updated, and the event
                // marks the tree modified.
                fireNodesChanged(new TreeModelEvent(this, path));
            }
        }
    }

    /**
     * Hook for subclasses; the default returns true only for folders.
     */
    protected boolean shouldUpdateItemName(Node node)
    {
        return NavigationTreeUtils.isFolder(node);
    }

    /**
     * Only folder nodes get a reference: under a class 348 root the prefix is the root's item
     * name, elsewhere the parent's reference, so a folder "F" under a root named "Views" becomes
     * "Views.F".
     */
    private void updateFolderReference(Node node, Node parent)
    {
        if (node.getClassId() == 2001)
        {
            String parentRef = null;
            if (parent.getClassId() == 348)
            {
                parentRef = parent.getItemName();
            }
            else
            {
                parentRef = parent.getReference();
            }

            cascadeReferenceChange(node, parentRef + "." + node.getLabel());
        }
    }

    /**
     * Sets the folder's reference and recurses into its children, giving each the prefix plus a
     * dot plus its label; non-folder nodes are neither changed nor descended into.
     */
    private void cascadeReferenceChange(Node n, String referencePrefix)
    {
        if (n.getClassId() == 2001)
        {
            n.setReference(referencePrefix);

            Collection<Node> children = n.getNode();
            if (children != null)
            {
                for (Node child : children)
                {
                    cascadeReferenceChange(child, referencePrefix + "." + (child.getLabel()));
                }
            }
        }
    }

    /**
     * Non-Node objects and nodes with a null or empty type are never draggable; for drag types 1
     * and 2, sites and classes in invalidClassIDs are refused, and any other type value returns
     * false.
     */
    public boolean isDraggable(Object object, Integer type)
    {
        boolean draggable = false;
        if (object instanceof Node)
        {
            Node n = (Node) object;
            if (n.getType() != null && !n.getType().isEmpty())
            {
                if (type.equals(2))
                {
                    if (!n.getType().equals("site") && !invalidClassIDs.contains(n.getClassId()))
                    {
                        draggable = true;
                    }
                }
                else if (type.equals(1))
                {
                    // Site isn't draggable
                    if (!n.getType().equals("site") && !invalidClassIDs.contains(n.getClassId()))
                    {
                        draggable = true;
                    }
                }
            }
        }

        return draggable;
    }

    /**
     * Setting the reference updates the root at once when a root exists; otherwise setRoot applies
     * it later.
     */
    public void setOriginalReference(String reference)
    {
        this.originalReference = reference;
        updateRoot();
    }

    public String getOriginalReference()
    {
        return this.originalReference;
    }

    /**
     * Runs only when both root and originalReference are set and differ, then copies the reference
     * onto the root, sets its label and item name to the last dot segment, and fires a change,
     * which marks the model modified.
     */
    private void updateRoot()
    {
        if (this.rootNode != null && this.originalReference != null && !this.rootNode.getReference().equals(this.originalReference))
        {
            String originalLabel = this.originalReference.substring(this.originalReference.lastIndexOf('.') + 1);
            this.rootNode.setReference(this.originalReference);
            this.rootNode.setLabel(originalLabel);
            this.rootNode.setItemName(originalLabel);
            this.fireNodesChanged(new TreeModelEvent(this, new TreePath(this.rootNode)));
        }
    }

    /**
     * Copies source into parent: simple items are added without children, containers are rebuilt
     * as new folders whose children are copied recursively, and everything else is added with its
     * children as they are.
     */
    private void reconstructTree(Node parent, Node source, boolean isHardwareTree, boolean isIdRequiredForVirtualFolder)
    {
        if (isSimpleNode(source))
        {
            // The true flag clears the source's own children before it is attached.
            addNode(parent, source, true);
            return;
        }

        // Navigation lists, folders and, in the hardware tree, non-graphic items
        // are rebuilt as virtual folders
        if (source.getClassId() == 348 || source.getClassId() == 2001 || (!NavigationTreeUtils.isGraphic(source) && isHardwareTree))
        {          
        	// Logic below copies from source into a new folder
            Collection<Node> children = source.getNode();
            Node copy = new Node();
            // The children were read before this call, which clears the source's child collection,
            // so the loop below still sees them; a non-folder container other than class 176 is
            // kept as the first entry of its new folder.
            if (!NavigationTreeUtils.isFolder(source) && source.getClassId() != 176) addNode(copy, source, true);
            copy.setClassId(2001);
            copy.setClassVersion("1.0");
            copy.setType("folder");
            copy.setLabel(source.getLabel());
            copy.setItemName(copy.getLabel());
            
            // The ID decision comes from the caller: addTree passes the root-based check, while
            // dragTree passes false.
            if (isIdRequiredForVirtualFolder) {
                copy.setId(UUID.randomUUID().toString());
            }

            // The label is set first, since the folder reference is the parent prefix plus a dot
            // plus the label.
            updateFolderReference(copy, parent);
            // The copy is attached before its children are rebuilt, so their references take the
            // copy's prefix.
            addNode(parent, copy, false);

            if (children != null)
            {
                for (Node n : children)
                {
                    reconstructTree(copy, n, isHardwareTree, isIdRequiredForVirtualFolder);
                }
            }
        }
        else
        {
            // Nodes that are not rebuilt as folders, such as graphics outside the hardware case,
            // are attached with their children as they are.
            addNode(parent, source, false);
        }
    }

    /**
     * A simple node is neither a folder nor a graphic, and either has a null type or is a point or
     * object with no children.
     */
    private boolean isSimpleNode(Node source)
    {
        // Simple nodes can't be parents and are either untyped or points/objects without children.
        return !isValidParent(source)
                && (source.getType() == null || ((source.getType().equals("point") || source.getType().equals(
                        "object")) && (source.getNode() == null || source.getNode().size() == 0)));
    }

    /**
     * Attaches newNode as the last child of parent, creating the child list if needed; a node
     * rejected by isValidChild is skipped without notice.
     */
    private void addNode(Node parent, Node newNode, boolean removeNodes)
    {
        if (isValidChild(newNode))
        {
            if (parent.getNode() == null)
            {
                parent.setNode(new ArrayList<Node>(1));
            }
            if (removeNodes)
            {
                // With removeNodes set, the node's own child collection is cleared before it is
                // attached, so only the node itself is copied.
                newNode.setNode(null);
            }
            parent.getNode().add(newNode);
        }
    }

    public boolean isModified()
    {
        return isModified;
    }

    public void setModified(boolean isModified)
    {
        this.isModified = isModified;
    }

    /**
     * Returns a {@link java.util.List} containing the children nodes associated with the specified parent node.  If the children aren't
     * held in a list, they are copied into a new list that replaces them on the parent node.
     * 
     * @param parent {@link Node} containing children nodes.
     * @return a {@link java.util.List} containing the children nodes associated with the specified parent node.
     */
    protected List<Node> getChildrenAsList(Node parent)
    {
        List<Node> children = null;
        if (parent.getNode() instanceof List)
        {
            children = (List<Node>) parent.getNode();
        }
        else
        {
            if (parent.getNode() != null)
            {
                children = new ArrayList<Node>(parent.getNode());
            }
            else
            {
                children = new ArrayList<Node>();
            }

            // The new list is set on the parent so that later edits to the returned list reach the
            // tree; a node with no children gets an empty list.
            parent.setNode(children);
        }
        return children;
    }

    /**
     * True only when every path shares the first path's parent path; a null or empty array, or a
     * first path without a parent, gives false.
     */
    public boolean areSiblings(TreePath[] paths)
    {
    	boolean areSiblings = true;
        
    	if(paths != null && paths.length != 0 && paths[0].getParentPath() != null) {
	    	// Find the common parent of all paths
	        TreePath parent = paths[0].getParentPath();
	
	        for (TreePath p : paths)
	        {
	            // TreePath.equals compares the path components, so two separately built paths to
	            // the same parent are treated as equal.
	            if (!parent.equals(p.getParentPath()))
	             {
	            	 areSiblings = false;
	            	 break;
	             }
	        }
        } else {
        	 areSiblings = false;
        }
        
        return areSiblings;
    }

    /**
     * Identity test against the last component of each path; moveUp and moveDown use it to find
     * selected nodes.
     */
    private boolean containsNode(TreePath[] paths, Node node)
    {
        for (TreePath path : paths)
        {
            if (node == path.getLastPathComponent())
            {
                return true;
            }

        }
        return false;
    }

    /**
     * Splits paths into Siblings groups that share a parent path, recording each child's index,
     * and recurses on the rest; fewer than two paths give null, so a lone leftover path forms no
     * group.
     */
    private List<Siblings> getSiblings(List<TreePath> paths)
    {

        if (paths != null && paths.size() > 1)
        {
            Siblings currentSiblingGroup = new Siblings();
            int counter = 0;

            TreePath currentPath = paths.get(counter++);
            // Certain paths do not have parents (eg root nodes in edit user navigation tree)
            // so skip those.
            if (currentPath.getParentPath() == null)
            {
                // Leading paths without a parent are passed over until one with a parent is found
                // to start the first group.
                while (counter < paths.size())
                {
                    currentPath = paths.get(counter);
                    if (currentPath.getParentPath() == null)
                    {
                        ++counter;
                    }
                    else
                    {
                        ++counter;
                        break;
                    }
                }
            }
            currentSiblingGroup.add(currentPath, getIndexOfChild(currentPath.getParentPath().getLastPathComponent(), currentPath.getLastPathComponent()));

            // Leftover paths to be grouped with other sets of siblings
            List<TreePath> leftover = new ArrayList<TreePath>();

            while (counter < paths.size())
            {
                TreePath p = paths.get(counter);
                // Later paths without a parent are dropped instead of being grouped.
                if (p.getParentPath() != null) {
                    if (currentPath.getParentPath().equals(p.getParentPath()))
                        currentSiblingGroup.add(p, getIndexOfChild(p.getParentPath().getLastPathComponent(), p.getLastPathComponent()));
                    else
                        leftover.add(paths.get(counter));
                }
                ++counter;
            }

            List<Siblings> allSiblings = new ArrayList<Siblings>();
            allSiblings.add(currentSiblingGroup);
            List<Siblings> children = getSiblings(leftover);
            if (children != null)
            {
                allSiblings.addAll(children);
            }

            return allSiblings;
        }
        return null;
    }

    /**
     * Splits each Siblings entry into Groups, starting from its first path and adding later paths
     * whose location Group.isNear accepts; the others go into a new Siblings entry appended to the
     * list for later passes.
     */
    private List<Group> getGroups(List<Siblings> siblings)
    {
        if (siblings != null && siblings.size() > 0)
        {
            Group currentGroup = new Group();
            Siblings currentSiblings = siblings.get(0);
            List<TreePath> paths = currentSiblings.getChildren();
            List<Integer> locations = currentSiblings.getLocations();
            currentGroup.add(paths.get(0), locations.get(0));
            int counter = 1;
            Siblings leftover = new Siblings();
            while (counter < paths.size() && counter < locations.size())
            {
                TreePath currentChild = paths.get(counter);
                if (currentGroup.isNear(locations.get(counter)))
                {
                    currentGroup.add(currentChild, locations.get(counter));
                }
                else
                {
                    leftover.add(paths.get(counter), locations.get(counter));
                }
                ++counter;
            }
            // The leftover entry is queued only when its getParentPath() is non-null.
            if (leftover.getParentPath() != null)
            {
                siblings.add(leftover);
            }
            // The input list is consumed as a work queue, so callers should not reuse it.
            siblings.remove(0);
            List<Group> groups = new ArrayList<Group>();
            groups.add(currentGroup);
            List<Group> children = getGroups(siblings);
            if (children != null)
            {
                groups.addAll(children);
            }
            return groups;
        }
        return null;
    }

    /**
     * First sorts the full child list of each selected path, then groups the selected paths by
     * shared parent and nearness and sorts each group of two or more among its parent's children,
     * keeping the slots they already occupy.
     */
    public void sort(TreePath[] paths, boolean sortByID)
    {
        List<TreePath> sortedParents = new ArrayList<TreePath>();

        for (TreePath p : paths)
        {
            sortedParents.add(p);
            // Sort listeners are notified before that path's children are reordered.
            for (ISortListener listener : sortListenerList)
                listener.beforeSortingChildren(p);
            Collection<Node> children = ((Node) p.getLastPathComponent()).getNode();
            List<Integer> locations = new ArrayList<Integer>();
            if (children != null && children.size() > 0)
            {
                for (int i = 0; i < children.size(); ++i)
                {
                    // Locations 0 to n-1 mean the sorted children fill every slot of the parent.
                    locations.add(i);
                }
                if (!(children instanceof List))
                {
                    // A non-list collection is copied so it can be sorted; the overload writes the
                    // result back through getChildrenAsList.
                    children = new ArrayList<Node>(children);
                }
                sort((List<Node>) children, locations, p, sortByID);
            }
        }

        List<Siblings> siblings = getSiblings(sortedParents);
        List<Group> groups = getGroups(siblings);

        for (int i = 0; groups != null && i < groups.size(); ++i)
        {
            Group g = groups.get(i);
            if (g != null && g.getSize() > 1)
            {
                // Only the selected nodes are reordered, so nodes at positions 2 and 3 swap
                // between those two slots and their siblings stay in place.
                sort(g.getChildNodes(), g.getLocations(), g.getParentPath(), sortByID);
            }
        }
    }

    /**
     * Sorts the given nodes, then writes the i-th sorted node into slot locations[i] of the
     * parent; sorted [x, y] with locations [2, 3] puts x at 2 and y at 3.
     */
    public void sort(List<Node> children, List<Integer> locations, TreePath parent, boolean sortByID)
    {
        // Collections.sort is stable, so nodes the comparator ranks equal keep their relative
        // order.
        Collections.sort(children, getNodeComparator(sortByID));

        int[] indices = new int[locations.size()];
        List<Node> parentChildren = getChildrenAsList((Node) parent.getLastPathComponent());

        for (int i = 0; i < children.size() && i < locations.size(); ++i)
        {
            indices[i] = locations.get(i);
            parentChildren.set(locations.get(i), children.get(i));
        }
        // The reorder is reported as a structure change with the written slots, which marks the
        // model modified.
        NodeOrderedEvent event = new NodeOrderedEvent(this, parent, indices, children.toArray());
        this.fireStructureChanged(event);
    }

    /**
     * Returns a {@link java.util.Comparator} that may be used to sort a list of {@link Node} objects.
     * 
     * @param sortByID true indicates that the list of {@link Node} objects should be sorted by ID.
     * 
     * @return a {@link java.util.Comparator} that may be used to sort a list of {@link Node} objects.
     */
    public abstract Comparator<Node> getNodeComparator(boolean sortByID);

    /**
     * @see javax.swing.tree.TreeModel#getIndexOfChild(java.lang.Object, java.lang.Object)
     */
    public boolean isFirstChild(TreePath childPath)
    {
        // A path with a single component has no parent and counts as first.
        boolean isFirstChild = true;

        TreePath parentPath = childPath.getParentPath();
        if (parentPath != null)
            isFirstChild = (getIndexOfChild(parentPath.getLastPathComponent(), childPath.getLastPathComponent()) == 0);

        return isFirstChild;
    }

    /**
     * @see javax.swing.tree.TreeModel#getIndexOfChild(java.lang.Object, java.lang.Object)
     */
    public boolean isLastChild(TreePath childPath)
    {
        // A path with a single component has no parent and counts as last.
        boolean isLastChild = true;

        TreePath parentPath = childPath.getParentPath();
        if (parentPath != null)
        {
            Object child = childPath.getLastPathComponent();
            Object parent = parentPath.getLastPathComponent();
            // The child is last when its identity index equals the parent's child count minus one.
            isLastChild = (getIndexOfChild(parent, child) == getChildCount(parent) - 1);
        }

        return isLastChild;
    }

    /**
     * The message is only stored here; it starts empty.
     */
    public String getStatusBarMessage()
    {
        return this.statusBarMessage;
    }

    public void setStatusBarMessage(String statusBarText)
    {
        this.statusBarMessage = statusBarText;
    }

    /**
     * Subclasses decide how a move between parents is carried out.
     */
    public abstract void treeNodeMoved(TreePath sourceParentPath, int sourceIndex, TreePath destinationParentPath, int destinationIndex);


    /**
     * Wraps mainNode in a UserViewData, serializes it into a new navView element, compresses and
     * encodes the XML, and sends it with a server call picked by service mode and subclass; a zero
     * result means success.
     */
    protected SaveStatus saveTreeDataToXMLFile(Node mainNode)
    {
        SaveStatus saveStatus = SaveStatus.SUCCESS;

        Element element = XmlUtil.createNewDocument().createElement("navView");

        UserViewData navView = new UserViewData();
        navView.setNode(mainNode);

        try
        {
            BusinessObjectFactory.serializeBusinessObject(navView, element);
        }
        catch (Exception e)
        {
            // A serialization failure is only logged, and the save goes on with whatever the
            // element holds.
            logger.error("Could not serialize a User Navigation View: " + e.getMessage());
        }

        try
        {
            Element navViewElement = (Element) element.getFirstChild();
            // A default namespace declaration is added to the serialized element before it is
            // turned into text.
            navViewElement.setAttribute("xmlns", "http://vendor.example/MetasysIII/2002/3/Core");
            Element idpFileElement = ZipAndEncode.zipAndEncodeAsElement(XmlUtil.getElementAsString(navViewElement, true));
            if (idpFileElement == null)
            {
                // A null compressed element stops the save with ERROR before any server call.
                return SaveStatus.ERROR;
            }
            int result  = -1;
            // Config mode always uses writeFileXml; otherwise AllItemsOrganizerViewModel and
            // DefaultUserNavigationViewModel have their own calls, and other subclasses fall back
            // to writeFileXml.
            if(MetasysProperties.serviceModeIsConfig()) {
               result = ItemMonitoringAndCommandingWS.writeFileXml(mainNode.getReference(), 902, idpFileElement);
            }
        	else if (this instanceof AllItemsOrganizerViewModel) {
                   result = ItemMonitoringAndCommandingWS.organizeAllItemsTree(mainNode.getReference(), 902, idpFileElement);
             }
    	    else if (this instanceof DefaultUserNavigationViewModel) {
                result = ItemMonitoringAndCommandingWS.createUpdateUserView(mainNode.getReference(), 902, idpFileElement);
            }
    		else {
    			result = ItemMonitoringAndCommandingWS.writeFileXml(mainNode.getReference(), 902, idpFileElement);
    		}  
            	    	
            //The result returned indicates possible warnings and errors
            if (result < 0)
            {
            	// A negative result shows a generic save error dialog.
            	JOptionPane.showMessageDialog(JOptionPane.getRootFrame(), LangStringResources.getString("common.error.filesave"), LangStringResources.getString("error.dialogbox.title"),JOptionPane.ERROR_MESSAGE);
                saveStatus = SaveStatus.ERROR;
            }
            else if (result > 0)
            {
                // A positive result is an error code whose text is looked up in the error-code
                // dictionary and shown to the user.
                String errorMsg = DictionaryUtil.getEnumItem(DictionaryUtil.ERROR_CODE_NAMES, result);
                JOptionPane.showMessageDialog(JOptionPane.getRootFrame(), errorMsg.toString(),LangStringResources.getString("error.dialogbox.title"), JOptionPane.ERROR_MESSAGE);
                saveStatus = SaveStatus.ERROR;
            }
        }
        catch (CommandExecutionException e)
        {
            // A failed server call is logged and reported as ERROR without a dialog.
            logger.error("Could not write User Navigation View XML file");
            saveStatus = SaveStatus.ERROR;
        }

        return saveStatus;
    }
    
    /**
     * Searches from the root, which must be set.
     */
    public Node getNode(String reference) {
        Node root = this.rootNode;
        return recursiveNodeSearch(root, reference);
    }

    /**
     * Depth-first search that compares references ignoring case, checks a node before its
     * children, and returns the first match, or null when none is found.
     */
    private Node recursiveNodeSearch(Node n, String reference) {
        //if we found the node, return.
        if(n.getReference().equalsIgnoreCase(reference)) {
            return n;
        } else {
        	Node result = null;
            if (n.getNode() != null) {
                for(Node child:n.getNode()) {
                    result = recursiveNodeSearch(child, reference);
                    if(result!=null) {
                        return result;
                    }

                }
            }
            return result;
        }
    }
}
