/*
 * Graph edge between JCNode connectors that rebuilds itself from a saved JCUI and JCGeometry,
 * routes orthogonal bend points around other nodes and edges, and can be drawn in a collapsed
 * "hidden" form. constructEdge resolves node and connector ids through the application's object-id
 * map, then serialize adds saved bend points and inserts the edge into the graph window. While
 * isGraphInit is true, getUi, getGeometry, newEdgeUI and newLabel hand back the stored objects
 * instead of reading the live drawing. Otherwise getUi and getGeometry snapshot the current
 * drawing state for saving. setBendPoints asks calcBendPoints for a route, which tries several
 * strategies in turn, each checked by detectSegmentCollision; hidden edges leaving the same source
 * connector share a hidden id and text.
 */
package com.rennovio.lct;

import com.rennovio.graph.dataobject.GeometryExt;
import com.rennovio.graph.dataobject.UIExt;
import com.rennovio.graph.editor.EditorAppImpl;
import com.rennovio.graph.editor.GraphExt;
import com.rennovio.lct.ui.JCEdgeUI;
import com.rennovio.metasys.MetasysProperties;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.editor.TSEEdge;
import com.ralrotro.editor.TSEFont;
import com.ralrotro.editor.TSEHitTesting;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.editor.ui.TSEEdgeUI;
import com.ralrotro.editor.ui.TSELabelUI;
import com.ralrotro.graph.TSNode;

import java.awt.Font;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JDialog;

