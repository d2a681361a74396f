/*
 * Draws an edge either through the base class or, when the owning JCEdge is hidden, as two short
 * stubs at its source and target connectors, each ending in a rounded label holding the hidden id
 * or text. Before drawing, the line color is changed for loop edges and for edges in the trace set
 * of a read-only Tomahawk, then restored afterwards. In read-only trace mode, edges outside that
 * set are not drawn. Bend points on the edge are recomputed only when an endpoint has moved since
 * the last draw, tracked in prevSource and prevTarget. A marker circle is drawn for edges with
 * error text, and it is merged with the logic node's bounds into the invalid region so repaints
 * cover both.
 */
package com.rennovio.lct.ui;

import com.rennovio.lct.JCEdge;
import com.rennovio.lct.JCLogicCheckerNode;
import com.rennovio.lct.JCNode;
import com.rennovio.lct.Tomahawk;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.editor.TSEColor;
import com.ralrotro.editor.TSEObject;
import com.ralrotro.editor.TSTransform;
import com.ralrotro.editor.graphics.TSEGraphics;
import com.ralrotro.editorx.ui.TSEDashedEdgeUI;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.util.Iterator;
import java.util.List;

public class JCEdgeUI extends TSEDashedEdgeUI
{
	/**
	 * Endpoints seen at the previous draw. Both are null until the first call, which forces a bend
	 * point recompute.
	 */
	private TSConstPoint prevSource = null;
	private TSConstPoint prevTarget = null;

	public JCEdgeUI( )
	{
    // Arrow type 0 with zero dimensions means no arrow heads by default; drawHiddenSegment draws
    // its arrow only for a nonzero type.
    setArrowType( 0 );
    setArrowHeight( 0.0 );
    setArrowWidth( 0.0 );
	}
	
