package com.rennovio.metasys.ui.component.navigationtreeeditor;

import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

import javax.swing.tree.TreePath;

/**
 * Handles the status of the drop during the drag. The dragOver method gives a DragStatus
 * to NodeMoveTransferHandler so it can render properly.
 *
 */
public interface ITreeDropHandler {
	/**
	 * This method will handle the drag over during the drag
	 * @param sourcePath
	 * @param dropTargetNode
	 * @return DragStatus
	 */
	public DragStatus dragOver(DropTargetDragEvent event, TreePath sourcePath, TreePath dropTargetNode, NodeMoveTransferHandler transferHandler, CustomTreeModel treeModel);

	/**
	 * Get the status message that describes the drag status. This can be used to provide feedback
	 * to the user.
	 * @return A phrase describing the drag status.
	 */
	public String getDragStatusMessage();
	/**
	 * This is called by the transfer handler to actually perform the drop.
	 */
	public void drop(DropTargetDropEvent dtde, NodeMoveTransferHandler transferHandler, DnDTree dndTree);
}
