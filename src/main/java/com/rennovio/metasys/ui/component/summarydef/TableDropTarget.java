/*
 * Accepts arrays of NavNode dragged onto a JTable or its header and hands them to a
 * SumDefTransferHandler, which adds the node names to the column under the pointer. dragEnter
 * checks the data flavor once and stores the result in canImport, and dragOver reuses that result.
 * dragOver also autoscrolls the table and highlights the header of the column under the pointer.
 * dragExit and drop clear that highlight and the handler's drag-in-progress flag. drop reads the
 * nodes and reports the handler's result through dropComplete. The table field is resolved again
 * on every event from the event's component.
 */
package com.rennovio.metasys.ui.component.summarydef;

import com.rennovio.framework.ui.component.table.FixedColumnTablePane;
import com.rennovio.framework.ui.component.tree.NavNode;

import java.awt.Cursor;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * Table to support dropping navigation nodes (property names) on the target table
 */

public class TableDropTarget extends DropTarget
{
	/**
	 * Version Id.
	 */
	private static final long serialVersionUID = 7210446313015891443L;
	private SumDefTransferHandler handler;
	/**
	 * Set in dragEnter and read in dragOver; the value stays from the last drag until the next
	 * dragEnter.
	 */
	private boolean canImport = false;
	/**
	 * The edge band is 10 px at top and bottom and 20 px at left and right; a pointer inside this
	 * band triggers autoscroll.
	 */
	private Insets autoscrollInsets = new Insets(10, 20, 10, 20);
	/**
	 * Set in dragOver before autoscroll reads it.
	 */
	private Point lastPoint;
	private JTable table = null;

	public TableDropTarget(SumDefTransferHandler handler)
	{
		this.handler = handler;
	}

	public SumDefTransferHandler getHandler()
	{
		return handler;
	}

	private boolean actionSupported(int action)
	{
		// Returns true if the action includes copy, move or link; ACTION_NONE gives false.
		return (action & (DnDConstants.ACTION_COPY_OR_MOVE | DnDConstants.ACTION_LINK)) != 0;
	}

	@Override
	public void dragEnter(DropTargetDragEvent e)
	{
		handler.setDragInProgress(true);

		// Matches only transferables that offer a NavNode array under this flavor.
		canImport = e.getTransferable().isDataFlavorSupported(
				new DataFlavor(NavNode[].class, "NavTreePaths"));

		int action = e.getDropAction();
		if (canImport && actionSupported(action))
		{
			e.acceptDrag(action);
		}
		else
		{
			e.rejectDrag();
			return;
		}
		// The drag is accepted before the component is checked, so an unknown component must
		// reject it again.
		if (e.getDropTargetContext().getComponent() instanceof JTable)
		{
			table = (JTable) e.getDropTargetContext().getComponent();
		}
		else if (e.getDropTargetContext().getComponent() instanceof JTableHeader)
		{
			table = ((JTableHeader) e.getDropTargetContext().getComponent()).getTable();
		}
		else
		{
			table = null;
			e.rejectDrag();
			return;
		}
		// Selecting all rows marks the table as a drop area; dragExit clears the selection.
		table.selectAll();
	}

	@Override
	public void dragOver(DropTargetDragEvent e)
	{
		handler.setDragInProgress(true);

		int action = e.getDropAction();
		// Relies on the canImport value computed in dragEnter.
		if (!(canImport && actionSupported(action)))
		{
			e.rejectDrag();
			return;
		}
		if (e.getDropTargetContext().getComponent() instanceof JTable)
		{
			table = (JTable) e.getDropTargetContext().getComponent();
		}
		else if (e.getDropTargetContext().getComponent() instanceof JTableHeader)
		{
			table = ((JTableHeader) e.getDropTargetContext().getComponent()).getTable();
		}
		else
		{
			table = null;
			e.rejectDrag();
			return;
		}
		lastPoint = e.getLocation();

		autoscroll();

		// columnAtPoint returns -1 outside any column, and that value clears the header highlight.
		int targetColumn = table.columnAtPoint(e.getLocation());
		setDropColumnHighlight(table, targetColumn);
		e.acceptDrag(action);
	}

