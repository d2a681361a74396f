package com.rennovio.framework.ui.component.tree;

import java.io.Serializable;

import javax.swing.tree.MutableTreeNode;

public interface JCITreeNode extends MutableTreeNode, Serializable {

	/**
	 * Listed again so that implementors know equality and text form matter for tree lookups and
	 * display.
	 */
	public boolean equals(Object obj);

	public String toString();

	/**
	 * Returns JCITreeNode classId.
	 */
	public Integer getClassId();

	/**
	 * Used as the display text when the node is not a NavNode; TreeItemPanel.processTreeNode calls
	 * it.
	 */
	public String getLabel();

	/**
	 * Returns whether the node has children, kept apart from the Swing leaf flag.
	 */
	public boolean isParent();

	/**
	 * Returns a text string of tree node reference
	 * @return reference
	 */
	public String getReference();
}
