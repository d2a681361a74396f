package com.rennovio.framework.ui.component.xamlgraphic.cov;

import com.rennovio.framework.ui.component.xamlgraphic.mms.item.Item;

import java.util.ArrayList;

/**
 * Indicates an item to be provided as a callback
 */
interface ICOVUpdater {
	/**
	 * Updates a COV with a list of items. This is the callback mechanism.
	 * @param data The list of updated items.
	 */
	void update(ArrayList<Item> data);
	
}
