package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractMacroCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEValidationCanceledException;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemCreationWS;
import com.rennovio.metasys.command.remote.ServerException;
import com.rennovio.metasys.ui.component.event.RemoveViewerFromDisplayFrameEvent;

import java.rmi.RemoteException;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Remove From Site Command. Removes hosted device from user's entry site. Needs to be offline. Command will navigate to the offline object, if it exists, and delete it.
 * Here are some of the assumptions:
 * 1. User is either at the system or at an entry site
 * 2. User wants to delete an offline device object
 * <p/>
 */
public class RemoveFromSiteCmd extends AbstractMacroCommand {

    /**
     * Serial version UID
     */
    private static final long serialVersionUID = 31L;
    /**
     * Resource key for the title of every error dialog in this command.
     */
    private static final String DELETE_ERROR_TITLE = "DeleteMenu.DeleteErrorTitle";

    /**
     * Constructor.
     */
    public RemoveFromSiteCmd() {
    }

    /**
     * Executes the Remove From Site Command for the selected device or server node.
     *
     * @throws CommandExecutionException when a problem occurs
     */
    public void execute() throws CommandExecutionException {
        NavTreeView navView = (NavTreeView) ((NavFrame) getTarget()).getSelectedView();
        NavNode selNode = navView.getSelectedNode();

        // Only device and server nodes qualify; anything else returns silently.
        if (!selNode.getType().equals("device") && !selNode.getType().equals("server")) {
            // Bad selection
            return;
        }

        // We can only remove from site when the node is offline
        if (!selNode.isOffline()) {
            JOptionPane.showMessageDialog(null, LangStringResources.getString("RemoveFromSite.NotOffline"),
                    LangStringResources.getString(DELETE_ERROR_TITLE), JOptionPane.ERROR_MESSAGE);
            return;
        }

        // should have authority for RemoveFromSite
        if (!(MetasysProperties.userAuthorizationRecord.getPermissionForAction(9999, 70030))) {
            JOptionPane.showMessageDialog(null, LangStringResources.getString("RemoveFromSite.NoPermission"),
                    LangStringResources.getString(DELETE_ERROR_TITLE), JOptionPane.ERROR_MESSAGE);
            return;
        }

        try {
            // First try to delete in Database
            ItemCreationWS.deleteItem(selNode.getReference());
            // The tree and viewers are updated only after the delete call returns without an
            // exception.
            manageSuccessfulDelete(selNode.getReference(), navView);
        } catch (ServerException se) {
            reportDeleteProblem(se.getStatusCode());
        } catch (RemoteException re) {
            // A RemoteException carries no status, so fixed code 436 is reported.
            reportDeleteProblem(436);
        } catch (MVEValidationCanceledException re) {
            // do nothing
        }
    }

    /**
     * Method used to report delete problems that surface at a DOM level.
     *
     * @param statusCode an int representing the returned status code.
     */
    private void reportDeleteProblem(int statusCode) {
        // Status codes are turned into text through enum set 516, like the server's own codes.
        JOptionPane.showMessageDialog(null, DictionaryUtil.getEnumItem(DictionaryUtil.ERROR_CODE_NAMES, statusCode),
                LangStringResources.getString(DELETE_ERROR_TITLE), JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Removes the item from the tree and asks for its viewers to be removed
     *
     * @param refId    String representing the reference of the item to be removed
     * @param navView, A nav tree view class representing the tree in question
     */
    private void manageSuccessfulDelete(String refId, NavTreeView navView) {
        removeNodeFromTree(refId);
        fireComponentChangedEvent(new RemoveViewerFromDisplayFrameEvent(refId));
    }

    /**
     * Removes an object from the tree models
     *
     * @param refId String reference to the object to be removed
     */
    private void removeNodeFromTree(String refId) {
        NavFrame navFrame = (NavFrame) getTarget();
        DefaultMutableTreeNode node = getTreeNode(refId);

        // The node comes from the selected view's cache, so that view must still be the one
        // selected at delete time.
        navFrame.getTreeModel().removeNodeFromParent(node);
    }

    /**
     * Find the tree node for a device
     *
     * @param objectRef, the reference of the object being removed
     * @return Tree Node, the associated node in the tree
     */
    private DefaultMutableTreeNode getTreeNode(String objectRef) {
        NavFrame navFrame = (NavFrame) getTarget();
        NavTreeView navView = (NavTreeView) navFrame.getSelectedView();
        return (navView.findCachedNode(objectRef));
    }
}
