package com.rennovio.metasys.command.deletion;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.framework.mve.MVEValidationCanceledException;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.ui.component.ReadPropertiesDirectable;

import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.EventObject;
import java.util.List;

/**
 * Abstraction through which the deletion processes reach their environment: the navigation tree
 * and its model, remote delete calls, property reads and event firing. Processes such as
 * NodeDeletionAuthority only touch these through their ctx field, so a test or alternate host can
 * supply its own implementation.
 */
abstract class DeletionContext
{
    abstract boolean isUserView();

    /**
     * NodeDeletionAuthority treats a non-blank result as a list of references that would be
     * orphaned by deleting fullReference, and null or blank as none. A thrown exception does not
     * revoke the item's authorization; its message text is reported on the state instead.
     */
    abstract String getDeleteUnboundReferences(final String fullReference)
        throws CommandExecutionException;

    abstract void fireComponentChangedEvent(final EventObject evt);

    /**
     * NodeDeletionAuthority calls this from a separate thread for each host device and uses each
     * returned directable on that thread only. Implementations can therefore be invoked
     * concurrently.
     */
    abstract ReadPropertiesDirectable createReadPropertiesDirectable();

    /**
     * Delete an item.
     *
     * @param fullRef first argument of method <code>deleteItem()</code> of
     *            {@link ItemCreationWS}
     * @throws RemoteException
     * @throws MVEValidationCanceledException
     */
    abstract void deleteItem(final String fullRef) throws RemoteException, MVEValidationCanceledException;

    /**
     * Delete a number of items.
     *
     * @param fullRefs first argument of method <code>deleteItems()</code> of
     *            {@link ItemCreationWS}
     * @return the results of the deletion by remote invocation
     * @see ItemCreationWS#deleteItems(List)
     * @throws RemoteException
     * @throws MVEValidationCanceledException
     */
    abstract DeleteState[] deleteItems(final List<String> fullRefs)
        throws RemoteException, MVEValidationCanceledException;

    /**
     * Delete an item with deferred validation. The argument <code>mveData</code>
     * might be {@code null} if the caller knows that the given item doesn't
     * require MVE involvement.
     *
     * @param fullRef first argument of method <code>deleteItem()</code> of
     *            {@link ItemCreationWS}
     * @param mveData MVE data
     * @see ItemCreationWS#deleteItem(String, MVEData)
     * @throws RemoteException
     */
    abstract void deleteItem(final String fullRef, final MVEData mveData) throws RemoteException;

    /**
     * Delete a number of items with deferred validation. The argument
     * <code>mveData</code> might be {@code null} if the caller knows that the
     * given items don't require MVE involvement.
     *
     * @param fullRefs list of items to be deleted
     * @param mveData MVE data
     * @return the results of the deletion by remote invocation
     * @see ItemCreationWS#deleteItems(List, MVEData)
     * @throws RemoteException
     */
    abstract DeleteState[] deleteItems(final List<String> fullRefs, final MVEData mveData)
        throws RemoteException;

    /**
     * Remove the node from its parent node.
     *
     * @param node NavNode
     */
    abstract void removeNodeFromParent(final NavNode node);

    /**
     * Identify new siteDirector if selected nav node devices are site director
     * and move to weak mode.
     *
     * @param weakModeDeviceNode node of the site director device to be moved to
     *            weak node
     * @return site director name
     */
    abstract String identifyNewSiteDirector(final NavNode weakModeDeviceNode);

    /**
     * Delete device and promote site director
     *
     * @param node NavNode
     * @param selectedSiteHostIdentifier the device with selected site host id
     * @return returned state.
     */
    abstract DeleteState DeleteAndPromoteSiteDirector(final NavNode node,
        final String selectedSiteHostIdentifier)
        throws RemoteException, InvocationTargetException, InterruptedException;

    /**
     * Use model to ascertain if the given reference is the root.
     *
     * @param reference the reference of a possible root node
     * @return true if the <code>reference</code> argument refers to the root
     *         node, false otherwise
     */
    abstract boolean isRoot(final String reference);

    /**
     * check for dev limit
     *
     * @return <code>true</code> if deletion does not result in exceeding the
     *             device limit (dev limit)
     * @param parent the device under check
     * @param nodes the nodes to be deleted
     * @param ids the ids passed on to the limit check
     * @param limit the limit value passed on to the limit check
     */
    abstract boolean checkDeviceLimit(final DefaultNavNodeModel parent, final Collection<NavNode> nodes,
        final Collection<Integer> ids, final int limit);

    abstract boolean checkCanDeleteSiteDevice(final DefaultNavNodeModel parentDevice,
        final List<NavNode> currentSelectedRows, final DefaultNavNodeModel parentSite);
}