  public void draw(TSEGraphics graphics)
  {
    
    // This runs before checkBendPoints and super.draw, so both see path edges that match the
    // current endpoints.
    resetBendPoints();
    // The saved color is restored at the end, so the highlight colors set below last for one draw
    // only.
    TSEColor tmpColor = this.getLineColor();
    
    if( ((JCEdge)this.getOwner()).isLoopEdge() )
    {
      this.setLineColor( TSEColor.red );
    }
    else
    {
    	Tomahawk tomahawk = ((JCEdge)this.getOwner()).getTomahawk();
    	if( tomahawk.isReadOnly() && tomahawk.getTraceTreeSet() != null
    			&& tomahawk.getTraceTreeSet().contains(this.getOwner()) )
    	{
    		this.setLineColor( TSEColor.magenta );
    	}
    	else if( tomahawk.isReadOnly() && tomahawk.isTraceMode() )
    	{
    		// Edges outside the trace set are skipped entirely here, including the logic icon. The
    		// line color has not been changed on this path.
    		return;
    	}
    }
    
    if ( isHidden() ) {
      drawHidden( graphics );
    } else
    {
    	// An edge whose path has a diagonal step draws neither its line nor its error marker, but
    	// the logic icon below still draws.
    	if (checkBendPoints())
        {
          super.draw(graphics);
          drawErrorLollypop(graphics);
        }
    }
    
    this.setLineColor(tmpColor);
    drawLogicIcon( graphics );
  }
  
  
  private void drawHiddenSegment( TSEGraphics graphics, TSConstPoint p1, TSConstPoint p2 )
  {
    JCEdge edge = (JCEdge) getOwnerEdge();

    // The stroke is captured before convertGraphics and put back further down, so the oval, the
    // arrow and the line use the stroke in place on entry.
    Stroke tmpStroke = graphics.getStroke();
    this.convertGraphics( graphics );

    String id = Integer.toString( ((JCEdge)this.getOwner()).getHiddenID() );
    if ( edge.getHiddenText() != null ) {
        id = edge.getHiddenText();
    }

    double arrowX = p2.getX() - 5 - this.getArrowHeight();
    double lineStX = p1.getX();
    Font tmpFont = graphics.getFont();
    graphics.setFont( tmpFont.deriveFont( Font.PLAIN, graphics.getTSTransform().heightToDevice( 10.0 ) ));
    int r = graphics.getTSTransform().widthToDevice( 5.0 );
    FontMetrics fm = graphics.getFontMetrics();
    int string_wid = fm.stringWidth(id);
    // Ascent minus leading and descent serves as the text height, used for vertical centring and
    // for trimming segLen.
    int string_hit = fm.getAscent()-fm.getLeading()-fm.getDescent();
    int segLen = 0;
    // A one-character id fits between the two end caps, so the straight middle of the oval has
    // zero width. Longer ids stretch it to the text width.
    if ( id.length() > 1 ) { segLen = string_wid; }

    int rec_Xcor = graphics.getTSTransform().xToDevice( p2.getX()-5 );
    int rec_Ycor = graphics.getTSTransform().yToDevice( p2.getY()+5 );

    // drawHidden passes a p2 left of p1 only for the target stub. There the line runs from p1
    // minus the arrow height to p2 plus 5, the oval grows leftward by segLen, and its width is
    // stored as the right length. The source stub grows rightward instead.
    if ( p2.getX() < p1.getX() )
    {
      arrowX = p2.getX() + 5;
      lineStX = p1.getX() - this.getArrowHeight();
      rec_Xcor = rec_Xcor - segLen;
      edge.setHiddenRightLen( graphics.getTSTransform().widthToWorld( segLen ) );
    }
    else
    {
      if ( edge.getHiddenCount() > 1 )
      {
        // Example: id "3" with a hidden count of 4 becomes "3:4". segLen is then the text width
        // minus half the text height, floored at 0, so even a one-digit id widens the oval.
        id = id + ":" + edge.getHiddenCount();
        string_wid = fm.stringWidth(id);
        segLen = Math.max( 0, string_wid - (string_hit/2) );
      }
      edge.setHiddenLeftLen( graphics.getTSTransform().widthToWorld( segLen ) );
    }

    graphics.setStroke( tmpStroke );

    drawHiddenSegmentOval( graphics, rec_Xcor, rec_Ycor, r, segLen );

    //Arrow
    if ( this.getArrowType() != 0 )
    {
      int h = graphics.getTSTransform().widthToDevice( this.getArrowWidth() + this.getLineWidth() );
      int w = graphics.getTSTransform().heightToDevice( this.getArrowHeight() );
      // w is an int, so this test lets through arrow heads of 2 device pixels or more.
      if (w > 1.5)
      {
        int y = graphics.getTSTransform().yToDevice( p2.getY() );
        // The tip lies w pixels right of the larger x of the line ends, so the base sits on that x
        // and the triangle points right.
        int x = graphics.getTSTransform().xToDevice( Math.max(lineStX, arrowX) ) + w;
        Polygon poly = new Polygon();
        poly.addPoint( x, y );
        poly.addPoint( x-w, y+ (h/2) );
        poly.addPoint( x-w, y- (h/2) );

        graphics.fillPolygon( poly );
      }
    }

    graphics.drawLine(graphics.getTSTransform().xToDevice(lineStX),
                              graphics.getTSTransform().yToDevice(p1.getY()),
                              graphics.getTSTransform().xToDevice(arrowX),
                              graphics.getTSTransform().yToDevice(p2.getY()));
    
  	// The text is centred across the oval (left + r + segLen/2 - textWidth/2) with its baseline
  	// half a text height below the middle.
  	graphics.drawString( id, rec_Xcor+r+(segLen/2)-(string_wid/2), rec_Ycor+r + (string_hit/2) );
  	graphics.setFont( tmpFont );
  }

