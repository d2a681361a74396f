/*
 * Draws a multiplexer node: a gray block, a yellow arrow for each connector flagged as specified,
 * a mode label, and a label per input (or the node's sequence number). All shapes are given in a
 * 0–100 percentage space of the node's bounds, and setPolygon maps them to device pixels with y
 * flipped, so 0 is the bottom edge. Each draw rebuilds arrowList with the outlines of the arrows
 * just painted. getNodeConnector hit-tests against that list, so it finds nothing before the first
 * draw and always reflects the most recent layout.
 */
package com.rennovio.lct.ui;

import com.rennovio.lct.JCConnector;
import com.rennovio.lct.JCGraph;
import com.rennovio.lct.JCNode;
import com.rennovio.lct.Tomahawk;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSPolygonShape;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.editor.TSEColor;
import com.ralrotro.editor.TSEFont;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.editor.TSTransform;
import com.ralrotro.editor.graphics.TSEGraphics;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JCMuxNodeUI extends JCPolygonNodeUI
{


	/**
	 * Base unit in percentage space; it sets arrow-head offsets and, multiplied by arrowHeight,
	 * the arrow width.
	 */
	private double blockSize = 5.0;
	/**
	 * Recomputed by every draw from the connector count; drawArrow reads it, so draw must set it
	 * before any arrow is built.
	 */
	private double arrowHeight = 5.0;
	private int arrowLength = 8;

	/**
	 * Scratch device coordinates, overwritten by each setPolygon call.
	 */
	private int[] xArray;
	private int[] yArray;
	/**
	 * Outlines of the arrows from the latest draw; null until draw first runs.
	 */
	private java.util.List arrowList;

	public JCMuxNodeUI()
	{
		super();
		setPolygon("[ 4 (0.0, 0.0) (0.0, 100.0) (100.0 100.0) (100.0 0.0)]");
		Font f = getFont().getFont();
		// Bold 18pt font; drawTitle resets the same size before scaling it to the zoom.
		setFont(new TSEFont(f.deriveFont(Font.BOLD, 18.0f)));
	}
	
	public void reset()
	{
		super.reset();
	}
	
	public void copy(TSEObjectUI source)
	{
		super.copy(source);
		// The source must be a JCMuxNodeUI, or this cast throws ClassCastException.
		JCMuxNodeUI src = (JCMuxNodeUI)source;
		setJustification(src.getJustification());
	}

	public void draw(TSEGraphics graphics)
	{
		TSENode n = getOwnerNode();
		if(n == null)
			return;
		// A fresh list, so outlines from an earlier layout cannot answer hit tests.
		arrowList = new ArrayList();
		JCNode node = (JCNode)getOwner();
		
		int nInputs = node.getNumberOfInputs();
		int maxConn = Math.max(nInputs, node.getNumberOfOutputs());
		// Height of the gray block in percent, rounded: 2 inputs gives 100*2/3.5+0.5 = 57.6, so
		// 57; 0 inputs gives 0.
		int topHeight = (int)(100.0 * nInputs / (nInputs + 1.5) + 0.5);
		double nodeHeight = 100.0;
		double nodeWidth = 100.0;
		// More connectors make thinner arrows: maxConn 2 gives 20/4.5 = 4.44, so arrowWidth is
		// 5*4.44 = 22.2.
		arrowHeight = 100.0 / blockSize / (maxConn + 2.5);
		double arrowWidth = blockSize * arrowHeight;
		
		drawBackgroundBox(graphics, topHeight);
		
		double yOffset = nodeHeight - blockSize * arrowHeight;
		List connList = node.connectors();
		Iterator connIter = connList.iterator();
		while(connIter.hasNext())
		{
			TSConnector conn = (TSConnector)connIter.next();
			// Only connectors whose geometry reports specified get an arrow and an entry in
			// arrowList.
			boolean isIn = ((JCConnector)conn).getGeometry().getSpecified();
			if(conn != null && isIn)
			{
				drawArrow(graphics, conn, topHeight);				
			}
		}
		

		// The mode label is anchored at x 0 and y 100, the far end of the height range measured
		// from getBottom.
		drawArrowText(graphics, 0, nodeHeight, Tomahawk.getResources().getString("string.Mode"));

		
		drawTitle(graphics);

		// Runs last, so the shared decorations paint over the arrows and labels.
		drawCommon(graphics);
	}

	
	private void drawBackgroundBox(TSEGraphics graphics, int topHeight)
	{
		// Transparency is switched off only while the block is filled, then restored to its
		// previous value.
		boolean isOldTransparent = isTransparent();
		setTransparent(false);
		Polygon poly = new Polygon();
		poly.addPoint( 17 , 0); 
		poly.addPoint( 17 , topHeight); 
		poly.addPoint( 83 , topHeight); 
		poly.addPoint( 83 , 0); 
		setPolygon(graphics, poly, TSEColor.gray);
		setTransparent(isOldTransparent);
	}
	
	/**
	 * Appends 7 points (i from 0 to 6) along a quarter ellipse around (cx, cy) with radii a and b.
	 * With inverse set, the points run from (cx, cy+b) to (cx+a, cy), so the outline continues in
	 * the right order.
	 */
	private void plotArc(List list, double cx, double cy, double a, double b, boolean inverse)
	{
		int sectorsNum = 6;
		for(int i = 0; i <= sectorsNum; i++)
		{
			double angle = Math.PI / 2.0 * i / sectorsNum;
			if(inverse) 
				angle = Math.PI / 2.0 - angle;
			list.add(new TSConstPoint(a * Math.cos(angle) + cx, b * Math.sin(angle) + cy));
		}
	}

	private void setPolygon(TSEGraphics graphics, Polygon pl, TSEColor color)
	{
		// Device rectangle of the node; each percentage point is scaled into it.
		Rectangle rect = graphics.getTSTransform().boundsToDevice(getOwnerNode().getLocalBounds());
		
		xArray = new int[pl.npoints];
		yArray = new int[pl.npoints];
		for (int p1 = 0; p1 < pl.npoints; p1++)
		{
			int x = pl.xpoints[p1];
			int y = pl.ypoints[p1];
			
			// For example x 17 on a 200-pixel-wide rect starting at 10 gives 10 + 0.17*200 = 44.
			xArray[p1] = (int)(rect.getX() + x / 100.0 * rect.width);
			// Subtracting from the bottom flips y, so percentage y 0 lands on the rect's lower
			// edge.
			yArray[p1] = (int)(rect.getY() + rect.height - y / 100.0 * rect.height);
		}

		Color oldColor = graphics.getColor();
										
		if (color != null)
		{
			graphics.setColor(color);
		}
		// Fills in the given color, or in the current color when color is null, then outlines in
		// black and restores the caller's color.
		graphics.fillPolygon(xArray, yArray, pl.npoints);
		graphics.setColor(Color.black);
		graphics.drawPolygon(xArray, yArray, pl.npoints);
		graphics.setColor(oldColor);
		
	}

	private void setPolygon(TSEGraphics graphics, java.util.List pl, TSEColor color)
	{
		Rectangle rect = graphics.getTSTransform().boundsToDevice(getOwnerNode().getLocalBounds());

		xArray = new int[pl.size()];
		yArray = new int[pl.size()];
		for (int p1 = 0; p1 < pl.size(); p1++)
		{
			TSConstPoint p = (TSConstPoint)pl.get(p1);

			// Coordinates are cut to int before scaling, so a percent value of 52.5 is drawn at
			// 52.
			int x = (int)p.getX();
			int y = (int)p.getY();
			
			xArray[p1] = (int)(rect.getX() + x / 100.0 * rect.width);
			yArray[p1] = (int)(rect.getY() + rect.height - y / 100.0 * rect.height);
		}

		Color oldColor = graphics.getColor();
										
		if (color != null)
		{
			graphics.setColor(color);
		}
		graphics.fillPolygon(xArray, yArray, pl.size());
		graphics.setColor(Color.black);
		graphics.drawPolygon(xArray, yArray, pl.size());
		graphics.setColor(oldColor);
		
	}
	
	private void drawArrow(TSEGraphics graphics,  TSConnector conn, int topHeight)
	{
		double anchorX = 0.0;
		// Proportional y offset −0.5..0.5 maps to 0..100; an offset of 0.2 gives 70.
		double anchorY = conn.getProportionalYOffset() * 100.0 + 50.0;
		double arrowWidth = blockSize * arrowHeight;
		// Connectors at proportional x 0.4 or more anchor at the right edge; all others anchor at
		// x 17.
		if(conn.getProportionalXOffset() >= 0.4)
		{
			anchorX = 100.0;
		}
		else 
		{
			anchorX = 17.0;
		}
		
		List list = new ArrayList();
		// Scales the half-width of the curved arrow's head and shaft around x 50.
		double ratio = 0.667;
        // A connector above the gray block gets a curved arrow. It runs from the top-left corner
        // (0, 100) through two quarter ellipses down to a tip at (50, topHeight), on the block's
        // edge; anchorX is not used on this path.
        if(anchorY > topHeight)
        {
        	
        	double cx1 = 50.0 - blockSize * 2.0;
        	double cy1 = 100.0 - arrowWidth * 1.0;
        	list.add(new TSConstPoint(0.0, 100.0));
        	plotArc(list, cx1, cy1, 50.0 + blockSize * ratio - cx1, 100.0 - cy1, true);
     
        	list.add(new TSConstPoint(50.0 + blockSize * ratio, topHeight + arrowWidth * 0.5));
        	list.add(new TSConstPoint(50.0 + blockSize * ratio * 2.0, topHeight + arrowWidth * 0.5));
    		list.add(new TSConstPoint(50.0, topHeight));
    		list.add(new TSConstPoint(50.0 - blockSize * ratio * 2.0, topHeight + arrowWidth * 0.5));
    		list.add(new TSConstPoint(50.0 - blockSize * ratio, topHeight + arrowWidth * 0.5));

    		plotArc(list, cx1, cy1, 50.0 - blockSize * ratio - cx1, 100.0 - cy1 - arrowWidth * 0.5, false);
    		list.add(new TSConstPoint(0.0, 100.0 - arrowWidth * 0.5));
     		
        }
		else
		{
			// Straight arrow whose tip sits on the anchor, with its head 5 units long and its
			// shaft reaching 17 units left. With arrowWidth 22.2, the head is ±11.1 high and the
			// shaft ±5.55.
			list.add(new TSConstPoint(anchorX, anchorY));
			list.add(new TSConstPoint(anchorX - blockSize, anchorY + arrowWidth * 0.5));
			list.add(new TSConstPoint(anchorX - blockSize, anchorY + arrowWidth * 0.25));
			list.add(new TSConstPoint(anchorX - 17.0, anchorY + arrowWidth * 0.25));
			list.add(new TSConstPoint(anchorX - 17.0, anchorY - arrowWidth * 0.25));
			list.add(new TSConstPoint(anchorX - blockSize, anchorY - arrowWidth * 0.25));
			list.add(new TSConstPoint(anchorX - blockSize, anchorY - arrowWidth * 0.5));
		}
		
		setPolygon(graphics, list, TSEColor.yellow);
			
		// Keeps the connector together with the same point list that was painted, for
		// getNodeConnector.
		JCArrow arrow = new JCArrow(conn, new TSPolygonShape(list));
		arrow.shape.setOwner(getOwnerNode());
		arrowList.add(arrow);

	}

	private void drawArrowText(TSEGraphics graphics, double x, double y, String text)
	{
		TSENode n = getOwnerNode();
		Font oldFont = graphics.getFont();
		graphics.setFont(new TSEFont(oldFont.deriveFont(Font.PLAIN,9.0f)));
		
		// don't bother displaying text if it is < 4pixels
		if ((float)(9.0 * graphics.getTSTransform().getScaleX()) < 4.0f)
			return;
			
		graphics.setFont(getFont().getFont().deriveFont((float)(9.0 * graphics.getTSTransform().getScaleX())));

		double textY = n.getBottom() + y / 100.0 * n.getHeight() - 1.0;
		
		textY = graphics.getTSTransform().yToDevice(textY);
		// The label starts blockSize percent to the right of x.
		int textX = graphics.getTSTransform().xToDevice(n.getLeft() + (x + blockSize) / 100.0 * n.getWidth());


		FontMetrics fm = graphics.getFontMetrics();

		// Shifts the baseline down by ascent minus leading and descent, so the text hangs below
		// the anchor point.
		textY += fm.getAscent() - fm.getLeading() - fm.getDescent();
		
		Color color = graphics.getColor();
		graphics.setColor(TSEColor.black.getColor());
		graphics.drawString(text, textX, (int)Math.round(textY));
		graphics.setColor(color);

		graphics.setFont(oldFont);

	}

	private void drawTitle(TSEGraphics graphics)
	{
		JCNode n = (JCNode)getOwnerNode();
	
		// Labels may use at most 60% of the node's device width; below 6 pixels no title is drawn.
		float maxTextWidth = (float)(graphics.getTSTransform().boundsToDevice(getBounds()).getWidth() * 0.6);
		if(maxTextWidth < 6.0f)
			return;
		String s[] = new String[n.getNumberOfInputs()];
		for(int i = 0; i < s.length; i++)
		{
			// One label per input, from that input's mux value.
			s[i] = JCNode.intToMuxStr(n.getMuxInt(i));
		}
		Font oldFont = getFont().getFont();
		setFont(new TSEFont(oldFont.deriveFont(Font.BOLD,18.0f)));
		float justFontSize = (float)(18.0 * graphics.getTSTransform().getScaleX());

		if(justFontSize < 4.0f)
			return;
		Font justFont = this.getFont().getFont().deriveFont(justFontSize);

		graphics.setFont(justFont);
		FontMetrics m = graphics.getFontMetrics();
		int textX = graphics.getTSTransform().xToDevice(n.getLeft() + n.getWidth() / 2.0);
		// Not a position: half of this text height is added to each row's y so labels sit roughly
		// centred on their row.
		int textY = m.getAscent() - m.getLeading() - m.getDescent();

		Color color = graphics.getColor();
		graphics.setColor(TSEColor.black.getColor());
		int width;
		
		float oldFontSize = justFont.getSize();
		// When the owning graph shows sequences, only the sequence number is drawn, at top −
		// (1.5+N*0.5)*H/(1.5+N). With N 2 and H 100, that is 71.4 below the top.
		if(n.getOwner() instanceof JCGraph && ((JCGraph)n.getOwner()).isShowSequence())
		{
			graphics.setFont(justFont);
			String sn = Integer.toString(n.getSequence());
			width = m.stringWidth(sn);
			graphics.drawString(sn, textX - width / 2, graphics.getTSTransform().yToDevice(n.getTop() - (1.5 + n.getNumberOfInputs() * 0.5) * n.getHeight() / (1.5 + n.getNumberOfInputs())) + textY / 2);
		}
		else
		{
			for(int i = 0; i < s.length; i++)
			{
				graphics.setFont(justFont);
				// Device y of row i at top − (2+i)*H/(1.5+N); with N 2 and H 100, the rows fall
				// 57.1 and 85.7 below the top.
				int textLeft = graphics.getTSTransform().yToDevice(n.getTop() - (2.0 + i ) * n.getHeight() / (1.5 + n.getNumberOfInputs()));
				width = m.stringWidth(s[i]);
				if(width > maxTextWidth)
				{
					// shrink the font so the label fits the node width
					float holder = oldFontSize * maxTextWidth / width;
					if(holder < 4.0f)
						continue;
					graphics.setFont(justFont.deriveFont(holder));
					width = graphics.getFontMetrics().stringWidth(s[i]);
				}
				graphics.drawString(s[i], textX - width / 2, textLeft + textY / 2);
			}
		}
		graphics.setColor(color);
			
	}
	public double getTextOffsetX()
	{
		return 0.0;
	}
	public double getTextOffsetY()
	{
		// Centres the text block vertically inside the node.
		return (getOwnerNode().getHeight() - getTextHeight()) / 2.0;
	}
	
	/**
	 * Empty, so connectors get no separate drawing; the arrows from draw are the visible
	 * connectors.
	 */
	public void drawConnectors(TSEGraphics graphics)
	{
	
	}
	
	public void drawConnectors(TSEGraphics graphics, boolean isDrawTree, boolean selected)
	{
	
	}
	
	public void drawText(Graphics g, TSTransform transform)
	{
	
	}
	
	public TSConnector getNodeConnector(TSConstPoint pt)
	{
		TSConnector conn = null;
		
		if(arrowList == null)
			return conn;
		Iterator i = arrowList.iterator();
		// Returns the first arrow, in drawing order, whose outline contains pt; null before any
		// draw or on a miss.
		while(conn == null && i.hasNext())
		{
			JCArrow arrow = (JCArrow)i.next();
			if(arrow.shape.contains(pt))
				conn = arrow.connector;
		}
		return conn;
	}

	public TSConnector getNodeConnector(boolean copyToClipboard, TSConstPoint point)
	{
		TSConnector conn = getNodeConnector(point);
		// When copying, a hit on a connector at x offset exactly 0.5 is dropped; otherwise a hit
		// at −0.5 is dropped.
		if(conn != null)
			if((conn.getProportionalXOffset() == 0.5 && copyToClipboard)
				|| (conn.getProportionalXOffset() == -0.5 && !copyToClipboard))
				conn = null;

		return conn;
	}
	public TSEColor getDefaultFillColor()
	{
		// Light gray, RGB 204 each.
		return new TSEColor(0xCC, 0xCC, 0xCC);
	}

	/**
	 * Pairs a connector with the outline drawn for it, for hit testing.
	 */
	private class JCArrow
	{
		public JCArrow(TSConnector conn, TSPolygonShape shape)
		{
			connector = conn;
			this.shape = shape;
		}
		public TSConnector connector;
		public TSPolygonShape shape;
	}


}
