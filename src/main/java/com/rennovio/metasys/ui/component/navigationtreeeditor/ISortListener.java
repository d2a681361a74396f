package com.rennovio.metasys.ui.component.navigationtreeeditor;

import javax.swing.tree.TreePath;

public interface ISortListener {
	/**
	 * Notifies this listener it is about to sort parent's children.
	 *
	 * @param parent parent path
	 */
	public void beforeSortingChildren(TreePath parent);


}
