package com.rennovio.lct.state;

import com.rennovio.graph.editor.GraphWindow;
import com.rennovio.lct.ExEdge;
import com.rennovio.lct.JCConnector;
import com.rennovio.lct.JCCursorManager;
import com.rennovio.lct.JCEdge;
import com.rennovio.lct.JCGraph;
import com.rennovio.lct.JCGraphWindow;
import com.rennovio.lct.JCNode;
import com.rennovio.lct.Tomahawk;
import com.rennovio.lct.ui.JCEdgeUI;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.editor.TSEConnector;
import com.ralrotro.editor.TSECursorManager;
import com.ralrotro.editor.TSEEdge;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSEObject;
import com.ralrotro.editor.command.TSEAddEdgeCommand;
import com.ralrotro.editor.graphics.TSEGraphics;
import com.ralrotro.editor.tool.TSECreateEdgeTool;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * A tool for interactively creating edges in the {@link com.rennovio.lct.JCGraph JCGraph}
 * diagram.
 * <br>
 * The interface is analogous to
 * {@link com.ralrotro.editor.tool.TSECreateEdgeTool TSECreateEdgeTool}.
 * <br>
 * The user selects a connector of the source node and then a free connector
 * of the target node; the edge is created between the two connectors.
 * The cursor shows whether the connector under the mouse is a valid target.
 */

public class JCEdgeState extends TSECreateEdgeTool implements ActionListener {
	/**
	 * Set by the first click on a connector, and cleared after the edge is created or when the
	 * base tool no longer has a source node.
	 */
	private TSConnector sourceConnector = null;
	/**
	 * Records the last cursor choice made in onMouseMoved so the cursor is only replaced when
	 * validity changes; it starts false although the constructor installs the valid cursor.
	 */
	private boolean invalidCursors = false;

	/**
	 * Creates the tool.
	 */
	public JCEdgeState() {
		setValidCursors();
	}
	
	private void repaintAfterConnection() {
		getTomahawk().getGraphWindow().invalidate();
		getTomahawk().getGraphWindow().repaintNow();
	}

	/**
	 * Processes the mouse pressed event.
	 * <br>
	 * A double click, or a click outside of any node, cancels the edge creation.
	 * <br>
	 * A click on a node connector starts the edge at that connector if no source
	 * connector was chosen yet; otherwise, if the connector is free and belongs to
	 * another node, the edge is created and the default tool is restored.
	 *
	 * @param event The mouse event being processed.
	 */
	public void onMousePressed(MouseEvent event) {
		// A double click cancels the current action.

		TSConstPoint mouseDownPoint = new TSConstPoint(getNonalignedWorldX(event), getNonalignedWorldY(event));
		if (event.getClickCount() > 1) {
			cancelAction();
			return;
		}

		// Get the object at the current position.
		TSEObject objectUnderCursor = getHitTesting().getGraphObjectAt(
			mouseDownPoint, getGraph(),
			getGraphWindow().isNestedGraphEditingEnabled());
			
		// The base tool may have dropped its source node, for example after a cancel; a leftover
		// connector would otherwise make the next click act as a target click.
		if (getSourceNode() == null) sourceConnector = null;
		if (objectUnderCursor instanceof JCNode) {
			JCNode clickedUpon = (JCNode) objectUnderCursor;
			// The flag is true once a source is chosen, so the lookup can apply target rules such
			// as requiring a free connector.
			TSConnector connector = clickedUpon.getNodeConnector( sourceConnector != null, mouseDownPoint);
			getTomahawk().getGraph().selectAll(false);
			if (connector != null) {
				if (sourceConnector == null) {
					// The base press must run before calcBendPoints, since that call reads
					// getSourceNode and getLastPoint, which the base tool sets up.
					super.onMousePressed(event);
					calcBendPoints(event);
					sourceConnector = connector;
					setSourceConnector((TSEConnector) connector);
					// The invalid cursor shows until onMouseMoved finds a free target connector.
					setInvalidCursors();
					((JCGraphWindow) getGraphWindow()).setAddMode( true, clickedUpon);
					getTomahawk().getGraphWindow().addInvalidRegion(clickedUpon);
					repaintAfterConnection();
				} else {
					// Only a connector with no edges on another node is accepted; any other click
					// keeps the tool waiting for a valid target.
					if (connector.degree() == 0 && clickedUpon != sourceConnector.getOwner()) {
						JCNode src = (JCNode) sourceConnector.getOwner();
						// The bend points gathered by calcBendPoints during moves become the route
						// of the new edge.
						TSEAddEdgeCommand addEdgeCommand = new TSEAddEdgeCommand(getTomahawk().getGraph(), src, clickedUpon, getPointList(), new JCEdgeUI(), false);
						getTomahawk().setChanged(true);
						getGraphWindow().transmit(addEdgeCommand);
						JCEdge newEdge = null;
						// The command's affected objects are searched for the first JCEdge, which
						// is taken to be the new edge.
						Iterator affected = addEdgeCommand.getAffectedObjects().iterator();
						// We keep looping over all affected objects as long as necessary to find the edge.
						while (newEdge == null && affected.hasNext()) {
							Object object = affected.next();
							if (object instanceof JCEdge) newEdge = (JCEdge) object;
						}
						if (newEdge != null) getTomahawk().getGraphWindow().addInvalidRegion(newEdge);
						// The edge is looked up again among the target's incoming edges, and
						// connectors are only assigned when it is an ExEdge cast to JCEdge.
						ListIterator edges = clickedUpon.inEdges().listIterator();
						while (edges.hasNext()) {
							Object edge = edges.next();
							if (edge instanceof ExEdge) {
								JCEdge edgy = (JCEdge) edge;
								if (edgy == newEdge) {
									edgy.setSourceConnector(sourceConnector);
									edgy.setTargetConnector(connector);
									getTomahawk().getGraphWindow().addInvalidRegion(edgy);
									getTomahawk().getGraphWindow().repaintNow();
									break;
								}
							}
						}
						// This throws a NullPointerException if no JCEdge was among the affected
						// objects.
						newEdge.resetBendPoints();
						// Both the local connector and the base tool's source node are cleared so
						// the next use of the tool starts fresh.
						sourceConnector = null;
						setSourceNode(null);
						
						GraphWindow gw = getTomahawk().getGraphWindow();
						gw.switchTool(gw.getDefaultTool());
					}
				}
			}
		} else {
			cancelAction();
		}
	}
	
