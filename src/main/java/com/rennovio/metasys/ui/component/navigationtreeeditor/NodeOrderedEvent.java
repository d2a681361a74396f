/*
 * Tree model event that adds no data to TreeModelEvent. Each constructor passes its arguments to
 * the matching superclass constructor, so listeners can tell this event apart only by its class.
 */
package com.rennovio.metasys.ui.component.navigationtreeeditor;

import javax.swing.event.TreeModelEvent;
import javax.swing.tree.TreePath;

public class NodeOrderedEvent extends TreeModelEvent{

	public NodeOrderedEvent(Object source, Object[] path,
			int[] childIndices, Object[] children) {
		super(source, path, childIndices, children);		
	}

	public NodeOrderedEvent(Object source, Object[] path) {
		super(source, path);		
	}

	public NodeOrderedEvent(Object source, TreePath path,
			int[] childIndices, Object[] children) {
		super(source, path, childIndices, children);		
	}

	public NodeOrderedEvent(Object source, TreePath path) {
		super(source, path);		
	}

}