  /**
   * Draws a stadium shape: two half circles of radius r joined by a rectangle of the given width,
   * filled first and then outlined.
   */
  private void drawHiddenSegmentOval( TSEGraphics graphics,
                                      int x,
                                      int y,
                                      int r,
                                      int width )
  {
    JCNode pNode = (JCNode)this.getOwnerEdge().getSourceNode();
    JCEdge edge = (JCEdge) getOwnerEdge();

   // fill the color of the hidden segment
    Color colo = new Color( 204, 204, 204 );

    // Blank or null error text falls through. Non-blank error text takes precedence over the
    // source being an input node.
    if ( edge.getErrorText() != null && edge.getErrorText().trim().length() != 0 )
    {
      colo = Color.red;
    }
    else if( pNode.isInputNode() )
    {
      colo = new Color( 255, 255, 0 );
    }

    graphics.setColor( colo );
    // The left cap sweeps 90 to 270 degrees and the right cap, shifted by width, sweeps 270
    // onward. Together with the rectangle between the cap centres they form one outline-free fill.
    graphics.fillArc( x,y,2*r,2*r, 90, 180 );
    graphics.fillArc( x+width,y,2*r,2*r, 270, 180 );
    graphics.fillRect( x+r,y, width,2*r);

    // draw the arcs
    if ( this.getOwnerEdge().isSelected() )
    {
      graphics.setColor( this.getSelectedColor().getColor() );
    }
    else
    {
      graphics.setColor( this.getLineColor().getColor() );
    }

    graphics.drawArc( x,y,2*r,2*r, 90, 180 );
    graphics.drawArc( x+width,y,2*r,2*r, 270, 180 );
    graphics.drawLine( x+r, y, x+r+width, y );
    graphics.drawLine( x+r, y+(2*r), x+r+width, y+(2*r) );
  }

	private void drawHidden( TSEGraphics graphics )
	{
	    Color oldColor = graphics.getColor();
	    graphics.setColor( new Color( 204, 204, 204 ) );
	    
	    JCEdge origEdge = (JCEdge) getOwnerEdge();

	    TSConstPoint pt0 = origEdge.getSourcePoint();
	    double x = pt0.getX();
	    double y = pt0.getY();
	    double w = origEdge.getSourceConnector().getWidth();
	    
	    // Example: a source point at x=100 with a connector width of 10 gives a stub from 105 to
	    // 125, since the arrow point is 20 world units further on.
	    TSConstPoint pointStPoint = new TSConstPoint( x+(w/2), y );

	    TSConstPoint pt1 = origEdge.getTargetPoint();
	    x = pt1.getX();
	    y = pt1.getY();
	    w = origEdge.getTargetConnector().getWidth();
	    
	    TSConstPoint pointEdPoint = new TSConstPoint( x-(w/2), y );
	    
	    TSConstPoint pointStArrowPoint = new TSConstPoint( pointStPoint.getX()+20, pointStPoint.getY() );
	    TSConstPoint pointEdArrowPoint = new TSConstPoint( pointEdPoint.getX()-20, pointEdPoint.getY() );
	    
	    // Besides drawing, each call stores its oval width on the edge, via setHiddenLeftLen for
	    // the source stub and setHiddenRightLen for the target stub.
	    drawHiddenSegment( graphics, pointStPoint, pointStArrowPoint );
	      
	    drawHiddenSegment( graphics, pointEdPoint, pointEdArrowPoint );

	    graphics.setColor(oldColor);
	}
	
  public void drawSelected( TSEGraphics graphics )
  {
  	if (isHidden()) {
  	  drawHidden(graphics);
  	} else
  	{
  	  resetBendPoints();
      super.drawSelected(graphics);
      drawErrorLollypop(graphics);
  	}
  	drawLogicIcon( graphics );
  }

  /**
   * Both overloads are empty, so bend handles never appear for these edges.
   */
  public void drawBends(TSEGraphics graphics)
  {
  }

  public void drawBends(TSEGraphics graphics, boolean flag)
  {
  }

  /**
   * Owners that are not a JCEdge always count as not hidden.
   */
  private boolean isHidden() {
    boolean hidden = false;
    TSEObject owner = getOwner();
    if (((owner instanceof JCEdge)) && (((JCEdge)owner).isHidden())) {
      hidden = true;
    }
    return hidden;
  }

  public TSConstRect getBounds() {
    TSConstRect rect =null;
    if ( isHidden() )
    {
      // Hidden edges report the edge's own bounds, because their stubs do not follow the normal
      // path.
      rect = ((JCEdge)this.getOwnerEdge()).getBounds();
    }
    else
    {
      rect = super.getBounds();
    }
    
    return rect;
  }