	/**
	 * A release is treated like a press, so press-drag-release on two connectors also creates an
	 * edge; a release on the same node as the press does nothing, because the target must belong
	 * to another node.
	 */
	public void onMouseReleased(MouseEvent event) {
		onMousePressed(event);
	}
	
	public void actionPerformed(ActionEvent event) {		
	}

	/**
	 * Returns the connector of <code>node</code> closest to <code>atPoint</code>
	 * within the hit tolerance.
	 * @param node The node being queried.
	 * @param atPoint The point in world coordinates.
	 * @param includeFirst Whether the first connector of the node is considered.
	 * @return The connector closest to <code>atPoint</code>, or null if none is within the hit tolerance.
	 */
	private TSConnector getClosestConnector(TSENode node, TSConstPoint atPoint, boolean includeFirst) {
		// A null node or point returns null, which callers treat the same as no connector being in
		// range.
		if (node == null || atPoint == null) return null;

		List nodeConnectors = node.connectors();
		TSConnector closestConn = null;
		// The hit tolerance is the starting best distance, so connectors farther away are never
		// returned; for example, with tolerance 3, a connector at distance 4 is ignored.
		double closestDistance = getHitTesting().getHitTolerance();

		// find the connector closest to atPoint

		for (ListIterator conns = nodeConnectors.listIterator(); conns.hasNext(); ) {
			TSConnector conn = (TSConnector) conns.next();
			// the first connector is only considered when includeFirst is set

			if (!includeFirst && (conn.equals(node.connectors().get(0))))
				continue;
			
			double distance = atPoint.distance(conn.getCenterX(), conn.getCenterY());

			// Using <= means the later of two equally close connectors wins.
			if (distance <= closestDistance) {
				closestDistance = distance;
				closestConn = conn;
			}
		}

		return closestConn;
	}
	
	/**
	 * Gets the point where the edge being drawn should start.
	 * @param event The mouse event being processed.
	 * @return The coordinates of the point where the edge being drawn should start.
	 */
	private TSConstPoint getSourcePoint(MouseEvent event) {
		TSConstPoint resultPoint = null;
		TSConstPoint worldPoint = null;

		if (sourceConnector != null) {
			// A connector with width starts the edge at its right edge, at mid-height; a
			// zero-width connector starts it at the center.
			if (sourceConnector.getWidth() > 0.0D) {
				resultPoint = new TSConstPoint(sourceConnector.getRight(), sourceConnector.getCenterY());
			} else {
				resultPoint = sourceConnector.getCenter();
			}
		} else {
			// without a source connector, start at the closest connector of the
			// source node, or at the position of the event

			getHitTesting();
			worldPoint = getWorldPoint(event);

			
			if (getSourceNode() != null) {
				// if the source was already selected
				// calculate the start point
				TSConnector closestConnector = getClosestConnector(getSourceNode(), worldPoint, false);
				if (closestConnector != null) {
					if (closestConnector.getWidth() > 0.0D) {
						resultPoint = new TSConstPoint(closestConnector.getRight(), closestConnector.getCenterY());
					} else {
						resultPoint = closestConnector.getCenter();
					}
				} else {
					resultPoint = getSourceNode().getCenter();
				}
			} else {
				resultPoint = getNonalignedWorldPoint(event);
			}
		}

		return resultPoint;
	}
	

