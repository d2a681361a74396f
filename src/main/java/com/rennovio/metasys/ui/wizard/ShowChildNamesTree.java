package com.rennovio.metasys.ui.wizard;

import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

// *******************************************************************************
// ****************** CHILD LIST TREE ************************
// *******************************************************************************
/**
 * A specialized tree that is used to list the children of the network device
 */
public class ShowChildNamesTree extends AbstractTreeItem {

    private static final Logger LOGGER = LogManager.getLogger(ShowChildNamesTree.class);

    /**
     * Builds the tree as a read-only list. Disabling it keeps the user from changing the
     * selection, which the methods below move to row 0 themselves.
     */
    public ShowChildNamesTree(ChildListener owner) {
        super(owner);

        // now we alter the properties of our superclass :-)
        getTheTree().setUpdateType(0);
        getTheTree().setEnabled(false);
    }

    @Override
    public void populateTree() {

        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(new StringBuffer("populateTree").toString());
        }

        // now we fool the TheTree object to do the Network class tree expansion
        // for us
        getTheTree().HandleTreeWillExpand(null);
        if (getTheTree().getRowCount() == 0) {
            LOGGER.error("Empty tree in ShowChildNamesTree.");
            return;
        }
        // Row 0 has to be selected before the selection path is read below.
        getTheTree().setSelectionRow(0);

        DefaultMutableTreeNode node = (DefaultMutableTreeNode) (getTheTree().getSelectionPath())
                .getLastPathComponent();
        if (node == null) {
            LOGGER.error("Empty tree in ShowChildNamesTree.");
            return;
        }

