package com.rennovio.ugt.command;

import com.ralrotro.drawing.TSSolidGeometricObject;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSEGrid;
import com.ralrotro.util.command.TSCommand;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * This command snaps the centers of selected objects to the grid in the
 * graph, and restores their previous centers on undo.
 */

public class ExSnapToGridCommand extends TSCommand
{
	// Grid references
	TSEGraphWindow graphWindow;

	// The list of objects this command targets.
	List objects;

	// The original centers of all selected objects.
	List centers;
	
	/**
	 * Create a new command with current center coordinates.
	 */
	public ExSnapToGridCommand(TSEGraphWindow graphWindow)
	{
		super();

		this.graphWindow = graphWindow;
		objects = new ArrayList();
		centers = new ArrayList();

		// Get selected nodes.
		List list = graphWindow.getGraph().selectedNodes();
		// Objects and centers are appended together, so index i of each list refers to the same
		// object.
		addToLists(list);

		// Get selected path nodes.
		list = graphWindow.getGraph().selectedPathNodes();
		addToLists(list);

		// Get selected node labels.
		list = graphWindow.getGraph().selectedNodeLabels();
		addToLists(list);

		// Edge labels are not included.
		list = new ArrayList();
		// Adding an empty list changes nothing; it keeps the edge-label step in the sequence.
		addToLists(list);
	}

	/**
	 * Put objects and their centers in the lists for later snapping or undo.
	 */
	private void addToLists(List list)
	{
		// Put nodes in the lists.
		ListIterator iter = list.listIterator();
		while (iter.hasNext())
		{
			TSSolidGeometricObject node = (TSSolidGeometricObject) iter.next();
			objects.add(node);
			// The centers are read when the command is built, so undo restores the positions from
			// before doAction, not from before a later redo.
			centers.add(node.getCenter());
		}
	}

	/**
	 * Do the action.
	 */
	protected void doAction() throws java.lang.Throwable
	{
		TSEGrid grid = graphWindow.getGrid();
		// With no grid, doAction is a no-op and leaves every object where it is.
		if (grid == null || objects == null)
		{
			return;
		}

		ListIterator iter = objects.listIterator();
		while (iter.hasNext())
		{
			TSSolidGeometricObject node = (TSSolidGeometricObject) iter.next();
			// Each center moves to the nearest grid point; an object already on the grid stays
			// put.
			node.setCenter(grid.getNearestGridPoint(node.getCenter()));
		}
	}

	/**
	 * Undo the action.
	 */
	protected void undoAction() throws java.lang.Throwable
	{
		if (objects == null || centers == null)
		{
			return;
		}

		ListIterator iter1 = objects.listIterator();
		ListIterator iter2 = centers.listIterator();
		// Both lists always have the same length, so the pairs line up; the double check only
		// guards against a mismatch.
		while (iter1.hasNext() && iter2.hasNext())
		{
			TSSolidGeometricObject node = (TSSolidGeometricObject) iter1.next();
			node.setCenter((TSConstPoint) iter2.next());
		}
	}
}
