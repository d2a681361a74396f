package com.rennovio.metasys.ui.component.tree;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.getview.Property;
import com.rennovio.framework.ui.component.tree.GCNodeSource;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.ui.component.AttributeIdConstants;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.ReadPropertiesDirectable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Turns the nodes selected in a node source into GCNavNodeModels and fills in, from the server,
 * what global commanding or global modify needs to know about them.
 */
public abstract class GCNodePopulator {

	private static final Logger logger = LogManager.getLogger(GCNodePopulator.class);

	protected final GCNodeSource source;

	protected GCNodePopulator(GCNodeSource source) {
		this.source = source;
	}

	/**
	 * @param nodes the selected nodes
	 * @return one model a node, in the same order, filled by populate
	 */
	public GCNavNodeModel[] populateNodes(NavNode[] nodes) {
		GCNavNodeModel[] result = new GCNavNodeModel[nodes.length];
		for (int i = 0; i < nodes.length; i++) {
			// Nodes that already are models are used as they are, not copied, so populate writes
			// into the caller's objects and sees the values they already hold.
			result[i] = (nodes[i] instanceof GCNavNodeModel) ? (GCNavNodeModel) nodes[i] : new GCNavNodeModel(nodes[i]);
		}
		// Called after every node is wrapped, so populate gets the whole array in input order.
		populate(result);
		return result;
	}

	/**
	 * Fills in the given nodes.
	 */
	protected abstract void populate(GCNavNodeModel[] nodes);

	/**
	 * Reads the given attributes of all nodes in one request.
	 *
	 * @return the directable holding the result, or null when the read failed
	 */
	protected ReadPropertiesDirectable readAttributes(GCNavNodeModel[] nodes, int... attrIds) {
		ReadPropertiesDirectable reader = (ReadPropertiesDirectable) MetasysComponentFactory.instance().createReadPropertiesDirectable();
		// Every node is asked for every attribute: 3 nodes and 2 attributes add 6 pairs to the one
		// request.
		for (GCNavNodeModel node : nodes) {
			for (int attrId : attrIds) {
				reader.addObjectAttr(node.getReference(), attrId);
			}
		}
		reader.readTheAttributes();
		// Any error fails the whole read; no node is filled, and callers must handle null.
		if (reader.getErrorString() != null) {
			logger.error("Failed to read the attributes of the selected items: " + reader.getErrorString());
			return null;
		}
		return reader;
	}

	/**
	 * @return the property read for the node, or null when none came back
	 */
	protected Property getProperty(ReadPropertiesDirectable reader, GCNavNodeModel node, int attrId) {
		// The index is null when the node's reference is not in the reply.
		Integer index = reader.getObjectIndex(node.getReference());
		return (index == null) ? null : reader.getReturnedProperty(index.intValue(), attrId);
	}

	/**
	 * Sets the object category of the node, and the size of the category set, from its read
	 * category attribute.
	 */
	protected void setCategory(GCNavNodeModel node, Property category) {
		// Without a readable category the node's category and size stay as they were.
		if (category == null || category.getData() == null || category.getData().getEnum() == null) {
			return;
		}
		Data data = category.getData();
		try {
			// Integer.valueOf throws before setCategory runs, so non-numeric content leaves
			// category and size unchanged.
			node.setCategory(Integer.valueOf(data.getEnum().getContent()));
		} catch (NumberFormatException e) {
			logger.error("Invalid object category for " + node.getReference());
			return;
		}
		// Without a size from the enum property the size is reset to no limit, so a size from an
		// earlier read is not kept.
		if (data.getUniqueProp() != null && data.getUniqueProp().getEnumProp() != null) {
			node.setCategorySize(data.getUniqueProp().getEnumProp().getSize());
		} else {
			node.setCategorySize(Integer.MAX_VALUE);
		}
	}

	protected static int categoryAttr() {
		return AttributeIdConstants.OBJECT_CATEGORY_ATTR;
	}
}