	@Override
	public synchronized void dragExit(DropTargetEvent event)
	{
		handler.setDragInProgress(false);
		if (event.getDropTargetContext().getComponent() instanceof JTable)
		{
			table = (JTable) event.getDropTargetContext().getComponent();
		}
		else if (event.getDropTargetContext().getComponent() instanceof JTableHeader)
		{
			table = ((JTableHeader) event.getDropTargetContext().getComponent()).getTable();
		}
		else
		{
			table = null;
		}
		if (table != null)
		{
			// Undoes the selectAll from dragEnter.
			table.clearSelection();
			setDropColumnHighlight(table, -1);
		}
		super.dragExit(event);
	}

	@Override
	public synchronized void drop(DropTargetDropEvent e)
	{
		handler.setDragInProgress(false);

		if (e.getDropTargetContext().getComponent() instanceof JTable)
		{
			table = (JTable) e.getDropTargetContext().getComponent();
		}
		else if (e.getDropTargetContext().getComponent() instanceof JTableHeader)
		{
			table = ((JTableHeader) e.getDropTargetContext().getComponent()).getTable();
		}
		else
		{
			table = null;
			e.rejectDrop();
			return;
		}
		// The highlight is cleared before any drop work starts, whether or not the drop succeeds.
		setDropColumnHighlight(table, -1);
		if (e.getTransferable()
				.isDataFlavorSupported(new DataFlavor(NavNode[].class, "NavTreePaths")))
		{
			try
			{
				// mouse cursor should be wait cursor
				JOptionPane.getRootFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				NavNode[] navNodes = (NavNode[]) e.getTransferable().getTransferData(
						new DataFlavor(NavNode[].class, "NavTreePaths"));

				// This is -1 when the drop lands outside any column; the handler then reads row 1
				// of that column index.
				int propColIndex = table.columnAtPoint(e.getLocation());
				boolean statusOK = handler.dragNavNode(table, propColIndex, navNodes, e.getDropAction());
				e.dropComplete(statusOK);
			}
			catch (Exception ex)
			{
				// Any exception, including one thrown by the handler, reports a failed drop; the
				// finally block still restores the cursor.
				e.dropComplete(false);
			}
			finally
			{
				// shift the mouse cursor back to default cursor
				JOptionPane.getRootFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}
		else
		{
			e.rejectDrop();
		}
	}

	public void setDropColumnHighlight(JTable table, int selectedCol)
	{
		TableCellRenderer headerRenderer = table.getTableHeader().getDefaultRenderer();
		// The highlight is set only when the header uses the fixed-column renderer; callers pass
		// -1 to clear it.
		if (headerRenderer instanceof FixedColumnTablePane.FixedColumnTableHeaderRenderer)
		{
			((FixedColumnTablePane.FixedColumnTableHeaderRenderer) headerRenderer).setSelectedColumn(selectedCol);
		}
	}

	private Insets getAutoscrollInsets()
	{

		return autoscrollInsets;
	}

	/**
	 * Autoscroll the table during DnD.
	 */
	private void autoscroll()
	{
		Insets autoInsets = getAutoscrollInsets();
		Rectangle outerBounds = table.getVisibleRect();
		// The inner rectangle is the visible area shrunk by the insets; for example, a visible
		// area of 0,0,400x300 gives 20,10,360x280.
		Rectangle innerBounds = new Rectangle(outerBounds.x + autoInsets.left, outerBounds.y + autoInsets.top,
				outerBounds.width - (autoInsets.left + autoInsets.right), outerBounds.height
						- (autoInsets.top + autoInsets.bottom));

		// When the pointer is in the edge band, a 40x20 rectangle starting 20 px left of and 10 px
		// above the pointer is scrolled into view. For example, a pointer at (395,150) gives
		// (375,140,40,20), which reaches past x=400 and scrolls the table right.
		if (!innerBounds.contains(lastPoint))
		{
			Rectangle scrollRect = new Rectangle(lastPoint.x - autoInsets.left, lastPoint.y - autoInsets.top,
					autoInsets.left + autoInsets.right, autoInsets.top + autoInsets.bottom);
			table.scrollRectToVisible(scrollRect);
		}
	}
}
