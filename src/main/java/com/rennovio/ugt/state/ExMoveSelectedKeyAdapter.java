package com.rennovio.ugt.state;

import com.ralrotro.diagramming.TSMoveControl;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.TSSolidGeometricObject;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.editor.TSEGraphManager;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSEWindowTool;
import com.ralrotro.editor.command.TSEMoveGroupCommand;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Window tool that moves the selected graph objects step by step in one of
 * four directions, scrolling the window so that the moved objects stay
 * visible. The move is committed as an undoable command when the tool is
 * finalized.
 *
 */
public class ExMoveSelectedKeyAdapter
       extends TSEWindowTool
{
	/// Constant which represents the step size in world coordinates.
	public static final double   STEP = 1;

	/// Constant which represents an up direction.
	public static final int       UP = 1;

	/// Constant which represents a down direction.
	public static final int       DOWN = 2;

	/// Constant which represents an left direction.
	public static final int       LEFT = 3;

	/// Constant which represents an right direction.
	public static final int       RIGHT = 4;

	/// Constant which represents the moving state.
	public static final int       MOVING = 10;

	/// Constant which represents the done state.
	public static final int       DONE = 20;
	
	/// The control which moves the selected elements.
	TSMoveControl moveControl;

	
	/// The initial offset of the moving subgraph in world coordinates, 
	/// when the moving operation starts.
	TSConstPoint startPoint;
	
	/// The (moved) current offset of the moving subgraph in world coordinates.
	TSPoint endPoint;
	
	/// The distance in the world coordinates that the graph will move in the 
	/// x-direction.
	double xStep;
	
	/// The distance in the world coordinates that the graph will move in the
	/// y-direction.
	double yStep;
	
	/// The current state.
	int state;
	
	/// The last executed move direction, used together with lastExtremePoint
	/// as a cache.
	int lastMove;
	
	/// The extreme point of the selection calculated for the last move direction.
	 TSPoint lastExtremePoint;
	
	/**
	 * Constructs a tool for the given graph window.
	 *
	 * @param            graphWindow     The graph window for which to construct
	 *                                   this tool.
	 */
	public ExMoveSelectedKeyAdapter(TSEGraphWindow graphWindow)
	{
		setGraphWindow(graphWindow);
		// Starting in DONE makes the first move() call run initMove() before any step is taken.
		state = DONE;
		setXStep(getDefaultXStep());
		setYStep(getDefaultYStep());
	}

	/**
	 * Initializes a move operation for the currently selected objects.
	 */
	public void initMove()
	{
		// create a move control.
		moveControl = new TSMoveControl();		

		// init move with selected objects.
		LinkedList parentGraphs = new LinkedList();
		parentGraphs.add(getGraphWindow().getGraph());
		TSEGraphManager mgr = getGraphWindow().getGraphManager();
		moveControl.init(parentGraphs,
						mgr.selectedNodes(),
						mgr.selectedPathNodes(true),	
						mgr.selectedEdgeLabels(true),
						mgr.selectedNodeLabels(),
						mgr.selectedConnectorLabels());	
					
		// The reference offset comes from the first node of the graph, not from the selection, so
		// the graph must hold at least one node. Only the difference between startPoint and
		// endPoint matters: start (100, 50) plus three UP steps of 1 with no grid gives end (100,
		// 53), a move of 3 units up.
		TSDNode node = (TSDNode) getGraphWindow().getGraph().nodes().get(0);
		// start and end points.
		startPoint = new TSConstPoint(node.getCenterX(), node.getCenterY());		
		// endPoint is a separate point that every step mutates, while startPoint stays fixed so
		// the committed command carries the total offset of the whole sequence.
		endPoint = new TSPoint(startPoint);
		// Adding a start point is very important!!
		moveControl.onStartAt(startPoint.getX(), startPoint.getY());
		// Resetting the cache forces getExtremePoint to recompute. adjustExtremeValue writes into
		// lastExtremePoint, so it needs a fresh point here.
		lastMove = 0;
		lastExtremePoint = new TSPoint();
	}
	
	
	/**
	 * Moves the selected objects one step in the given direction.
	 * 
	 * @param direction one of UP, DOWN, LEFT or RIGHT.
	 */
	public void move(int direction)
	{
		
		// With nothing selected the call has no effect, not even a state change.
		if(!(getGraphWindow().getGraph().hasSelected()))
			return;
		// save the event manager context so it can be restored after the move
		int initialContext = 
					getGraphWindow().getGraphManager().getEventManager().getContext();
		
		// Only the first step of a sequence builds the move control. Later steps reuse it and keep
		// accumulating on endPoint until finalizeTool commits.
		if (state == DONE && getGraphWindow().getGraph().hasSelected())
		{
			initMove();
			state = MOVING;
		}
        
		// A direction other than the four constants leaves both coordinates as they are, so the
		// drag repeats the current position.
		double endX = endPoint.getX();
		double endY = endPoint.getY();
		if (direction == UP)
		{
			endY = getAlignedWorldY(UP);
		}
		else if (direction == DOWN)
		{
			endY = getAlignedWorldY(DOWN);
		}
		else if (direction == LEFT)
		{
			endX = getAlignedWorldX(LEFT);
		}
		else if (direction == RIGHT)
		{
			endX = getAlignedWorldX(RIGHT);
		}
		// Invalidating before and after the drag makes both the old and the new positions repaint.
		updateGraphInvalidRegions();
		
		moveControl.onDragTo(endX, endY);						
		moveControl.updateGraphsBounds();
			
		updateGraphInvalidRegions();
		
		// restore the initial context.
		getGraphWindow().getGraphManager().getEventManager().setContext(initialContext);
		

		// When updateVisibleArea returns false, the invalid regions are repainted here instead.
		if (!updateVisibleArea(direction,true))
			getGraphWindow().updateInvalidRegion(true);
	}
	
	/**
	 * Clear the object references created by this instance.
	 */
	public void clearReferences()
	{
		setDefaultCursor(null);
		setActionCursor(null);
		setDirtyRegion(null);
		startPoint = null;
		endPoint = null;
		moveControl = null;
		
		lastExtremePoint = null;
	}
	
	/**
	 * Eventually Cancel any action currently being performed by 
	 * this tool. This creates an undo event for the moved components, if they were
	 * moved previously.
	 */
	public void finalizeTool()
	{
		// call finish move only if a move operation was performed.
		if (state == MOVING)
		{
			// The whole key sequence is recorded as one command from startPoint to endPoint, so a
			// single undo covers all steps.
			moveControl.onCancel();
			commitMoving();
			
			state = DONE;
			// Clearing the cache makes the next sequence recompute the extreme point.
			lastMove = 0;
			lastExtremePoint = null; 
		}
	}

	/**
	 * Returns the current state, MOVING or DONE.
	 */
	public int getState()
	{
		return state;
	}
	
	/**
	 * Update the invalid regions for the graph where the selected
	 * graph objects currently are drawn.
	 */
	void updateGraphInvalidRegions()
	{
		getGraphWindow().addInvalidRegion(moveControl.draggedNodes());
		getGraphWindow().addInvalidRegion(moveControl.draggedNodeLabels());
		getGraphWindow().addInvalidRegion(moveControl.draggedPathNodes());
		
		// Node labels move with their nodes, so their old and new areas must be repainted as well.
		Iterator it = moveControl.draggedNodes().iterator();
		while (it.hasNext())
		{
			TSENode node = (TSENode) it.next();
			getGraphWindow().addInvalidRegion(node.labels());
		}
	}
	
	/**
	 * Getter for the xStep parameter.
	 * @return 
	 * @see xStep
	 */
	public double getXStep()
	{
		return xStep;
	}
	
	/**
	 * Setter for possible new value of the xStep parameter.
	 * @param xStep - the new value of the xStep parameter.
	 * @see xStep
	 */
	public void setXStep(double xStep)
	{
		this.xStep = xStep;
	}
	
	/**
	 * Returns the default value for the x-step.
	 * @return
	 */
	public double getDefaultXStep()
	{
		// One world unit per step. With a grid, the result is then snapped in the moving
		// direction.
		return 1;		
	}
	
	/**
	 * Getter for the yStep parameter.
	 * @return 
	 * @see yStep
	 */
	public double getYStep()
	{
		return yStep;
	}
	
	/**
	 * Setter for possible new value of the yStep parameter.
	 * @param yStep - the new value of the yStep parameter.
	 * @see yStep
	 */
	public void setYStep(double yStep)
	{
		this.yStep = yStep;
	}
	
	/**
	 * Returns the default value for the y-step.
	 * @return
	 */
	public double getDefaultYStep()
	{
		return 1;		
	}
	
	/**
	 * Calculate a new x-coordinate for the next position in
	 * world coordinates based on the current position of endPoint. 
	 * @param direction
	 * @return the x-coordinate for the next position in world coordinates.
	 */
	public double getNonalignedWorldX(int direction)
	{
		if (direction == LEFT)
		{
			// LEFT decreases x and RIGHT increases it. Any other direction leaves endPoint
			// unchanged and returns its current x.
			endPoint.setX(endPoint.getX() - getXStep());
		}
		else if (direction == RIGHT)
		{			
			endPoint.setX(endPoint.getX() + getXStep());
		}		
		return endPoint.getX();	
	}
	
	/**
	 * Calculate a new y-coordinate for the next position in
	 * world coordinates based on the current position of endPoint. 
	 * @param direction
	 * @return the y-coordinate for the next position in world coordinates.
	 */
	public double getNonalignedWorldY(int direction)
	{
		if (direction == UP)
		{
			// UP increases y, so world y grows upward here.
			endPoint.setY(endPoint.getY() + getYStep());
		}
		else if (direction == DOWN)
		{
			endPoint.setY(endPoint.getY() - getYStep());
		}		
		return endPoint.getY();	
	}
	
	/**
	 * Getter for the next x-coordinate of the endPoint, snapped to the
	 * grid in the moving direction if the graph window has a grid.
	 */
	public double getAlignedWorldX(int direction)
	{
		double nextX = getNonalignedWorldX(direction);

		// The step is applied before snapping, so the point first leaves its current grid line and
		// then snaps to the nearest line on the moving side. endPoint itself holds the snapped
		// value for the next step.
		if (getGraphWindow().hasGrid())
		{
			if (direction == LEFT)
			{
				endPoint.setX(getGraphWindow().getGrid().
						getLeftNearestGridX(nextX));
				nextX = endPoint.getX();
			}
			else if (direction == RIGHT)
			{
				
				endPoint.setX(getGraphWindow().getGrid()
						.getRightNearestGridX(nextX));
				nextX = endPoint.getX();
			}		
		}	
		return nextX;
	}
	
	/**
	 * Getter for the next y-coordinate of the endPoint, snapped to the
	 * grid in the moving direction if the graph window has a grid.
	 */
	public double getAlignedWorldY(int direction)
	{
		double nextY = getNonalignedWorldY(direction);
		

		if (getGraphWindow().hasGrid())
		{			
			if (direction == UP)
			{
				endPoint.setY(getGraphWindow().getGrid().
						getUpperNearestGridY(nextY));
				nextY = endPoint.getY();
			}
			else if (direction == DOWN)
			{
				endPoint.setY(getGraphWindow().getGrid().
						getLowerNearestGridY(nextY));
				nextY = endPoint.getY();
			}
		}	
		return nextY;
	}
	
	/**
	 * Updates the visible area for the graph window for which this
	 * tool is used.
	 *
	 * @param            direction       The moving direction, used to find the
	 *                                   extreme point of the selection.
	 * @param            translate       The flag indicating whether the translation of the
	 *                                   visible area would attempt to show the point.
	 */
	public boolean updateVisibleArea(int direction, boolean translate)
	{
		// Scrolls so that the selection's leading edge in the moving direction stays visible.
		return super.updateVisibleArea(getExtremePoint(direction), translate);
	}
	
	//=========================================================================
	public TSConstPoint getExtremePoint(int direction)
	//=========================================================================
	{
		// try optimization.
		if(lastMove != 0)
			if(lastMove == direction)
				if (lastExtremePoint != null)
					return lastExtremePoint;	
		
		// no extreme point was calculated previously,
		// or it was done for another direction.
		
		double extremeValue;
		// UP and RIGHT look for the largest coordinate, so they start at negative infinity. DOWN,
		// LEFT and any other value start at positive infinity, and for other values
		// adjustExtremeValue never changes it.
		switch(direction)
			{
			case (UP):
			case (RIGHT): extremeValue = Double.NEGATIVE_INFINITY;
				break;
			default: extremeValue = Double.POSITIVE_INFINITY;
				break;
			}
		
		// Selected nodes, path nodes, edge labels and node labels all count. The result is written
		// into lastExtremePoint as a side effect of adjustExtremeValue.
		for (Iterator iter = getGraphWindow().getGraph().selectedNodes().iterator(); iter.hasNext();)
		{
			TSDNode node = (TSDNode)iter.next();
			extremeValue = adjustExtremeValue(node,direction,extremeValue);			
		}				

		for (Iterator iter = getGraphWindow().getGraph().selectedPathNodes().iterator(); iter.hasNext();)
		{
			TSPNode pnode = (TSPNode)iter.next();
			extremeValue = adjustExtremeValue(pnode,direction,extremeValue);			
		}
		
		for (Iterator iter = getGraphWindow().getGraph().selectedEdgeLabels().iterator(); iter.hasNext();)
		{
			TSEdgeLabel edgeLabel = (TSEdgeLabel)iter.next();
			extremeValue = adjustExtremeValue(edgeLabel,direction,extremeValue);			
		}

		for (Iterator iter = getGraphWindow().getGraph().selectedNodeLabels().iterator(); iter.hasNext();)
		{
			TSNodeLabel nodeLabel = (TSNodeLabel)iter.next();
			extremeValue = adjustExtremeValue(nodeLabel,direction,extremeValue);			
		}

		// Returns the shared point, so callers holding it see it change on later calls. With
		// nothing selected it keeps its previous location.
		return lastExtremePoint;
	}	
	
	//=========================================================================
	double adjustExtremeValue(TSSolidGeometricObject g,int direction,double extremeValue)
	//=========================================================================
	{
		if (direction == UP)
		{
			// The comparison is strict, so on equal edges the first object found keeps the point.
			// The point is the object's center x on its top edge.
			if (g.getTop() > extremeValue)
			{
				lastExtremePoint.setLocation(g.getCenterX(), g.getTop());
				return g.getTop();					
			}				
		}
		else if (direction == DOWN)
		{
			if (g.getBottom() < extremeValue)
			{
				lastExtremePoint.setLocation(g.getCenterX(), g.getBottom());
				return g.getBottom();					
			}
		}
		else if (direction == LEFT)
		{
			if (g.getLeft() < extremeValue)
			{
				lastExtremePoint.setLocation(g.getLeft(), g.getCenterY());
				return g.getLeft();					
			}				
		}
		else if (direction == RIGHT)
		{					
			if (g.getRight() > extremeValue)
			{
				lastExtremePoint.setLocation(g.getRight(), g.getCenterY());
				return g.getRight();					
			}				
		}
		return extremeValue;
	}

	//=========================================================================
	public void commitMoving()
    //=========================================================================
    {
		// create undoable command for moving.
		TSEGraphManager mgr = getGraphWindow().getGraphManager();
		// Built with the same arguments as in initMove, so the command covers the objects that
		// were moved as long as the selection is unchanged.
		LinkedList parentGraph = new LinkedList();
		parentGraph.add(getGraph());
		TSEMoveGroupCommand moveCommand = 
				new TSEMoveGroupCommand(parentGraph,
								mgr.selectedNodes(),
								mgr.selectedPathNodes(true),	
								mgr.selectedEdgeLabels(true),
								mgr.selectedNodeLabels(),
								mgr.selectedConnectorLabels(),
								startPoint, endPoint);	
				
				getGraphWindow().transmit(moveCommand);
    }

}
