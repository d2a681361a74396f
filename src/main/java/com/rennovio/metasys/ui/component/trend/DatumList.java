package com.rennovio.metasys.ui.component.trend;

import com.rennovio.domain.core.Struct;
import com.rennovio.domain.core.ValueList;
import com.rennovio.framework.ui.component.tree.NavNode;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a trend study (attribute 2547) as {@link ItemDatum}s, and whether the user changed
 * the list.
 */
public class DatumList {

	private final List<ItemDatum> items = new ArrayList<ItemDatum>();
	private boolean modified;

	/**
	 * @param nodes navigation nodes of the items
	 */
	public DatumList(ArrayList nodes) {
		if (nodes != null) {
			for (Object node : nodes) {
				// Each element must be a NavNode; anything else throws ClassCastException.
				items.add(ItemDatum.create((NavNode) node));
			}
		}
	}

	/**
	 * @param value the item list as read, one struct an item
	 */
	public DatumList(ValueList value) {
		// A null list or one without structs gives an empty list. Neither constructor marks the
		// list modified.
		if (value != null && value.getStruct() != null) {
			for (Struct struct : value.getStruct()) {
				items.add(ItemDatum.create(struct));
			}
		}
	}

	public List<ItemDatum> getAllItems() {
		// This is the live list; changes made through it do not set modified.
		return items;
	}

	public void addTrendItem(ItemDatum item) {
		items.add(item);
		modified = true;
	}

	public void removeTrendItem(int index) {
		// An index out of range throws before modified is set.
		items.remove(index);
		modified = true;
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}
}
