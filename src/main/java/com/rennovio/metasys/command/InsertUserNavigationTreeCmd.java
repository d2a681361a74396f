/*
 * Runs an object wizard that creates a user navigation tree item, then inserts the new item into
 * every hardware tree view of the target frame. Outside config mode the wizard's starting parent
 * is the "UserTrees" folder, found by a depth-first search of the hardware tree. In config mode
 * the starting parent is the frame's current tree selection. After the wizard returns, its
 * container is disposed, and any new item goes under the wizard's parent item in each hardware
 * tree. The wizard object is disposed on each return after it has been created.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractMacroCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.ui.component.event.NavNodeStatusChangedEvent;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.wizard.DefaultWizardContainer;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.ui.wizard.objectWizard.ObjectWizard;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class InsertUserNavigationTreeCmd extends AbstractMacroCommand {
    private static final Logger cat = LogManager.getLogger(InsertUserNavigationTreeCmd.class);

    public void execute()
            throws CommandExecutionException {
        DefaultNavNodeModel selectedNode = null;

        // Outside config mode the starting node is looked up, not taken from the selection. If no
        // UserTrees folder is found, the user gets an error dialog and no wizard is created.
        if (!MetasysProperties.serviceModeIsConfig()) {
            selectedNode = this.getSiteNavTreeFolder();

            // TODO: I18N
            if (selectedNode == null) {
                cat.warn("There was a problem locating the UserTrees folder under a site.");
                JOptionPane.showMessageDialog(null, "There was a problem creating a wizard for the User Navigation Tree.", "", JOptionPane.ERROR_MESSAGE);
                return;
            }
        } else {
            // In config mode the node selected in the frame's tree becomes the starting parent,
            // even if that is null.
            selectedNode = WizardUtil.getFrameworkTreeSelection((NavFrame) this.getTarget());
        }

        ObjectWizard objWizard = new ObjectWizard(new Boolean(false), 0, new Integer(348), new String("1.0"), new Boolean(MetasysProperties.serviceModeIsConfig()), selectedNode, LangStringResources.getString("wizardUserNavTree.DefaultBaseName"));
        DefaultWizardContainer wizard = objWizard.startWizard(JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane), LangStringResources.getString("wizardInsertNavigationTree.Title"));
        // The new item and the parent item are read after startWizard returns, so they hold
        // whatever the wizard produced.
        DefaultNavNodeModel newItem = objWizard.getNewItem();
        // Insertion below uses the wizard's parent item, not selectedNode.
        DefaultNavNodeModel selectedNodeCopy = objWizard.getParentItem();

        if (null != wizard) {
            wizard.dispose();
        }

        // With no new item nothing is inserted; only the wizard is released.
        if (null == newItem) {
            this.dispose(objWizard);

            return;
        }

        Vector spaceTrees = WizardUtil.getHardwareTrees((NavFrame) this.getTarget());

        // A missing or empty list of hardware trees logs a warning and drops the new item without
        // inserting it anywhere.
        if ((null == spaceTrees) || (0 == spaceTrees.size())) {
            cat.warn("No Hardware NavTreeView available.");
            this.dispose(objWizard);

            return;
        }

        Iterator navTreeViewsIter = spaceTrees.iterator();

        // The same parent and new item are inserted into each hardware tree view, so every such
        // view shows the new node.
        while (navTreeViewsIter.hasNext()) {
            NavTreeView navTreeView = (NavTreeView) navTreeViewsIter.next();
            navTreeView.insertNewChild(selectedNodeCopy, newItem);
        }

        // The status-changed event for the new item's reference is fired only in config mode.
        if (MetasysProperties.serviceModeIsConfig()) {
            this.fireComponentChangedEvent(new NavNodeStatusChangedEvent(newItem.getReference()));
        }

        this.dispose(objWizard);
    }

    /**
     * Returns the user object of the UserTrees folder under the hardware tree's root. It returns
     * null when there is no hardware tree, no root, or no such folder.
     */
    private DefaultNavNodeModel getSiteNavTreeFolder() {
        NavTreeView navTreeView = WizardUtil.getHardwareTree((NavFrame) this.getTarget());

        if (navTreeView == null) {
            return null;
        }

        DefaultTreeModel treeModel = (DefaultTreeModel) navTreeView.getModel();
        DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) treeModel.getRoot();

        if (rootNode != null) {
            DefaultMutableTreeNode navTreeFolderNode = this.searchForNavTreeFolder(rootNode);

            if (navTreeFolderNode != null) {
                return (DefaultNavNodeModel) navTreeFolderNode.getUserObject();
            }

            return null;
        }

        return null;
    }

    /**
     * Searches depth-first, choosing a branch by class id. A node of class 286 has only its direct
     * children checked for the label "UserTrees". A node of class 2000 has only the children of
     * its first child checked. Any other node recurses into each child in order and returns the
     * first hit. A miss under a 286 or 2000 node logs an error and returns null, and the caller's
     * loop then tries the next sibling. Example: root with children A (286, no UserTrees) and B
     * (286, with UserTrees) logs once for A and then returns B's folder.
     */
    private DefaultMutableTreeNode searchForNavTreeFolder(DefaultMutableTreeNode rootNode) {
        int index;

        if (rootNode == null) {
            return null;
        }

        DefaultNavNodeModel userObject = (DefaultNavNodeModel) rootNode.getUserObject();
        Integer classId = userObject.getClassId();

        if (classId.intValue() == 286) {
            for (Enumeration nodeEnum = rootNode.children(); nodeEnum.hasMoreElements();) {
                DefaultMutableTreeNode tempNode = (DefaultMutableTreeNode) nodeEnum.nextElement();
                DefaultNavNodeModel locUserObject = (DefaultNavNodeModel) tempNode.getUserObject();

                // The label comparison is exact and case-sensitive.
                if (locUserObject.getLabel().equals("UserTrees")) {
                    return tempNode;
                }
            }

            cat.error("Navigation Tree Folder does not exist.");

            return null;
        } else if (classId.intValue() == 2000) {
            DefaultMutableTreeNode tempNode = (DefaultMutableTreeNode) rootNode.children().nextElement();

            for (Enumeration nodeEnum = tempNode.children(); nodeEnum.hasMoreElements();) {
                DefaultMutableTreeNode tempNode2 = (DefaultMutableTreeNode) nodeEnum.nextElement();
                DefaultNavNodeModel locUserObject = (DefaultNavNodeModel) tempNode2.getUserObject();

                if (locUserObject.getLabel().equals("UserTrees")) {
                    return tempNode2;
                }
            }

            cat.error("Navigation Tree Folder does not exist.");

            return null;
        } else {

        	Enumeration enumeration = rootNode.children();
            // The children are copied into a list first, so the index loop below walks a fixed
            // snapshot while recursing.
            List children = new ArrayList(rootNode.getChildCount());

            while (enumeration.hasMoreElements()) {
                children.add(enumeration.nextElement());
            }

            // Children are tried in order, and the first non-null result stops the search.
            for (index = 0; index < children.size(); index++) {
                DefaultMutableTreeNode tempNode = searchForNavTreeFolder((DefaultMutableTreeNode) children.get(index));

                if (tempNode != null) {
                    return tempNode;
                }
            }
        }

        return null;
    }
}
