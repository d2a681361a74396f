/*
 * Decides whether dragged tree nodes may be moved under a given parent, and carries out the move
 * on drop. Only MOVE actions whose data uses the TreePaths flavor and whose dragged nodes are
 * siblings are handled; anything else returns UNHANDLED. dragOver resets and then records a status
 * message, which getDragStatusMessage returns, so the message must be read after each dragOver
 * call. drop reads the dragged paths, then adds them under the selected node or inserts them
 * through the transfer handler, and clears the selection.
 */
package com.rennovio.metasys.ui.component.navigationtreeeditor;

import com.rennovio.framework.i18n.LangStringResources;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.IOException;

import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

/**
 * Default implementation to handle the dragOver and drop events.
 *
 */
public class DefaultDropHandler implements ITreeDropHandler {

	private static final String SAME_PARENT_MESSAGE = LangStringResources.getString("navigationtreeeditor.sameparent"); //$NON-NLS-1$

	private String statusMessage = ""; //$NON-NLS-1$

	@Override
	public DragStatus dragOver(final DropTargetDragEvent dtde, final TreePath parent, final TreePath draggedParent,
			final NodeMoveTransferHandler handler, final CustomTreeModel model) {
		// Stays UNHANDLED for any other action, flavor or non-sibling drag, which lets a later
		// handler in the drop target's list decide.
		DragStatus status = DragStatus.UNHANDLED;
		statusMessage = ""; //$NON-NLS-1$
		if ((dtde.getDropAction() == TransferHandler.MOVE)) {
			if ((dtde.getTransferable()
					.isDataFlavorSupported(new DataFlavor(TreePath[].class, "TreePaths")))
					&& handler.areDragNodesSiblings()) {
				status = DragStatus.ACCEPT;
				for (TreePath dragPath : handler.getDragPaths()) {
					// Dropping a node back onto its current parent is rejected with the fixed
					// same-parent message.
					if (dragPath.getParentPath().equals(parent)) {
						status = DragStatus.REJECT;
						statusMessage = SAME_PARENT_MESSAGE;
						break;
					} else if ((dragPath.getLastPathComponent() != parent.getLastPathComponent())
							&& (model.isMoveAllowed(dragPath, draggedParent))) {
					} else {
						// Reached when the drop node is the dragged node itself or the model
						// refuses the move; the model supplies its own message.
						status = DragStatus.REJECT;
						statusMessage = model.getStatusBarMessage();
						break;
					}
				}
			}
		}
		return status;
	}

	@Override
	public String getDragStatusMessage() {
		return statusMessage;
	}

	@Override
	public void drop(final DropTargetDropEvent dtde, final NodeMoveTransferHandler handler, final DnDTree tree) {
		try {
			if ((dtde.getDropAction() == TransferHandler.MOVE)) {
				CustomTreeModel model = (CustomTreeModel) tree.getModel();

				if ((dtde.getTransferable()
						.isDataFlavorSupported(new DataFlavor(TreePath[].class, "TreePaths")))
						&& handler.areDragNodesSiblings()) {
					TreePath[] dragNodes = (TreePath[]) dtde.getTransferable()
							.getTransferData(new DataFlavor(TreePath[].class, "TreePaths"));
					// The drop target selects the drop node together with the dragged paths when
					// dropping onto a node, so for example 2 dragged paths and 3 selected mean
					// adding under that node; otherwise the nodes are inserted.
					if (tree.getSelectionCount() > dragNodes.length) {
						handler.addNodes(tree.getSelectionPath(), model, dtde.getTransferable());
						tree.expandPath(tree.getSelectionPath());
					} else {
						handler.insertNodes(tree, model, dtde.getTransferable());
					}
					tree.clearSelection();

				}
			}
		} catch (UnsupportedFlavorException e) { // NOSONAR$
			// The flavor is checked before the data is requested
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
