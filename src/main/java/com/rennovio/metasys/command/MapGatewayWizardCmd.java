/*
 * Runs the map gateway wizard against the navigation frame that is this command's target. execute
 * gathers the selected tree nodes, each wrapped in a DefaultNavNodeModel, and every node of the
 * frame's tree in depth-first order. Both lists go to the wizard, which is shown at 600 by 500
 * over the main frame. After startWizard returns, the action queue is displayed and the container
 * and wizard are disposed.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.DisposableUtil;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.ui.wizard.DefaultWizardContainer;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.wizard.mapGateway.MapGatewayWizard;

import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultTreeModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Class: MapGatewayWizardCmd
 *
 * Description: a command to run the map gateway wizard
 */

public class MapGatewayWizardCmd extends AbstractCommand {

    private static final Logger cat = LogManager.getLogger(MapGatewayWizardCmd.class);

    MapGatewayWizardCmd() {
        super();
    }

    /**
     * Execute the command
     *
     *
     * @throws CommandExecutionException
     *             if an error occures while executing the command.
     */
    public void execute() throws CommandExecutionException {
        // Either list is null when the target frame is missing, and the selection list is also
        // null when no tree view is selected; the error is logged and the wizard is still built
        // with the null.
        ArrayList<NavNode> frameworkSelections = getFrameworkTreeSelections();
        ArrayList<NavNode> frameworkTreeNodes = getFrameworkTreeNodes();
        MapGatewayWizard wizard = new MapGatewayWizard(frameworkSelections,
                frameworkTreeNodes);
        // startWizard may return null; only a non-null container is disposed below.
        DefaultWizardContainer dwc = wizard.startWizard(
                JOptionPane
                        .getFrameForComponent(MetasysProperties.metasysFrameRootPane),
                LangStringResources.getString("wizard.mapGateway.Title"),
                600, 500);
        wizard.displayActionQ();
        if (dwc != null) {
            dwc.dispose();
        }
        DisposableUtil.dispose(wizard); 
    }

    private ArrayList<NavNode> getFrameworkTreeSelections() {
        // Assumes the target is a NavFrame; another type throws ClassCastException.
        NavFrame navFrame = (NavFrame) getTarget();
        if (navFrame == null) {
            cat.error("null target navFrame.");
            return null;
        }
        NavTreeView navTreeView = (NavTreeView) navFrame.getSelectedView();
        if (navTreeView == null) {
            cat.error("No Selected NavTreeView available.");
            return null;
        }
        // Wrap each selected node in a model
        NavNode[] ss = navTreeView.getSelectedNodes();
        // The list holds one new DefaultNavNodeModel per selected node, in the order
        // getSelectedNodes returns them.
        ArrayList<NavNode> fts = new ArrayList<>(ss.length);
        for (int i = 0; i < ss.length; i++)
            fts.add(new DefaultNavNodeModel(ss[i]));

        return fts;
    }

    private ArrayList<NavNode> getFrameworkTreeNodes() {
        NavFrame navFrame = (NavFrame) getTarget();
        if (navFrame == null) {
            cat.error("null target navFrame.");
            return null;
        }
        DefaultTreeModel treeModel = navFrame.getTreeModel();
        ArrayList<NavNode> allNodes = new ArrayList<NavNode>();
        // The walk starts at the model's root, so the list includes the root itself.
        addAllNodes(allNodes, (NavNode) treeModel.getRoot());
        return allNodes;
    }

    /**
     * Pre-order depth-first walk: each node is added before its children, e.g. root R with
     * children A (which has child A1) and B gives R, A, A1, B. Recursion depth equals tree depth.
     */
    private void addAllNodes(ArrayList<NavNode> nodeList, NavNode navNode) {
        nodeList.add(navNode);
        if (navNode.getChildCount() >= 0) {
            for (Enumeration e = navNode.children(); e
                    .hasMoreElements();) {
                NavNode n = (NavNode) e.nextElement();
                addAllNodes(nodeList, n);
            }
        }
    }
}
