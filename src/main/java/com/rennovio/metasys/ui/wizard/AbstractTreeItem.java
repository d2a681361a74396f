package com.rennovio.metasys.ui.wizard;

import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.WizardTree;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Scrollable wizard tree that reports every selection change to its owner. Subclasses fill it
 * through populateTree().
 */
public abstract class AbstractTreeItem extends JPanel implements IDisposable
{
    private static final Logger LOGGER = LogManager.getLogger(AbstractTreeItem.class);
    private JScrollPane theScroll = new JScrollPane();
    private WizardTree theTree = null;
    private BorderLayout borderLayout1 = new BorderLayout();
    private ChildListener owner = null;

    public AbstractTreeItem(ChildListener owner)
    {
        this.owner = owner;
        // Single selection is the default here; allowMultiSelection or a subclass may switch it to
        // discontiguous later.
        DefaultTreeSelectionModel selectionModel = new DefaultTreeSelectionModel();
        selectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        this.theTree = (WizardTree) MetasysComponentFactory.instance().createWizardTree();
        theTree.setSelectionModel(selectionModel);
        // Selecting a node does not expand it here; subclasses may turn expansion back on.
        theTree.setExpandsSelectedPaths(false);
        this.setLayout(borderLayout1);
        theScroll.getViewport().add(theTree);
        this.add(theScroll, BorderLayout.CENTER);

        theTree.addTreeSelectionListener(new TreeSelectionListener()
        {
            public void valueChanged(TreeSelectionEvent e)
            {
                theTreeValueChanged(e);
            }
        });
    }

    public String toString()
    {
        StringBuffer buff = new StringBuffer(50);
        buff.append("AbstractTreeItem:");
        return buff.toString();
    }

    /**
     * Unboxes the argument, so passing null throws a NullPointerException.
     */
    public void allowMultiSelection(Boolean selection)
    {
        DefaultTreeSelectionModel model = (DefaultTreeSelectionModel) theTree.getSelectionModel();
        if (selection)
        {
            model.setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        }
        else
        {
            model.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        }
    }

    /**
     * Base trees accept any selection; subclasses override this to prune invalid entries.
     */
    public boolean validateTreeSelection(boolean bIsInCloud)
    {
        return true;
    }

    public abstract void populateTree();

    /**
     * Event handler for tree selection changes
     *
     * @param e the event
     */
    protected void theTreeValueChanged(TreeSelectionEvent e)
    {
        if (LOGGER.isInfoEnabled())
        {
            LOGGER.info(new StringBuffer("theTreeValueChanged").toString());
        }
        // update the page
        owner.updateValidation();
    }

    /**
     * @param item a DefaultNavNodeModel to attempt to select in the tree. If null, no item is selected. If not
     *            found in the tree, the part of the reference before the first '/' is selected first and the item is
     *            searched again
     */
    public void setSelection(DefaultNavNodeModel item)
    {
        if (item == null)
        {
            getTheTree().clearSelection();
            return;
        }

        DefaultTreeModel model = (DefaultTreeModel) getTheTree().getModel();

        if (model == null)
        {
            LOGGER.error("Cannot select an item in the tree before populating it.");
            return;
        }

        DefaultMutableTreeNode root = ((DefaultMutableTreeNode) model.getRoot());

        if (root == null)
        {
            return;
        }

        // The root is matched directly, because findNode only searches below the node it is given.
        DefaultMutableTreeNode nodeToSelect = root;

        if (!item.equals(root.getUserObject()))
        {

            // try to find the item in the root, else search for the sub item
            nodeToSelect = findNode(root, item);

            if (nodeToSelect == null)
            {
                // The prefix before the first '/' names an internal node. Selecting that node
                // first may load its children lazily, so the item can be found on the second
                // search. For example, "A/B" selects "A" and then searches for "A/B" again.
                int idx = item.getReference().indexOf('/');
                if (idx != -1)
                {
                    nodeToSelect = findNode(root, new DefaultNavNodeModel(item.getReference().substring(0, idx)));
                    if (nodeToSelect != null)
                    {
                        // an internal node was found so we need to selcect it first
                        // which then makes the requested node a child of the internal node
                        TreePath pathToSelect = new TreePath(nodeToSelect.getPath());
                        getTheTree().setSelectionPath(pathToSelect);
                        // now try to find the node we're looking for
                        nodeToSelect = findNode(root, item);
                    }
                }
            }
        }

        // If the item is still not found, the selection is cleared rather than left pointing at
        // the previous node.
        if (nodeToSelect == null)
        {
            getTheTree().clearSelection();
        }
        else
        {
            TreePath pathToSelect = new TreePath(nodeToSelect.getPath());

            // compensate for the fact that we've lazy loaded the tree
            // need to scroll path to visible before we set the selection
            // to prevent the tree from vertically scrolling to the top of the
            // selection
            getTheTree().scrollPathToVisible(pathToSelect);
            getTheTree().setSelectionPath(pathToSelect);
        }
    }