	/**
	 * Rebuilds the point list of the edge being drawn from JCEdge.calcBendPoints and repaints only
	 * the bounding box of those points.
	 */
	public void calcBendPoints(MouseEvent event) {
		List bendingPoints = JCEdge.calcBendPoints(getSourcePoint(event), getSourceNode(), getLastPoint(), null);
		int pointCount = 0;
		double maxX   = 0;
		double minX   = 0;
		double minY   = 0;
		double maxY   = 0;
		if (bendingPoints != null) {
			Iterator points = bendingPoints.iterator();
			while(points.hasNext()) {
				TSConstPoint point = (TSConstPoint) points.next();
				// The first point sets all four bounds; after that each bound only widens. For
				// example, points (1,5) and (4,2) give the box from (1,2) to (4,5).
				if (pointCount == 0 || point.getX() < minX) minX = point.getX();
				if (pointCount == 0 || point.getX() > maxX) maxX = point.getX();
				if (pointCount == 0 || point.getY() < minY) minY = point.getY();
				if (pointCount == 0 || point.getY() > maxY) maxY = point.getY();
				pointCount++;
			}
			getPointList().clear();
			for (int i = 0; i < bendingPoints.size(); i++) {
				addBendPoint((TSConstPoint) bendingPoints.get(i));
			}
			if (pointCount > 0) {
				TSConstRect localBounds = new TSConstRect(minX, minY, maxX, maxY);
				getTomahawk().getGraphWindow().addInvalidRegion(localBounds);
				getTomahawk().getGraphWindow().updateInvalidRegion();
				getTomahawk().getGraphWindow().fastRepaint();
			}
		}
	}

	/**
	 * Called when mouse is dragged.
	 * @param event The mouse event being processed.
	 */
	public void onMouseDragged(MouseEvent event) {
		onMouseMoved(event);
	}
	
	/**
	 * Called when mouse is moved.
	 * @param event The mouse event being processed.
	 */
	public void onMouseMoved(MouseEvent event) {
		// Before a source is chosen, the tool is kept only while the cursor is over a connector;
		// anywhere else it returns to the default tool.
		boolean cursorValidity = (getSourceNode() == null);
		
		TSConstPoint mouseDownPoint = new TSConstPoint(getNonalignedWorldX(event), getNonalignedWorldY(event));
		TSEObject obj = getHitTesting().getGraphObjectAt( mouseDownPoint, getGraph(), getGraphWindow().isNestedGraphEditingEnabled());
		if (cursorValidity) {
			if (obj instanceof JCNode) {
				if ( ((JCNode) obj).getNodeConnector( false, mouseDownPoint) != null) cursorValidity = false;
			}
		} else {
			boolean validEnd = false;
			if (obj instanceof JCNode) {
				JCNode clickedUpon = (JCNode) obj;
				// A target connector counts as valid only when no incoming edge of the node
				// already ends at it.
				JCConnector targetConnector = clickedUpon.getNodeConnector( true, mouseDownPoint);
				if (targetConnector != null) {
					validEnd = true;
					Iterator inEdges = clickedUpon.inEdges().iterator();
					while (validEnd && inEdges.hasNext()) {
						TSEEdge obj2 = (TSEEdge) inEdges.next();
						if (obj2.getTargetConnector() == targetConnector) validEnd = false;
					}
				}
			}
			// The cursor is only swapped when validity changes, which avoids reloading the cursor
			// on every move.
			if (invalidCursors != validEnd) {
				if (validEnd) {
					setValidCursors();
				} else {
					setInvalidCursors();
				}
				invalidCursors = validEnd;
			}
			
		}
		if (cursorValidity) {
			GraphWindow gw = getTomahawk().getGraphWindow();
			// This switch also fires when the mouse is not over a node before any source has been
			// chosen.
			gw.switchTool(gw.getDefaultTool());
		} else {
			super.onMouseMoved(event);
			if (getSourceNode() != null) calcBendPoints(event);			
		}
	}
	
	
	/**
	 * Gets the coordinates of the world point corresponding to <code>event</code>,
	 * without alignment.
	 * @param event The event being processed.
	 * @return The coordinates of the world point.
	 */
	public TSConstPoint getWorldPoint(MouseEvent event) {
		return this.getNonalignedWorldPoint(event);
	}
	
	/**
	 * Paints the edge being created.
	 * @param graphics The graphics to draw the graphics on.
	 */
	public void paint(TSEGraphics graphics) {
		Color graphicsColor = graphics.getColor();
		// The preview edge is drawn in black, and the caller's color is restored afterwards.
		graphics.setColor( Color.black);
		super.paint(graphics);
		graphics.setColor(graphicsColor);
	}
	
	/**
	 * Returns the {@link com.rennovio.lct.Tomahawk Tomahawk} object of the graph this tool works on.
	 */
	public Tomahawk getTomahawk() { return ((JCGraph) getGraph()).getTomahawk(); }
	
	private void setValidCursors() {
		setCursor(TSECursorManager.getCursor("CreateEdge.32x32", Cursor.CROSSHAIR_CURSOR));
	}
	
	private void setInvalidCursors() {
		setCursor(JCCursorManager.getCursor("InvalidEdge.32x32", Cursor.CROSSHAIR_CURSOR));
	}
}
