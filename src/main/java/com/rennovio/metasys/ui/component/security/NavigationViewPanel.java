/*
 * Shows the security model's views as leaves under one root in a scrolling tree and keeps the tree
 * selection in step with the shared SecurityDataModel's current view. Selecting a leaf makes its
 * view current. If the node still holds a summary ObjectView, the full MetasysNavView is fetched
 * first through SecurityAdminServiceWS and cached back into the node. Model events reach
 * stateChanged: a view-added event rebuilds and expands the tree, while revert and refresh events
 * reselect the node for the model's current view. The panel registers with the model singleton
 * when constructed, so dispose must be called to unregister it.
 */
package com.rennovio.metasys.ui.component.security;

import com.rennovio.domain.objectview.ObjectView;
import com.rennovio.domain.security.MetasysNavView;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.metasys.command.remote.SecurityAdminServiceWS;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Collection;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Iterator;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Listens to the SecurityDataModel singleton as a ChangeListener and hosts the tree as its
 * viewport view.
 */
public class NavigationViewPanel extends JScrollPane  implements ChangeListener {

    private static Logger logger = LogManager.getLogger(NavigationViewPanel.class);

    private static final Color selColor = UIManager.getColor("TextArea.selectionBackground");
    /**
     * Prefix of each leaf's tooltip, to which the view's unique id is appended by the renderer.
     */
    private static final String REF_PREFIX = FrameworkProperties.getRootDeviceReference() + "/$site.UserTrees.";

    private JTree tree;

    private DefaultMutableTreeNode rootNode;

    private DefaultTreeModel treeModel;

    private DefaultTreeSelectionModel selectionModel;

    private NavViewTreeCellEditor cellEditor;

    private NavViewTreeCellRenderer cellRenderer;

    /**
     * Unique id of the view last accepted by the model, used to skip reselecting the same node; an
     * empty string means nothing is current.
     */
    private String currentTreeId = "";

    /**
     * Adding the listener registers this panel with the singleton, which keeps a reference to it
     * until dispose runs.
     */
    public NavigationViewPanel() {
        setupComponents();
        SecurityDataModel.instance().addChangeListener(this);
    }

    /**
     * Must be called when the panel is discarded, or the model keeps notifying it.
     */
    public void dispose() {
        SecurityDataModel.instance().removeChangeListener(this);
    }

    private void setupComponents() {
        cellRenderer = new NavViewTreeCellRenderer();
        cellRenderer.setOpenIcon(IconResources.getIcon("security.folder.open"));
        cellRenderer.setClosedIcon(IconResources.getIcon("security.folder.closed"));
        cellEditor = new NavViewTreeCellEditor();
        selectionModel = new DefaultTreeSelectionModel();
        // Single selection means a selection event carries exactly one lead path, the one
        // handleSelectionChange acts on.
        selectionModel.setSelectionMode(DefaultTreeSelectionModel.SINGLE_TREE_SELECTION);
        rootNode = new DefaultMutableTreeNode(LangStringResources.getString("security.ui.viewpanel.root"));
        treeModel = new DefaultTreeModel(rootNode);
        tree = new JTree(treeModel);
        tree.setCellRenderer(cellRenderer);
        tree.setSelectionModel(selectionModel);
        tree.setCellEditor(cellEditor);
        // The tree is marked editable, but NavViewTreeCellEditor reports every cell as not
        // editable, so no edit ever starts.
        tree.setEditable(true);
        // Without registration the tree never shows the per-leaf tooltips the renderer sets.
        ToolTipManager.sharedInstance().registerComponent(tree);
        setViewportView(tree);
        // Sizes the panel from the frame, for example a 1700 by 940 frame gives 1700 / 3.4 = 500
        // wide and 940 / 1.175 = 800 high.
        int width = (int) Math.round(SecurityComponentsDirector.getFrameWidth() / 3.4);
        int height = (int) Math.round(SecurityComponentsDirector.getFrameHeight() / 1.175);
        setPreferredSize(new Dimension(width, height));
        tree.addTreeSelectionListener(new TreeSelectionListener() {

            public void valueChanged(TreeSelectionEvent e) {
                // Only a non-null new lead path is passed on, so deselection events do not clear
                // the model's current view.
                if (e.getNewLeadSelectionPath() != e.getOldLeadSelectionPath()) {
                    TreePath path = e.getNewLeadSelectionPath();
                    if (path != null) {
                        if (path != e.getOldLeadSelectionPath()) {
                            handleSelectionChange(path);
                        }
                    }
                }
            }
        });
    }

