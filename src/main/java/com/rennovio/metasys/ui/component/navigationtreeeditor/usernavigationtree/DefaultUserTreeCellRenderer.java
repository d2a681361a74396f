package com.rennovio.metasys.ui.component.navigationtreeeditor.usernavigationtree;

import com.rennovio.domain.getnavview.Node;
import com.rennovio.framework.image.IconResources;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * This tree cell renderer displays icons and tooltips for navigation trees. It
 * does not display anything related to security or system assignments.
 */
public class DefaultUserTreeCellRenderer extends DefaultTreeCellRenderer {

	/**
	 * Configures the renderer for a tree cell.
	 * 
	 * @param tree -
	 *            the tree being edited
	 * @param value -
	 *            the value for the editing node
	 * @param isSelected -
	 *            is the node selected
	 * @param expanded -
	 *            is the node expanded
	 * @param leaf -
	 *            is the node a leaf node
	 * @param row -
	 *            what row is the node
	 *@param hasFocus -
	 *            does the tree have focus
	 * @return this renderer
	 */
	@Override
	public Component getTreeCellRendererComponent(final JTree tree,
			final Object value, final boolean isSelected,
			final boolean expanded, final boolean leaf, final int row,
			final boolean hasFocus) {

		// Values that are not Node are neither passed to the default setup nor given a tooltip or
		// icon, so the renderer keeps the state of the last cell it drew.
		if (value instanceof Node) {
			// do the default label setup
			final JLabel label = (JLabel) super.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, hasFocus);
            final Node node = (Node) value;
			// the tooltip shows the reference of the node
			label.setToolTipText(node.getReference());
			// set the icon
			label.setIcon(IconResources.getIcon(node.getClassId(), true));
		}
		// The renderer returns itself whatever the value is, as Swing renderers do.
		return this;
	}
}