  public boolean intersects(double x1, double y1, double x2, double y2) {
    boolean result = false;
    if (isHidden()) {
      result = ((JCEdge)getOwnerEdge()).intersects( x1, y1, x2, y2 );
    } else {
      result = super.intersects(x1, y1, x2, y2);
    }
    return result;
  }

  public boolean intersects(TSConstRect rect) {
    boolean result = false;
    if (isHidden())
    {
      result = ((JCEdge)getOwnerEdge()).intersects(rect);
    }
    else
    {
      result = super.intersects(rect);
    }
    return result;
  }


  private void resetBendPoints()
  {
  	// Bend points are recomputed on the first call or when either endpoint differs by equals. The
  	// current endpoints are remembered afterwards in every case.
  	if( this.prevSource == null || this.prevTarget == null ||
  			!this.getOwnerEdge().getSourcePoint().equals(this.prevSource) ||
  			!this.getOwnerEdge().getTargetPoint().equals(this.prevTarget) )
  		((JCEdge)this.getOwnerEdge()).setBendPoints();
  	prevSource = this.getOwnerEdge().getSourcePoint();
  	prevTarget = this.getOwnerEdge().getTargetPoint();
  }

  private void drawLogicIcon( TSEGraphics graphics )
  {
	  JCLogicCheckerNode pNode = ((JCEdge)this.getOwnerEdge()).getLogicNode();
	  // Without a logic node nothing is drawn; otherwise the node draws its error display inside
	  // its own bounds.
	  if ( pNode != null ) {
	    TSConstRect rec = pNode.getBounds();

	    pNode.drawLogicError( graphics, rec);
	  }
  }

  public TSConstRect getInvalidRegion(TSTransform transform, TSExpTransform expTransform)
  {
    // The base region is widened by the logic node's bounds and the error marker's square, which
    // can lie outside the path itself.
    TSConstRect invalidRgn = super.getInvalidRegion(transform, expTransform);
    JCLogicCheckerNode pNode = ((JCEdge)this.getOwnerEdge()).getLogicNode();
    if ( pNode != null )
    {
      TSConstRect rect = pNode.getBounds();
      
      if (rect != null) {
    	  invalidRgn = invalidRgn.union( rect );
      }
    } // if ( pNode != null )

    TSConstRect lollypop = this.getErrorLollypopRect();
    if (lollypop != null) {
      invalidRgn = invalidRgn.union( lollypop );
    }
    
    return(invalidRgn);
  }

  private TSConstPoint getErrorLollypopPoint()
  {
    // x is the midpoint between the source point and the target clipping point. y starts at the
    // source y and becomes the source y of the first path edge whose horizontal span strictly
    // contains x. Example: ends at x 0 and 100 give x=50, and a path edge spanning 40..90 at y=30
    // yields (50,30). The result is null for null or blank error text.
    TSConstPoint lollypopPoint = null;
    JCEdge edge = (JCEdge) getOwnerEdge();
    if( edge.getErrorText() != null && (edge.getErrorText().trim().length() != 0) )
    {
      double x = (edge.getSourcePoint().getX() + edge.getTargetClippingPoint().getX())/2.0;
      double y = edge.getSourcePoint().getY();

      List pathEdgeList = edge.pathEdges();
      for (Object obj : pathEdgeList)
      {
        TSPEdge pathEdge = (TSPEdge)obj;
        List bendList = edge.pathEdges();

        // Skip the first/last path edge if it has a width less than 5
        if( ((pathEdge == bendList.get( 0 )) || (pathEdge == bendList.get( bendList.size()-1 ))) &&
                 (pathEdge.getWidth() < 5) )
        {
        	continue;
        }

        // The left x plus the width gives the right end. Because both comparisons are strict, an x
        // exactly on an end does not match.
        double tx = Math.min( pathEdge.getSourcePoint().getX(), pathEdge.getTargetPoint().getX() );
        // Chk if the current path edge intersects the mid x value
        if( (tx < x) && ( (tx + pathEdge.getWidth()) > x) )
        {
           y = pathEdge.getSourcePoint().getY();
           break;
        }
      } // End for(pathEdge in pathEdgeList)

      lollypopPoint = new TSConstPoint( x, y );
    }

    return( lollypopPoint );
  }

