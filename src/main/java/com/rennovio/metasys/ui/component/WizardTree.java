package com.rennovio.metasys.ui.component;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.DirectableComponentHelper;
import com.rennovio.framework.ui.component.event.PopulateWizardTreeEvent;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.tree.WizardTreeNodeRenderer;
import com.rennovio.metasys.util.NodeUtil;

import java.awt.Component;
import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.EventObject;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class WizardTree extends JTree implements DirectableComponent, TreeWillExpandListener, IDisposable {
    private static final Logger cat = LogManager.getLogger(WizardTree.class);
    private JPopupMenu popupMenu = null;
    private DirectableComponentHelper componentHelper = null;
    private DefaultNavNodeModel root = null;
    private TreePath nodeToExpand = null;
    private Boolean includeExtensions = null;
    private boolean isLocalApplDownload;
    private java.lang.Integer classIdFilter = null;
    private java.lang.Integer requestClassIdFilter = null;
    private java.lang.String classVersionFilter = null;
    private java.lang.String recursiveDepth = "1";
    private boolean expandSites = false;
    private ArrayList<NavNode> validParents = null;
    // control for removes, merges, adds, etc.
    public static final int WIZARDTREE_REPLACE = 0;
    public static final int WIZARDTREE_EXPAND = 1;
    public static final int WIZARDTREE_POTENTIAL_PARENTS = 2;
    private int updateType = WIZARDTREE_EXPAND;

    public WizardTree() {
        super();
        // Create a new component helper
        setComponentHelper(new DirectableComponentHelper());
        setCellRenderer(new WizardTreeNodeRenderer());
        setShowsRootHandles(true);
        putClientProperty("JTree.lineStyle", "Angled");
        addTreeWillExpandListener(this);
        setEditable(false);
        // The tree starts with no model. Something appears only after updateView, or after a
        // listener reacts to the PopulateWizardTreeEvent fired on expand.
        setModel(null);
        // Registering with ToolTipManager is needed for the renderer's tooltips to show.
        ToolTipManager.sharedInstance().registerComponent(this);
    }

    public void setRoot(DefaultNavNodeModel newRoot) {
        root = newRoot;
    }

    public DefaultNavNodeModel getRoot() {
        return root;
    }

    public String getRootRef() {
        if (root == null) {
            return "";
        }
        return root.getReference();
    }

    public void setIncludeExtensions(Boolean includeExt) {
        this.includeExtensions = includeExt;
    }

    public Boolean getIncludeExtensions() {
        return includeExtensions;
    }

    public java.lang.Integer getClassIdFilter() {
        return classIdFilter;
    }

    public java.lang.Integer getRequestClassIdFilter() {
        return requestClassIdFilter;
    }

    public String getClassVersionFilter() {
        return classVersionFilter;
    }

    public void setClassIdFilter(java.lang.Integer classFilter) {
        this.classIdFilter = classFilter;
    }

    public void setRequestClassIdFilter(java.lang.Integer classFilter) {
        this.requestClassIdFilter = classFilter;
    }

    public void setClassVersionFilter(String versionFilter) {
        this.classVersionFilter = versionFilter;
    }

    public void setRecursiveDepth(String depth) {
        recursiveDepth = depth;
    }

    public String getRecursiveDepth() {
        return recursiveDepth;
    }

    public void setExpandSites(boolean expand) {
        expandSites = expand;
    }

    public void setValidParentClassIds(ArrayList<NavNode> parents) {
        // The cast assumes the renderer set in the constructor is still installed. A different
        // renderer would throw ClassCastException.
        WizardTreeNodeRenderer aNodeRenderer = (WizardTreeNodeRenderer) getCellRenderer();
        validParents = parents;
        aNodeRenderer.setValidParents(parents);

    }

    public void setShowNames(boolean flag) {
        WizardTreeNodeRenderer aNodeRenderer = (WizardTreeNodeRenderer) getCellRenderer();
        aNodeRenderer.setShowNames(flag);
    }

    public Component getUIComponent() {
        return this;
    }

    public void setUpdateType(int inUpdateType) {
        // Values other than the three constants are logged and ignored, so the previous mode stays
        // in effect.
        if ((inUpdateType == WIZARDTREE_EXPAND) || (inUpdateType == WIZARDTREE_REPLACE) || (inUpdateType == WIZARDTREE_POTENTIAL_PARENTS)) {
            updateType = inUpdateType;
        } else {
            cat.error("Invalid value when setting updateType. Ignoring.");
        }
    }

    /**
     * Every call records the path as the pending expansion target, even when the node is then
     * rejected. updateView later merges results under the last component of this path.
     */
    public void HandleTreeWillExpand(TreePath event) {
        // Save this tree path. It is assumed that the event is an expansion of
        // a tree item
        nodeToExpand = event;
        cat.debug("handle tree will expand");
        if (updateType == WIZARDTREE_POTENTIAL_PARENTS) {
            String nodeNameRef = null;

            // we are populating the tree when a user clicks on the tree,
            // so only empty nodes may be populated
            if (getNodeToExpand() != null) {
                Object mutableNode = getNodeToExpand().getLastPathComponent();
                if (mutableNode instanceof DefaultMutableTreeNode) {
                    DefaultMutableTreeNode element = (DefaultMutableTreeNode) mutableNode;
                    // Only a childless node may be populated. A node that already has children is
                    // logged and left alone, so it is never refetched.
                    if (element.getChildCount() == 0) {
                        nodeNameRef = ((DefaultNavNodeModel) element.getUserObject()).getReference();
                    } else {
                        cat.error("Requesting to populate a non empty node.");

                        // Stop handling this further.
                        return;
                    }
                }
            }
            // nodeNameRef stays null when there is no saved path or its last component is not a
            // DefaultMutableTreeNode. A null reference makes the directable load the tree from the
            // top.
            populateTreeUsingGetPotentialParents(nodeNameRef, getClassIdFilter(), getClassVersionFilter());
        } else {
            fireComponentChangedEvent(new PopulateWizardTreeEvent(this));
        }
    }

    public void populateTreeUsingGetPotentialParents(String nodeNameRef, java.lang.Integer classId, String classVersion) {
        // A class id is required. Without it the query has nothing to match parents against.
        if (classId == null) {
            String strMsg = LangStringResources.getString("Wizard.InvalidInputs");
            throw new RuntimeException(strMsg);
        }
        // Save the filter in an easy to use variable
        setClassIdFilter(classId);
        setClassVersionFilter(classVersion);
        GetPotentialParentsDirectable directable = (GetPotentialParentsDirectable) MetasysComponentFactory.instance().createGetPotentialParentsDirectable();
        directable.setReference(nodeNameRef);
        directable.setClassId(classId);
        directable.setClassVersion(classVersion);
        // The directable runs synchronously on the calling thread. The wait cursor is reset only
        // when execute returns normally, so an exception leaves the wait cursor on.
        JRootPane rootPane = getRootPane();
        if (rootPane != null) {
            rootPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
        directable.execute();
        if (rootPane != null) {
            rootPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
        // A null error string means the call did not complete and is thrown as a failure. An empty
        // string means success. Any other text is shown to the user as an alert, and the tree is
        // left unchanged.
        String errorString = directable.getErrorString();
        if (errorString == null) {
            String strMsg = LangStringResources.getString("Wizard.GetPotentialParentsFailed");
            throw new RuntimeException(strMsg);
        } else if (!errorString.isEmpty()) {
            JOptionPane.showMessageDialog(this, errorString, "alert", JOptionPane.ERROR_MESSAGE);
        } else {
            // Populate the page based on the results.
            DefaultNavNodeModel returnedTopNode = directable.getReturnedTopNode();
            if (returnedTopNode == null) {
                if (nodeNameRef != null) {
                    // if nodeNameRef is null, then we're populating the tree (which starts with a null
                    // nodeNameRef) so in all other case we're populating as a user expands
                    // this node. If the user expands and there are no children (returned top node
                    // is null, then we don't want the user to be able to expand anymore on this
                    // empty node, so turn the isParent bit off for this node. Then this node's
                    // expansion icon will not be hookable and the user will not be able to expand
                    // it
                    Object mutableNode = getNodeToExpand().getLastPathComponent();
                    DefaultNavNodeModel aNavNode = (DefaultNavNodeModel) ((DefaultMutableTreeNode) mutableNode).getUserObject();
                    aNavNode.setValidParent(false);
                    aNavNode.setIsParent(false);
                }
            } else {
                // Only update the view if something was returned that we care about.
                if (nodeNameRef == null) {
                    // clear the saved tree path because we have now added a node to the tree and
                    // if it is selected we don't want that to be treated as an expansion
                    nodeToExpand = null;
                }
                updateView(returnedTopNode);
            }
        }

    }

    public boolean validateTreeSelection() {
        // REPLACE trees accept any selection, including no selection at all.
        if (updateType == WIZARDTREE_REPLACE) {
            return true;
        }
        // Check for empty tree.
        if (getSelectionCount() > 0) {
            DefaultMutableTreeNode item = (DefaultMutableTreeNode) getSelectionPath().getLastPathComponent();
            if (item == null) {
                cat.error("NULL tree item selected.");
                return false;
            }
            // getUserObject returns null for a non-DefaultNavNodeModel user object, and the calls
            // that follow would then throw.
            DefaultNavNodeModel aNavNode = getUserObject(item);
            if (updateType == WIZARDTREE_POTENTIAL_PARENTS) {
                // check to see if node has been expanded
                if (aNavNode.getType().equals("device") && aNavNode.getValidParent() && item.getChildCount() == 0 && !item.isRoot() && aNavNode.isParent()) {
                    HandleTreeWillExpand(getSelectionPath());
                }
            }

            // Otherwise look to see if it is a valid choice.
            if (validParents != null) {
                // When a validParents list is set, it overrides the per-node validParent flag.
                // Membership is tested with the node's class id.
                return validParents.contains(aNavNode.getClassId());
            } else {
                return (aNavNode.getValidParent());
            }
        }
        return false;
    }

    public void treeWillCollapse(TreeExpansionEvent event) {

    }

    public void treeWillExpand(TreeExpansionEvent event) {
        cat.debug("fireComponentChangedEvent:" + event);
        if (event.getPath() == null) {
            cat.error("Null path being expanded.");
            return;
        }
        // A node that already has children expands locally with no fetch.
        if (((DefaultMutableTreeNode) event.getPath().getLastPathComponent()).getChildCount() > 0) {
            return;
        }
        // don't automatically expand if the class filter is an integration
        if ((!(MetasysProperties.serviceModeIsConfig())) && (classIdFilter != null) && (NodeUtil.isIntegration(classIdFilter) == false)) {
            HandleTreeWillExpand(event.getPath());
        } else {
            // always expand configuration mode
            if (MetasysProperties.serviceModeIsConfig()) {
                HandleTreeWillExpand(event.getPath());
            }
        }

    }

    public void addComponentChangedListener(ComponentChangedListener listener) {
        getComponentHelper().addComponentChangedListener(listener);
    }

    public void fireComponentChangedEvent(EventObject e) {
        getComponentHelper().fireComponentChangedEvent(e);
    }

    public void removeComponentChangedListener(ComponentChangedListener listener) {
        getComponentHelper().removeComponentChangedListener(listener);
    }

    public void removeComponentChangedListeners() {
        DirectableComponentHelper helper = getComponentHelper();
        if (helper != null) {
            helper.cleanUp();
            helper = null;
        }
    }

    private void setComponentHelper(DirectableComponentHelper helper) {
        componentHelper = helper;
    }

    public DefaultNavNodeModel getUserObject(DefaultMutableTreeNode node) {
        Object userObject = node.getUserObject();
        if (userObject instanceof DefaultNavNodeModel) {
            return (DefaultNavNodeModel) userObject;
        }
        return null;
    }

    private DirectableComponentHelper getComponentHelper() {
        return componentHelper;
    }

    private DefaultMutableTreeNode createTreeNode(NavNode node) {
        DefaultMutableTreeNode aNode;
        DefaultNavNodeModel navNode = new DefaultNavNodeModel(node);
        boolean freeze = navNode.isParent();
        // Outside configuration mode, when loading potential parents, a non-device node gets an
        // expansion handle only if the server already returned children for it. Device nodes keep
        // their own isParent value so they can still be fetched lazily on expand.
        if ((!MetasysProperties.serviceModeIsConfig()) && (navNode.getType() != null) && (!navNode.getType().equals("device")) && (updateType == WIZARDTREE_POTENTIAL_PARENTS)) {
            // outside configuration mode, non-device nodes can only be expanded
            // when they already have children
            if ((navNode.children() == null) || (navNode.getChildCount() <= 0)) {
                freeze = false;
                navNode.setIsParent(false);
            } else {
                freeze = true;
                navNode.setIsParent(true);
            }

        }

        // convert enumerated properties to user friendly labels
        String ref = navNode.getReference();
        // The reference is split on literal dots and rebuilt with dots after the lookup, so
        // "a.b.#5" becomes "a.b.<label>". A reference with no dot is a single segment that is
        // checked the same way. A null reference would throw here.
        String splitRef[] = ref.split("\\.");
        // if the last part of the reference is an enum,
        // then remove the pound, and do a lookup
        if (splitRef[(splitRef.length - 1)].startsWith("#")) {
            int propertyEnum;
            String newRefStr = "";
            try {
                // try to convert it to an integer, if cannot convert, there is an error somewhere
                propertyEnum = Integer.valueOf(splitRef[(splitRef.length - 1)].substring(1));
                // DictionaryUtil.getEnumItem is looked up with the fixed table 509 and the number
                // after the pound sign, so a reference ending in ".#12" has its last part replaced
                // with the label for item 12 of that table. If the text after the pound sign is
                // not an integer, the exception is swallowed and the original segment is kept.
                splitRef[(splitRef.length - 1)] = DictionaryUtil.getEnumItem(DictionaryUtil.PROPERTY_NAMES, propertyEnum);
            } catch (Exception e) {
                // could not parse integer
            }
            for (int i = 0; i < splitRef.length; i++) {
                newRefStr += splitRef[i];
                if (i < (splitRef.length - 1)) {
                    newRefStr += ".";
                }
            }
            navNode.setReference(newRefStr);
        }

        // The second argument sets allowsChildren. Because the models built in updateView ask
        // allowsChildren, this flag, not the child count, decides whether the expand handle is
        // drawn.
        aNode = new DefaultMutableTreeNode(navNode, freeze);
        if (navNode.children() != null) {
            if (cat.isInfoEnabled()) {
                cat.info("\nAdding node:" + navNode.getChildCount());
            }
            // The loop builds the subtree by recursion, depth first. Entries in the enumeration
            // that are not NavNode are skipped silently.
            for (Enumeration en = navNode.children(); en!=null && en.hasMoreElements();) {
                Object refI = en.nextElement();
                if (refI instanceof NavNode) {
                    NavNode navNodeI = (NavNode) refI;
                    DefaultMutableTreeNode childNode = createTreeNode(navNodeI);
                    aNode.add(childNode);
                }
            }
        }
        return aNode;
    }

    public void updateView(DefaultNavNodeModel comp) {
        if (comp == null) {
            throw new RuntimeException("You never pass in a null node");
        }
        // A null or empty reference clears the model and shows an empty tree. It does not throw.
        if ((comp.getReference() != null) && (!comp.getReference().equals(""))) {
            DefaultMutableTreeNode itemToExpand = null;
            // REPLACE always rebuilds the whole model and ignores any pending expansion. The site
            // expansion below is skipped.
            if (updateType == WIZARDTREE_REPLACE) {
                DefaultMutableTreeNode aNode = createTreeNode(comp);
                DefaultTreeModel aModel = new DefaultTreeModel(aNode);
                aModel.setAsksAllowsChildren(true);
                setModel(aModel);
                return;
            } else if ((updateType != WIZARDTREE_EXPAND) && (updateType != WIZARDTREE_POTENTIAL_PARENTS)) {
                throw new RuntimeException("Invalid updateType");
            }

            // nodeToExpand is the path saved by HandleTreeWillExpand. When it is null this is a
            // first load, so the whole model is replaced instead of merging under a node.
            if (getNodeToExpand() != null) {
                itemToExpand = (DefaultMutableTreeNode) getNodeToExpand().getLastPathComponent();
            }
            if (itemToExpand == null) {
                DefaultMutableTreeNode aNode = createTreeNode(comp);
                DefaultTreeModel aModel = new DefaultTreeModel(aNode);
                aModel.setAsksAllowsChildren(true);
                setModel(aModel);
                // Only the direct children of the new root are expanded. Deeper levels stay
                // collapsed.
                if (expandSites) {
                    // Expand all of the site items by default.
                    for (int ii = 0; ii < aNode.getChildCount(); ii++) {
                        DefaultMutableTreeNode child = (DefaultMutableTreeNode) aNode.getChildAt(ii);
                        TreePath expand = new TreePath(child.getPath());
                        expandPath(expand);
                    }
                }
                return;
            }
            DefaultMutableTreeNode aNode = createTreeNode(comp);
            // First remove all children in case we populating because of an expansion (when there
            // are siblings added) or if populating because of a click (when there are
            // no siblings added)
            if (itemToExpand.getChildCount() > 0) {
                itemToExpand.removeAllChildren();
            }
            int number = aNode.getChildCount();
            for (int i = 0; i < number; i++) {
                // As we remove from the tree the list of children is dropping,
                // therefore retrieve the
                // first (0 index) child, until there are no more children.
                DefaultMutableTreeNode removeNode = (DefaultMutableTreeNode) aNode.getChildAt(0);
                itemToExpand.setAllowsChildren(true);
                itemToExpand.add(removeNode);
                // also set the parent filed in the DefaultNavNodeModel
                ((DefaultNavNodeModel) removeNode.getUserObject()).setParent(itemToExpand);
            }
            // Update the model to include the data about the populating node

            // First get the node that was populated (this was the node that was clicked on)
            DefaultNavNodeModel nodePopulated = (DefaultNavNodeModel) itemToExpand.getUserObject();
            // get the new valid parent value; if no children were found the isParent
            // field is set to false so that the user will never be able to expand this node now
            nodePopulated.setValidParent(comp.getValidParent());
            // If no children came back, isParent becomes false so the node can no longer be
            // expanded.
            nodePopulated.setIsParent(number > 0);
            ((DefaultTreeModel) getModel()).nodeStructureChanged(itemToExpand);
        } else {
            setModel(null);
        }
    }

    public TreePath getNodeToExpand() {
        return nodeToExpand;
    }

    public void setTreeForLocalApplDownload(boolean isLocalApplDownload) {
        this.isLocalApplDownload = isLocalApplDownload;
    }

    public boolean isTreeForLocalApplDownloadOnly() {
        return isLocalApplDownload;
    }

    /**
     * Teardown order: the listeners are dropped before the helper reference is nulled. After this
     * call, methods that use the helper, such as firing or adding listeners, would throw
     * NullPointerException.
     */
    public void cleanUp() {
        if (popupMenu != null) {
            popupMenu.removeAll();
            popupMenu = null;
        }
        removeComponentChangedListeners();
        componentHelper = null;
        removeTreeWillExpandListener(this);
        removeTreeSelectionListeners();
        // A renderer replaced with a type other than WizardTreeNodeRenderer makes this cast throw.
        WizardTreeNodeRenderer renderer = (WizardTreeNodeRenderer) getCellRenderer();
        if (renderer != null) {
            renderer.cleanUp();
            renderer = null;
        }
        putClientProperty("JTree.lineStyle", null);
        removeAll();
    }

    private void removeTreeSelectionListeners() {
        EventListener[] listeners = getListeners(TreeSelectionListener.class);
        if (listeners != null) {
            for (int i = 0; i < listeners.length; i++) {
                removeTreeSelectionListener((TreeSelectionListener) listeners[i]);
            }
        }
    }


    public void setSelectedItemForPath(TreePath path, String itemName) {
        // expand the path
        expandPath(path);
        // now the node is expanded, so get the children
        DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) path.getLastPathComponent();
        Enumeration children = selectedNode.children();
        while (children.hasMoreElements()) {
            Object child = children.nextElement();
            if (child instanceof DefaultMutableTreeNode) {
                DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) child;
                // Children are matched on their toString text, and only the first match is
                // selected.
                if (childNode.toString().equals(itemName)) {
                    TreePath p = new TreePath(childNode.getPath());
                    // getRowForPath returns -1 if the row is not visible.
                    int rowNumber = getRowForPath(p);
                    setSelectionRow(rowNumber);
                    scrollRowToVisible(rowNumber);
                    break;
                }
            }
        }

    }
}