import lombok.SneakyThrows;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class JCEdge extends com.rennovio.lct.ExEdge {
	private static final Logger logger = LogManager.getLogger(JCEdge.class);
	private int priority = 0;
	/**
	 * Created on the first editAttributes call and reused afterwards.
	 */
	public JDialog attrDialog = null;
	private boolean hidden = false;
	/**
	 * Length of the short stub drawn from each end of a hidden edge; getBounds and intersects both
	 * measure the bubbles from the end of this stub.
	 */
	public static final int HIDDENLEN = 20;
	/**
	 * Radius of the bubble at each end of a hidden stub; U-turn routing also uses it to keep its
	 * detour clear of the obstacle edge.
	 */
	public static final int HIDDENRADIUS = 5;
	/**
	 * Shared by every hidden edge leaving the same source connector; getNextHiddenID(false) yields
	 * 0, so a visible edge normally carries 0.
	 */
	private int hiddenID = 0;
	private String hlText = null;
	/**
	 * Measured widths of the hidden text on each side; 0.0 means not measured yet, and getBounds
	 * and setEdgeLabels then fall back to estimates from the text length.
	 */
	private double hlLeftLen;
	private double hlRightLen;
	private boolean loopEdge = false;
	private JCLogicCheckerNode logicNode = null;
	private Tomahawk tomahawk;
	/**
	 * Cached reference string; getJciID rebuilds it from the system name and id on every call.
	 */
	private String jciID;
	private JCUI ui;
	private GeometryExt geometry;
	private int id;
	private int type;
	
	/**
	 * True only from constructEdge until serialize finishes; switches several getters and factory
	 * methods to return stored objects.
	 */
	private boolean isGraphInit;
	/**
	 * Node ids loaded before constructEdge and looked up in the object-id map there;
	 * getSource/getTarget read the live nodes instead of these fields.
	 */
	private int source;
	private int target;

	public JCEdge(Tomahawk server) {
		this.tomahawk = server;
	}
	@SuppressWarnings("unchecked")
	public JCEdge(){
		
	}
	
	/**
	 * Order matters: the id is registered first, then the stored UI is instantiated and attached,
	 * nodes and connectors are resolved, and only then does serialize add the edge to the graph.
	 */
	protected void constructEdge(EditorAppImpl app, boolean graphInited) {
		this.isGraphInit = graphInited;
		tomahawk = (Tomahawk) app;

		app.getObjectIDsMap().put(this.getId(), this);
		app.getObjectIDsSet().add(this.getId());

		// getText() is read before the UI is replaced and stored as the tag.
		setTag(getText());

		// During init getUi returns the JCUI loaded with the edge, so its name is the class name
		// of the UI to instantiate.
		JCUI ui = (JCUI) getUi();

		
		this.setUI((TSEObjectUI) com.rennovio.ugt.JCGraph.getObjectInstance(ui.getName()));
		((TSEEdgeUI) getUI()).setOwner(this);

		// Bend sizes can only be applied when the instantiated UI is a JCEdgeUI; other UI classes
		// keep their defaults.
		if (getUI() instanceof JCEdgeUI) {
			((JCEdgeUI) getUI()).setBendWidth(ui.getBendWidth());
			((JCEdgeUI) getUI()).setBendHeight(ui.getBendHeight());

		}

		Object node1 ;
		Object node2 ;
		// The map is keyed by the boxed int ids, so a missing or non-JCNode entry simply leaves
		// that end unset.
		Map objectIDsMap = app.getObjectIDsMap();
		node1= objectIDsMap.get(source);
		node2 = objectIDsMap.get(target);
		if(node1 != null && node1 instanceof JCNode){
			setSourceNode((JCNode)node1);
			// The node is set both on the edge and on its first path segment so the segment agrees
			// with the edge before any bend points are added.
			this.getSourceEdge().setSourceNode((JCNode)node1);

		}


        if(node2 != null && node2 instanceof JCNode){
        	setTargetNode((JCNode)node2);
			this.getTargetEdge().setTargetNode((JCNode)node2);
		}

		// set target & source connector
		JCGeometry geo = (JCGeometry) getGeometry();
		
		
		 // Connector ids come from the saved geometry, not from the source and target fields.
		 node1= objectIDsMap.get(geo.getSourceConnector());
		 node2 = objectIDsMap.get(geo.getTargetConnector());

		// setTargetConnector may open the attribute dialog when the connector changes and
		// isPriority() holds; setSourceConnector may copy hidden state from sibling edges.
		if(node2 != null && node2 instanceof JCConnector){
			this.setTargetConnector((JCConnector)node2);
		}
		if(node1 != null && node1 instanceof JCConnector){
			setSourceConnector((JCConnector)node1);
		}
		
		
		serialize(app, graphInited, geo);

		
	}

	/**
	 * Adds each saved bend point to the edge, inserts the edge into the graph window, then
	 * rebuilds the saved label; resetting isGraphInit at the end makes later getUi/getGeometry
	 * calls read live state again.
	 */
	private void serialize(EditorAppImpl app, boolean graphInited, JCGeometry geo){
		/* Logic to deal with bend points drawn by user */
		Vector<JCPoint> jcPointvector = geo.getPoint();

		TSConstPoint point = null;

		JCPoint jcPoint = null;

		if (jcPointvector != null) {
			for (int x = 0; x < jcPointvector.size(); x++) {
				jcPoint = jcPointvector.get(x);
				
				point = new TSConstPoint(jcPoint.getX(), jcPoint.getY());
				// Each point is added on the segment that currently ends at the target, so points
				// go in the order they were saved.
				this.addPathNode(getTargetEdge(), point);
			}
		}

		// A failure while adding to the graph is logged and swallowed, so the label step below
		// still runs.
		try {

			/**
			 * Construct edge and add to graph
			 */
			if (getType() == 0) {
				// Type 0 uses the overload without a type argument; any other value is passed
				// through to the graph window.
				app.getGraphWindow().addEdge(
						(TSENode) getSourceNode(), (TSENode) getTargetNode(),
						bendPoints(), (TSEEdgeUI) getUI(),
						app.getGraph());
			} else {
				app.getGraphWindow().addEdge(getType(),
						(TSENode) getSourceNode(), (TSENode) getTargetNode(),
						bendPoints(), (TSEEdgeUI) getUI(),
						app.getGraph());
			}

		} catch (Exception ex) {
			logger.error(ex);
		}
		
		JCEdgeLabel label = geo.getEdgeLabel();
		if (label != null) {
			// Stored before constructEdgeLabel so that newLabel, called during init, returns this
			// label rather than a fresh one.
			currentEdgeLabel = label;
			label.constructEdgeLabel(app, this, graphInited);

		}
		
		this.isGraphInit = false;
	}
	private JCEdgeLabel currentEdgeLabel;
	

	/**
	 * Returns without showing anything when the owner is not a JCGraph, the graph is in read mode,
	 * or the Tomahawk is read-only; also when the edge is neither a priority nor a hidden edge.
	 */
	public void editAttributes(Point location) {
		
		if (!(this.getOwner() instanceof JCGraph)
				|| ((JCGraph) this.getOwner()).isReadMode()
				|| (getTomahawk() != null && getTomahawk().isReadOnly()))
			return;

		if (!isPriority() && !isHidden())
			return;

		if (attrDialog == null)
			attrDialog = new JCEdgeDialog(getTomahawk().getOwnerFrame(), this);

		if (location != null)
			attrDialog.setLocation(location);

		
		// Modal, so this call blocks until the dialog closes.
		attrDialog.setModal(true);
		attrDialog.setVisible(true);
	}

	
	/**
	 * The old connector is read before super changes it, so the dialog opens only when the
	 * connector really changes, a source node exists and the edge is a priority edge.
	 */
	public void setTargetConnector(TSConnector newConnector) {

		TSConnector oldConnector = getTargetConnector();

		super.setTargetConnector(newConnector);
		if ((TSENode) getSourceNode() != null && newConnector != null
				&& oldConnector != newConnector && isPriority())
			editAttributes(null);
	}

	
	/**
	 * After moving to a new source connector, copies the hidden flag and id from the first other
	 * outgoing edge on that connector, and its text when hidden, so the edge joins that group's
	 * state; setHidden also reroutes this edge.
	 */
	public void setSourceConnector(TSConnector newConnector) {

		TSConnector oldConnector = getSourceConnector();

		super.setSourceConnector(newConnector);
		TSENode owner = (TSENode) getSourceNode();
		if (owner != null && newConnector != null
				&& oldConnector != newConnector) {
			for (Iterator i = owner.outEdges().iterator(); i.hasNext();) {
				// Casts every outgoing edge of the source node to JCEdge.
				JCEdge edge = (JCEdge) i.next();

				if (edge != this && edge.getSourceConnector() == getSourceConnector()) {
					setHidden(edge.isHidden(), edge.getHiddenID());

					if (edge.isHidden() && edge.getHiddenText() != null)
						setHiddenTextValue(edge.getHiddenText());
					break;
				}
			}
		}
	}

	
	/**
	 * During init the UI set by constructEdge is reused; otherwise each call creates a new
	 * JCEdgeUI.
	 */
	protected TSEEdgeUI newEdgeUI() {
		if (getUI() != null && this.isGraphInit){
				return (TSEEdgeUI) getUI();
		}
		else {
			return new JCEdgeUI();
		}

	}

	/**
	 * During init returns the label being rebuilt by serialize; otherwise a new JCEdgeLabel.
	 */
	@SuppressWarnings("unchecked")
	protected TSEdgeLabel newLabel() {
		if(isGraphInit && currentEdgeLabel != null){
			return currentEdgeLabel;
		}
		else {
			return (TSEdgeLabel) new JCEdgeLabel();
		}
	}

	/**
	 * For a feature target node, the result is the prioritized flag of the attribute whose input
	 * connector is this edge's target connector (false when none matches); an attribute-reference
	 * output node always counts; any other target gives false.
	 */
	public boolean isPriority() {
		boolean rValue = false;

		if (getTargetNode() != null
				&& (getTargetNode() instanceof JCNode)) {
			// It's not easy to assume the results of this call. Or,
			// at least, not easy enough to avoid potential null pointer
			// exceptions. So we will check it thoroughly before storing
			// the results.
			// Also, we need to check both output attr nodes and feature-
			// type nodes. Depending on the value, the results could be
			// different
			if (((JCNode) getTargetNode()).isFeatureNode()) {
				for (Iterator i = ((JCNode) getTargetNode()).getAttribute()
						.iterator(); i.hasNext();) {
					JCAttribute attr = (JCAttribute) i.next();

					if (attr.getInputConnectorObj() == getTargetConnector()) {
						rValue = attr.isPrioritized();
						break;
					}
				}
			} else if (((JCNode) getTargetNode()).isAttributeReference()
					&& ((JCNode) getTargetNode()).isOutputNode()) {
				rValue = true;
			}
		}

		return rValue;
	}

	public int getPriority() {
		return priority;
	}

	/**
	 * Null when the source node is not a JCNode; otherwise the reference chosen by
	 * getNodeReference.
	 */
	public String getSourceRef() {
		String nodeRef = null;

		if (getSourceNode() instanceof JCNode) {
			nodeRef = getNodeReference(getSourceNode());
		} else
			nodeRef = null;

		return nodeRef;

	}

	public void setSourceRef() {

	}

	public void setSourceRef(String sourceRef) {

	}

	/**
	 * Effective attribute number of the source connector, or 0 when it is not a JCConnector.
	 */
	public int getSourceAttr() {
		int attrNumber = 0;
		String temp = "";
		if (getSourceConnector() instanceof JCConnector)
			attrNumber = ((JCConnector) getSourceConnector())
					.getEffectiveAttrNum();

		return attrNumber;

	}

	public void setSourceAttr() {

	}

	/**
	 * Same as getSourceAttr but for the target connector.
	 */
	public int getTargetAttr() {
		int attrNumber = 0;

		if (getTargetConnector() instanceof JCConnector)
			attrNumber = ((JCConnector) getTargetConnector())
					.getEffectiveAttrNum();

		return attrNumber;

	}

	public void setTargetRef() {

	}


	public String getTargetRef() {

		String nodeRef = null;

		if (getTargetNode() instanceof JCNode)
			nodeRef = getNodeReference(getTargetNode());

		return nodeRef;

	}

	public void setTargetAttr() {

	}

	public void setTargetAttr(int attrNumber) {

	}

	public void setTargetRef(String targetRef) {

	}


	public void setSourceAttr(int attrNumber) {

	};

	/**
	 * getJciID rebuilds "<systemName>.$<id>", so with system "S1" and id 42 this returns "S1.$42".
	 */
	public String getReference() {
		if (getJciID() != null)
			return getJciID();
		else {
			StringBuilder reference = new StringBuilder();

			reference.append( getTomahawk().getGraph().getSystemName() + ".$");

			reference.append(getId());

			return reference.toString();
		}
	}

	/**
	 * The stored value is replaced by the next getJciID call, which rebuilds it from system name
	 * and id.
	 */
	public void setReference(String referenceValue) {
		this.setJciID(referenceValue, false);
	}

	/**
	 * Builds the same "<systemName>.$<id>" form without touching the cached jciID.
	 */
	public String getReferenceCalculate() {
		StringBuilder reference = new StringBuilder();
		reference.append(getTomahawk().getGraph().getSystemName() + ".$");
		reference.append(getId());
		return reference.toString();
	}

	public void setEdgeLabels() {
		try {
			// Errors from discarding labels are ignored so relabelling still proceeds.
			discardAllLabels();
		} catch (Exception ex) {
		}

		// Do not display a priority if it's zero.
		if (isPriority() && priority > 0
				&& (getTargetConnector() != null)) {
			String theMessage = "@" + priority;
			ExEdgeLabel label = (ExEdgeLabel) addLabel();
			TSConstPoint edgePoint = this.getBounds().getCenter();
			double pathEdgeWidth = 0.0;
			int ndx = 0;

			// Remembers the last horizontal path segment (height 0.0), its width and centre; ndx
			// ends as the number of segments.
			for (Iterator i = pathEdges().iterator(); i.hasNext();) {
				TSPEdge testEdge = (TSPEdge) i.next();

				if (testEdge.getHeight() == 0.0) {
					pathEdgeWidth = testEdge.getWidth();
					edgePoint = testEdge.getBounds().getCenter();
				}
				ndx++;
			}

			// Enlarges the label font by half, so a 10 pt font becomes 15 pt.
			Font font = ((TSELabelUI) label.getUI()).getFont().getFont();

			((TSELabelUI) label.getUI()).setFont(new TSEFont(font.deriveFont(
					font.getSize() * 3.0f / 2.0f)));

			label.setText(theMessage);

			// Width and height are read after the text and font are set, so they reflect the final
			// label size.
			double length = label.getWidth();
			double height = label.getHeight();

			// If a hidden edge, you can fit it to the target edge connector
			// but you'll need to add some padding to get around the hiding text
			if (isHidden()) {
				TSConstPoint pt = getTargetPoint();
				double offset = 0.0;

				// Uses the measured right-side text width, else estimates 6 per character; e.g.
				// text "AB", no measurement, label width 16 gives centre x = connector x - 12 - 20
				// - 5 - 8, clearing the stub and bubble.
				if (offset == 0.0 && getHiddenText() != null) {
					offset = getHiddenRightLen();
					if (offset == 0.0)
						offset = getHiddenText().length() * 6;
				}
				label.setCenter(getTargetConnector().getCenterX() - offset
						- 20 - 5 - (length / 2.0),
						pt.getY());
			}
			// For multi-segment edges, use the last horizontal segment
			else if (pathEdgeWidth < length && ndx > 1)
				label.setCenter(edgePoint.getX() - (pathEdgeWidth / 2.0)
						- (length / 2.0),
						edgePoint.getY());
			else
				label.setCenter(getTargetConnector().getCenterX()
						- (length / 2.0),
						edgePoint.getY()
								- (height / 2.0));

			// Marks only the label area for repaint.
			getTomahawk().getGraphWindow().addInvalidRegion(label.getBounds());
		}
		
		// Read-only mode adds the connector value label as well.
		if(getTomahawk()!= null && getTomahawk().isReadOnly())
			setViewLabel();
	}

	/**
	 * Stores the value without relabelling or repainting, unlike setPriorityValue.
	 */
	public void setPriority(int priority) {
		this.priority = priority;
	}

	/**
	 * Stores the value, rebuilds the labels and repaints the edge at once.
	 */
	public void setPriorityValue(int priority) {

		this.priority = priority;
		setEdgeLabels();

		getTomahawk().getGraphWindow().addInvalidRegion(getBounds());
		getTomahawk().getGraphWindow().repaintNow();

	}

	/**
	 * Adds a label with the source connector's value and the source node's units next to the
	 * source connector; in config service mode the label is still added but its text is blank.
	 */
	public void setViewLabel() {
		JCConnector connector = (JCConnector) this.getSourceConnector();

		int labelIndent = 6;

		TSConstPoint centerPoint = ((JCConnector) this.getTargetConnector())
				.getCenter();

		ExEdgeLabel label = (ExEdgeLabel) addLabel();
		JCNode owner = (JCNode) this.getSourceNode();
		TSConstRect containerBounds = this.getBounds();
		TSConstPoint iPoint = connector.getCenter();
		String theMessage = connector.getValue() + owner.getUnits();
		// Looks at the first outgoing edge on the same connector and uses its target connector
		// centre to decide which side of the connector the label goes.
		Iterator it = owner.outEdges().iterator();
		while (it.hasNext()) {
			JCEdge edge = (JCEdge) it.next();
			if (edge.getSourceConnector() == connector) {
				centerPoint = edge.getTargetConnector().getCenter();
				break;
			}
		}

		// Hidden edges push the label further from the connector to clear the stub.
		if (isHidden())
			labelIndent = 10;

		JCNode srcNode = null;
		if (getSourceNode() != null && getSourceNode() instanceof JCNode)
			srcNode = (JCNode) getSourceNode();

		// Nodes with several connectors always offset by +labelIndent; otherwise the label goes to
		// the side away from the target. The x offset is 3 per character plus 6, so "72.5F" is
		// centred 21 right of the connector.
		if ((srcNode != null) && srcNode.connectors().size() > 1) {
			label.setCenter(iPoint.getX() + theMessage.length() * 3
					+ 6.0, iPoint.getY() + labelIndent);
		} else if (iPoint.getY() < centerPoint.getY()) {
			label.setCenter(iPoint.getX() + theMessage.length() * 3
					+ 6.0, iPoint.getY() - labelIndent);
		} else {
			label.setCenter(iPoint.getX() + theMessage.length() * 3
					+ 6.0, iPoint.getY() + labelIndent);
		}
		// No value text in config service mode.
		if(MetasysProperties.serviceModeIsConfig() )
			theMessage ="";
		label.setText(theMessage);

		// Same 1.5 times font enlargement as the priority label.
		Font font = ((TSELabelUI) label.getUI()).getFont().getFont();

		((TSELabelUI) label.getUI()).setFont(new TSEFont(font.deriveFont(font
				.getSize() * 3.0f / 2.0f)));
	}

	/**
	 * Only edges drawn with a JCEdgeUI are rerouted and repainted.
	 */
	public void resetBendPoints() {
		if (getUI() instanceof JCEdgeUI) {
			setBendPoints();
			getTomahawk().getGraphWindow().addInvalidRegion(getBounds());
			getTomahawk().getGraphWindow().repaintNow();
		}
	}

	/**
	 * Does nothing until the edge has an owner; otherwise clears all bends, reroutes a visible
	 * edge, and relabels because label positions depend on the path.
	 */
	public void setBendPoints() {
		if (getOwner() == null)
			return;

		TSConstPoint srcPt = getSourcePoint();
		TSConstPoint tgtPt = getTargetPoint();

		discardAllPathNodes();

		// Hidden edges get no bends; they are drawn as stubs at each end.
		if (!isHidden()) {
			List points = calcBendPoints(srcPt, (TSENode) getSourceNode(),
					tgtPt, (TSENode) getTargetNode());

			if (points != null) {
				for (Iterator i = points.iterator(); i.hasNext(); ) {
					TSConstPoint pt = (TSConstPoint) i.next();

					// Each point is added on the current last path segment, keeping the route
					// order.
					addPathNode((TSPEdge) pathEdges().get(pathEdges().size() - 1), pt);
				}
			}
		}

		setEdgeLabels();
	}

	/**
	 * A connector with width clips at its right edge; a zero-width connector clips at the owner
	 * node's right edge when that lies further right, otherwise the library's point stays.
	 */
	public TSConstPoint getLocalSourceClippingPoint() {
		TSConstPoint pt = super.getLocalSourceClippingPoint();

		TSConnector connector = getSourceConnector();

		if (connector != null) {
			if (connector.getWidth() > 0.0)
				pt = new TSConstPoint(connector.getRight(),
						connector.getCenterY());
			else {
				// Assumes the connector is a JCConnector.
				JCNode owner = ((JCConnector) connector).getOwnerJCNode();
				if (owner.getRight() > connector.getRight())
					pt = new TSConstPoint(owner.getRight(),
							connector.getCenterY());
			}
		}

		return pt;
	}

	/**
	 * Mirror of the source case: clips at the connector's left edge, or the owner node's left edge
	 * when that lies further left.
	 */
	public TSConstPoint getLocalTargetClippingPoint() {
		TSConstPoint pt = super.getLocalTargetClippingPoint();

		TSConnector connector = getTargetConnector();

		if (connector != null) {
			if (connector.getWidth() > 0.0)
				pt = new TSConstPoint(connector.getLeft(),
						connector.getCenterY());
			else {
				JCNode owner = ((JCConnector) connector).getOwnerJCNode();
				if (owner.getLeft() < connector.getLeft())
					pt = new TSConstPoint(owner.getLeft(), connector
							.getCenterY());
			}
		}

		return pt;
	}

	/**
	 * @return rect which is margin around point but must be at least in margin
	 *         around node if node in in same direction as up in the direction
	 *         point in relation to other one
	 */
	private static TSConstRect getMarginBounds(TSENode node1, TSConstPoint pt1,
			int minMarginW, TSConstPoint pt2) {
		// Without a node the rect is just the point, grown vertically by the margin and sideways
		// on the side(s) it faces.
		double top = pt1.getY();
		double bottom = pt1.getY();
		double left = pt1.getX();
		double right = pt1.getX();
		double center = pt1.getX();

		if (node1 != null) {
			top = node1.getTop();
			bottom = node1.getBottom();
			left = node1.getLeft();
			right = node1.getRight();
			center = node1.getCenterX();

			// Ratio is the point's height fraction within the node, flipped when the other point
			// has greater y; e.g. top 100, bottom 0, pt1.y 25, pt2.y 50 gives 0.25 then 0.75, and
			// margin 10 becomes (int)(17.5 + 0.5) = 18.
			double h = pt1.getY() - bottom;
			double ratio = h / (top - bottom);
			if (pt2.getY() > pt1.getY())
				ratio = 1.0 - ratio;
			minMarginW = (int) (minMarginW * (1.0 + ratio) + 0.5);
		}

		top += minMarginW;
		bottom -= minMarginW;

		// A point exactly at the node's centre x is extended on both sides.
		if (pt1.getX() <= center)
			left -= (double) minMarginW;
		if (pt1.getX() >= center)
			right += (double) minMarginW;

		return new TSConstRect(left, top, right, bottom);
	}


	/**
	 * Returns the bend points between srcPt and tgtPt in route order, or null when there is no
	 * point to route or the route needs no bends.
	 */
	public static List calcBendPoints(TSConstPoint srcPt, TSENode srcNode,
			TSConstPoint tgtPt, TSENode tgtNode) {
		if (srcPt == null || tgtPt == null)
			return null;

		List points = null;

		// A source point on the source node's left edge is routed from the target side and the
		// list is reversed; if that route is null an empty list is returned, not null.
		if (srcNode != null && srcNode.getLeft() == srcPt.getX()) {
			points = new ArrayList();
			List temp = calcBendPoints(tgtPt, tgtNode, srcPt,
					srcNode);
			if (temp != null) {
				points = new ArrayList();
				for (int i = temp.size() - 1; i >= 0; i--)
					points.add(temp.get(i));
			}

			return points;
		}

		TSConstRect r1 = null;
		TSConstRect r2 = null;

		// Shrink the margins until the source and target regions no longer
		// overlap.
		int[] minimumMarginWidth = { 10, 5, 2, 0 };

		for (int i = 0; i < minimumMarginWidth.length; i++) {
			r1 = getMarginBounds(srcNode, srcPt, minimumMarginWidth[i], tgtPt);
			r2 = getMarginBounds(tgtNode, tgtPt, minimumMarginWidth[i], srcPt);

			if (!r1.intersects(r2))
				break;
		}

		// Strategies are tried in fixed order and the first non-null result wins;
		// calcBendPointsSimple always returns a list, so the chain ends there.
		points = calcBendPointsHoriz(srcPt, srcNode, tgtPt, tgtNode, r1, r2);


		if (points == null)
			points = calcBendPointsVert(srcPt, srcNode, tgtPt, tgtNode, r1, r2);

		if (points == null)
			points = calcBendPointsBack(srcPt, srcNode, tgtPt, tgtNode, r1, r2);

		if (points == null)
			points = calcBendPointsUTurn(srcPt, srcNode, tgtPt, tgtNode, r1,
					r2);

		if (points == null)
			points = calcBendPointsSimple(srcPt, tgtPt);

		// An empty list, as for level endpoints, becomes null.
		if (points == null || points.size() <= 0)
			points = null;

		return points;
	}

	// Two bends at the horizontal midpoint; none if both points are level.
	private static List calcBendPointsSimple(TSConstPoint fromPoint, TSConstPoint toPoint) {

		double x = (fromPoint.getX() + toPoint.getX()) / 2;

		List points = new ArrayList();

		if (fromPoint.getY() != toPoint.getY()) {
			points.add(new TSConstPoint(x, fromPoint.getY()));
			points.add(new TSConstPoint(x, toPoint.getY()));
		}

		return points;
	}


	/**
	 * Searches for an x between fromX and toX where a single vertical jog is clear. On collision
	 * the range shrinks around the obstacle; it gives up when the range empties, when a new
	 * obstacle is already inside the combined failed area, or when a middle-segment obstacle's
	 * right edge equals fromX.
	 */
	private static List calcBendPointsHoriz2(TSConstPoint fromPoint, TSENode srcNode,
			TSConstPoint toPoint, TSENode tgtNode, double fromX, double toX) {

		List points = null;
		TSRect failedRect = null;

		while (points == null && toX > fromX) {
			points = new ArrayList();

			// Tries the middle of the current range, e.g. fromX 100, toX 200 gives x 150.
			double x = (fromX + toX) / 2;

			if (fromPoint.getY() != toPoint.getY()) {
				points.add(new TSConstPoint(x, fromPoint.getY()));
				points.add(new TSConstPoint(x, toPoint.getY()));
			}

			TSRect r = new TSRect();
			int index = detectSegmentCollision(srcNode, fromPoint,
					tgtNode, toPoint, points, r);

			if (index > -1) {
				if (failedRect == null)
					failedRect = new TSRect(r);
				else if (failedRect.contains(r))
					return null;
				else
					failedRect.merge(r);

				points = null;
				// Hit on the first segment: look left of the obstacle.
				if (index == 0)
					toX = r.getLeft();
				else if (index == 1 && r.getRight() == fromX)
					return null;
				else if (index == 1) {
					// Hit on the vertical middle segment: try right of the obstacle recursively;
					// if that succeeds the loop ends with its points, otherwise continue left of
					// the obstacle.
					points = calcBendPointsHoriz2(fromPoint, srcNode, toPoint,
							tgtNode, r.getRight(), toX);
					toX = r.getLeft();
				} else
					fromX = r.getRight();
			}
		}

		return points;
	}

	/**
	 * Clip points sit on the source margin's right edge and the target margin's left edge; the
	 * horizontal search runs only when the margins touch or contain the other endpoint, or when
	 * there is horizontal room between them.
	 */
	private static List calcBendPointsHoriz(TSConstPoint fromPoint, TSENode srcNode,
			TSConstPoint toPoint, TSENode tgtNode, TSConstRect r1, TSConstRect r2) {


		TSConstPoint sourceClipPt;
		TSConstPoint targetClipPt;

		sourceClipPt = new TSConstPoint(r1.getRight(), fromPoint.getY());
		targetClipPt = new TSConstPoint(r2.getLeft(), toPoint.getY());

		List points = null;
		if (r1.contains(toPoint) || r2.contains(fromPoint)
				|| r1.intersects(r2) || sourceClipPt.getX() < targetClipPt.getX())
			points = calcBendPointsHoriz2(fromPoint, srcNode, toPoint, tgtNode,
					sourceClipPt.getX(), targetClipPt.getX());

		return points;

	}

	/**
	 * Leaves the source margin to the right, crosses at a y midway between the vertically
	 * separated margins and enters the target margin from the left; runs only when the margins
	 * overlap vertically.
	 */
	private static List calcBendPointsVert(TSConstPoint fromPoint, TSENode srcNode,
			TSConstPoint toPoint, TSENode tgtNode, TSConstRect r1, TSConstRect r2) {

		TSConstPoint sourceClipPt = new TSConstPoint(r1.getRight(),
				fromPoint.getY());

		TSConstPoint targetClipPt = new TSConstPoint(r2.getLeft(), toPoint
				.getY());

		List points = null;

		double d1 = r1.getBottom() - r2.getTop();
		double d2 = r2.getBottom() - r1.getTop();

		if (Math.max(d1, d2) > 0) {

			points = new ArrayList();
			points.add(sourceClipPt);
			double y;
			// Example: r1 bottom 100 and r2 top 60 give a crossing at y 80.
			if (r1.getBottom() - r2.getTop() > 0)
				y = (r1.getBottom() + r2.getTop()) / 2;
			else
				y = (r2.getBottom() + r1.getTop()) / 2;

			points.add(new TSConstPoint(sourceClipPt.getX(), y));
			points.add(new TSConstPoint(targetClipPt.getX(), y));
			points.add(targetClipPt);

			TSRect r = new TSRect();
			int result = detectSegmentCollision(srcNode, fromPoint, tgtNode,
					toPoint, points, r);

			// Only hits on the three inner segments trigger a retry; a hit on the first or last
			// segment (index 0 or 4) keeps the route.
			if (result > 0 && result < 4) {
				points = null;

				// expand r
				r.setWidth(r.getWidth() + 10);
				r.setHeight(r.getHeight() + 10);

				TSRect newR = new TSRect(r);
				if (!r1.contains(newR)) {
					newR.merge(r1);
					points = calcBendPointsVert(fromPoint, srcNode, toPoint,
							tgtNode, newR, r2);
				}

				if (points == null) {
					newR.setBounds(r);
					if (!r2.contains(newR)) {
						newR.merge(r2);
						points = calcBendPointsVert(fromPoint, srcNode,
								toPoint, tgtNode, r1, newR);
					}
				}
			}
		}

		return points;

	}

	/**
	 * For targets behind the source: both clip points must lie on the left or right edge of the
	 * union of the margins. Routes go around either below botR's bottom or above topR's top.
	 */
	private static List calcBendPointsBack(TSConstPoint fromPoint, TSENode srcNode,
			TSConstPoint toPoint, TSENode tgtNode, TSConstRect r1, TSConstRect r2) {


		TSConstPoint sourceClipPt = new TSConstPoint(r1.getRight(),
				fromPoint.getY());
		TSConstPoint targetClipPt = new TSConstPoint(r2.getLeft(), toPoint
				.getY());

		ArrayList points = null;

		// region containing both r1 and r2
		TSRect r = new TSRect(r1);
		r.merge(r2);

		TSRect topR = new TSRect(r);
		TSRect botR = new TSRect(r);

		if ((r.getLeft() == sourceClipPt.getX() || r.getRight() == sourceClipPt
				.getX())
				&& (r.getLeft() == targetClipPt.getX() || r.getRight() == targetClipPt
						.getX()) &&

						targetClipPt != sourceClipPt) {
			boolean keepGoing = true;

			int result = -1;

			while (points == null && keepGoing) {
				keepGoing = false;

				ArrayList botPoints = new ArrayList();
				ArrayList topPoints = new ArrayList();

				botPoints.add(sourceClipPt);
				botPoints.add(new TSConstPoint(sourceClipPt.getX(), botR
						.getBottom()));
				botPoints.add(new TSConstPoint(targetClipPt.getX(), botR
						.getBottom()));
				botPoints.add(targetClipPt);

				// r doubles as the collision output, so after a hit it holds the obstacle bounds.
				result = detectSegmentCollision(srcNode, fromPoint, tgtNode,
						toPoint, botPoints, r);

				// An inner hit grows the obstacle by 10 and widens the lower band; the loop
				// repeats while either band grew.
				if (result > 0 && result < 4) {
					// expand r
					r.setWidth(r.getWidth() + 10);
					r.setHeight(r.getHeight() + 10);

					if (!botR.contains(r)) {
						keepGoing = true;
						botR.merge(r);
					}
					botPoints = null;
				}

				topPoints.add(sourceClipPt);
				topPoints.add(new TSConstPoint(sourceClipPt.getX(), topR.getTop()));
				topPoints.add(new TSConstPoint(targetClipPt.getX(), topR.getTop()));
				topPoints.add(targetClipPt);

				result = detectSegmentCollision(srcNode, fromPoint, tgtNode, 
						toPoint, topPoints, r);

				// The upper band grows by only 4 per hit.
				if (result > 0 && result < 4) {
					// expand r
					r.setWidth(r.getWidth() + 4);
					r.setHeight(r.getHeight() + 4);

					if (!topR.contains(r)) {
						keepGoing = true;
						topR.merge(r);
					}
					topPoints = null;
				}

				// Picks the shorter clear route, the lower one on a tie; null when both failed and
				// neither band grew.
				if (botPoints != null
						&& (topPoints == null || !(calcLineLength(botPoints) > calcLineLength(topPoints))))
					points = botPoints;
				else
					points = topPoints;
			}
		}
		return points;
	}

	/**
	 * Tries the simple two-bend route first and returns it if clear; otherwise detours around the
	 * collision area above or below, widening the detour rects on each failed attempt.
	 */
	private static List calcBendPointsUTurn(TSConstPoint fromPoint, TSENode srcNode,
			TSConstPoint toPoint, TSENode tgtNode, TSConstRect r1, TSConstRect r2) {


		List points = calcBendPointsSimple(fromPoint, toPoint);

		TSRect collisionRect = new TSRect();
		int result = detectSegmentCollision(srcNode, fromPoint, tgtNode,
				toPoint, points, collisionRect);

		if (result == -1)
			return points;

		TSRect rect1 = new TSRect(collisionRect);
		TSRect rect2 = new TSRect(collisionRect);

		TSRect hitRect = new TSRect();
		points = null;

		while (points == null) {
			// Stops with null once the area to avoid covers either endpoint, since no detour can
			// clear it.
			if (collisionRect.contains(fromPoint))
				break;
			if (collisionRect.contains(toPoint))
				break;

			// calc top route
			List tPoints = null;

			tPoints = new ArrayList();
			double x = (rect2.getLeft() + fromPoint.getX()) / 2;
			tPoints.add(new TSConstPoint(x, fromPoint.getY()));
			// The top route runs HIDDENRADIUS beyond rect2's top, between x positions halfway to
			// the obstacle on each side.
			tPoints.add(new TSConstPoint(x, rect2.getTop() + HIDDENRADIUS));

			x = (toPoint.getX() + rect2.getRight()) / 2;
			tPoints.add(new TSConstPoint(x, rect2.getTop() + HIDDENRADIUS));

			tPoints.add(new TSConstPoint(x, toPoint.getY()));

			boolean fits = true;

			result = detectSegmentCollision(srcNode, fromPoint, tgtNode,
					toPoint, tPoints, hitRect);

			// A hit not already inside rect2 means the detour can still grow, so another pass is
			// worthwhile.
			if (result != -1) {
				if (!rect2.contains(hitRect))
					fits = false;

				tPoints = null;
				rect2.merge(hitRect);
			}

			// calc bottom route
			List bPoints = new ArrayList();
			x = (fromPoint.getX() + rect1.getLeft()) / 2;
			bPoints.add(new TSConstPoint(x, fromPoint.getY()));
			bPoints.add(new TSConstPoint(x, rect1.getBottom() - HIDDENRADIUS));

			x = (toPoint.getX() + rect1.getRight()) / 2;
			bPoints.add(new TSConstPoint(x, rect1.getBottom() - HIDDENRADIUS));

			bPoints.add(new TSConstPoint(x, toPoint.getY()));

			result = detectSegmentCollision(srcNode, fromPoint, tgtNode,
					toPoint, bPoints, hitRect);

			if (result != -1) {
				if (!rect1.contains(hitRect))
					fits = false;

				bPoints = null;
				rect1.merge(hitRect);
			}

			// With both clear, compares lengths after subtracting each rect's width and keeps the
			// smaller.
			if (tPoints != null && bPoints != null)
				if (calcLineLength(tPoints) - collisionRect.getWidth() < calcLineLength(bPoints)
						- rect1.getWidth())
					points = tPoints;
				else
					points = bPoints;
			else if (tPoints != null)
				points = tPoints;
			else if (bPoints != null)
				points = bPoints;
			else if (fits)// no room left to grow, give up
				return null;
			else {
				collisionRect.merge(rect2);
				collisionRect.merge(rect1);
			}
		}

		return points;
	}

	/**
	 * Sums straight distances between consecutive points, e.g. (0,0),(3,0),(3,4) gives 7; null
	 * gives 0.0. A non-null list must hold at least one point.
	 */
	private static double calcLineLength(List points) {
		if (points == null)
			return 0.0;

		Iterator i = points.iterator();

		TSConstPoint fromPoint = (TSConstPoint) i.next();

		double length = 0.0;

		while (i.hasNext()) {
			TSConstPoint toPoint = (TSConstPoint) i.next();

			length += fromPoint.distance(toPoint);

			fromPoint = toPoint;
		}

		return length;
	}


	/**
	 * Walks the segments srcPt, points..., tgtPt; index i names the segment ending at points[i],
	 * and points.size() names the last segment into tgtPt. Returns the first index that hits a
	 * node or a parallel edge, with the hit bounds in collisionRect, or -1.
	 */
	private static int detectSegmentCollision(TSENode srcNode,
			TSConstPoint srcPt, TSENode tgtNode, TSConstPoint tgtPt,
			List points, TSRect collisionRect) {
		GraphExt graph ;
		// The graph comes from the source node's Tomahawk, or the target's when there is no source
		// node, so at least one node must be a non-null JCNode.
		if (srcNode != null)
			graph = ((JCNode) srcNode).getTomahawk().getGraph();
		else
			graph = ((JCNode) tgtNode).getTomahawk().getGraph();

		TSConstPoint fromPoint = srcPt;
		TSConstPoint toPoint = srcPt;

		int index = -1;

		TSRect r = new TSRect();

		for (int i = 0; i <= points.size(); i++) {
			fromPoint = toPoint;
			if (i < points.size())
				toPoint = (TSConstPoint) points.get(i);
			else
				toPoint = tgtPt;

			r = new TSRect(fromPoint, toPoint);

			TSEHitTesting ht = graph.getGraphWindow().getHitTesting();

			List nodes = new Vector();

			ht.findObjectsIntersectingRect(r, graph, false, nodes, null, null,
					null, null, null, null, null);

			boolean newRect = true;
			for (int x = 0; nodes != null && x < nodes.size(); x++) {
				TSENode theNode = (TSENode) nodes.get(x);

				// The edge's own end nodes and any node containing the target point never count as
				// obstacles.
				if (srcNode != null && theNode == srcNode)
					continue;
				if (tgtNode != null && theNode == tgtNode)
					continue;
				if (theNode.getBounds().contains(tgtPt))
					continue;

				if (newRect) {
					r = new TSRect(theNode.getBounds());
					newRect = false;
				} else
					r.merge(theNode.getBounds());
			}

			// Make sure we don't collide or run in parallel with an existing edge
			if (newRect == false) {
				collisionRect.setBounds(r);

				// 0'th point means right away before we start
				index = i;

				break;
			} else {
				// Segments within 0.01 in y count as horizontal; the rect is thickened by 1 across
				// the segment so a zero-height or zero-width segment still has area.
				boolean horizontal = Math.abs(fromPoint.getY() - toPoint.getY()) < 0.01;
				r.setBounds(fromPoint, toPoint);

				if (horizontal)
					r.setHeight(r.getHeight() + 1.0);
				else
					r.setWidth(r.getWidth() + 1.0);

				TSConstRect trim = r.intersection(fromPoint.getX(), fromPoint
						.getY(), toPoint.getX(), toPoint.getY());

				Iterator it = ht.getEdgeListAt(trim, 
						graph, false).iterator();

				List otherEdges = new ArrayList();

				TSRect edgeR = new TSRect();

				while (it.hasNext()) {
					TSEEdge teEdge = (TSEEdge) it.next();

					// Edges from the same source node are ignored, so sibling edges may share a
					// path.
					if (teEdge.getSourceNode() == srcNode)
						continue;

					otherEdges.addAll(teEdge.pathEdges());

					for (Iterator piter = teEdge.pathEdges()
							.iterator(); piter.hasNext();) {
						TSPEdge testEdge = (TSPEdge) piter.next();

						boolean horizontal2 = testEdge.getSourcePoint()
								.getY() == testEdge.getTargetPoint().getY();

						edgeR = new TSRect(testEdge.getBounds());

						// Each path segment's rect gets the segment rect's thickness plus 1 across
						// its direction before testing.
						if (horizontal2)
							edgeR.setHeight(r.getHeight() + 1.0);
						else
							edgeR.setWidth(r.getWidth() + 1.0);

						// Only edges running the same way as the segment collide; crossings are
						// allowed, as are edges whose rect holds the target point.
						if (edgeR.intersects(r) && horizontal2 == horizontal
								&& !edgeR.contains(tgtPt)) {
							if (newRect) {
								r = new TSRect(edgeR);
								newRect = false;

							} else
								r.merge(testEdge.getBounds());
						}
					}
				}

				if (newRect == false) {
					collisionRect.setBounds(r);

					// 0'th point means right away before we start
					index = i;

					break;
				}
			}

			//previous segment is ok
		}

		return index;
	}

	/**
	 * Hidden edges use inside() on the given rect instead of the path test.
	 */
	public boolean intersects(double x, double y, double x1, double y1) {
		if (!hidden)
			return super.intersects(x, y, x1, y1);
		else {
			TSConstRect r = new TSConstRect(x, y, x1, y1);

			return inside(r);
		}
	}

	/**
	 * In read-only trace mode, edges outside the trace tree set are never hit. Hidden edges are
	 * hit through their end stubs, the bubbles at each stub's end, or the band joining a side's
	 * two bubbles.
	 */
	public boolean intersects(TSConstRect test) {
		if (getTomahawk() != null &&
				getTomahawk().isReadOnly() &&
				getTomahawk().isTraceMode() &&
				(getTomahawk().getTraceTreeSet() == null
				|| !getTomahawk().getTraceTreeSet().contains(this)))
			return false;

			if (!hidden)
				return super.intersects(test);
			else {
				TSConstPoint src = getSourcePoint();
				TSConstPoint tgt = getTargetPoint();

				if (test.intersects(src.getX(), src.getY(), src.getX() + HIDDENLEN, src.getY())
						|| test.intersects(tgt.getX(), tgt.getY(), tgt.getX() - HIDDENLEN, tgt.getY()))
						return true;

					boolean rValue = false;
						for (int i = 0; i < 2 && rValue == false; i++) {
							TSConstPoint buble = null;
							TSConstPoint bublep2 = null;

							if (i == 0) {
								// Source side: first bubble at the end of the stub, second
								// hidden-left-length further right; target side mirrored with the
								// hidden right length.
								buble = new TSConstPoint(src.getX()
										+ HIDDENLEN, src
										.getY());
								bublep2 = new TSConstPoint(buble.getX()
										+ getHiddenLeftLen(), buble.getY());
							} else {
								bublep2 = new TSConstPoint(tgt.getX()
										- HIDDENLEN, tgt
										.getY());
								buble = new TSConstPoint(bublep2.getX()
										- getHiddenRightLen(), bublep2.getY());
							}

							for (int b = 0; b < 2 && rValue == false; b++) {
								TSConstPoint testBuble = buble;
								if (b == 1)
									testBuble = bublep2;

								// Only rects reaching the bubble's bounding square go on to the
								// distance check.
								if (test.intersects(testBuble.getX()
										- HIDDENRADIUS, testBuble.getY()
										- HIDDENRADIUS, testBuble.getX()
										+ HIDDENRADIUS, testBuble.getY()
										+ HIDDENRADIUS)) {
									double bubleWidth = HIDDENRADIUS;
									double bubleHeight = bubleWidth;
									double deltaX = Math
											.abs(testBuble.getX()
													- test.getCenterX())
													- test.getWidth() / 2.0;

											double deltaY = Math
													.abs(testBuble.getY()
															- test.getCenterY())
															- test.getHeight() / 2.0;
											deltaX = Math.min(0.0, deltaX);

											deltaY = Math.min(0.0, deltaY);

											double distance = Math
													.sqrt((deltaX * deltaX)
															+ (deltaY * deltaY));

											if (distance <= bubleHeight)
												rValue = true;
								}
							}

							// The band between a side's two bubbles counts too, when they are at
							// different x.
							if (rValue == false
									&& buble.getX() != bublep2.getX())
								if (test.intersects(new TSConstRect(buble.getX(), buble
										.getY()
										+ HIDDENRADIUS, bublep2.getX(),
										bublep2.getY() - HIDDENRADIUS)))
										rValue = true;
						}

					return rValue;
			}

	}

	/**
	 * Not hidden gives 0; an edge that already has an id keeps it; otherwise a new id is
	 * allocated.
	 */
	private int getNextHiddenID(boolean isHidden) {
		if (isHidden == false)
			return 0;
		else if (getHiddenID() > 0)
			return getHiddenID();
		else
			return getNextHiddenID();
	}

	/**
	 * Returns the lowest unused id below the current maximum among ids under 100, else maximum +
	 * 1; e.g. ids 0,1,3 give 2, and ids 0,1,2 give 3. Ids of 100 or more only raise the maximum.
	 */
	private int getNextHiddenID() {
		int hiddenID[] = new int[100];

		for (int i = 0; i < hiddenID.length; i++)
			hiddenID[i] = 0;

		int maxID = 0;

		for (Object obj : getTomahawk().getGraph().edges()) {
			if (obj instanceof JCEdge) {
				int id = ((JCEdge) obj).getHiddenID();

				maxID = Math.max(maxID, id);
				if (id < hiddenID.length)
					hiddenID[id] = 1;
			}
		}

		for (int i = 1; i < hiddenID.length; i++) {
			if (i < maxID && hiddenID[i] == 0)
				return i;
		}

		return maxID + 1;
	}

	/**
	 * Sets only the flag: no id change, rerouting or repaint.
	 */
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
	
	public boolean getHidden(){
		return this.hidden;
	}
	public void setSource(int source){
		this.source = source;
	}
	
	public void setTarget(int target){
		this.target = target;
	}

	/**
	 * Applies the new state and one shared id to every edge on this source connector, invalidating
	 * each edge's bounds before and after because hidden and visible bounds differ.
	 */
	public void setHiddenValue(boolean hidden) {

		this.hidden = hidden;

		int hiddenID = getNextHiddenID(this.hidden);

		Vector edges = getHiddenGroup();

		for (int i = 0; edges != null && i < edges.size(); i++) {
			JCEdge edge = (JCEdge) edges.get(i);

			getTomahawk().getGraphWindow().addInvalidRegion(edge.getBounds());
			edge.setHidden(this.hidden, hiddenID);
			getTomahawk().getGraphWindow().addInvalidRegion(edge.getBounds());
		}
	}

	/**
	 * Collects the JCEdges leaving the source node from the same source connector, this edge
	 * included; requires a source node.
	 */
	private Vector getHiddenGroup() {
		Vector edges = new Vector();

		// Get all outedges from this source node that emanate from this
		// connector
		Iterator list = null;
			list = getSourceNode().outEdges().iterator();

		while (list.hasNext()) {
			Object obj = list.next();

			if (obj instanceof JCEdge)
				if (((JCEdge) obj).getSourceConnector() == getSourceConnector())
					edges.add(obj);
		}

		// Null when no edge leaves this connector
		if (edges.size() == 0)
			edges = null;

		return edges;
	}

	/**
	 * Rerouting follows so a hidden edge drops its bends, and labels are rebuilt.
	 */
	public void setHidden(boolean newHidden, int hiddenID) {
		hidden = newHidden;
		this.hiddenID = hiddenID;

		setBendPoints();
	}

	public int getHiddenID() {

		return hiddenID;
	}

	public boolean isHidden() {
		return hidden;
	}

	/**
	 * Gives every edge in the group the text, which resets its measured widths and relabels it;
	 * the group must be non-empty.
	 */
	public void setHiddenGroupText(String hiddenText) {
		Vector edges = getHiddenGroup();

		for (int i = 0; i < edges.size(); i++) {
			JCEdge edge = (JCEdge) edges.get(i);

			edge.setHiddenTextValue(hiddenText);
			getTomahawk().getGraphWindow().addInvalidRegion(edge.getBounds());
		}

		getTomahawk().getGraphWindow().repaintNow();
	}

	public void setUi(JCUI ui) {
		this.ui = ui;
	}

	/**
	 * During init returns the loaded JCUI unchanged; otherwise copies the live UI's class name,
	 * colour, anti-aliasing, arrow and bend settings into it, and constructEdge later instantiates
	 * the UI from that class name.
	 */
	public UIExt getUi() {
		if(this.isGraphInit){
			return ui;
		}
		
		if (ui == null){
			ui = new JCUI();
		}

		TSEObjectUI tseUI = getUI();

		if (tseUI instanceof TSEEdgeUI) {
			TSEEdgeUI ui = (TSEEdgeUI) tseUI;

			this.ui.setName(ui.getClass().getName());
			this.ui.setLineColor(ui.getLineColor().toString());
			this.ui.setAntiAliasing(ui.isUsingAntiAliasing());
			this.ui.setArrowWidth(ui.getArrowWidth());
			this.ui.setArrowHeight(ui.getArrowHeight());
			this.ui.setArrowType(ui.getArrowType());

			this.ui.setBendWidth(ui.getBendWidth());
			this.ui.setBendHeight(ui.getBendHeight());

		}
		this.ui.setIsEdgeUI(true);
		return this.ui;
	}

	/**
	 * Id of the live source node, which must be a JCNode.
	 */
	public int getSource() {

		return ((JCNode) this.getSourceNode()).getId();

	}

	public int getTarget() {

		return ((JCNode) this.getTargetNode()).getId();

	}

	/**
	 * Used for both the edge's geometry and each label's geometry.
	 */
	protected GeometryExt getGeometryInstance(){
		return new JCGeometry();
	}
	
	public void setGeometry(JCGeometry geo) {
		this.geometry = geo;
	}

	/**
	 * During init returns the loaded geometry; otherwise records visibility, both connector ids,
	 * the centre of every path node as a bend point and label geometry. Only the last label in
	 * labels() ends up stored.
	 */
	public GeometryExt getGeometry() {
		if(this.isGraphInit){
			return geometry;
		}
		
		if (geometry == null)
			geometry = getGeometryInstance();

		// Both connectors are cast to JCConnector.
		geometry.setVisible(isVisible());

		((JCGeometry) geometry).setSourceConnector(((JCConnector) getSourceConnector())
				.getId());
		((JCGeometry) geometry).setTargetConnector(((JCConnector) getTargetConnector())
				.getId());

		Vector<JCPoint> points = new Vector<JCPoint>();

		ListIterator iterator = pathNodes().listIterator();
		TSPNode node;
		while (iterator.hasNext()) {
			node = (TSPNode) iterator.next();
			JCPoint point = new JCPoint();
			point.setX(node.getCenterX());
			point.setY(node.getCenterY());
			points.add(point);

		}

		((JCGeometry) geometry).setPoint(points);

		ListIterator listIterator = labels().listIterator();

		JCEdgeLabel edgeLabel = null;

		TSEdgeLabel label;
		while (listIterator.hasNext()) {

			label = (TSEdgeLabel) listIterator.next();
			edgeLabel = new JCEdgeLabel();

			edgeLabel.setText(label.getText());

			GeometryExt edgeLabelGeometry = getGeometryInstance();

			edgeLabelGeometry.setWidth(label.getWidth());
			edgeLabelGeometry.setHeight(label.getHeight());
			edgeLabelGeometry.setVisible(label.isVisible());
			edgeLabelGeometry.setFractionOffsetX(label.getLocalOffsetX());
			edgeLabelGeometry.setFractionOffsetY(label.getLocalOffsetY());
			edgeLabelGeometry.setDistanceOffsetX(label.getOffsetX());
			edgeLabelGeometry.setDistanceOffsetY(label.getOffsetY());

			edgeLabel.setGeometry(edgeLabelGeometry);

		}

		((JCGeometry) geometry).setEdgeLabel(edgeLabel);
		((JCGeometry) geometry).setIsEdgeGeometry(true);
		return geometry;
	}

	/**
	 * For a hidden edge the bounds span both stubs and bubbles and extend HIDDENLEN in y beyond
	 * the endpoints; visible edges get the library bounds widened by 5 left and right.
	 */
	public TSConstRect getBounds() {
		TSConstRect r = null;

		if (isHidden()) {
			TSConstPoint src = getSourcePoint();
			TSConstPoint tgt = getTargetPoint();

			double srcw = 0.0;
			double tgtw = 0.0;

			if (getSourceConnector() != null)
				srcw = getSourceConnector().getWidth() / 2.0;
			if (getTargetConnector() != null)
				tgtw = getTargetConnector().getWidth() / 2.0;

			double rightLen = getHiddenLeftLen();
			double leftLen = getHiddenRightLen();

			// Without a measured width, estimates 10 per character, or 10 or 20 for a one- or
			// two-digit id; the source side adds 30, so text "ABC" gives 30 and 60.
			if (leftLen == 0) {
				if (getHiddenText() == null)
					leftLen = (getHiddenID() > 9) ? 20 : 10;
				else
					leftLen = (getHiddenText().length() * 10);

				rightLen = leftLen + 30;
			}

			double sourceBubleRight = src.getX() + HIDDENLEN
					+ HIDDENRADIUS + rightLen;
			double targetBubleLeft = tgt.getX() - HIDDENLEN
					- HIDDENRADIUS - leftLen;
			double top = Math.max(src.getY(), tgt.getY()) + HIDDENLEN;
			double bot = Math.min(src.getY(), tgt.getY())
					- HIDDENLEN;

			double minLeft = Math.min(targetBubleLeft, src.getX()) - srcw;
			double maxRight = Math.max(sourceBubleRight, tgt.getX()) + tgtw;

			r = new TSConstRect(minLeft, bot, maxRight, top);
		} else {
			TSConstRect b = super.getBounds();

			// Widen the bounds by 5 on each side.
			r = new TSConstRect(b.getLeft() - 5.0, b.getTop(), b.getRight()
					+ 5.0, b.getBottom());
		}

		return r;
	}
	
	public JCLogicCheckerNode getLogicNode(){
		return logicNode;
	}
	
	public void setLogicNode(JCLogicCheckerNode node) {
		logicNode = node;
	}


	/**
	 * Repaints the edge area after selection changes, when a graph window exists.
	 */
	public void setSelected(boolean flag) {
		super.setSelected(flag);
		if (getTomahawk() != null && getTomahawk().getGraphWindow() != null)
			getTomahawk().getGraphWindow().addInvalidRegion(getBounds());
	}

	/**
	 * True as soon as a selected JCEdge's hidden state matches checkForHiddenState.
	 */
	static public boolean hasSelectedEdges(GraphExt graph,
			boolean checkForHiddenState) {
		Iterator list = graph.selectedEdges().iterator();

		boolean rValue = false;

		while (rValue == false && list.hasNext()) {
			Object obj = list.next();

			if (obj instanceof JCEdge && ((JCEdge) obj).isSelected())
				if (((JCEdge) obj).isHidden()
						&& checkForHiddenState)
					rValue = true;
				else
				if (!((JCEdge) obj).isHidden()
						&& !checkForHiddenState)
					rValue = true;
		}

		return rValue;
	}

	public String getHiddenText() {
		return hlText;
	}

	public void setHiddenText(String text) {
		hlText = text;
	}

	/**
	 * Zeroing the widths makes bounds and labels fall back to estimates until new widths are set.
	 */
	public void setHiddenTextValue(String text) {
		hlText = text;
		hlLeftLen = 0.0;
		hlRightLen = 0.0;
		setEdgeLabels();
	}

	/**
	 * Includes this edge; 0 when no group is found.
	 */
	public int getHiddenCount() {
		if (getHiddenGroup() == null)
			return 0;
		else
			return getHiddenGroup().size();
	}

	public void setHiddenLeftLen(double len) {
		hlLeftLen = len;
	}

	public void setHiddenRightLen(double len) {
		hlRightLen = len;
	}

	public double getHiddenLeftLen() {
		return hlLeftLen;
	}

	public double getHiddenRightLen() {
		return hlRightLen;
	}

	/**
	 * Falls back to the owning JCGraph's Tomahawk; null when neither is available.
	 */
	public Tomahawk getTomahawk() {
		if (tomahawk != null)
			return tomahawk;
		else if (this.getOwner() instanceof JCGraph)
			return ((JCGraph) this.getOwner()).getTomahawk();
		else
			return null;
	}

	/**
	 * Drops references to the app, UI, label, geometry, logic node, dialog and hidden text,
	 * clearing the UI, label and geometry first.
	 */
	public void clearReferences() {
		tomahawk = null;

		if (ui != null) {
			ui.clearReferences();
			ui = null;
		}

		if (currentEdgeLabel != null) {
			currentEdgeLabel.clearReferences();
			currentEdgeLabel = null;
		}

		if (geometry != null) {
			geometry.clearReferences();
			geometry = null;
		}

		logicNode = null;
		attrDialog = null;
		hlText = null;

	}

	// Path-level hit queries are stubbed out.

	public boolean isOverPathNode(TSConstPoint pt) {
		return false;
	}

	public java.util.List getPathEdgesTouchingBounds(TSConstRect r) {
		return null;
	}

	public java.util.List getPathEdgesInsideBounds(TSConstRect r) {
		return null;
	}

	public java.util.List getPathNodesTouchingBounds(TSConstRect r) {
		return null;
	}

	public java.util.List getPathNodesInsideBounds(TSConstRect r) {
		return null;
	}

	/**
	 * Repaints only on change, but always pushes the state to the target node.
	 */
	public void setLoopEdge(boolean isLoopEdge) {
		if (loopEdge != isLoopEdge) {
			loopEdge = isLoopEdge;
			getTomahawk().getGraphWindow().addInvalidRegion(getBounds());
		}

		if (getTargetNode() != null)
			((JCNode) getTargetNode()).setLoopNode(isLoopEdge);
	}

	public boolean isLoopEdge() {
		return loopEdge;
	}

	/**
	 * Error text of the source connector, or null without one.
	 */
	public String getErrorText() {
		if (getSourceConnector() != null)
			return ((JCConnector) getSourceConnector()).getErrorText();
		else
			return null;
	}

	public void getInspectorPropertyIDs(List properties) {

	}

	// Returns the reference text of a JCNode, or null for any other node.
	public String getNodeReference(TSNode theNode) {
		String nodeRef = null;

		if (theNode instanceof JCNode) {
			JCNode node = (JCNode) theNode;

			if (node.isAttributeReference() && node.isInputNode())
				nodeRef = node.getReferenceCalculate();
			else
				nodeRef = node.getReferenceValue();
		}

		return nodeRef;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Always rebuilt as "<systemName>.$<id>"; the field just keeps the last result.
	 */
	public String getJciID() {
		StringBuilder jciReference = new StringBuilder();

		jciReference.append(getTomahawk().getGraph().getSystemName() + ".$");

		jciReference.append(getId());

		if (!jciReference.toString().equals(jciID))
			jciID = jciReference.toString();

		return jciID;

	}

	public void setJciID(String jciID) {

	}

	public void setJciID(String jciID, boolean validate) {
		this.jciID = jciID;
	}

	public void setHiddenID(int hidID){
		this.hiddenID = hidID;
	}
	
	public void setId(int id) {
		this.id = id;

	}

	/**
	 * Assigns an id lazily: ids above 0 are kept; otherwise the library id is taken and replaced
	 * by EditorAppImpl.counter values until it is not in the object-id set. The id is not added to
	 * that set here.
	 */
	public int getId() {
		if(id>0){
			return id;
		}
		
		id = (int) getID();
		
		if (getTomahawk() != null) {
			while (getTomahawk()
					.getObjectIDsSet().contains(id))
				id = EditorAppImpl.counter++;
		}
		return id;

	}
	
	@SneakyThrows
	public Object clone() {
	  JCEdge aClone = null;
      
		aClone = (JCEdge) super.clone();
		
		// Zeroing the id makes getId assign the clone a fresh one, which is then registered in the
		// set and the map.
		aClone.setId(0);
		
		getTomahawk().getObjectIDsSet().add(aClone.getId());
		
		getTomahawk().getObjectIDsMap().put(aClone.getId(), aClone);
		
		aClone.setReference(aClone.getReferenceCalculate());
		
		// A hidden clone gets a newly allocated hidden id instead of joining the original's group.
		if(aClone.isHidden()){
			aClone.setHidden(aClone.isHidden(), getNextHiddenID());
		}
		

		return aClone;
		
      
    }
	
	 /**
	  * Returns the names of these thirteen getter methods, in the order listed.
	  */
	 public Vector get41AllowedMethods() {
	        Vector vMethods = new Vector();
	        String[] strMethods =  new String[] {"getId",
	        		"getSource","getTarget","getGeometry",
	        		"getUi","getReference","getHidden",
	        		"getHiddenID","getPriority","getSourceAttr",
	        		"getSourceRef","getTargetAttr","getTargetRef"};

	         for (int x = 0; x < strMethods.length; x++)
	            vMethods.add(strMethods[x]);

	         return vMethods;
	      }
	 

}
