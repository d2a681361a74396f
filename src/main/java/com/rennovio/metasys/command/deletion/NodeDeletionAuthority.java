package com.rennovio.metasys.command.deletion;

import com.rennovio.domain.getview.Property;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.ReadPropertiesDirectable;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Coordinates the authorization of a series of delete operations against the
 * object categories the user is permitted to delete.
 */
class NodeDeletionAuthority extends AbstractDeleteProcess<DeleteState, NavNode>
{
    private static final Logger log = LogManager.getLogger(NodeDeletionAuthority.class);
    private static final String I18N_BASE = "metasys.command.delete.NodeDeletionAuthority";
    /**
     * Fetched once at construction, so later changes to the user's authorization record are not
     * seen by this instance. A null value means the administrator override in check is skipped.
     */
    private List authorizedCategories;

    NodeDeletionAuthority(final DeletionContext ctx)
    {
        // Every state this process reports belongs to the AUTHORIZATION phase.
        super(ctx, DeletePhase.AUTHORIZATION);
        this.authorizedCategories = MetasysProperties.userAuthorizationRecord
                .getPermittedCategories(6);
    }

    /**
     * @see AbstractDeleteProcess
     */
    @Override
    public void doProcess(final Monitor<DeleteState> monitor, final List<NavNode> nodes,
        final DeletePhase phase)
    {
        // Group the work to be done by the host device.
        final Map nodesByDevice = new HashMap();
        // Nodes keep their input order within a device; the order of devices follows the HashMap
        // and is not stable.
        for (NavNode node : nodes)
        {
            final String device = WizardUtil.getHostDeviceFullRef(node.getReference());
            List deviceNodes = (List) nodesByDevice.get(device);
            if (deviceNodes == null)
            {
                deviceNodes = new ArrayList();
                nodesByDevice.put(device, deviceNodes);
            }
            deviceNodes.add(node);
        }
        for (final String device : (Set<String>) nodesByDevice.keySet())
        {
            final List list = (List) nodesByDevice.get(device);

            // Mark all the items for this host device as "in authorization."
            if (monitor != null)
            {
                // These notifications are sent on the caller's thread before the worker for this
                // device starts, so the monitor sees AUTHORIZING for an item before its result.
                for (NavNode node : (List<NavNode>) list)
                {
                    monitor.notify(new DeleteState(node.getReference(), DeleteStatus.AUTHORIZING));
                }
            }
            // run the check for this device on its own thread
            final Runnable task = new Runnable()
            {
                @Override
                public void run()
                {
                    final List states = check(device, list);
                    if (monitor != null)
                    {
                        for (DeleteState state : (List<DeleteState>) states)
                        {
                            monitor.notify(state);
                        }
                    }
                }
            };
            // One thread per device, never joined: doProcess returns before any result exists.
            // Results reach the monitor later from worker threads, possibly interleaved across
            // devices, so a Monitor must accept concurrent calls.
            new Thread(task, "Authorization task for device: " + device).start();
        }
    }

    /**
     * perform the authorization check
     *
     * @param device the FQR of the device hosting these items
     * @param nodes the set of references for items on the given device
     * @return the results of the authorization
     */
    List<DeleteState> check(final String device, final List<NavNode> nodes)
    {
        // Returning early also keeps nodes.get(0) below from failing on an empty list.
        if (nodes.isEmpty())
        {
            return new ArrayList();
        }
        final List states = new ArrayList(nodes.size());
        final ReadPropertiesDirectable directable = ctx.createReadPropertiesDirectable();

        // Read attribute 908 of every item; its value is parsed as the item's
        // category.
        directable.setSingleObjectAttr(nodes.get(0).getReference(), 908);
        // Index 0 was registered by setSingleObjectAttr, so appending starts at 1; with a single
        // node the loop does not run.
        for (int i = 1; i < nodes.size(); i++)
        {
            directable.addObjectAttr(nodes.get(i).getReference(), 908);
        }
        directable.readTheAttributes();
        final String errorString = directable.getErrorString();

        for (NavNode node : nodes)
        {
            // A non-null error string indicates an aggregate failure. Pipe this
            // out to all the requested <code>NavNode</code>s.
            final String reference = node.getReference();
            if (errorString != null)
            {
                states.add(new DeleteState(reference, DeleteStatus.UNAUTHORIZED, localize(
                    "error_message") + ": " + errorString));
                continue;
            }
            // .. now determine the success or the failure of the authorization
            final Integer objectIndex = directable.getObjectIndex(reference);
            // The reference was not among the returned objects, so the item is denied with the
            // generic error message.
            if (objectIndex == null)
            {
                log.debug("Index should not be null");
                states.add(new DeleteState(reference, DeleteStatus.UNAUTHORIZED, localize(
                    "error_message")));
                continue;
            }
            DeleteState state = null;
            final int category = parseCategory(directable.getReturnedProperty(
                objectIndex.intValue(), 908));
            // -1 is the parse failure sentinel, so a missing or non-numeric category always denies
            // deletion.
            if (category == -1)
            {
                states.add(new DeleteState(reference, DeleteStatus.UNAUTHORIZED, localize(
                    "error_message")));
                continue;
            }
            // An administrator whose permitted list lacks the category is authorized anyway, and
            // the category is logged. For example, with list [1, 2], category 5 is authorized with
            // a log entry, while category 1 goes to check(1). Non-administrators and a null list
            // also go to check.
            if (this.authorizedCategories != null
                    && !this.authorizedCategories.contains(category)
                    && MetasysProperties.getUser().isAdministrator())
            {
                log.error(localize("log_message") + ": " + category);
                state = new DeleteState(reference, DeleteStatus.AUTHORIZED);
            }
            else if (check(category))
            {
                state = new DeleteState(reference, DeleteStatus.AUTHORIZED);
            }
            else
            {
                state = new DeleteState(reference, DeleteStatus.UNAUTHORIZED, localize(
                    "failure_message"));
            }

            // report objects that would become orphans when the item is
            // deleted
            if (state.status == DeleteStatus.AUTHORIZED && MetasysProperties.serviceModeIsConfig())
            {
                try
                {
                    final String unbounds = ctx.getDeleteUnboundReferences(reference);
                    // A null or blank result leaves the message empty.
                    if (unbounds != null && unbounds.trim().length() > 0)
                    {
                        state.msg = localize("orphan_message") + ": " + unbounds;
                    }
                }
                catch (CommandExecutionException cee)
                {
                    // The item remains AUTHORIZED; only its message reports the failed orphan
                    // lookup.
                    state.msg = localize("error_message") + ": " + cee.getMessage();
                }
            }
            states.add(state);
        }
        return states;
    }

    /**
     * Localize the given message with the class' i18n name space.
     *
     * @param key the i18n key
     * @return the user-readable message
     */
    private static String localize(final String key)
    {
        return LangStringResources.getString(I18N_BASE + "." + key);
    }

    /**
     * A null at any step from property to content, or non-integer text, yields -1. For example,
     * "12" gives 12 and "abc" gives -1; a literal "-1" cannot be told apart from a failure.
     */
    private static int parseCategory(final Property property)
    {
        try
        {
            return Integer.parseInt(property.getData().getEnum().getContent());
        }
        catch (NullPointerException npe)
        {
            return -1;
        }
        catch (NumberFormatException nfe)
        {
            return -1;
        }
    }

    private static boolean check(final int category)
    {
        final boolean v = MetasysProperties.userAuthorizationRecord.getPermissionForAction(category,
            70027);
        return v;
    }

}
