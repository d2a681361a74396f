/*
 * Accepts drags that carry a navigation-node array and passes the dropped nodes to the shared
 * transfer handler. dragEnter decides once whether the data can be imported and caches that in
 * _canImport, which dragOver reuses on every move while also recording the pointer for
 * autoscrolling. The handler's drag-in-progress flag is raised while the pointer is over the
 * target and cleared on exit or drop.
 */
package com.rennovio.metasys.ui.component.globalsearch;

import com.rennovio.framework.ui.component.tree.NavNode;

import java.awt.Cursor;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * Drop target that imports dragged navigation nodes into the global search.
 *
 */
public class GlobalSearchDropTarget extends DropTarget {

	private static final long serialVersionUID = 7210446313015891443L;

	private GlobalSearchTransferHandler handler;
    /**
     * Set in dragEnter and read in dragOver, so it reflects the transferable seen on entry.
     */
    private boolean _canImport = false;
	private Point _lastPoint; 
	/**
	 * Margins inside the visible area (top 10, left 20, bottom 10, right 20); a pointer within
	 * these bands triggers scrolling.
	 */
	private Insets _autoscrollInsets = new Insets(10, 20, 10, 20);
	
    public GlobalSearchDropTarget(GlobalSearchTransferHandler handler) {
        super();
        this.handler = handler;
    }
    
	public GlobalSearchTransferHandler getHandler() {
		return this.handler;
	}
    
    /**
     * True when the action includes copy, move or link, so a link-only drag still passes; every
     * accepted drag is then accepted as a copy.
     */
    private boolean actionSupported(int action) {
		return ((action & (DnDConstants.ACTION_COPY_OR_MOVE | DnDConstants.ACTION_LINK)) != 0);
	}
	
	@Override
	public void dragEnter(DropTargetDragEvent dtde) {
		handler.setDragInProgress(true);

		DataFlavor navNodesFlavor = new DataFlavor(NavNode[].class, "NavTreePaths");
		_canImport = dtde.getTransferable().isDataFlavorSupported(navNodesFlavor);
		int action = dtde.getDropAction();
		if (_canImport && actionSupported(action)) {
			dtde.acceptDrag(DnDConstants.ACTION_COPY);
		} else {
			dtde.rejectDrag();
		}
	}
    
	@Override
	public void dragOver(DropTargetDragEvent dtde) {
		
		handler.setDragInProgress(true);

		int action = dtde.getDropAction();
		if (_canImport && actionSupported(action)) {
			_lastPoint = dtde.getLocation();
			autoscroll();
			dtde.acceptDrag(DnDConstants.ACTION_COPY);
		} else {
			dtde.rejectDrag();
		}
	}
	
	@Override
	public synchronized void dragExit(DropTargetEvent dte) {
		handler.setDragInProgress(false);
		super.dragExit(dte);
	}
	
	@Override
	public synchronized void drop(DropTargetDropEvent dtde) {
		
		handler.setDragInProgress(false);

		DataFlavor navNodesFlavor = new DataFlavor(NavNode[].class, "NavTreePaths");
		
		if (dtde.getTransferable().isDataFlavorSupported(navNodesFlavor)) {
			try {
				// Display wait cursor
				JOptionPane.getRootFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				dtde.acceptDrop(DnDConstants.ACTION_COPY);
				Transferable transferable = dtde.getTransferable();
		        // Any exception here, including a failed cast or unsupported flavor, ends in
		        // dropComplete(false) instead of propagating.
		        NavNode[] navNodes = (NavNode[])transferable.getTransferData(navNodesFlavor);
				if (handler.dragNavNode(this.getComponent(), navNodes, dtde.getDropAction())) {
					dtde.dropComplete(true);
				} else {
					dtde.dropComplete(false);
				}
			} catch (Exception e1) {
				dtde.dropComplete(false);
			} finally {
				// Reset cursor from wait to default
				JOptionPane.getRootFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		} else {
			dtde.rejectDrop();
		}
		
	}
	  
	private Insets getAutoscrollInsets() {
		return _autoscrollInsets;
	}
	
	private void autoscroll() {
		Insets insets = getAutoscrollInsets();
		
		Rectangle visibleRect = ((JComponent) getComponent()).getVisibleRect();
		// Example: visible rect (0,0,300,200) gives inner rect (20,10,260,180); a pointer at
		// (5,100) lies outside it, so the 40x20 rect at (-15,90) around the pointer is scrolled
		// into view.
		Rectangle innerRect = new Rectangle(visibleRect.x + insets.left,visibleRect.y + insets.top,visibleRect.width - (insets.left + insets.right),visibleRect.height - (insets.top + insets.bottom));
		
		if (!innerRect.contains(_lastPoint)) {
			Rectangle outerRect = new Rectangle(_lastPoint.x - insets.left, _lastPoint.y - insets.top, insets.left + insets.right, insets.top + insets.bottom);
			((JComponent) getComponent()).scrollRectToVisible(outerRect);
		}
	}
}
