/*
 * Loads what belongs under the node being expanded in an engineering tree from the integration web
 * service and feeds the answer back into the tree. The source component is marked as communicating
 * for the whole call and unmarked in the finally block, even on failure. A server error goes to
 * the error form of updateTree; otherwise the tree receives a converted top-level node or null. A
 * failed remote call marks the trigger event failed and is rethrown.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.getengview.EngNavView;
import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.CommandTriggerEvent;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.metasys.command.remote.IntegrationWS;
import com.rennovio.metasys.ui.component.engineering.EngineeringNavNode;
import com.rennovio.metasys.ui.component.engineering.EngineeringNodeUtilities;
import com.rennovio.metasys.ui.component.engineering.EngineeringTreeView;

import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Gets executed when the Engineering Node View expands nodes.
 */
public class EngNavTreeViewExpandNodeCmd extends AbstractCommand {

    private static final Logger logger = LogManager.getLogger(EngNavTreeViewExpandNodeCmd.class);

    EngNavTreeViewExpandNodeCmd() {
    }

    @Override
    public void execute() throws CommandExecutionException {

        EngineeringTreeView engineeringTreeView = (EngineeringTreeView) getSource();
        setStatusCommunicatingOn((DirectableComponent) engineeringTreeView);

        EngineeringNavNode navNode = null;
        // Both the expanding path and its last component must be present; otherwise navNode stays
        // null and the default parameters below are sent.
        if ((engineeringTreeView.getExpandingTreePath() != null)
            && (engineeringTreeView.getExpandingTreePath().getLastPathComponent() != null)) {
            DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) engineeringTreeView.getExpandingTreePath().getLastPathComponent();
            navNode = (EngineeringNavNode) (treeNode).getUserObject();
        }
        
        try {
            // Collect data from ui for the remote command.

            long engParam1 = 0L;
            long engParam2 = 0L;
            String engParam3 = "";
            // With no expanding node, the service receives 0, 0 and an empty string.
            if (null != navNode) {
                engParam1 = navNode.getEngParam1();
                engParam2 = navNode.getEngParam2();
                engParam3 = navNode.getEngParam3();
            }

            EngNavView engineeringNavView = IntegrationWS.getEngineeringNavView(engineeringTreeView.getDeviceReference(),
                engParam1, engParam2, engParam3);
            if (engineeringNavView != null) {
                // Update the Tree, passing a top level node if was given one, else null (child nodes only)
                if (null != engineeringNavView.getError()) {
                    engineeringTreeView.updateTree(engineeringNavView.getError().getCode(), engineeringNavView
                        .getError().getContent());
                } else {
                    EngineeringNavNode topLevel = null;
                    if (null != engineeringNavView.getNode()) {
                        // The returned domain node is converted into a UI nav node before the tree
                        // sees it.
                        topLevel = EngineeringNodeUtilities.createDefaultNavNode(engineeringNavView.getNode());
                    }
                    engineeringTreeView.updateTree(topLevel);
                }
            }
        } catch (CommandExecutionException cee) {
            ((CommandTriggerEvent) getTriggerEvent()).setFailed(true);
            // Only CommandExecutionException flags the trigger event; other runtime exceptions
            // skip this step but still pass through the finally block.
            logger.error("Unable to get Engineering NavView Data.", cee);
            throw cee;
        } finally {
            setStatusCommunicatingOff((DirectableComponent) engineeringTreeView);
        }
    }
}
