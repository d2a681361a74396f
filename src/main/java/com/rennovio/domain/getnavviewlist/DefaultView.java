package com.rennovio.domain.getnavviewlist;

import com.rennovio.domain.getnavview.Node;

/**
 * The default view of a navigation view: its root node.
 */
public class DefaultView {
	/**
	 * The root node of the view. It stays null until setNode is called.
	 */
	private Node node;

	public Node getNode() {
		return node;
	}

	public void setNode(Node node) {
		this.node = node;
	}
}