    /**
     * Clears the tree only if the model accepts a null current view, and returns whether it did,
     * so callers can tell when the change was refused.
     */
    boolean clearSelection() {
        boolean viewChanged = false;
        // setCurrentView returns a boolean that decides whether the tree and currentTreeId are
        // updated; when false, both are left unchanged.
        if (SecurityDataModel.instance().setCurrentView(null)) {
            tree.clearSelection();
            currentTreeId = "";
            viewChanged = true;
        }
        return viewChanged;
    }

    /**
     * Resolves the node's user object into a view, asks the model to make it current, and repaints
     * and records its id only when the model reports a change.
     */
    private void handleSelectionChange(TreePath path) {
        MetasysNavView view = null;
        boolean viewChanged = false;
        String id = "";
        if (path != null) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
            Object obj = node.getUserObject();
            if (obj instanceof MetasysNavView) {
                view = (MetasysNavView) obj;
                id = view.getUniqueId();
                // Reselecting the view that is already current returns early, so no model call and
                // no repaint happen.
                if (currentTreeId.equals(id)) {
                    return;
                } else {
                    viewChanged = SecurityDataModel.instance().setCurrentView(view);
                }
            } else if (obj instanceof ObjectView) {
                ObjectView ov = (ObjectView) obj;
                id = ov.getUniqueId();
                if (currentTreeId.equals(id)) {
                    return;
                }
                try {
                    view = SecurityAdminServiceWS.getNavViewDetail(ov.getUniqueId(), ov.getClassId(), ov
                            .getClassVersion());
                    // Copy the tree entry's values onto the fetched detail and store it in the node
                    view.copy(ov);
                    // Storing the fetched detail in the node means a later selection of this node
                    // takes the MetasysNavView branch and does not call the service again.
                    DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) path.getLastPathComponent();
                    currentNode.setUserObject(view);
                    viewChanged = SecurityDataModel.instance().setCurrentView(view);
                } catch (CommandExecutionException e) {
                    logger.error(e);
                    // If the fetch fails, the model is asked to clear its current view rather than
                    // keep the previous one.
                    viewChanged = SecurityDataModel.instance().setCurrentView(null);
                }
            } else {
                viewChanged = SecurityDataModel.instance().setCurrentView(null);
            }
            // currentTreeId changes only here, so it tracks what the model accepted rather than
            // what the tree shows.
            if (viewChanged) {
                revalidate();
                repaint();
                currentTreeId = id;
            }
        }
    }

    /**
     * Expand or collapse all the child paths
     */
    private void expandAll(JTree tree, TreePath parent, boolean expand) {

        // Traverse children
        TreeNode node = (TreeNode) parent.getLastPathComponent();
        if (node.getChildCount() >= 0) {
            // Recurses depth-first into every child before acting on the parent, so a collapse
            // closes the inner paths before the outer ones.
            for (Enumeration e = node.children(); e.hasMoreElements();) {
                TreeNode n = (TreeNode) e.nextElement();
                TreePath path = parent.pathByAddingChild(n);
                expandAll(tree, path, expand);
            }
        }

        // Expansion or collapse is done bottom-up
        if (expand) {
            tree.expandPath(parent);
        } else {
            tree.collapsePath(parent);
        }
    }

    /**
     * Looks only at direct children of the root, matching user objects to the model's current view
     * with equals, and returns null if none matches.
     */
    private DefaultMutableTreeNode determineCurrentNode() {
        MetasysNavView currentView;
        DefaultMutableTreeNode currentNode = null;
        currentView = SecurityDataModel.instance().getCurrentView();
        Enumeration tn = rootNode.children();
        while (tn.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) tn.nextElement();
            if (node.getUserObject().equals(currentView)) {
                currentNode = node;
                break;
            }
        }
        return currentNode;
    }

    /**
     * Moves the tree selection to the model's current view. This fires valueChanged, but the
     * currentTreeId check in handleSelectionChange stops any repeat fetch.
     */
    private void selectCurrentObject() {
        DefaultMutableTreeNode currentNode;
        currentNode = determineCurrentNode();
        if (currentNode != null) {
            TreePath tp = new TreePath(currentNode.getPath());
            tree.setSelectionPath(tp);
            tree.revalidate();
            tree.repaint();
        } else {
            // A null current view is the normal no-selection case, so a warning is logged only
            // when a non-null view has no node.
            if (SecurityDataModel.instance().getCurrentView() != null) {
                logger.warn("Could not determine node in security tree for current object = "
                        + SecurityDataModel.instance().getCurrentView());
            }
        }
    }

    /**
     * Events are compared by identity, so the model must post the shared SecurityDataModel event
     * constants for any branch to run.
     */
    public void stateChanged(ChangeEvent e) {
        if (e == SecurityDataModel.REVERT_CURRENT_OBJECT_SELECTION) {
            selectCurrentObject();
        } else if (e == SecurityDataModel.AD_AUTH_CHANGED) {
            TreePath currentPath = tree.getLeadSelectionPath();
            if (currentPath != null) {
                // Re-runs the selection logic for the path already selected, still subject to the
                // currentTreeId guard.
                handleSelectionChange(currentPath);
            }
        } else if (e == SecurityDataModel.VIEW_ADDED) {
            // Rebuilds from scratch, so nodes holding fetched detail are replaced by fresh nodes
            // built from the model's views.
            rootNode.removeAllChildren();
            // reload tells the tree that the root's children were removed before new ones are
            // added.
            treeModel.reload();
            Collection views = SecurityDataModel.instance().getViews();
            if (views != null) {
                Iterator it = views.iterator();
                while (it.hasNext()) {
                    // Nodes are created with allowsChildren false, which is what the renderer
                    // checks to treat a node as a view leaf.
                    rootNode.add(new DefaultMutableTreeNode(it.next(), false));
                }
            }
            // Starting at the root expands every path in the rebuilt tree.
            expandAll(tree, new TreePath(rootNode), true);
            if (e == SecurityDataModel.USER_GROUP_ADDED || e == SecurityDataModel.MODIFIED_ACCOUNT_ENABLEMENT) {
                Runnable doWorkRunnable = new Runnable() {

                    public void run() {
                        selectCurrentObject();
                        revalidate();
                        repaint();
                    }
                };
                SwingUtilities.invokeLater(doWorkRunnable);
            }
        } else if (e == SecurityDataModel.REFRESH) {
            selectCurrentObject();
        }
    }

    /**
     * Refuses every edit: isCellEditable is always false, so the tree never asks for an editor
     * component, and stopCellEditing is always false.
     */
    public class NavViewTreeCellEditor implements TreeCellEditor {

        public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded,
                boolean leaf, int row) {
            return null;
        }

        public Object getCellEditorValue() {
            return "";
        }

        public boolean isCellEditable(EventObject anEvent) {
            return false;
        }

        public boolean shouldSelectCell(EventObject anEvent) {
            return false;
        }

        public boolean stopCellEditing() {
            return false;
        }

        public void cancelCellEditing() {}

        public void addCellEditorListener(CellEditorListener l) {

        }

        public void removeCellEditorListener(CellEditorListener l) {

        }
    }

    /**
     * Draws view leaves with their name, an assigned or unassigned icon, and a reference tooltip;
     * other nodes keep the default text and have no tooltip.
     */
    public class NavViewTreeCellRenderer extends DefaultTreeCellRenderer {

        public NavViewTreeCellRenderer() {
            super();
            this.setBackground(selColor);
        }

        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
                boolean leaf, int row, boolean hasFocus) {
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            String toolTipText = null;
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
            // Only leaf nodes built from views are cast to ObjectView; the root keeps its default
            // rendering.
            if (!node.getAllowsChildren()) {
                ObjectView ov = (ObjectView) node.getUserObject();
                if (ov != null) {
                    setText(ov.getName());
                    if (ov.getAssigned()) {
                        setIcon(IconResources.getIcon("security.assigned"));
                    } else {
                        setIcon(IconResources.getIcon("security.unassigned"));
                    }
                    toolTipText = REF_PREFIX + ov.getUniqueId();
                }
            }
            // Always set, even to null, because the single renderer component is reused for every
            // row and would otherwise keep the previous row's tooltip.
            setToolTipText(toolTipText);
            return this;
        }
    }
}
