/*
 * Checks and performs drops of navigation nodes onto the user view tree. dragOver reads the
 * NavNode array from the transfer and applies its tests in order: some node is draggable for the
 * drop action; in config service mode, some node belongs to the view's site; the drop parent is
 * valid; and for a graphic parent, some node is a graphic. It leaves a status and a message that
 * getDragStatusMessage returns afterwards. drop reads the same array and hands it to the transfer
 * handler while a wait cursor shows.
 */
package com.rennovio.metasys.ui.component.navigationtreeeditor;

import com.rennovio.domain.getnavview.Node;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.MetasysProperties;

import java.awt.Cursor;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Implementation for user view navigation tree workbench
 * drag n drop operation from one tree to another tree
 *
 */
public class NavTreePathDropHandler implements ITreeDropHandler {

	private static final Logger logger = LogManager.getLogger(NavTreePathDropHandler.class);
	private final String invalidMessage = LangStringResources.getString("userview.InvalidDragMsg");
	private final String invalidParent = LangStringResources.getString("userview.InvalidParentMsg");
	/**
	 * Each dragOver call writes this and getDragStatusMessage reads it back, so it describes only
	 * the latest drag check.
	 */
	private String dragStatusMessage= "";

	public NavTreePathDropHandler()
	{
	}

	public DragStatus dragOver(DropTargetDragEvent dtde, TreePath target, TreePath dropparent, NodeMoveTransferHandler transferHandler, CustomTreeModel model) {
		DragStatus dragStatus = DragStatus.UNHANDLED;
		Transferable transferable = dtde.getTransferable();
		dragStatusMessage = "";

		// A transfer without the NavNode array flavor returns UNHANDLED and leaves the message
		// empty.
		if (transferable.isDataFlavorSupported(new DataFlavor(NavNode[].class, "NavTreePaths"))) {
			try {
				NavNode[] nodes = (NavNode[])transferable.getTransferData(new DataFlavor(NavNode[].class, "NavTreePaths"));

				//is source node valid?
				dragStatus = DragStatus.REJECT;
				// The drag stays rejected unless at least one dragged node is draggable for the
				// current drop action.
				dragStatusMessage = invalidMessage;
				for (NavNode node : nodes) {
					if (model.isDraggable(DomainObjectUtilities.getNode(node), dtde.getDropAction()))	{
						dragStatus = DragStatus.ACCEPT;
						dragStatusMessage = "";
						break;
					}
				}

				//sites only
				if (dragStatus == DragStatus.ACCEPT && MetasysProperties.serviceModeIsConfig()) {
					// In config service mode the drag stays rejected unless some dragged node's
					// site reference equals the view's. A null view site rejects every node.
					String targetReference = DomainObjectUtilities.getSiteReference(model.getViewReference());
					dragStatus = DragStatus.REJECT;
					dragStatusMessage = invalidMessage;
					for (NavNode node : nodes) {
						String siteReference = DomainObjectUtilities.getSiteReference(node.getReference());
						if ((targetReference != null) && (targetReference.equals(siteReference))) {
							dragStatus = DragStatus.ACCEPT;
							dragStatusMessage = "";
							break;
						}
					}
				}

				//checking tree target validity followed by tile target
				if (dragStatus == DragStatus.ACCEPT) {
					// An invalid drop parent rejects the drag. A graphic drop parent also needs at
					// least one graphic among the dragged nodes.
					if(model.isValidParent((Node) dropparent.getLastPathComponent())) {
						Object lastTarget = dropparent.getLastPathComponent();
						if (NavigationTreeUtils.isGraphic(lastTarget)) {
							//isValidOnTile
							dragStatus = DragStatus.REJECT;
							dragStatusMessage = invalidParent;
							for (NavNode node : nodes) {
								if (NavigationTreeUtils.isGraphic(DomainObjectUtilities.getNode(node))) {
									dragStatus = DragStatus.ACCEPT;
									dragStatusMessage = "";
									break;
								}
							}
						}
					} else {
						dragStatus = DragStatus.REJECT;
						dragStatusMessage = invalidParent;
					}
				}
			} catch (UnsupportedFlavorException e) {
				// A failed read of the transfer data rejects the drag with the general invalid
				// message.
				dragStatus = DragStatus.REJECT;
				dragStatusMessage = invalidMessage;
				logger.error("Exception occurred", e);

			} catch (IOException e) {
				dragStatus = DragStatus.REJECT;
				dragStatusMessage = invalidMessage;
				logger.error("Exception occurred", e);
			}
		}

		return dragStatus;
	}


	public String getDragStatusMessage() {
		return this.dragStatusMessage;
	}


	public void drop(DropTargetDropEvent dtde, NodeMoveTransferHandler transferHandler, DnDTree tree) {
		Transferable transferable = dtde.getTransferable();

		//check if the dragged data is a nav node array and add it to the target tree.
		if (transferable.isDataFlavorSupported(new DataFlavor(NavNode[].class, "NavTreePaths"))) {
			// The cursor is saved so the finally block can restore it even if reading or inserting
			// the nodes throws.
			Cursor cursor = JOptionPane.getRootFrame().getCursor();

			try {
				//show the wait cursor while the dropped nodes are processed
				JOptionPane.getRootFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				NavNode[] nodes = ( NavNode[] ) dtde.getTransferable().getTransferData(new DataFlavor(NavNode[].class, 
																					  "NavTreePaths"));	

				// The drop action is passed on, and the transfer handler takes a different model
				// path for move than for copy.
				transferHandler.dragNavNode ( tree, nodes, dtde.getDropAction() );

			} catch ( Exception e ) {
				logger.error ( "drop: Exception occurred, ", e );
			} finally {
				JOptionPane.getRootFrame().setCursor(cursor);
			}

		}
	}
}
