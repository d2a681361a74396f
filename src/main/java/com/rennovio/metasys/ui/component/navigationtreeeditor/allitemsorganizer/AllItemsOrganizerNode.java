package com.rennovio.metasys.ui.component.navigationtreeeditor.allitemsorganizer;

import com.rennovio.domain.devicelist.DeviceState;
import com.rennovio.domain.getnavview.Node;
import com.rennovio.framework.ui.component.devicelist.DeviceListServer;
import com.rennovio.metasys.MetasysProperties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Extend the {@link Node} class to include convenience methods to support the
 * All Items organizer.
 * 
 */
@SuppressWarnings({ "serial" })
public class AllItemsOrganizerNode extends Node
{
	// enum for node state
	public enum State
	{
		SORTABLE, OLD_DEVICE, OFFLINE_DEVICE
	}

	private static DeviceListServer devListServer = DeviceListServer.instance();

	// Define State
	private State nodeState = State.SORTABLE;

	// isModified flag for node object
	private boolean modified = false;

	public AllItemsOrganizerNode()
	{
		super();
	}

	public AllItemsOrganizerNode(Node orgNode)
	{
		super();
		copyNode(orgNode);
		// State is worked out once, when the node is copied; it changes later only through
		// setNodeState.
		nodeState = getNodeState(this);
	}

	// Copy the properties of the given node
	private void copyNode(Node orgNode)
	{
		setLabel(orgNode.getLabel());
		setReference(orgNode.getReference());
		setType(orgNode.getType());
		setClassId(orgNode.getClassId());
		setSubClassId(orgNode.getSubClassId());
		setRef(orgNode.getRef());
		setParent(orgNode.getParent());
		setItemName(orgNode.getItemName());
		setValidParent(orgNode.getValidParent());
		setClassVersion(orgNode.getClassVersion());
		setStatus(orgNode.getStatus());
		// Goes through the overridden setNode, so copied children are wrapped as organizer nodes
		// too.
		setNode(orgNode.getNode());
	}

	/**
	 * Used to create a temporary copy of the node.
	 * 
	 * @return A shallow copy of this node (properties excluding the child nodes
	 *         list are copied over).
	 */
	public Node shallowCopy()
	{
		Node result = new Node();
		result.setLabel(getLabel());
		result.setReference(getReference());
		result.setType(getType());
		result.setClassId(getClassId());
		result.setSubClassId(getSubClassId());
		result.setRef(getRef());
		result.setParent(getParent());
		result.setItemName(getItemName());
		result.setValidParent(getValidParent());
		result.setClassVersion(getClassVersion());
		result.setStatus(getStatus());

		// We want a shallow copy so do not copy the node list from this object.

		return result;
	}

	@Override
	public void setNode(Collection<Node> nodes)
	{
		// Always replaces the list with a new one: existing organizer nodes are kept as the same
		// objects and other nodes are wrapped. A null collection gives an empty list, not null.
		final List<Node> newChildListOfAllItemsOrganizerNodes = new ArrayList<Node>();
		AllItemsOrganizerNode oNode = null;

		if (nodes != null)
		{
			Iterator<Node> nodeIter = nodes.iterator();
			while (nodeIter.hasNext() == true)
			{
				Node iterNode = nodeIter.next();
				if (iterNode instanceof AllItemsOrganizerNode)
				{
					oNode = (AllItemsOrganizerNode) iterNode;
					newChildListOfAllItemsOrganizerNodes.add(oNode);
				}
				else
				{
					oNode = new AllItemsOrganizerNode(iterNode);
					newChildListOfAllItemsOrganizerNodes.add(oNode);
				}
			}
		}
		super.setNode(newChildListOfAllItemsOrganizerNodes);
	}

	/**
	 * Returns the {@link State} for the argument node
	 * 
	 * 
	 * @param node
	 *            The node to get the state for.
	 * @return The State for the argument node.
	 */
	public static State getNodeState(Node node)
	{
		// Define State
		State nodeState = State.SORTABLE;

		// check for device type node
		if (node.getType().equals("device") == true)
		{
			// Only nodes typed exactly "device" (case-sensitive) check the device server; every
			// other type is sortable.
			final DeviceState currentDeviceState = devListServer
				.getDeviceState(node.getReference());
			// Check the device server for this node's state.
			nodeState = convertDeviceStateToNodeState(currentDeviceState);
		}
		return nodeState;
	}

	/**
	 * Converts a DeviceState to a node State.
	 * 
	 * @param currentState
	 *            The DeviceState to convert.
	 * @return The equivalent node State
	 */
	private static State convertDeviceStateToNodeState(
		DeviceState currentState)
	{
		// Default is Sortable
		State nodeState = State.SORTABLE;

		// In config service mode every device is sortable. Otherwise a device the server does not
		// know is treated as offline, and one below MMS version 4 is old.
		if (!MetasysProperties.serviceModeIsConfig())
		{
			if (currentState == null)
			{
				nodeState = State.OFFLINE_DEVICE;
			}
			// NodeState will be OffLine OR Old OR Default (Sortable)
			else if (currentState.is_isOffline() == true)
			{
				nodeState = State.OFFLINE_DEVICE;
			}
			// NodeState will be Old OR Default (Sortable)
			else if (currentState.getMMSVersion() < 4)
			{
				nodeState = State.OLD_DEVICE;
			}
		}

		return nodeState;
	}

	/**
	 * 
	 * @param devstate
	 * @return true if the state changed.
	 */
	public boolean setNodeState(final DeviceState devstate)
	{
		final State newNodeState = convertDeviceStateToNodeState(devstate);
		if (newNodeState == nodeState)
		{
			// If the state did not change return false
			return false;
		}
		else
		{
			nodeState = newNodeState;
			return true;
		}
	}

	public State getState()
	{
		return nodeState;
	}

	/**
	 * Determines if the node can be dragged and dropped.
	 * 
	 * @return True if the node can be dragged and dropped.
	 */
	public boolean canOrganize()
	{
		// Offline and old devices cannot be dragged or sorted.
		return (getState() == State.SORTABLE);
	}

	/**
	 * Returns the value of the modified flag (which is intended to reflect if
	 * any changes have been made within the organizer), on the particular node.
	 * 
	 * @return the value of the modified flag
	 */
	public boolean isModified()
	{
		return modified;
	}

	/**
	 * Set the value of the modified flag (which is intended to reflect if any
	 * changes have been made within the organizer), on the particular node.
	 * 
	 * @param isModified
	 *            the value of the modified flag
	 */
	public void setModified(boolean isModified)
	{
		this.modified = isModified;
	}

	/**
	 * Set the modified flag for this node's children to the argument value
	 * 
	 * @param isModified
	 *            Value of modified flag
	 */
	public void setChildrenModified(boolean isModified)
	{
		// Get each of the children (they are all 'AllItemsOrganizerNodes's)
		for (Object childNode : this.getNode())
		{
			// Children that are not organizer nodes are skipped instead of failing the cast.
			if (childNode instanceof AllItemsOrganizerNode)
			{
				((AllItemsOrganizerNode) childNode).setModified(isModified);
			}
		}
	}
}
