/*
 * A drag-and-drop target that accepts only transfers offering a NavNode array flavor and passes
 * the dropped nodes to a TrendViewerTransferHandler. dragEnter checks the flavor once and stores
 * the answer in canImport, which dragOver then reuses. Both accept copy or move requests as copies
 * and reject any other action. drop checks the flavor again, shows a wait cursor on the root frame
 * while the handler works, and reports the handler's result to the source, or false if anything
 * throws.
 */
package com.rennovio.metasys.ui.component.trendviewer;

import com.rennovio.framework.ui.component.tree.NavNode;

import java.awt.Cursor;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;

import javax.swing.JOptionPane;
import javax.swing.TransferHandler;

public class TrendViewerDropTarget extends DropTarget {

	private static final long serialVersionUID = 7210446313015891443L;

	private TrendViewerTransferHandler transferHandler ;

	/**
	 * Written by dragEnter and read by dragOver, so dragOver relies on dragEnter having run for
	 * the current drag; false until then.
	 */
	private boolean canImport = false;

	public TrendViewerDropTarget(final TrendViewerTransferHandler transferHandler) {

		this.transferHandler = transferHandler;

	}
	
	/**
	 * Takes DnDConstants drop actions; this works because TransferHandler.COPY and MOVE share
	 * their values, and link or any other action is refused.
	 */
	private boolean actionSupported(final int action) {

		switch (action) {
		case TransferHandler.COPY:
			return true ;
		case TransferHandler.MOVE:
			return true ;
		default: return false ;
		}
	}
	
	
	public synchronized void dragEnter(DropTargetDragEvent e) {

		DataFlavor necessaryDataFlavor = null ;
		
		necessaryDataFlavor = new DataFlavor(NavNode[].class, "NavTreePaths") ;
		
		canImport = e.getTransferable().isDataFlavorSupported(necessaryDataFlavor);
		
		int action = e.getDropAction();
		if (canImport && actionSupported(action)) {
			// A move request is still accepted as a copy, so the source is told not to remove the
			// dragged nodes.
			e.acceptDrag(DnDConstants.ACTION_COPY);
		} 
		else {
			e.rejectDrag();
		} 
	}
	
	
	public synchronized void dragOver(DropTargetDragEvent e) {
		
		int action = e.getDropAction();
		
		if (canImport && actionSupported(action)) {
			e.acceptDrag(DnDConstants.ACTION_COPY);
		} 
		else {
			e.rejectDrag();
		}
	}
	

	public synchronized void dragExit(DropTargetEvent e) {

		super.dragExit(e) ;
	}
	
	
	public synchronized void drop(DropTargetDropEvent e) {

		DataFlavor necessaryDataFlavor = null ;
		Transferable transferable = null;
		NavNode dropData[] = null;
		
		necessaryDataFlavor = new DataFlavor(NavNode[].class, "NavTreePaths") ;
		
		if (e.getTransferable().isDataFlavorSupported(necessaryDataFlavor)) {
			
			try {
				
				JOptionPane.getRootFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				
				e.acceptDrop(DnDConstants.ACTION_COPY);

				transferable = e.getTransferable();

				necessaryDataFlavor = new DataFlavor(NavNode[].class, "NavTreePaths") ;
				
				dropData = (NavNode[])transferable.getTransferData(necessaryDataFlavor);
				
				// The handler's boolean becomes the drop's success flag, with the component this
				// target is attached to passed along.
				e.dropComplete(transferHandler.dropNavNode(getComponent(), dropData, e.getDropAction()));
				
			} catch (Exception ex)
			{
				e.dropComplete(false);
			}
			finally
			{
				// Runs even when the transfer or the handler throws, so the wait cursor is always
				// cleared.
				JOptionPane.getRootFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}
		else // reject the drop
		{
			e.rejectDrop();
		}

	}
}
