package com.rennovio.lct.ui;

import com.rennovio.lct.JCLogicCheckerNode;
import com.rennovio.lct.JCNode;
import com.rennovio.lct.Tomahawk;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.editor.TSEColor;
import com.ralrotro.editor.TSTransform;
import com.ralrotro.editor.graphics.TSEGraphics;
import com.ralrotro.editorx.ui.TSEPolygonNodeUI;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.util.Iterator;
import java.util.List;

import javax.swing.text.StyleContext;

/**
 * 
 * 
 * L&T specific polygon node ui. This ui has common methods that have to be
 * extended to the L&T specific nodes.
 * 
 * 
 */
public class JCPolygonNodeUI extends TSEPolygonNodeUI {

	/**
	 * Returns red for loop nodes, magenta for nodes in the trace tree of a
	 * read-only tomahawk and black otherwise.
	 */
	@Override
    public TSEColor getBorderColor() {

		// A null owner JCNode falls through to black. The loop-node check wins over the trace-tree
		// check, so a loop node in a read-only trace tree is red, not magenta.
		if (getOwnerJCNode() != null) {

			if (getOwnerJCNode().isLoopNode()) {
				return TSEColor.red;
			} else {

				Tomahawk tomahawk = getOwnerJCNode().getTomahawk();
				if (tomahawk != null) {

					if (tomahawk != null
							&& tomahawk.isReadOnly()
							&& tomahawk.getTraceTreeSet() != null
							&& tomahawk.getTraceTreeSet().contains(

									getOwnerJCNode())) {

						return TSEColor.magenta;

					}
				}
			}
		}
		return TSEColor.black;
	}

	/*
	 * 
	 * This is invoked on every update of the UI. Overridden to include the logic
	 * nodes under the current node.
	 */
	@Override
	public TSConstRect getInvalidRegion(TSTransform transform,
			TSExpTransform expTransform) {

		// get the super's invalid region.
		TSConstRect inValidateArea = super.getInvalidRegion(transform,
				expTransform);

		// Logic nodes are painted by drawCommon at their own bounds, which may reach past this
		// node. Without this union, repaints would leave stale pixels there. Entries with null
		// bounds add nothing.
		List logicNodes = getLogicNodes();
		if (logicNodes != null) {

			Iterator iterator = logicNodes.iterator();
			while (iterator.hasNext()) {

				JCLogicCheckerNode logicNode = (JCLogicCheckerNode) iterator
						.next();
				TSConstRect logicNodeRect = logicNode.getBounds();
				if (logicNodeRect != null) {

					// union the logic node's bounds with the super's invalid
					// region
					inValidateArea = inValidateArea.union(logicNodeRect);
				}
			}

		}
		return inValidateArea;

	}

	/**
	 * This method draws the common features that are to be drawn for every node
	 * 
	 */
	public void drawCommon(TSEGraphics TSEGraphics) {
	

		// paint the logic nodes into the editor.
		List logicNodes = getLogicNodes();

		if (logicNodes != null) {

			Iterator iterator = logicNodes.iterator();
			while (iterator.hasNext()) {

				JCLogicCheckerNode logicNode = (JCLogicCheckerNode) iterator
						.next();
				logicNode.drawLogicError(TSEGraphics, logicNode.getBounds());

			}

		}
		
		// add text 
		if (((JCNode)getOwner()).getErrorText() != null) {
			
			// Error text is drawn in red at alpha 128 (about half opacity) and centered on the
			// node center.
			JCNode ownerNode = (JCNode)getOwner();
			
			Color 	oldColor = TSEGraphics.getColor();	
			Font	oldFont	 = TSEGraphics.getFont();
			
			Color transfucentRed = new Color(255, 0, 0, 128);
						
			
			TSEGraphics.setColor(transfucentRed);
				
			double  zoomLimit = 18;
			
			// font size follows the zoom of the view
			float fontHeight = (float)Math.abs(zoomLimit * 
								TSEGraphics.getTSTransform().getScaleX());				
			
			Font errorFont	  = getFont().getFont().deriveFont(fontHeight);
			
			TSEGraphics.setFont(errorFont);
			
			FontMetrics fontMetrics = TSEGraphics.getFontMetrics();	
			
			// Ascent minus leading and descent gives the glyph body height. Adding half of it to
			// the center Y puts the baseline so the text sits vertically centered on the node
			// center.
			int textHeight = fontMetrics.getAscent() - fontMetrics.getLeading() - fontMetrics.getDescent();
					
			TSConstPoint centerPoint =  ownerNode.getLocalCenter();
			
			
			Point centerText = TSEGraphics.
					   getTSTransform().
					   pointToDevice(centerPoint);			
					   
			TSEGraphics.drawString(ownerNode.getErrorText(),
								   (int)(centerText.getX() - 
										 (fontMetrics.stringWidth(ownerNode.getErrorText()) / 2)), 
							 	   (int)(centerText.getY() + 
							 			((textHeight / 2))));		
									
	
			// Restores font and color so later drawing on the same graphics is unaffected.
			TSEGraphics.setFont(oldFont);		
			TSEGraphics.setColor(oldColor);

		}		
		
				

	}

