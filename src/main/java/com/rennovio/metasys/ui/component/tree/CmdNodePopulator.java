package com.rennovio.metasys.ui.component.tree;

import com.rennovio.domain.getview.Property;
import com.rennovio.framework.ui.component.tree.GCNodeSource;
import com.rennovio.metasys.ui.component.AttributeIdConstants;
import com.rennovio.metasys.ui.component.ReadPropertiesDirectable;

/**
 * Populator for global commands: keeps the selection as it is and fills in each node's category
 * and present value, with whether the present value is writable and commanded by priority.
 */
public class CmdNodePopulator extends GCNodePopulator {

	public CmdNodePopulator(GCNodeSource source) {
		super(source);
	}

	@Override
	protected void populate(GCNavNodeModel[] nodes) {
		ReadPropertiesDirectable reader = readAttributes(nodes, categoryAttr(), AttributeIdConstants.PRESENT_VALUE_ATTR);
		// The read failed and was logged; the nodes keep whatever they held before.
		if (reader == null) {
			return;
		}
		for (GCNavNodeModel node : nodes) {
			// The category is set even when no present value came back.
			setCategory(node, getProperty(reader, node, categoryAttr()));
			Property value = getProperty(reader, node, AttributeIdConstants.PRESENT_VALUE_ATTR);
			// A node without a present value keeps its earlier value, writability and priority
			// flag.
			if (value != null) {
				node.setCurValue(value.getData());
				node.setWritable(value.getW());
				// Any priority on the property counts, whatever its value.
				node.setPriorityEnabled(Boolean.valueOf(value.getPriority() != null));
			}
		}
	}
}
