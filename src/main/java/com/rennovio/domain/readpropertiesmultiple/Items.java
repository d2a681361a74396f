/*
 * Holds a collection of Item that starts as an empty ArrayList; setItems swaps in the given
 * collection, null included.
 */
package com.rennovio.domain.readpropertiesmultiple;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The items of a read-properties-multiple result.
 */
public class Items {
	private Collection<Item> items = new ArrayList<Item>();

	public Collection<Item> getItems() {
		return items;
	}

	public void setItems(Collection<Item> items) {
		this.items = items;
	}
}
