package com.rennovio.metasys.ui.component.engineering;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.DirectableComponentHelper;
import com.rennovio.framework.ui.component.ViewControllerPanel;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.component.event.EngNavTreeViewExpandNodeEvent;
import com.rennovio.metasys.ui.component.event.GetEngineeringViewEvent;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * EngineeringTreePanel shows a GUI for displaying engineering information.
 */
public class EngineeringTreePanel extends JPanel implements DirectableComponent,
                                                            EngineeringTreeView,
                                                            IDisposable
{
    private JTree tree;
    private JScrollPane sPane = new JScrollPane();
    private EngineeringDetailView detailConsumer;
    private ActionListener undiscoveredNodeListener;
    private ActionListener cancelEditListener;
    private static final Logger logger = LogManager.getLogger(EngineeringTreePanel.class);
    /**
     * Key of the relearn custom button in the controller panel
     */
    private static final String ENGINEERING_RELEARN = "engineering.relearn";
    private JLabel title;
    private TreePath expandingTreePath;

    private DirectableComponentHelper dcHelper;

    private ViewControllerPanel controllerPanel;

    private String reference;
    // Class id of category nodes, which cannot be relearned
    private static final Integer CATEGORY_CLASS = new Integer(176);

    private boolean expandingNodeWasUndiscovered = false;
    private Set<TreePath> allPaths = new HashSet<TreePath>();

    private boolean shown;
    private boolean editMode; // User in edit mode or item details mode?
    private boolean bNodeChildrenDiscoveryAttempted = false;

    public EngineeringTreePanel(String reference, ViewControllerPanel controllerPanel)
    {
        super();
        title = new JLabel(" " + LangStringResources.getString("engineering.integrationTree"));
        title.setFont(title.getFont().deriveFont(Font.BOLD));
        dcHelper = new DirectableComponentHelper();
        this.reference = reference;
        this.controllerPanel = controllerPanel;
        setLayout(new BorderLayout());
        add(sPane);
        add(title, BorderLayout.NORTH);
        tree = new MyJTree();
        sPane.getViewport().add(tree);
        tree.setEditable(false);
        tree.getSelectionModel().setSelectionMode(
                TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setCellRenderer(new EngineeringTreeNodeRenderer());
        tree.setShowsRootHandles(true);
        tree.putClientProperty("JTree.lineStyle", "Angled");
        setupTreeListeners();
        tree.setToggleClickCount(3); //don't allow double click to expand node
    }

    private void setupTreeListeners()
    {
        MouseAdapter mouseListener = new MouseAdapter()
        {
            public void mousePressed(MouseEvent e)
            {
                // Double click opens the details. Expansion needs three clicks, which keeps the
                // two gestures apart.
                if (/*double*/2 == e.getClickCount()) // refer to tree.setToggleClickCount(3); above
                {
                    //bring up the window
                    viewNodeDetails();
                }
            }
        };
        tree.addMouseListener(mouseListener);

        // Handle any child reload
        tree.addTreeWillExpandListener(new TreeWillExpandListener()
        {
            public void treeWillCollapse(TreeExpansionEvent event)
            {
                //no action needed
            }

            public void treeWillExpand(TreeExpansionEvent event)
            {
                TreePath path = event.getPath();
                // Recorded the expansion event for further handling in the updateTree method
                handleTreeExpansion(path);
            }
        });

        // Handle any node selection
        tree.addTreeSelectionListener(new TreeSelectionListener()
        {
            public void valueChanged(TreeSelectionEvent e)
            {
                // If nothing is selected, there is no treePath, so the node is null, but that's acceptable
                EngineeringNavNode node = (EngineeringNavNode)tree.getLastSelectedPathComponent();
                if (null != node)
                {
                    JButton relearnButton = controllerPanel.
                            getCustomButton(ENGINEERING_RELEARN);
                   // Category nodes cannot be relearned, so the button is disabled for them. When
                   // the selection is cleared, the button state is left as it was.
                   if (!CATEGORY_CLASS.equals(node.getClassId()))
                   {
                       relearnButton.setEnabled(true);
                   }
                   else
                   {
                       relearnButton.setEnabled(false);
                   }
               }
            }
        });
    }

    public void addComponentChangedListener(ComponentChangedListener listener)
    {
        dcHelper.addComponentChangedListener(listener);
    }

    public void fireComponentChangedEvent(EventObject event)
    {
        dcHelper.fireComponentChangedEvent(event);
    }

    public void removeComponentChangedListener(ComponentChangedListener listener)
    {
        dcHelper.removeComponentChangedListener(listener);
    }
    
    // Shows a yes/no confirmation dialog, returns true if the user chose yes.
    private boolean displayOptionMessage(String message, String messageTitleKey)
    {
        int returnValue;
        String messageTitle = LangStringResources.getString(messageTitleKey);
        returnValue = JOptionPane.showConfirmDialog(JOptionPane.getRootFrame(),
                message, messageTitle, JOptionPane.YES_NO_OPTION);
        return ( returnValue == JOptionPane.YES_OPTION );
    }

    /**
     * Invokes the tree expansion a level below the TreePath set as the "expanding" TreePath
     */
    void expandNode()
    {
        if (null != getExpandingTreePath())
        {
            // Get the expanding path and invoke the expansion below that level
            handleTreeExpansion(getExpandingTreePath());
        }
    }

    /**
     * Handles the tree expansion: records the specified TreePath as the expanding one
     * and, if it has no children yet, requests them. The path is collapsed again
     * if the request fails.
     * 
     * @param path The TreePath being expanded.
     */
    private void handleTreeExpansion(TreePath path)
    {
        int childCount = 0;
        if (path != null)
        {
            setExpandingTreePath(path);
            DefaultMutableTreeNode node =
                    (DefaultMutableTreeNode)path.getLastPathComponent();
            if (node != null)
            {
                childCount = node.getChildCount();
            }
        }

        // Children are requested only for a node that has none and only when updateTree has not
        // just inserted children for it. If the node already has children, expanding just shows
        // them without a new request.
        if (childCount == 0 && !bNodeChildrenDiscoveryAttempted)
        {
            // Don't need to preserve tree state here, there is a big collapse/reload
            // coming in any case
            EngNavTreeViewExpandNodeEvent newEvent =
                    new EngNavTreeViewExpandNodeEvent(this);
            fireComponentChangedEvent(newEvent);
            // Controller failed
            if (newEvent.getFailed())
            {
                // When this listener is called the tree is "in the middle"
                // of being expanded, which is no good if replacement children
                // are about to be added. Collapsing this path thru invokeLater
                // stops the tree from getting "confused" about its previous state.
                Runnable collapser = new Runnable()
                {
                    public void run()
                    {
                        // The collapse runs after the current expansion event has finished.
                        // Collapsing inside treeWillExpand would fight the expansion that is still
                        // in progress.
                        tree.collapsePath(path);
                    }
                };
                SwingUtilities.invokeLater(collapser);
            }
        }
        // The flag is cleared on every call, so it suppresses at most the one expansion event that
        // follows an insert done by updateTree.
        bNodeChildrenDiscoveryAttempted = false; // Resets the variable for reuse
    }

    /**
     * Prepares the tree the first time the containing frame is shown by
     * requesting the contents of the first node.
     */
    public void prepareForShow()
    {
        // Only the first call clears the model and requests the root. Later calls do nothing until
        // the panel is rebuilt.
        if (!shown)
        {
            // Remove any messages that we were previously displaying.
            tree.setModel( null );

            handleTreeExpansion(null);
            shown = true;
        }
    }

    private DefaultMutableTreeNode prepareParent(DefaultMutableTreeNode parent)
    {
        if (null != parent)
        {
            removeAllFrom(parent);
        }
        return parent;
    }

    /**
     * Resets the tree when form is refreshed
     */
    void refresh()
    {
        // The model is cleared first, because updateTree sets a new root only when the model is
        // null.
        tree.setModel(null);
        this.expandingTreePath = null;
        allPaths.clear();
        handleTreeExpansion(null);
    }

    private void removeAllFrom(DefaultMutableTreeNode node)
    {
        if (null != node)
        {
            int count = node.getChildCount();

            // The loop always removes index 0 and stops after the original count, because each
            // removal shifts the remaining children down.
            for (int i = 0; i < count; i++)
            {
                remove(node, (DefaultMutableTreeNode)node.getChildAt(0));
            }
        }
    }

    private void remove(DefaultMutableTreeNode parent, DefaultMutableTreeNode child)
    {
        // The removal goes through the model so that the tree receives removal events. This
        // requires the tree to be set with a DefaultTreeModel.
        DefaultTreeModel treeModel = ((DefaultTreeModel)tree.getModel());
        treeModel.removeNodeFromParent(child);
    }

    private void showErrorMessage(String message)
    {
        JOptionPane.showMessageDialog(
                JOptionPane.getFrameForComponent( JOptionPane.getRootFrame() ),
                message, LangStringResources.getString("error.dialogbox.title"),
                JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Used to re-render the Engineering Navigation tree using the EngineeringNavNode
     * as the root node.
     * 
     * @param navNode The EngineeringNavNode used to redraw the tree.
     */
    public void updateTree(EngineeringNavNode navNode)
    {
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode)getExpandingNode();
        removeAllFrom(parent);
        if (null == navNode)
        {
            // A null navNode means the expanding node has not been discovered. MyJTree then
            // reports it as not expanded.
            expandingNodeWasUndiscovered = true;// used by hasBeenExpanded below
            if (null != undiscoveredNodeListener)
            {
                // Offer auto discovery of the undiscovered node
                if (displayOptionMessage(
                        LangStringResources.getString("engineering.undiscovered"),
                        "engineering.autodiscovery"))
                {
                    undiscoveredNodeListener.actionPerformed(null);
                }
                else // Bail on tree expansion, close it up
                {
                    if (null != parent && null != getExpandingTreePath())
                    {
                        // invokeLater needed to stop tree thrashing over its open/close state
                        SwingUtilities.invokeLater(new NodeCollapser());
                    }
                }
            }
        }
        else
        {
            expandingNodeWasUndiscovered = false; // used by hasBeenExpanded below
            // A null expanding node means the first load, and navNode becomes the tree root. That
            // only happens if no model is set yet, as refresh and prepareForShow ensure.
            if (parent == null) // Display root node
            {
                DefaultMutableTreeNode customRoot = (DefaultMutableTreeNode)navNode;
                if ( null == tree.getModel() )
                {
                    // The true argument makes leaf status depend on getAllowsChildren rather than
                    // on the child count, so nodes not yet loaded still show an expander.
                    DefaultTreeModel newModel = new DefaultTreeModel(customRoot, true);
                    tree.setModel(newModel);
                    // Enables icon with "+" for leaf nodes.
                    newModel.setAsksAllowsChildren(true);
                }
                else
                {
                    logger.error("Could not set root node on Engineering Tree - model not null.");
                }
            }
            else
            {
                // Setting this before the insert stops the treeWillExpand raised by the expandPath
                // calls below from requesting the same children again.
                bNodeChildrenDiscoveryAttempted = true;// used by handleTreeExpansion
                parent = prepareParent(parent);

                // Each entry is the child's index in parent at insertion time. Because
                // prepareParent has emptied parent, the entries come out 0, 1, 2, and so on.
                int[] preservedNodes = new int[navNode.getChildCount()];
                for (int i = 0; i < navNode.getChildCount(); i++)
                {
                    preservedNodes[i] = parent.getChildCount();
                    // Each child moves from navNode into parent, since a node has only one parent.
                    // The index i still works because getChildCount is read again on every pass
                    // and the child is always taken from the front, e.g. 3 children: 3 then 2 then
                    // 1.
                    parent.insert((MutableTreeNode)navNode.getChildAt(i),
                            parent.getChildCount());
                }
                if (null != tree.getModel())
                {
                    // reload(parent) collapses everything below parent. So the open state of every
                    // path ever expanded is captured first and then restored.
                    Map<TreePath, Boolean> expansionState = new Hashtable<TreePath, Boolean>();
                    for (TreePath path : allPaths)
                    {
                        expansionState.put(path, 
                                !tree.isCollapsed(path) ? Boolean.TRUE
                                        : Boolean.FALSE);
                    }
                    ((DefaultTreeModel)tree.getModel()).reload(parent);
                    for (TreePath path : expansionState.keySet())
                    {
                        if ( expansionState.get(path).booleanValue() )
                        {
                            tree.expandPath(path);
                        }
                    }
                    if (null != getExpandingTreePath())
                    {
                        // The node whose children were just loaded is expanded again so that they
                        // show.
                        tree.expandPath(getExpandingTreePath());
                    }
                }
                else
                {
                    logger.error("Cannot insert Engineering Nodes into null tree model.");
                }
            }
        }
    }

    public void updateTree(Integer errorCode, String errorMessage)
    {
        // Both the log and the dialog show the dictionary name for errorCode. errorMessage is not
        // used, and a null errorCode throws.
        logger.error("Failed to get the Engineering Nav View. "
                + DictionaryUtil.getErrorName(errorCode.intValue()));
        showErrorMessage(DictionaryUtil.getErrorName(errorCode));
    }

    /**
     * Shows the details of the selected node. In edit mode, asks the user
     * whether to cancel the edit instead.
     */
    void viewNodeDetails()
    {
        TreePath path = tree.getSelectionPath();
        if (null != path)
        {
            EngineeringNavNode node =
                    (EngineeringNavNode)path.getLastPathComponent();
            // In edit mode the details are not changed. The user may only confirm cancelling the
            // edit through cancelEditListener.
            if (!editMode)
            {
                // detailConsumer must be set through setDetailConsumer before a node is viewed.
                detailConsumer.setEngParam1(node.getEngParam1());
                detailConsumer.setEngParam2(node.getEngParam2());
                detailConsumer.setEngParam3(node.getEngParam3());
                detailConsumer.setIsSummary(node.isSummary());
                detailConsumer.setTitle(node.getLabel());
                GetEngineeringViewEvent newEvent =
                        new GetEngineeringViewEvent(detailConsumer);
                fireComponentChangedEvent(newEvent);
                // The Edit button is updated only when the detail request succeeds.
                if (!newEvent.getFailed() )
                {
                    controllerPanel.setEditButtonEnablement(
                            detailConsumer.getModel().hasEditableFields());
                }
            }
            else
            {
                // Ask if ok to view a different node and cancel edit
                String message = MessageFormat.format(LangStringResources
                        .getString("engineering.switchnodes"), 
                        new String[]{node.getLabel(),
                                detailConsumer.getDetailsNodeName()});
                if (displayOptionMessage(message,
                        "engineering.canceledit"))
                {
                    if (null != cancelEditListener)
                    {
                        cancelEditListener.actionPerformed(new ActionEvent(this, 0, ""));
                    }
                    else
                    {
                        logger.warn("Could not cancel out of EngineeringView "
                                + "edit due to null listener.");
                    }
                }
            }
        }
    }

    /**
     * Sets ActionListener used to cancel the edit.
     */
    public void setCancelEditListener(ActionListener listener)
    {
        cancelEditListener = listener;
    }

    private EngineeringNavNode getCurrentSelectedNode()
    {
        EngineeringNavNode node = null;
        TreePath path = tree.getSelectionPath();

        if (null != path)
        {
            node = (EngineeringNavNode)path.getLastPathComponent();
        }
        return node;
    }

    /**
     * Sets the EngineeringDetailView to be notified of selected tree nodes.
     * @param view EngineeringDetailView to notify
     */
    public void setDetailConsumer(EngineeringDetailView view)
    {
        detailConsumer = view;
    }

    public void setEditMode(boolean edit)
    {
        editMode = edit;
    }

    /**
     * Gets engParam1 from the expanding tree node.
     */
    public long getExpandingEngParam1()
    {
        EngineeringNavNode node = getExpandingNode();
        // With no expanding node, this returns 0, or "" for engParam3.
        return node == null ? (long)0 : node.getEngParam1();
    }

    /**
     * Gets engParam2 from the expanding tree node.
     */
    public long getExpandingEngParam2()
    {
        EngineeringNavNode node = getExpandingNode();
        return node == null ? (long)0 : node.getEngParam2();
    }

    /**
     * Gets engParam3 from the expanding tree node.
     */
    public String getExpandingEngParam3()
    {
        EngineeringNavNode node = getExpandingNode();
        return node == null ? "" : node.getEngParam3();
    }

    private EngineeringNavNode getExpandingNode()
    {
        EngineeringNavNode node = null;
        if (null != getExpandingTreePath())
        {
            node = (EngineeringNavNode)getExpandingTreePath().getLastPathComponent();
        }
        return node;
    }

    public TreePath getExpandingTreePath()
    {
        return expandingTreePath;
    }

    public void setExpandingTreePath(TreePath path)
    {
        if (null != expandingTreePath)
        {
            // Each previously expanding path is kept so that updateTree can restore its expanded
            // state after a reload. The set is cleared only by refresh.
            allPaths.add(expandingTreePath);
        }
        this.expandingTreePath = path;
    }

    public String getReference()
    {
        return reference;
    }

    public String getDeviceReference()
    {
        return getReference();
    }

    /**
     * Gets engParam1 from the current selected tree node.
     */
    public long getSelectedEngParam1()
    {
        // With no selection, this returns 0, or "" for engParam3.
        EngineeringNavNode node = getCurrentSelectedNode();
        return node == null ? (long)0 : node.getEngParam1();
    }

    /**
     * Gets engParam2 from the current selected tree node.
     */
    public long getSelectedEngParam2()
    {
        EngineeringNavNode node = getCurrentSelectedNode();
        return node == null ? (long)0 : node.getEngParam2();
    }

    /**
     * Gets engParam3 from the current selected tree node.
     */
    public String getSelectedEngParam3()
    {
        EngineeringNavNode node = getCurrentSelectedNode();
        return node == null ? "" : node.getEngParam3();
    }

    public String getTitle()
    {
        return title.getText();
    }

    /**
     * Sets the title label of the tree component. No space is automatically appended. 
     */
    public void setTitle(String title)
    {
        this.title.setText(title);
    }

    public boolean getTreeIsEmpty()
    {
        return ((tree.getModel() == null)
                || (tree.getModel().getRoot() == null));
    }

    /**
     * Sets the ActionListener that reacts to undiscovered nodes. 
     * 
     * @param listener ActionListener to be set
     */
    public void setUndiscoveredNodeListener(ActionListener listener)
    {
        undiscoveredNodeListener = listener;
    }
    
    /**
     * Overrides hasBeenExpanded in JTree so that an undiscovered expanding
     * node is never reported as expanded.
     */
    @SuppressWarnings("serial")
	private class MyJTree extends JTree
    {
        public boolean hasBeenExpanded(TreePath treePath)
        {
            boolean bExpanded = false;
            // An undiscovered node keeps reporting not expanded, so it is never shown as opened.
            if ( treePath.equals( EngineeringTreePanel.this.getExpandingTreePath() ) 
            		&& EngineeringTreePanel.this.expandingNodeWasUndiscovered)
            {
                //never expand this node, which prevents it from painting "+" icon
                bExpanded = false;
            }
            else 
            {
                bExpanded = super.hasBeenExpanded(treePath);
            }            
            return bExpanded;
        }        
    }
 
    /**
     * Releases the objects this class has been initialized with.
     */
    public void cleanUp()
    {
        cancelEditListener = null;
        // controllerPanel is cleaned up here as well. After this call the panel cannot be used.
        if (controllerPanel   != null)
        {
            controllerPanel.cleanUp();
            controllerPanel = null; //and set it to null.
        }
        if (dcHelper          != null)
        {
            dcHelper.cleanUp();
            dcHelper = null;
        }
        expandingTreePath = null;
        if (sPane             != null)
        {
            sPane.removeAll();
            sPane = null;
        }
        if (tree              != null)
        {
            tree.removeAll();
            tree = null;
        }
        removeAll();        
    }

    private class NodeCollapser implements Runnable
    {
        public void run()
        {
            // With a null model there is no path to collapse. This can happen after refresh or
            // prepareForShow.
            if (null != tree.getModel())
            {
                tree.collapsePath(getExpandingTreePath());
                tree.revalidate();
                tree.repaint();
            }
        }
    }

}
