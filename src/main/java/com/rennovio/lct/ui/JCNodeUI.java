/*
 * Draws a generic node: a box across the middle 60% of the width, and a labelled arrow on the left
 * for every attribute with an input connector and on the right for every attribute with an output
 * connector. The title is the last dot-separated segment of the node text. Shapes use a 0–100
 * percentage space with y flipped by setPolygon. Each arrow outline is handed to its attribute
 * through addArrow, and getNodeConnector later asks the attributes to hit-test against those
 * outlines.
 */
package com.rennovio.lct.ui;

import com.rennovio.lct.JCAttribute;
import com.rennovio.lct.JCConnector;
import com.rennovio.lct.JCNode;
import com.rennovio.lct.Tomahawk;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSPolygonShape;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.editor.TSEColor;
import com.ralrotro.editor.TSEFont;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.editor.graphics.TSEGraphics;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JCNodeUI extends JCPolygonNodeUI
{

	private double blockSize = 5.0;
	/**
	 * Recomputed by draw before any arrow is built; drawArrow derives every arrow's width from it.
	 */
	private double arrowHeight = 5.0;
	/**
	 * Shaft length in units of blockSize: 8*5 = 40 percent.
	 */
	private int arrowLength = 8;

	private int[] xArray;
	private int[] yArray;

	public JCNodeUI()
	{
		super();
		setPolygon("[ 4 (0.0, 0.0) (0.0, 100.0) (100.0 100.0) (100.0 0.0)]");
		Font f = getFont().getFont();
		// Bold 10pt base font; drawArrowText and drawTitle derive a 9pt size from it scaled by the
		// zoom.
		setFont(new TSEFont(f.deriveFont(Font.BOLD, 10.0f)));
	}
	
	public void reset()
	{
		super.reset();
	}
	
	public void copy(TSEObjectUI source)
	{
		super.copy(source);
		// The source must be a JCNodeUI, or this cast throws ClassCastException.
		JCNodeUI src = (JCNodeUI)source;
		setJustification(src.getJustification());
	}

	public void draw(TSEGraphics graphics)
	{
		TSENode n = getOwnerNode();
		if(n == null)
			return;
		int maxConn = Math.max(((JCNode)getOwner()).getNumberOfInputs(), ((JCNode)getOwner()).getNumberOfOutputs());
		double nodeHeight = 100.0;
		double nodeWidth = 100.0;
		// For example maxConn 3 gives 20/4 = 5, so arrowWidth is 25.
		arrowHeight = 100.0 / blockSize / (maxConn + 1);
		double arrowWidth = blockSize * arrowHeight;
		
		drawBackgroundBox(graphics);
		
		double yOffset = nodeHeight - blockSize * arrowHeight;
		
		java.util.List inputList = ((JCNode)getOwner()).getAttribute();
		if(inputList != null)
		{
			Iterator inputIter = inputList.iterator();
			while(inputIter.hasNext())
			{
				JCAttribute attr = (JCAttribute)inputIter.next();
				if(attr.getInputConnectorObj() != null)
				{
					// Input arrows start at the left edge, at the height given by the connector's
					// proportional y offset.
					drawArrow(graphics, 0.0, attr.getInputConnectorObj().getProportionalYOffset() * 100.0 + 50.0, true, attr);
					yOffset -= blockSize * arrowHeight;
				}
			}
			
			// Output arrows start at x 55, so shaft 40 plus head 5 puts the tip on the right edge
			// at 100.
			double xOffset = 11.0 * blockSize;
			yOffset = nodeHeight - blockSize * arrowHeight;
			Iterator outputIter = inputList.iterator();
			while(outputIter.hasNext())
			{
				JCAttribute attr = (JCAttribute)outputIter.next();
				if(attr.getOutputConnectorObj() != null)
				{
					drawArrow(graphics, xOffset, attr.getOutputConnectorObj().getProportionalYOffset() * 100.0 + 50.0, false, attr);
					yOffset -= blockSize * arrowHeight;
				}
			}
		}

		drawTitle(graphics, nodeHeight);

		drawCommon(graphics);
	}

	private void drawBackgroundBox(TSEGraphics graphics)
	{
		boolean isOldTransparent = isTransparent();
		setTransparent(false);
		Polygon poly = new Polygon();
		poly.addPoint( 20 , 0);
		poly.addPoint( 20 , 100);
		poly.addPoint( 80 , 100);
		poly.addPoint( 80 , 0);
		setPolygon(graphics, poly, getFillColor());
		setTransparent(isOldTransparent);
	}
	
	private void drawArrow(TSEGraphics graphics, double anchorX, double anchorY, boolean isInput, JCAttribute attr)
	{
		double x = 0.0, y = 0.0;
		double arrowWidth = blockSize * arrowHeight;
		x = anchorX;
		// The outline starts at the top of the shaft. The shaft is ±0.2 of the width and the head
		// ±0.4, with the tip 45 units right of anchorX; width 25 gives a shaft ±5 and a head ±10.
		y = anchorY + 0.2 * arrowWidth;
		List list = new ArrayList();
		list.add(new TSConstPoint(x, y));
		x += arrowLength * blockSize;
		list.add(new TSConstPoint(x, y));
		y += 0.2 * arrowWidth;
		list.add(new TSConstPoint(x, y));
		x += blockSize;
		y -= 0.4 * arrowWidth;
		list.add(new TSConstPoint(x, y));
		x -= blockSize;
		y -= 0.4 * arrowWidth;
		list.add(new TSConstPoint(x, y));
		y += 0.2 * arrowWidth;
		list.add(new TSConstPoint(x, y));
		x -= arrowLength * blockSize;
		list.add(new TSConstPoint(x, y));
		
		TSEColor oldFillColor = getFillColor();
	
		String text = attr.getAttributeName();
		// A blank name sets the node's fill colour to red and shows the Deleted resource string;
		// the arrow itself is still filled pale yellow.
		if (text == null || text.trim().length() == 0)
		{
			setFillColor(TSEColor.red);
			text = Tomahawk.getResources().getString("string.Deleted");
		}
			

		//drawing the ui 
		setPolygon(graphics, list, TSEColor.paleYellow);
		// The label sits at the top of the shaft, shifted right by blockSize in drawArrowText.
		drawArrowText(graphics, anchorX, anchorY + 0.2 * arrowWidth, text);
		// Registers the outline with the attribute, flagged as input or output, for later hit
		// tests.
		attr.addArrow(isInput, new TSPolygonShape(list));

	}

	private void drawArrowText(TSEGraphics graphics, double x, double y, String text)
	{
		TSENode n = getOwnerNode();
		
		// Font size follows the zoom (9 * scale); unlike the mux variant, there is no minimum size
		// and the font is not restored.
		graphics.setFont(getFont().getFont().deriveFont((float)(9.0 * graphics.getTSTransform().getScaleX())));

		// Percent y is measured upward from the node's bottom, less one world unit.
		double textY = n.getBottom() + y / 100.0 * n.getHeight() - 1.0;
		
		textY = graphics.getTSTransform().yToDevice(textY);
		int textX = graphics.getTSTransform().xToDevice(n.getLeft() + (x + blockSize) / 100.0 * n.getWidth());


		FontMetrics fm = graphics.getFontMetrics();

		textY += fm.getAscent() - fm.getLeading() - fm.getDescent();
		
		Color color = graphics.getColor();
		graphics.setColor(TSEColor.black.getColor());
		graphics.drawString(text, textX, (int)Math.round(textY));
		graphics.setColor(color);
	}

	private void drawTitle(TSEGraphics graphics, double nodeHeight)
	{
		TSENode n = getOwnerNode();

		String text = n.getText();

		//truncate full module name, only leave the last class name
		int p = text.lastIndexOf('.');
		String s = text.substring(p+1);
		if(s == null)
			return;
		//horizontal center of the title
		double titleLeft = getTextOffsetX() + n.getLeft() + n.getWidth() / 2.0;
		
		graphics.setFont(getFont().getFont().deriveFont((float)(9.0 * graphics.getTSTransform().getScaleX())));
		FontMetrics fm = graphics.getFontMetrics();
		//init font's location
		int titleWidth = fm.stringWidth(s);
		int textHeight = fm.getAscent() - fm.getLeading() - fm.getDescent();
		int textX = graphics.getTSTransform().xToDevice(titleLeft) - titleWidth / 2;
		// The baseline sits one and a half text heights below the node's top.
		int textY = graphics.getTSTransform().yToDevice(n.getTop()) + textHeight + textHeight / 2;
		
		int justification = getJustification();
		// Justification 0 makes the text end at titleLeft + titleWidth/2 and 1 centres it on
		// titleLeft; any other value keeps the centring computed above.
		if(justification == 0)
			textX = graphics.getTSTransform().xToDevice(titleLeft + titleWidth / 2) - fm.stringWidth(s);
		else if(justification == 1)
			textX = graphics.getTSTransform().xToDevice(titleLeft) - fm.stringWidth(s) / 2;

		Color color = graphics.getColor();
		graphics.setColor(TSEColor.black.getColor());
		graphics.drawString(s, textX, textY);
		graphics.setColor(color);
	}

	public double getTextOffsetX()
	{
		return 0.0;
	}

	public double getTextOffsetY()
	{
		return (getOwnerNode().getHeight() - getTextHeight()) / 2.0;
	}

	public String getLongestLine()
	{
		// Empty string when there is no owner node or it has no text.
		if(getOwnerNode() == null || getOwnerNode().getText() == null)
			return "";
		else return getOwnerNode().getText();
	}

	public void drawConnectors(TSEGraphics graphics)
	{
	
	}
	
	public void drawConnectors(TSEGraphics graphics, boolean isDrawTree, boolean selected)
	{
	
	}
	
	public void drawText(TSEGraphics graphics)
	{
	}
	
	public TSConnector getNodeConnector(boolean copyToClipboard, TSConstPoint point)
	{
		JCNode n = (JCNode)getOwner();
		java.util.List attrs = n.getAttribute();
		if(attrs == null)
			return null;
		
		JCConnector conn = null;
		Iterator i = attrs.iterator();
		
		// Outside clipboard copies, the superclass must find a connector at the point first, or
		// nothing is returned.
		if( !copyToClipboard && super.getNodeConnector(copyToClipboard, point) == null)
			{

				return null;
			}
			
		// Asks each attribute in list order; the first non-null connector wins.
		while(conn == null && i.hasNext())
		{
			JCAttribute attr = (JCAttribute)i.next();
			conn = attr.getArrowConnector(copyToClipboard, n, point);			
		}

		return conn;
	}
	public TSEColor getDefaultFillColor()
	{
		return TSEColor.white;
	}

	/**
	 * Maps integer percentage points to device pixels with y flipped, fills in color (or the
	 * current color if null), outlines in black and restores the color.
	 */
	private void setPolygon(TSEGraphics graphics, Polygon pl, TSEColor color)
	{
		Rectangle rect = graphics.getTSTransform().boundsToDevice(getOwnerNode().getLocalBounds());
		
		xArray = new int[pl.npoints];
		yArray = new int[pl.npoints];
		for (int p1 = 0; p1 < pl.npoints; p1++)
		{
			int x = pl.xpoints[p1];
			int y = pl.ypoints[p1];
			
			xArray[p1] = (int)(rect.getX() + x / 100.0 * rect.width);
			yArray[p1] = (int)(rect.getY() + rect.height - y / 100.0 * rect.height);
		}

		Color oldColor = graphics.getColor();
										
		if (color != null)
		{
			graphics.setColor(color);
		}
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

			// Coordinates are truncated to int before scaling, so fractional arrow offsets lose
			// their fraction.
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


}
