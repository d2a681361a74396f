/*
 * Opens a load wizard and gives it two lists: the nodes selected in the frame's current view, and
 * every node of the frame's tree model. After the wizard returns, its container is disposed. If
 * the wizard's displayActionQ returns true, an event to show the action queue is then fired from
 * the menu item that triggered the command. The selected nodes are wrapped in new
 * DefaultNavNodeModel objects, while the full list holds the tree's own nodes in depth-first
 * pre-order. The wizard is released through DisposableUtil as the last step.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.DisposableUtil;
import com.rennovio.framework.ui.component.DirectableMenuItem;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.ui.wizard.DefaultWizardContainer;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.event.ViewActionQEvent;
import com.rennovio.metasys.ui.wizard.loadWizard.LoadWizard;

import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultTreeModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LoadArchiveCmd extends AbstractCommand {
    private static final Logger cat = LogManager.getLogger(LoadArchiveCmd.class);

    LoadArchiveCmd() {}

    public void execute()
            throws CommandExecutionException {
        // When the target frame or its selected view is missing, these helpers return null, and
        // that value goes straight into LoadWizard.
        ArrayList targetNodes = this.getFrameworkTreeSelections();
        ArrayList navToots = this.getFrameworkTreeNodes();
        LoadWizard loadWizard = new LoadWizard(targetNodes, navToots);
        // The wizard window is opened at a fixed 650 by 550 size.
        DefaultWizardContainer container = loadWizard.startWizard(JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane), LangStringResources.getString("manageArchiveWizard.title"), 650, 550);

        // Show View Action Q
        boolean showQ = loadWizard.displayActionQ();

        // The container is disposed before the queue event is fired.
        if (null != container) {
            container.dispose();
        }

        if (showQ) {
            // The command's source must be a DirectableMenuItem whenever the queue is to be shown,
            // or this cast throws.
            DirectableMenuItem menuItem = (DirectableMenuItem) this.getSource();

            menuItem.fireComponentChangedEvent(new ViewActionQEvent(menuItem));
        }

        DisposableUtil.dispose(loadWizard);
    }

    /**
     * The frame's selected view is cast to NavTreeView, so it must be one. Each selected node is
     * copied into a new DefaultNavNodeModel, keeping the same count and order as getSelectedNodes;
     * for example, three selected nodes give a list of three.
     */
    private ArrayList<NavNode> getFrameworkTreeSelections() {
        NavFrame navFrame = (NavFrame) this.getTarget();

        if (navFrame == null) {
            LoadArchiveCmd.cat.error("null target navFrame.");

            return null;
        }

        NavTreeView navTree = (NavTreeView) navFrame.getSelectedView();

        if (navTree == null) {
            LoadArchiveCmd.cat.error("No Selected NavTreeView available.");

            return null;
        }

        NavNode[] selectedNodes = navTree.getSelectedNodes();
        ArrayList<NavNode> targetNodes = new ArrayList<NavNode>(selectedNodes.length);

        for (int i = 0; i < selectedNodes.length; i++) {
            targetNodes.add(new DefaultNavNodeModel(selectedNodes[i]));
        }

        return targetNodes;
    }

    /**
     * Collects every node from the tree model's root into one list, with no filtering.
     */
    private ArrayList<NavNode> getFrameworkTreeNodes() {
        NavFrame navFrame = (NavFrame) this.getTarget();

        if (navFrame == null) {
            LoadArchiveCmd.cat.error("null target navFrame.");

            return null;
        }

        DefaultTreeModel navTree = navFrame.getTreeModel();
        ArrayList<NavNode> result = new ArrayList<NavNode>();
        this.addAllNodes(result, (NavNode) navTree.getRoot());

        return result;
    }

    /**
     * Adds in pre-order, each node before its children. Example: root R with children A (which has
     * child A1) and B gives [R, A, A1, B].
     */
    private void addAllNodes(ArrayList<NavNode> toAdd, NavNode node) {
        toAdd.add(node);

        if (node.getChildCount() >= 0) {
            for (Enumeration children = node.children(); children.hasMoreElements();) {
                NavNode n = (NavNode) children.nextElement();

                this.addAllNodes(toAdd, n);
            }
        }
    }
}
