package com.rennovio.metasys.ui.component.navigationtreeeditor.objectOrder;

/**
 * Told when the user changed the order of objects in a tree.
 */
public interface IObjectOrderChangeListener {

	/**
	 * Takes no arguments, so the listener learns only that some order changed.
	 */
	void onObjectOrderChanged();
}
