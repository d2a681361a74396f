package com.rennovio.metasys.ui.component.tree;

import com.rennovio.framework.ui.component.tree.GCNodeSource;
import com.rennovio.metasys.ui.component.ReadPropertiesDirectable;

import java.util.ArrayList;
import java.util.List;

/**
 * Populator for global modify: fills in the object category, and the size of its set, of the
 * nodes that do not have it yet.
 */
public class ModifyNodePopulator extends GCNodePopulator {

	public ModifyNodePopulator(GCNodeSource source) {
		super(source);
	}

	@Override
	protected void populate(GCNavNodeModel[] nodes) {
		List<GCNavNodeModel> missing = new ArrayList<>();
		for (GCNavNodeModel node : nodes) {
			// Nodes that already have a category are not read again.
			if (node.getCategory() == null) {
				missing.add(node);
			}
		}
		// No request to the server when every category is known.
		if (missing.isEmpty()) {
			return;
		}
		GCNavNodeModel[] toRead = missing.toArray(new GCNavNodeModel[missing.size()]);
		ReadPropertiesDirectable reader = readAttributes(toRead, categoryAttr());
		// A failed read leaves these categories null, so the next call asks for them again.
		if (reader == null) {
			return;
		}
		for (GCNavNodeModel node : toRead) {
			setCategory(node, getProperty(reader, node, categoryAttr()));
		}
	}
}