    /**
     * Depth-first, pre-order search below the given parent; the parent itself is never compared.
     * Returns the first match, or null if there is none.
     */
    private DefaultMutableTreeNode findNode(DefaultMutableTreeNode parent, DefaultNavNodeModel item)
    {
        int childCnt = parent.getChildCount();
        for (int i = 0; i < childCnt; i++)
        {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) parent.getChildAt(i);
            if (item.equals(child.getUserObject()))
            {
                return child;
            }
            else
            {
                DefaultMutableTreeNode temp = findNode(child, item);
                if (temp != null)
                {
                    return temp;
                }
            }
        }
        return null;
    }

    /**
     * @return the selected item in the tree. Will be the fully qualified name of the item or an empty String if no item
     *         is selected
     */
    public String getSelectedItem()
    {
        if (LOGGER.isInfoEnabled())
        {
            LOGGER.info(new StringBuffer("getSelectedItem").toString());
        }
        String item = "";
        DefaultNavNodeModel selItem = getSelectionItem();
        if (selItem != null)
        {
            item = selItem.getReference();
        }
        return item;
    }

    /**
     * Selects the root item in the tree. If the tree is lazy loaded, it should be setup with the correct root before invoking this
     * function.
     */
    public void selectRootItem()
    {
        if (LOGGER.isInfoEnabled())
        {
            LOGGER.info(new StringBuffer("getSelectedItem").toString());
        }
        // Row 0 exists only once a root is set, so an empty tree is left unselected.
        if (theTree.getRowCount() > 0)
        {
            theTree.setSelectionRow(0);
        }
    }

    /**
     * @param item the selection to collect the parent from
     * @return the parent of the given selection item.
     */
    public DefaultNavNodeModel getParentOfItem(DefaultNavNodeModel item)
    {
        if (item == null)
        {
            return null;
        }

        DefaultTreeModel model = (DefaultTreeModel) getTheTree().getModel();

        if (model == null)
        {
            LOGGER.error("Cannot get a parent item from tree before populating it.");
            return null;
        }

        DefaultMutableTreeNode root = ((DefaultMutableTreeNode) model.getRoot());

        if (root == null)
        {
            return null;
        }

        DefaultMutableTreeNode nodeToSearch = root;

        if (!item.equals(root.getUserObject()))
        {

            // try to find the item in the root, else search for the sub item
            nodeToSearch = findNode(root, item);
        }

        if (nodeToSearch == null)
        {
            return null;
        }

        DefaultMutableTreeNode parent = (DefaultMutableTreeNode) nodeToSearch.getParent();

        // The root has no parent, so asking for the root's parent returns null.
        return parent == null ? null : (DefaultNavNodeModel) parent.getUserObject();
    }

    /**
     * @return the selection model to interface with the client understandable tree
     */
    public DefaultNavNodeModel getSelectionItem()
    {
        if (LOGGER.isInfoEnabled())
        {
            LOGGER.info(new StringBuffer("getSelectedNode").toString());
        }

        // item will be null if no item is found
        DefaultNavNodeModel item = null;

        // Only the lead selection path is used, even when several nodes are selected.
        if (theTree.getSelectionCount() > 0)
        {
            DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) theTree.getSelectionPath().getLastPathComponent();
            if (treeNode == null)
            {
                LOGGER.error("NULL tree item selected.");
            }
            else
            {
                item = theTree.getUserObject(treeNode);
            }
        }
        return item;
    }

    /**
     * Returns null, not an empty collection, when nothing is selected; callers must check for it.
     */
    public Collection<DefaultNavNodeModel> getAllSelectionItems()
    {
        if (LOGGER.isInfoEnabled())
        {
            LOGGER.info(new StringBuffer("getSelectedNode").toString());
        }

        DefaultNavNodeModel item = null;
        int iSelCount = theTree.getSelectionCount();
        // With no selection, return null straight away.
        if (iSelCount <= 0)
            return null;

        Collection<DefaultNavNodeModel> itemList = new ArrayList<DefaultNavNodeModel>();
        TreePath[] tPaths = theTree.getSelectionPaths();
        for (int i = 0; i < iSelCount; i++)
        {
            DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) tPaths[i].getLastPathComponent();
            if (treeNode == null)
            {
                LOGGER.error("NULL tree item selected.");
            }
            else
            {
                item = theTree.getUserObject(treeNode);
                itemList.add(item);
            }
        }
        return itemList;
    }

    /**
     * @param items the DefaultNavNodeModel items to select in the tree. If null, the selection is cleared.
     */
    public void setSelections(ArrayList items)
    {
        if (items == null)
        {
            getTheTree().clearSelection();
            return;
        }

        DefaultTreeModel model = (DefaultTreeModel) getTheTree().getModel();

        if (model == null)
        {
            LOGGER.error("Cannot select an item in the tree before populating it.");
            return;
        }

        DefaultMutableTreeNode root = ((DefaultMutableTreeNode) model.getRoot());

        if (root == null)
        {
            return;
        }

        DefaultMutableTreeNode nodeToSelect = root;

        TreePath[] treePathsToSelect = new TreePath[items.size()];

        // All or nothing: if any single item is missing from the tree, the whole selection is
        // cleared and nothing is selected.
        for (int i = 0; i < items.size(); i++)
        {
            DefaultNavNodeModel item = (DefaultNavNodeModel) items.get(i);

            nodeToSelect = root;
            if (!item.equals(root.getUserObject()))
            {
                nodeToSelect = findNode(root, item);
            }

            if (nodeToSelect == null)
            {
                getTheTree().clearSelection();
                return;
            }
            else
            {
                treePathsToSelect[i] = new TreePath(nodeToSelect.getPath());
            }
        }

        // compensate for the fact that we've lazy loaded the tree
        // need to scroll path to visible before we set the selection
        // to prevent the tree from vertically scrolling to the top of the
        // selection
        if (treePathsToSelect.length > 0)
            getTheTree().scrollPathToVisible(treePathsToSelect[treePathsToSelect.length - 1]);
        // An empty list produces an empty path array, which clears the selection.
        getTheTree().setSelectionPaths(treePathsToSelect);
    }

    public void setIncludeExtensions(Boolean show)
    {
        theTree.setIncludeExtensions(show);
    }

    public Boolean getIncludeExtensions()
    {
        return theTree.getIncludeExtensions();
    }

    public void setRoot(DefaultNavNodeModel root)
    {
        theTree.setRoot(root);
    }

    public DefaultNavNodeModel getRoot()
    {
        return theTree.getRoot();
    }

    public String getRootRef()
    {
        return theTree.getRootRef();
    }

    public WizardTree getTheTree()
    {
        return theTree;
    }

    /**
     * Releases the owner, the scroll pane and the tree. The instance cannot be used after this
     * call.
     */
    public void cleanUp()
    {
        owner = null;

        if (theScroll != null)
        {
            theScroll.removeAll();
            theScroll = null;
        }

        if (theTree != null)
        {
            theTree.cleanUp();
            theTree = null;
        }

        this.removeAll();
    }

}
