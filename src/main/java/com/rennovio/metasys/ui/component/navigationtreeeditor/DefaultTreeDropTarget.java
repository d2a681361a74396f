/*
 * Drop target for a DnDTree that paints drag feedback, autoscrolls and asks its drop handlers to
 * accept or reject. On each dragOver it finds the closest row and its drop parent, draws a
 * selection or an insert line plus the drag image, scrolls near the edges, then asks the handlers
 * in order until one returns something other than UNHANDLED. That handler's status accepts or
 * rejects the drag, and its message goes to the panel's status bar. drop erases the feedback and
 * passes the event to every handler. The tree must be set before drag events arrive, as DnDTree's
 * constructor does.
 */
package com.rennovio.metasys.ui.component.navigationtreeeditor;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreePath;

/**
 * Default implementation of DropTarget for the navigation tree
 *
 */
public class DefaultTreeDropTarget extends DropTarget {

	private Rectangle rect = new Rectangle();
	/**
	 * Also installed as the tree's TransferHandler; it supplies the dragged paths and the drag
	 * image.
	 */
	protected NodeMoveTransferHandler handler = new NodeMoveTransferHandler();
	protected TreePath lastPath;
	protected DnDTree tree;
	protected BaseTreePanel treePanel;
	/**
	 * Row where the insert line was last drawn; the line is overdrawn in the background color
	 * before a new one is drawn and on exit or drop.
	 */
	protected Rectangle lastRowBounds;
	protected Point lastPoint;

	private static final Insets AUTOSCROLL_INSETS;
	private static final int STARTING_SCROLL_DISTANCE = 20;
	private static final int ACCELERATION = 1;

	/**
	 * Grows by ACCELERATION on each autoscroll step and returns to 20 when the pointer re-enters
	 * the inner region or a new drag enters.
	 */
	private int currentScrollDistance = STARTING_SCROLL_DISTANCE;

	private List<ITreeDropHandler> dropHandlers = new ArrayList<>();

	public DefaultTreeDropTarget() {
		// The default handler is always first, so during dragOver an added handler is asked only
		// when the default returns UNHANDLED; on drop every handler runs.
		dropHandlers.add(new DefaultDropHandler());
	}

	/**
	 * Add a drop handler to the list of handlers
	 */
	public void addDropHandler(ITreeDropHandler anHandler) {
		this.dropHandlers.add(anHandler);
	}

	/**
	 * Returns the location of the most recent drag event.
	 */
	public Point getMostRecentDragLocation() {
		return lastPoint;
	}

	public NodeMoveTransferHandler getTransferHandler() {
		return handler;
	}

	protected void setLastPath(final TreePath path) {
		lastPath = path;
	}

	/**
	 * Sets the tree on which this drop target is registered
	 */
	public void setTree(DnDTree tree) {
		this.tree = tree;
	}

	/**
	 * Set the treePanel for which this drop target is for
	 */
	public void setTreePanel(BaseTreePanel treePanel) {
		this.treePanel = treePanel;
	}

	/**
	 * Sets the transfer handler
	 *
	 */
	public void setHandler(NodeMoveTransferHandler handler2) {
		this.handler = handler2;
	}

	@Override
	public synchronized void dragEnter(DropTargetDragEvent dtde) {
		currentScrollDistance = STARTING_SCROLL_DISTANCE;
		if (tree != null) {
			tree.stopEditing();
		}
		super.dragEnter(dtde);
	}

	@Override
	public synchronized void dragExit(DropTargetEvent dte) {
		clearImage(tree);
		// The status message is read before the selection is cleared and written back afterwards,
		// so the bar keeps the text shown before the clear.
		String statusMsg = ""; //$NON-NLS-1$
		if (treePanel != null) {
			statusMsg = treePanel.getStatusBar().getMessage();
		}
		tree.clearSelection();
		if (treePanel != null) {
			treePanel.getStatusBar().setMessage(statusMsg);
		}
		lastPath = null;
		super.dragExit(dte);
	}

	@Override
	public synchronized void dragOver(final DropTargetDragEvent dtde) {
		// With dragging disabled the drag is rejected before any painting or handler call.
		if (!tree.getDragEnabled()) {
			dtde.rejectDrag();
			super.dragOver(dtde);
			return;
		}
		lastPoint = dtde.getLocation();
		DragStatus status = DragStatus.UNHANDLED;
		TreePath path = tree.getClosestPathForLocation(lastPoint.x, lastPoint.y);
		TreePath parent = getDropParent(path);
		if (parent == null) {
			// Making parent equal to path means paintDropIndicator highlights the root instead of
			// drawing an insert line.
			parent = path; // The root has no parent
		}
		setLastPath(path);
		paintDropIndicator(path, parent);
		paintImage();
		autoscroll();
		String statusMsg = ""; //$NON-NLS-1$

		for (ITreeDropHandler dropHandler : dropHandlers) {
			status = dropHandler.dragOver(dtde, path, parent, handler, (CustomTreeModel) tree.getModel());
			if (status != DragStatus.UNHANDLED) {
				statusMsg = dropHandler.getDragStatusMessage();
				break;
			}
		}

		if (status == DragStatus.ACCEPT) {
			if (treePanel != null) {
				treePanel.getStatusBar().clearMessage();
			}
			// Only the copy and move bits of the requested action are accepted.
			dtde.acceptDrag(dtde.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE);
		} else {
			if (treePanel != null) {
				if (!statusMsg.isEmpty()) {
					treePanel.getStatusBar().setMessage(statusMsg);
				} else {
					treePanel.getStatusBar().clearMessage();
				}
			}
			dtde.rejectDrag();
		}
		super.dragOver(dtde);
	}

