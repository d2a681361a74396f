/*
 * JTree wired to a DefaultTreeDropTarget. The constructor installs the target's transfer handler,
 * registers itself as the target's tree, and turns dragging on. setDragEnabled switches only the
 * drop target's active state and never calls the superclass. The editing flag tells whether the
 * last edit ended by cancel.
 */
package com.rennovio.metasys.ui.component.navigationtreeeditor;

import com.rennovio.framework.ui.component.DisplayPanel;

import javax.swing.JRootPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * Drag and Drop tree.
 *
 */
public class DnDTree extends JTree {

	private boolean isEditingCancelled;

	private NodeMoveTransferHandler handler;

	private DefaultTreeDropTarget dropTarget;

	public DnDTree(final DefaultTreeDropTarget dropTarget) {
		if (null == dropTarget) {
			// Rejected early because the tree's handler and drop target both come from this
			// object.
			throw new IllegalArgumentException("dropTarget");
		}
		this.dropTarget = dropTarget;
		this.handler = dropTarget.getTransferHandler();
		this.dropTarget.setTree(this);
		setTransferHandler(handler);
		setDropTarget(this.dropTarget);
		// The superclass is called directly because the override only toggles the drop target.
		super.setDragEnabled(true);
	}

	@Override
	public void setDragEnabled(boolean dragEnabled) {
		getDropTarget().setActive(dragEnabled);
		if (!dragEnabled) {
			JRootPane root = SwingUtilities.getRootPane(this);
			if ((Object) root instanceof DisplayPanel) {
				((DisplayPanel) (Object) root).updateDropListener(this);
			}
		}
	}

	@Override
	public void cancelEditing() {
		isEditingCancelled = true;
		// The flag is set before the superclass cancels and is cleared only when a new edit
		// starts.
		super.cancelEditing();
	}

	@Override
	public void startEditingAtPath(TreePath path) {
		super.startEditingAtPath(path);
		isEditingCancelled = false;
	}

	public boolean isEditingCancelled() {
		return isEditingCancelled;
	}

	/**
	 * Expand all TreePaths if not already expanded
	 * 
	 * @param paths
	 */
	public void expandPaths(TreePath[] paths) {
		for (TreePath path : paths) {
			if (!isExpanded(path)) {
				expandPath(path);
			}
		}
	}

	public void setDropTargetTreePanel(BaseTreePanel treePanel) {
		dropTarget.setTreePanel(treePanel);
	}
}
