package com.rennovio.metasys.ui.component.navigationtreeeditor.allitemsorganizer;

import com.rennovio.metasys.ui.component.navigationtreeeditor.BaseTreePanel;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A renderer for a cell within the All Items organizer tree.
 * 
 */
@SuppressWarnings("serial")
public class AllItemsOrganizerTreeCellRenderer extends DefaultTreeCellRenderer
{
	private static final Logger logger = LogManager
		.getLogger(AllItemsOrganizerTreeCellRenderer.class);

	private BaseTreePanel treePanel = null; // update tooltip based on view mode

	/**
	 * One static panel is shared by all renderers and reused for every cell, so update must reset
	 * every icon, text and state each call and rendering must stay on one thread.
	 */
	private static AllItemsOrganizerTreeCellPanel panel = new AllItemsOrganizerTreeCellPanel(); // insure
																								// use
																								// of
																								// singleton
																								// panel.

	public AllItemsOrganizerTreeCellRenderer(final BaseTreePanel treePanel)
	{
		this.treePanel = treePanel;
	}

	@Override
	public Component getTreeCellRendererComponent(final JTree tree,
		final Object value, final boolean selected, final boolean expanded,
		final boolean leaf, final int row, final boolean hasFocus)
	{
		/*
		 * Verify that we have the correct type
		 */
		if (!(value instanceof AllItemsOrganizerNode))
		{
			// Values that are not organizer nodes are drawn as an empty panel; a null value would
			// fail at getClass.
			logger
				.info("getTreeCellRendererComponent: Unknown object type "
					+ value.getClass().getName());

			// Return a blank JPanel if the type is wrong.
			return new JPanel();
		}

		/*
		 * Convert the value object
		 */
		final AllItemsOrganizerNode oNode = (AllItemsOrganizerNode) value;

		// The default label is only used to pick up the selection border and colours for the
		// shared panel.
		final JLabel treeCellRendererComponent = (JLabel) super
			.getTreeCellRendererComponent(tree, value, selected, expanded,
				leaf, row, hasFocus);
		panel.update(oNode, treeCellRendererComponent, treePanel.getIsEditMode());
		return panel;
	}
}