        // and now signal the tree that the node is update 
        node.setUserObject(getTheTree().getRoot());
        DefaultTreeModel model = (DefaultTreeModel) getTheTree().getModel();
        model.nodeChanged(node);
    }

    @Override
    public boolean validateTreeSelection(boolean selectionChanged) {
        return (true);
    }

    /**
     * Compares the name against the label of each direct child of the first-row node, ignoring
     * case. Grandchildren are not searched, and the call leaves row 0 selected.
     */
    public boolean isChild(String name) {

        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(new StringBuffer("isChild: ").append(name).toString());
        }

        if (getTheTree().getRowCount() == 0) {
            return (false);
        }

        // select the first row so its node can be read from the selection path
        getTheTree().setSelectionRow(0);

        // Now get the root of this tree (first row)
        DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) (getTheTree().getSelectionPath())
                .getLastPathComponent();
        if (parentNode == null) {
            LOGGER.error("Empty tree in ShowChildNamesTree.");
            return (false);
        }

        // Now we search through it's children list and return true as soon as
        // we find a matching name
        int children = parentNode.getChildCount();
        for (int i = 0; i < children; i++) {
            DefaultMutableTreeNode mtc = (DefaultMutableTreeNode) parentNode.getChildAt(i);
            DefaultNavNodeModel tm = getTheTree().getUserObject(mtc);
            String childeName = tm.getLabel();
            // A null label throws here. A null name simply does not match any child.
            if (childeName.equalsIgnoreCase(name)) {
                return (true);
            }
        }
        return (false);
    }

    /**
     * Counts the direct children whose type equals the given type exactly. For example, three
     * children of types A, B, A with type "A" give 2.
     */
    public int countChildrenOfType(String type) {

        int ret = 0;

        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(new StringBuffer("countChildrenOfType: ").append(type).toString());
        }

        if (getTheTree().getRowCount() == 0) {
            return (0);
        }

        // select the first row so its node can be read from the selection path
        getTheTree().setSelectionRow(0);

        // Now get the root of this tree (first row)
        DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) (getTheTree().getSelectionPath())
                .getLastPathComponent();
        if (parentNode == null) {
            LOGGER.error("Empty tree in ShowChildNamesTree.");
            return (0);
        }

        // Now we search through it's children list and count those of the
        // given type
        int children = parentNode.getChildCount();
        for (int i = 0; i < children; i++) {
            DefaultMutableTreeNode mtc = (DefaultMutableTreeNode) parentNode.getChildAt(i);
            DefaultNavNodeModel tm = getTheTree().getUserObject(mtc);
            String childeType = tm.getType();
            if (childeType.equals(type)) {
                ret++;
            }
        }
        return (ret);
    }

    /**
     * Returns the model of the direct child whose reference matches. Failing that, it returns the
     * root when the root's reference is nodeRef + "/$site". Otherwise it returns null.
     */
    public DefaultNavNodeModel getNavNodeModel(String nodeRef) {

        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(new StringBuffer("Node Reference: ").append(nodeRef).toString());
        }

        DefaultNavNodeModel tm = null;

        if (getTheTree().getRowCount() == 0) {
            return (tm);
        }

        // select the first row so its node can be read from the selection path
        getTheTree().setSelectionRow(0);

        // Now get the root of this tree (first row)
        DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) (getTheTree().getSelectionPath())
                .getLastPathComponent();
        if (parentNode == null) {
            LOGGER.error("Empty tree in ShowChildNamesTree.");
            return (tm);
        }

        // Now we search through it's children list and return the model as
        // soon as we find a matching reference
        int children = parentNode.getChildCount();
        for (int i = 0; i < children; i++) {
            DefaultMutableTreeNode mtc = (DefaultMutableTreeNode) parentNode.getChildAt(i);
            tm = getTheTree().getUserObject(mtc);
            String childRef = tm.getReference();
            if (childRef.equals(nodeRef)) {
                return (tm);
            }
        }

        // otherwise check whether the root itself is the site of the requested reference
        tm = getTheTree().getUserObject(parentNode);
        String parentRef = tm.getReference();
        // Example: with nodeRef "X", the root matches only if its reference is exactly "X/$site".
        if (parentRef.equals(nodeRef + "/$site")) {
            return (tm);
        }

        return (null);
    }

    /**
     * classIDs must hold at least four entries. Indexes 0 to 3 are read, so a shorter array throws
     * ArrayIndexOutOfBoundsException. The log line reads only the first three.
     */
    public int countChildrenOfClassIDs(int[] classIDs) {

        int ret = 0;

        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(new StringBuffer("countChildrenOfClassIDs: ").append(
                    classIDs[0] + " AND " + classIDs[1] + " AND " + classIDs[2])
                    .toString());
        }

        // With all four ids zero, nothing can match, so the method returns before touching the
        // tree or its selection.
        if (classIDs[0] == 0 && classIDs[1] == 0 && classIDs[2] == 0 && classIDs[3] == 0) {
            return (0);
        }

        if (getTheTree().getRowCount() == 0) {
            return (0);
        }

        // select the first row so its node can be read from the selection path
        getTheTree().setSelectionRow(0);

        // Now get the root of this tree (first row)
        DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) (getTheTree().getSelectionPath())
                .getLastPathComponent();
        if (parentNode == null) {
            LOGGER.error("Empty tree in ShowChildNamesTree.");
            return (0);
        }

        // Now we search through it's children list and count those whose class
        // id matches one of the non-zero ids
        int children = parentNode.getChildCount();
        for (int i = 0; i < children; i++) {
            DefaultMutableTreeNode mtc = (DefaultMutableTreeNode) parentNode.getChildAt(i);
            DefaultNavNodeModel tm = getTheTree().getUserObject(mtc);
            int classID = tm.getClassId();
            // A zero entry is ignored rather than matched. For example, {5, 0, 7, 0} counts only
            // children whose class id is 5 or 7, so a child with class id 0 is never counted.
            if ((classIDs[0] != 0 && classID == classIDs[0]) || (classIDs[1] != 0
                    && classID == classIDs[1]) || (classIDs[2] != 0 && classID == classIDs[2])
                    || (classIDs[3] != 0 && classID == classIDs[3])) {
                ret++;
            }
        }
        return (ret);
    }

    @Override
    public void cleanUp() {
        super.cleanUp();
    }
}