  private TSConstRect getErrorLollypopRect( TSConstPoint lollypopPoint )
  {
    // Returns a 10 by 10 world square centred on the point, for example (50,30) giving
    // (45,25)-(55,35).
    TSConstPoint bottomPoint = lollypopPoint;
    double width = 5;
    double height = 5;
    double x = bottomPoint.getX() - width;
    double y = bottomPoint.getY() - height;

    TSConstRect lollypopRect = new TSConstRect( x, y, bottomPoint.getX()+ width, bottomPoint.getY()+height );
    return( lollypopRect );
  }
  
  /**
   * Returns null when the edge has no error text, which getInvalidRegion relies on to skip the
   * union.
   */
  public TSConstRect getErrorLollypopRect()
  {
    TSConstPoint bottomPoint = getErrorLollypopPoint();
    
    TSConstRect lollypopRect = null;
    if (bottomPoint != null)
    {
      lollypopRect = getErrorLollypopRect(bottomPoint);
    }
    
    return(lollypopRect);
  }

  private void drawErrorLollypop(TSEGraphics graphics)
  {
    TSConstPoint bottomPoint = getErrorLollypopPoint();

    // Draw the lollypop
    if( bottomPoint != null )
    {
      TSConstRect lollypopRect = getErrorLollypopRect(bottomPoint);
      // Outline in the selected color when the edge is selected, otherwise in the line color
      TSEColor colorTmp = getOwnerEdge().isSelected()? this.getSelectedColor(): this.getLineColor();
      
      Color color = graphics.getColor();
      // The square in device pixels bounds a red filled circle, which is then outlined in the
      // color chosen above.
      Rectangle lollypopBounds = graphics.getTSTransform().boundsToDevice( lollypopRect );
      graphics.getTSTransform().pointToDevice(bottomPoint);
      
      graphics.setColor( Color.red );
      graphics.fillOval( (int)lollypopBounds.getX(), (int)lollypopBounds.getY(), (int)lollypopBounds.getWidth(), (int)lollypopBounds.getHeight() );
      
      graphics.setColor( colorTmp.getColor() );
      graphics.drawOval( (int)lollypopBounds.getX(), (int)lollypopBounds.getY(), (int)lollypopBounds.getWidth(), (int)lollypopBounds.getHeight() );
    }
  }

  /**
   * Walks the path from the source point and reports false if any step is diagonal, meaning it
   * changes both x and y. A y change under 1 is tolerated and the walk moves on. Example: from
   * (0,0), a step to (10,0.5) passes while a step to (10,5) fails.
   */
  private boolean checkBendPoints()
  {
    boolean goodLine = true;

    // TODO: check for contingions or diagnol bend points
    JCEdge edge = (JCEdge) getOwnerEdge();

    double sx = edge.getSourceX();
    double sy = edge.getSourceY();
    Iterator pathIterator = edge.pathEdges().iterator();
    while( goodLine && pathIterator.hasNext() )
    {
      TSPEdge pathEdge = (TSPEdge) pathIterator.next();
      if( (pathEdge.getTargetX() != sx) && (pathEdge.getTargetY() != sy) )
      {
        // Since a contigious edge has really to be both side by side, 1 is just a 'good guess'
        int contigiousEps = 1;
        if (Math.abs(pathEdge.getTargetY() - sy) < contigiousEps)
        {
          sx = pathEdge.getTargetX();
          sy = pathEdge.getTargetY();
        }
        else
        {
          goodLine = false;
        }
      }
      else
      {
        sx = pathEdge.getTargetX();
        sy = pathEdge.getTargetY();
      }
    }

    // Check for target node attachment
    double tx, ty;
    tx = edge.getTargetX();
    ty = edge.getTargetY();
    // The final hop to the target point allows no tolerance, unlike the path steps above.
    if( (tx != sx) && (ty != sy) )
    {
      goodLine = false;
    }

    return( goodLine );
  }
}
