/*
 * Builds a Swing panel that offers one navigation tree for each Hardware, Equipment or Spaces view
 * returned by the web service, and tells an owning ChildListener whenever any tree's selection
 * changes. The constructor fetches the view list and creates the trees, but they hold no data
 * until populateTree loads each tree's model and rebuilds the tabs. getTreeSelection and
 * setSelection depend on the tabTrees list that populateTree builds, so populateTree must run
 * before either of them. A list of node type names that callers add is consulted by setSelection
 * and by the owner to refuse those types.
 */
package com.rennovio.metasys.ui.wizard;

import com.rennovio.domain.getnavviewlist.GetNavViewListResult;
import com.rennovio.domain.getnavviewlist.NavigationView;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.DefaultViewDefinition;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.laf.MetasysColor;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SourceTreePanel extends JPanel implements IDisposable {

    private static final Logger LOGGER =  LogManager.getLogger(SourceTreePanel.class);

    /*
     * Nav Node Types which are not allowed to be selected
     */
    private ArrayList<String> invalidNavNodeTypes = new ArrayList<String>(10);
    
    /**
     * navTreeViews holds every tree made in jbInit, in service order; tabTrees is rebuilt by
     * populateTree with only the trees that have rows, so its index matches the tab index.
     */
    private ArrayList<NavTreeView> navTreeViews = new ArrayList<NavTreeView>(3);
    private ArrayList<NavTreeView> tabTrees = new ArrayList<NavTreeView>(3);
    private ChildListener owner = null;
    /**
     * Shared instance returned by getTreeSelection whenever no selected node can be read.
     */
    protected DefaultNavNodeModel emptyNode = new DefaultNavNodeModel();

    BorderLayout borderLayout2 = new BorderLayout();
    private JTabbedPane navViewTabbedPane;

    public SourceTreePanel(ChildListener parent) {
        owner = parent;
        jbInit();
    }

    /**
     * Without an owner, selection changes notify nobody, since theTreeValueChanged checks owner
     * for null.
     */
    public SourceTreePanel() {
        jbInit();
    }

    private void jbInit() {
        try {
            
            this.setLayout(new BorderLayout());
            // This tabbed pane is added now, but populateTree removes all children and decides
            // again whether it is shown.
            navViewTabbedPane = new JTabbedPane();
            navViewTabbedPane.setBorder(BorderFactory.createLineBorder(
                    MetasysColor.SHADOW6,
                    1, true));
            this.add(navViewTabbedPane, BorderLayout.CENTER);

            // The layout and the tabbed pane are set up first. Any exception during setup is
            // logged and ends setup. The views after it are skipped.
            GetNavViewListResult navViewList = ItemMonitoringAndCommandingWS.getNavViewList("", false, 1, true, 
                    MetasysProperties.serviceModeIsConfig(), MetasysProperties.serviceModeIsConfig());
            if (navViewList != null && navViewList.getNavigationViews() != null){
                int viewId;
                for (NavigationView navView : navViewList.getNavigationViews()) {
                    viewId = Integer.parseInt(navView.getId());
                    // Only Hardware, Equipment and Spaces views are offered for selection
                    if (navView.getType().equals("Hardware") || navView.getType().equals("Equipment") || navView.getType().equals("Spaces")) {
                        if (navView.getLabel() == null) {
                            // A view without a label takes its name from DictionaryUtil, looked up
                            // by the numeric id.
                            navView.setLabel(DictionaryUtil.getViewName(viewId));
                        }
                        DefaultViewDefinition  dvd = new DefaultViewDefinition("", navView.getLabel(), viewId, navView.getType());
                        dvd.setCategoryId(navView.getCategoryId());
                        NavTreeView navTreeView = (NavTreeView) (MetasysComponentFactory.instance().createNavTreeView(dvd));
                        // Each tree gets its own single-selection model, so a tree never holds
                        // more than one selected node.
                        DefaultTreeSelectionModel selectionModel = new DefaultTreeSelectionModel();
                        selectionModel.setSelectionMode(DefaultTreeSelectionModel.SINGLE_TREE_SELECTION);
                        navTreeView.setSelectionModel(selectionModel);
                        navTreeView.setExpandsSelectedPaths(false);
                        navTreeView.addTreeSelectionListener(new TreeSelectionListener() {
                            public void valueChanged(TreeSelectionEvent e) {
                                theTreeValueChanged(e);
                            }
                        });
                        navTreeViews.add(navTreeView);
                    }
                }
            }
            
        }
        catch(Exception e) {
            LOGGER.error("Failed to Init", e);
        }
    }

    /**
     * Every selection change in any tree is forwarded, and the owner then re-reads the selection
     * through getTreeSelection.
     */
    public void theTreeValueChanged(TreeSelectionEvent arg0) {
            if (owner != null) {
                owner.updateValidation();
            }
    }

    public void populateTree() {
        JScrollPane sp;

        for (NavTreeView navTree : navTreeViews) {

            try {
                // Hardware views keep bottomLevel 0; only the Equipment and Spaces types pass
                // another value to getNavView.
                int bottomLevel = 0;

                if (navTree.getType().equals("Equipment")){
                    bottomLevel = 95;
                }
                else if (navTree.getType().equals("Spaces")){
                    bottomLevel = 93;
                }

                navTree.setModel(DomainObjectUtilities.createDefaultTreeModelForNavTreeView(ItemMonitoringAndCommandingWS.getNavView("", navTree.getType(), bottomLevel, 2, false, -1, "")));

            } catch (CommandExecutionException e) {
                // A failed fetch is logged and leaves that tree's earlier model in place; the loop
                // goes on with the next tree.
                LOGGER.error("Failed to populate Tree", e);
            }
        }

        // Tabs and tabTrees are cleared together so each rebuild keeps them index-aligned.
        navViewTabbedPane.removeAll();
        tabTrees.clear();
        for (NavTreeView navTree : navTreeViews) {
            // Trees without rows get no tab. tabTrees holds the tree of each tab, in tab order.
            if (navTree.getRowCount() >= 1) {
                sp = new JScrollPane(navTree.getComponent());
                sp.setBorder(BorderFactory.createCompoundBorder(BorderFactory
                        .createEmptyBorder(0, 2, 2, 2), sp.getBorder()));
                sp.setName("ScrollPaneUnderTab");
                navViewTabbedPane.addTab(navTree.getTitle(), sp);
                tabTrees.add(navTree);
            }
        }

        // With more than one tab the tabbed pane is shown. Otherwise the tree of the single tab, or
        // the first tree when no tree has rows, is shown directly in a scroll pane, without tabs.
        this.removeAll();
        if (navViewTabbedPane.getTabCount() > 1) {
            this.add(navViewTabbedPane, BorderLayout.CENTER);
        } else {
            if (navViewTabbedPane.getTabCount() == 1) {
                // The tab is still selected though the tabbed pane is not shown, because
                // getTreeSelection reads the pane's selected index to pick from tabTrees.
                navViewTabbedPane.setSelectedIndex(0);
                this.add(new JScrollPane(tabTrees.get(0).getComponent()), BorderLayout.CENTER);
            } else if (!navTreeViews.isEmpty()) {
                // No tree has rows, so tabTrees is empty and getTreeSelection returns emptyNode
                // even for this tree.
                this.add(new JScrollPane(navTreeViews.get(0).getComponent()), BorderLayout.CENTER);
            }

        }
    }

    /**
     * The tabbed pane's selected index picks the tree from tabTrees; any exception, such as index
     * -1 when no tab exists, yields emptyNode instead.
     */
    public NavNode getTreeSelection() {
        NavNode node = null;
        try {
            int index = navViewTabbedPane.getSelectedIndex();
            node = (NavNode)((tabTrees.get(index).getSelectedNode()).clone());
        }
        catch(Exception e) {
            node = emptyNode;
        }
        return(node);
    }

    /**
     * A null model clears the selection in every tree. Otherwise the trees are searched in order
     * and only the first one holding a matching node of an allowed type is selected; the loop then
     * stops.
     */
    public void setSelection(DefaultNavNodeModel model) {
        if (model == null) {
            for (NavTreeView navTree : navTreeViews) {
                navTree.setSelectionPath(null);
            }
        } else {
            for (NavTreeView navTree : navTreeViews) {
                // A tree not yet populated may have no model, and it is skipped.
                DefaultTreeModel treeModel = (DefaultTreeModel)navTree.getModel();
                if(treeModel == null) {
                    continue;
                }
                DefaultMutableTreeNode nodeRoot = (DefaultMutableTreeNode)treeModel.getRoot();
                if (nodeRoot == null) {
                    continue;
                }
                //Find the node denoted by the model and select this path.
                DefaultMutableTreeNode targetNode = navTree.findNode(nodeRoot, model);
                if (targetNode == null) {
                    continue;
                }
                // A match whose type was added through addInvalidNavNodeType is not selected; the
                // search moves on to the next tree.
                if (isInvalidNavNodeType(((DefaultNavNodeModel)targetNode.getUserObject()).getType())) {
                    continue;
                }
                TreePath pathToNode = new TreePath(targetNode.getPath());                
                navTree.scrollPathToVisible(pathToNode);
                navTree.setSelectionPath(pathToNode);
                // Tabs exist only for trees with rows, so the tab of this tree is selected only
                // when it has one.
                int tab = tabTrees.indexOf(navTree);
                if (tab >= 0) {
                    navViewTabbedPane.setSelectedIndex(tab);
                }
                break;
            }
        }
    }

    /**
     * True when there are no trees or when no tree has a row; populateTree uses the same row test
     * when adding tabs.
     */
    public boolean isEmpty() {
        if (navTreeViews.size() >= 1) {
            for (NavTreeView navTree : navTreeViews) {
                if (navTree.getRowCount() >= 1) {
                    return false;
                }
            }
        }
        return true;
    }

    public void addInvalidNavNodeType(String name) {
        invalidNavNodeTypes.add(name);
    }

    /**
     * Exact, case-sensitive match in insertion order; duplicates added through
     * addInvalidNavNodeType do no harm.
     */
    public boolean isInvalidNavNodeType(String name) {
        int len = invalidNavNodeTypes.size();
        for (int i = 0; i < len; i++) {
            if (invalidNavNodeTypes.get(i).equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dump the invalid type list and the child components.
     */
    public void cleanUp() {

        // Only the type list and child components are released; navTreeViews and tabTrees keep
        // their trees.
        if (invalidNavNodeTypes != null) {
            invalidNavNodeTypes.clear();
            invalidNavNodeTypes = null;
        }

        removeAll();
    }

}
