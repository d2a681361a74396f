package com.rennovio.ugt.ui;

import com.ralrotro.editor.TSEColor;
import com.ralrotro.editor.TSEFont;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.editor.TSTransform;
import com.ralrotro.editor.graphics.TSEGraphics;
import com.ralrotro.editorx.ui.TSEPolygonNodeUI;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Polygon;

/**
 *
 * Represents the base class for defining the look of the JCNode sub-classes.  It draws a
 * background box and a bold title for the node.
 */
public class JCNodeUI extends TSEPolygonNodeUI
{
	private double blockSize = 5.0;

	/**
	 * The class constructor.
	 */
	public JCNodeUI()
	{
		super();
		// A square spanning 0 to 100 on both axes.
		setPolygon("[ 4 (0.0, 0.0) (0.0, 100.0) (100.0 100.0) (100.0 0.0)]");
	}

	/**
	 * Resets the instance so that it is  used again.
	 */
	public void reset()
	{
		super.reset();
	}

	/**
	 * obj must be a JCNodeUI; justification is copied on top of what the superclass copies.
	 */
	public void copy(TSEObjectUI obj)
	{
		super.copy(obj);
		JCNodeUI temp = (JCNodeUI)obj;
		this.setJustification(temp.getJustification());
	}

	/**
	 * This method draws the viewing component, if necessary, at the current
	 * parent magnification level.  It should not draw the selection
	 * decorations.
	 *
	 * @param graphics The graphic objects drawing context.
	 */
	public void draw(TSEGraphics graphics)
	{
		// With no owner there is nothing to draw.
		if(getOwnerNode()==null)
			return;
		Polygon myPrimaryPolygon;
		double height = 100.0;
		double width = height;
		// get the height of one rectangle
		double heightGap = 100.0/blockSize;
		double adjustedTop = blockSize*5.0;
		// draw the box which will be the background of all contents
		drawBackgroundBox(graphics);
		double adjructedWidth = width - blockSize*5.0;

		// restore the node polygon
		myPrimaryPolygon = new Polygon();
		// Put the full square back so the node's outline is not left at the background band.
		myPrimaryPolygon.addPoint(0, 0);
		myPrimaryPolygon.addPoint(0, 100);
		myPrimaryPolygon.addPoint(100, 100);
		myPrimaryPolygon.addPoint(100, 0);
		this.setPolygon(myPrimaryPolygon);
		// ---------- TITLES ---------- //
		drawTitle(graphics, width);
	}

	/**
	 * Draws a band from 20 to 80 of the 100 width as an opaque box. Transparency is restored
	 * afterwards, but the polygon is not, so callers must reset it.
	 */
	public void drawBackgroundBox(TSEGraphics graphics)
	{
			// turn off the transparency while the box is drawn
			boolean oldPattern = isTransparent();
			setTransparent(false);

			Polygon myPrimaryPolygon = new Polygon();
			myPrimaryPolygon.addPoint(20,0);
			myPrimaryPolygon.addPoint(20, 100);
			myPrimaryPolygon.addPoint(80, 100);
			myPrimaryPolygon.addPoint(80, 0);
			this.setPolygon(myPrimaryPolygon);
			super.draw(graphics);
			this.setTransparent(oldPattern);
	}

	public void drawTitle(TSEGraphics graphics, double width)
	{
		TSTransform t = graphics.getTSTransform();

		TSENode n = getOwnerNode();
		// get the text
		String title = n.getText();
		// A node without text shows the fixed default title; getLongestLine uses the same
		// fallback.
		if(title == null)
			title="Saturation Status";
		// get the calctulated midpoint of the node
		double xmid=getTextOffsetX() + n.getLeft() + n.getWidth()/2;
		// get the old font
		Font orignalFont = getFont().getFont();
		// The bold 10-point font stays set on this UI after the title is drawn.
		setFont(new TSEFont(orignalFont.deriveFont(Font.BOLD, 10F)));

		// get it set in the graphic object
		graphics.setFont(getScaledFont(t));
		// get the graphics metrics to get the string width
		FontMetrics fontMetrics = graphics.getFontMetrics();
		// get the string width
		int sw = fontMetrics.stringWidth(title);
		// For example, ascent 10, leading 1 and descent 3 give a line height of 6, and the
		// baseline lands 6 + 3 = 9 pixels below the node top.
		int lineheight = fontMetrics.getAscent() - fontMetrics.getLeading() -
						 fontMetrics.getDescent();
		int lineleft = lineheight / 2;
		// draw the title string in the correct place
		int titleStartX = t.xToDevice(xmid) - (sw / 2);
		int titleStartY = (t.yToDevice(n.getTop()) + lineheight + (lineleft));
		// check the justification
		int tempJust = getJustification();
		if(tempJust == 0)
			titleStartX = t.xToDevice(xmid + (sw / 2)) - fontMetrics.stringWidth(title);
		else if(tempJust == 1)
		{
			titleStartX = t.xToDevice(xmid) -
						  fontMetrics.stringWidth(title) / 2;
		}
		// get the orignal color for resetting back in the main graphics context
		Color tempColor = graphics.getColor();
		// set the new color
		graphics.setColor(TSEColor.black.getColor());
		// draw the string
		graphics.drawString(title, titleStartX, titleStartY);
		// --------------------------------- //
		// return the graphics color to the original
		graphics.setColor(tempColor);
	}

  public double getTextOffsetX()
  {
    return 0;
  }

  /**
   * Centers the text vertically: a node 100 high with text 20 high gives an offset of 40.
   */
  public double getTextOffsetY()
  {
    return (getOwnerNode().getHeight() - getTextHeight()) / 2;
  }

	/**
	 * Returns the text of the node, or a default title when it has none.
	 */
	public String getLongestLine()
	{
		if(getOwnerNode() != null && getOwnerNode().getText()!=null)
			return getOwnerNode().getText();
		else
			return "Saturation Status";
	}

	/**
	 * Does nothing; the text is drawn as a title by drawTitle.
	 *
	 * @param graphics The graphic objects drawing context.
	 */
	public void drawText(TSEGraphics graphics)
	{
		return;
	}

	/**
	 * This is sub class specific string that denotes the type of ui to be used
	 * for drawing.
	 */
	public String getUITypeStr()
	{
		return("nodeUI");
	}

	/**
	 * Returns the default fill color that should be applied to new
	 * instances of this object.
	 *
	 * @return Returns the default fill color.
	 */
	public TSEColor getDefaultFillColor()
	{
		return TSEColor.white;
	}
}
