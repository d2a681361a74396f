package com.rennovio.metasys.ui.component.tree;

import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.ui.component.tree.NavTreeNodeRenderer;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Renderer of the wizard trees: draws the nodes like the navigation tree and shows the nodes that
 * cannot be chosen (not a valid parent) in the disabled colour.
 */
public class WizardTreeNodeRenderer extends NavTreeNodeRenderer {

	private static final long serialVersionUID = 1L;

	/**
	 * Class ids of the valid parents; when null, each node's own valid-parent flag decides.
	 */
	private ArrayList<NavNode> validParents = null;

	public void setValidParents(ArrayList<NavNode> parents) {
		validParents = parents;
	}

	/**
	 * Turns the display of item names on or off.
	 */
	public void setShowNames(boolean flag) {
		setUserNamesEnabled(flag);
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		// Super sets the normal look first; the disabled colour below only overrides its
		// foreground.
		super.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, hasFocus);
		// The value must be a DefaultMutableTreeNode; anything else throws ClassCastException.
		Object userObject = getObjectToRender((DefaultMutableTreeNode) value);
		// A selected node keeps the selection colour even when it is not a valid parent.
		if (!isSelected && userObject instanceof NavNode && !isValidParent((NavNode) userObject)) {
			setForeground(UIManager.getColor("Label.disabledForeground"));
		}
		return this;
	}

	private boolean isValidParent(NavNode node) {
		if (validParents != null) {
			return validParents.contains(node.getClassId());
		}
		// Used only when no list of valid parents was set.
		return node.getValidParent();
	}
}