	protected TreePath getDropParent(final TreePath path) {
		return path.getParentPath();
	}

	private void paintDropIndicator(final TreePath path, final TreePath parent) {
		// Reference comparison: true only when getDropParent gave back the same path object, as in
		// the root case, or a subclass does so.
		if (path == parent) {
			paintSelectedNode(path);
		} else {
			paintInsertMarker(path);
		}
	}

	private void paintSelectedNode(final TreePath path) {
		if (path != null) {
			if (lastRowBounds != null) {
				Graphics graphics = tree.getGraphics();
				graphics.setColor(tree.getBackground());
				graphics.drawLine(lastRowBounds.x, lastRowBounds.y, lastRowBounds.x + lastRowBounds.width,
						lastRowBounds.y);
			}
			TreePath[] dragPaths = handler.getDragPaths();
			if (dragPaths != null) {
				// The drop node goes first, followed by the dragged paths; for example 2 dragged
				// paths give an array of 3.
				TreePath[] newSelection = new TreePath[dragPaths.length + 1];
				int i = 0;
				newSelection[i++] = path;
				for (TreePath oldPath : dragPaths) {
					newSelection[i++] = oldPath;
				}
				tree.setSelectionPaths(newSelection);
			} else {
				tree.setSelectionPath(path);
			}
		}
	}

	private void paintInsertMarker(final TreePath path) {
		Graphics graphics = tree.getGraphics();
		tree.setSelectionPaths(handler.getDragPaths());
		if (path != null) {
			Rectangle bounds = tree.getPathBounds(path);
			if (lastRowBounds != null) {
				graphics.setColor(tree.getBackground());
				graphics.drawLine(lastRowBounds.x, lastRowBounds.y, lastRowBounds.x + lastRowBounds.width,
						lastRowBounds.y);
			}
			if (bounds != null) {
				graphics.setColor(tree.getForeground());
				graphics.drawLine(bounds.x, bounds.y, bounds.x + bounds.width, bounds.y);
			}
			lastRowBounds = bounds;
		}
	}

	private void paintImage() {
		BufferedImage image = handler.getDragImage(tree);
		if (image != null) {
			// The previous image area is repainted first to erase it, then the image is drawn 15
			// pixels up and left of the pointer.
			tree.paintImmediately(rect.getBounds());
			rect.setRect(lastPoint.getX() - 15, lastPoint.getY() - 15, image.getWidth(), image.getHeight());
			tree.getGraphics().drawImage(image, rect.x, rect.y, tree);
		}
	}

	private void autoscroll() {
		Rectangle rect = tree.getVisibleRect();

		// Inner region is the visible rectangle shrunk by 20 on each side; a 300x200 view at 0,0
		// gives 20,20,260,160, so a pointer at y 190 (at least 180) scrolls down.
		Rectangle autoscrollRegion = new Rectangle(rect.x + AUTOSCROLL_INSETS.left, rect.y + AUTOSCROLL_INSETS.top,
				rect.width - (AUTOSCROLL_INSETS.left + AUTOSCROLL_INSETS.right),
				rect.height - (AUTOSCROLL_INSETS.top + AUTOSCROLL_INSETS.bottom));

		if (!autoscrollRegion.contains(lastPoint)) {

			Rectangle scrollRect = new Rectangle(rect.x, rect.y, rect.width, rect.height);

			if (lastPoint.y <= autoscrollRegion.y) {
				scrollRect.y -= currentScrollDistance;
			} else if (lastPoint.y >= autoscrollRegion.y + autoscrollRegion.height) {
				scrollRect.y += currentScrollDistance;
			}
			if (lastPoint.x <= autoscrollRegion.x) {
				scrollRect.x -= currentScrollDistance;
			} else if (lastPoint.x >= autoscrollRegion.x + autoscrollRegion.width) {
				scrollRect.x += currentScrollDistance;
			}

			tree.scrollRectToVisible(scrollRect);

			// Each step away from the center scrolls 1 pixel further, 20, 21, 22 and so on, capped
			// at the visible height.
			currentScrollDistance = Math.min(currentScrollDistance + ACCELERATION, rect.height);
		} else {
			currentScrollDistance = STARTING_SCROLL_DISTANCE;
		}
	}

	@Override
	public synchronized void drop(final DropTargetDropEvent dtde) {
		// Feedback is erased before the handlers change the tree and its selection.
		clearImage(tree);
		for (ITreeDropHandler dropHandler : dropHandlers) {
			dropHandler.drop(dtde, handler, tree);
		}
		super.drop(dtde);
	}

	private void clearImage(final DnDTree tree) {
		tree.paintImmediately(rect.getBounds());
		if (lastRowBounds != null) {
			Graphics graphics = tree.getGraphics();
			graphics.setColor(tree.getBackground());
			graphics.drawLine(lastRowBounds.x, lastRowBounds.y, lastRowBounds.x + lastRowBounds.width, lastRowBounds.y);
		}
	}

	static {
		// Every inset equals the starting scroll distance of 20.
		AUTOSCROLL_INSETS = new Insets(STARTING_SCROLL_DISTANCE, STARTING_SCROLL_DISTANCE, STARTING_SCROLL_DISTANCE,
				STARTING_SCROLL_DISTANCE);
	}
}