	/**
	 * 
	 * @return the logic nodes of the owner node
	 */
	private List getLogicNodes() {

		return ((JCNode) getOwnerNode()).getLogicNodes();
	}

	

	/*
	 * This method returns the connector corresponding to the point; effectively
	 * identifying a connector for the point that is closer to the
	 * prodided center.
	 */
	public TSConnector getNodeConnector(boolean right, TSConstPoint location) {

		JCNode ownerNode = (JCNode) getOwner();
		TSConnector closestConnector = null;

		// considering only the connectors since the point is the end point of a
		// connector
		Iterator iterator = ownerNode.connectors().iterator();
		// Because of the null test below, the first connector is always taken. The result is the
		// nearest connector at any distance.
		double minimumDistance = 5;

		while (iterator.hasNext()) {

			TSConnector nodeConnector = (TSConnector) iterator.next();
			/*
			 * find the distance between the current connector and the passed in
			 * point
			 */
			double distance = location.distance(
					nodeConnector.getLocalCenterX(), nodeConnector
							.getLocalCenterY());
			if (distance < minimumDistance || closestConnector == null) {
				if (nodeConnector != null) {
					closestConnector = nodeConnector;
					minimumDistance = distance;
				}
			}
		}// while
		/*
		 * Reject a connector on the left side when not looking for the right
		 * side, and a connector on the right side when looking for it.
		 */
		if (closestConnector != null) {

			// A negative proportional X offset is the left side. A connector at offset 0 is never
			// rejected here.
			if (((closestConnector.getProportionalXOffset() < 0) && !right)
					|| ((closestConnector.getProportionalXOffset() > 0) && right)) {
				closestConnector = null;
			}

		}

		/*
		 * When not looking for the right side, the point has to lie in the
		 * rightmost part of the node.
		 */

		if (!right && closestConnector != null) {
			// Example: left 0, width 100, x 85 gives 0.85, which passes; x 70 gives 0.70, which
			// rejects.
			if (((location.getX() - (ownerNode.getBounds().getLeft())) / (ownerNode
					.getBounds().getWidth())) < 0.80) {
				closestConnector = null;
			}

		}

		// Null when the node has no connectors or the closest one failed the side tests.
		return closestConnector;
	}

	/**
	 * Returns the width needed for the node's tag or text, at least 50.
	 */
	public double getTightWidth() {

		double preferredWidth = 50;

		JCNode ownerNode 		= (JCNode) getOwnerNode();
		
		String title = null;
		if (ownerNode != null) {

            title = (String) ownerNode.getTag();
            // For enum nodes with non-empty text the text wins over the tag. Otherwise the tag is
            // used, with the text only when there is no tag.
            if (title == null || ("enum".equalsIgnoreCase(ownerNode.getNodeType()) && 
            	(ownerNode.getText() != null && ownerNode.getText().length() > 0))) {
                
                title = ownerNode.getText();
            }
            if (title == null) title = "";
			
			// Default style context metrics need no Graphics, so the width is measured with the
			// unscaled font.
			FontMetrics fontMetrics = StyleContext.getDefaultStyleContext().getFontMetrics(getFont().getFont());
            
			if (fontMetrics != null && title != null) {
				// Width gets 5% padding plus 15. Example: text 40 wide gives 57; text 20 wide
				// gives 36, raised to 50 below.
				preferredWidth = (fontMetrics.stringWidth(title) * 1.05) + (15);
			}
			// ensure that the min width returned is 50
			if (preferredWidth < 50) {
				preferredWidth = 50;
			}
		}
		return preferredWidth;
	}

    
	/**
	 * {@inheritDoc}
	 */
	public boolean isResizable() {
		return false;
	}   
	
   
    /**
	 * Utility method which casts the owner node to a <code>JCNode</code>. If
	 * the owner node cannot be cast to a <code>JCNode</code>, then null
	 * is returned.
	 * 
	 * @return a JCNode version of the owner node or null.
	 */
	public JCNode getOwnerJCNode() {

		if (getOwner() instanceof JCNode) {
			return (JCNode) getOwner();
		} else {
			return null;
		}
	}
}
