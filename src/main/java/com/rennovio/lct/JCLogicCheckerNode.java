/*
 * Holds one logic error found by JCLogicChecker: its type code plus the node, attribute connector
 * or edge list it concerns, any of which may be null. It also places and draws the error mark.
 * getBounds turns the error's position into a 25 by 25 world rectangle, and drawLogicError renders
 * a speech-bubble icon inside that rectangle's device bounds. contains hit-tests a point against
 * the same bubble and shadow outlines, while getText and toString give the localized message for
 * the type.
 */
package com.rennovio.lct;

import com.rennovio.framework.i18n.LangStringResources;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.editor.TSTransform;
import com.ralrotro.editor.graphics.TSEGraphics;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.util.Iterator;
import java.util.List;

///////////////////////////////////////////////////////////////////////////////
// 
//     filename: JCLogicCheckerNode.java
// 
//      Comments: This is a helper class to hold node errors that will be 
//                displayed on the graph for easy identification by the user.
//                It holds the type of logic error, the node it is associated
//                with, a connector it is associated with (attributes only),
//                and a list of edges that have loops.
//                
///////////////////////////////////////////////////////////////////////////////
public class JCLogicCheckerNode 
{
    /**
     * For loop and invalid-connection errors, the edges concerned; only the first is used to place
     * the mark.
     */
    private List edgeList;
    private JCNode node;
    /**
     * Filled only for ATTRIBUTE_NOT_CONNECTED errors by the checker.
     */
    private JCConnector connector;
    /**
     * One of the JCLogicChecker error constants.
     */
    private int type;

    public JCLogicCheckerNode(int newType, JCNode newNode,
                    JCConnector newConnector, List newEdgeList)
    {
        type = newType;
        node = newNode;
        connector = newConnector;
        edgeList = newEdgeList;
    }

    public int getType() { return type; }
    public JCNode getNode() { return node; }
    public JCConnector getConnector() { return connector; }
    public List getEdgeList() { return edgeList; }
        
    /**
     * Debug text of the form "JCLogicCheckerNode: node:<id>:<message>"; for attribute errors the
     * connector ID is appended to the message, and it always reads the node's ID.
     */
    public String toString()
    {
        String desc;
        if(type == JCLogicChecker.ATTRIBUTE_NOT_CONNECTED)
        {
            desc = LangStringResources.getString("lct.errors.AttributeNotConnected") + connector.getID();
        }
        else if(type == JCLogicChecker.INVALID_CONNECTION)
        {
            desc = LangStringResources.getString("lct.errors.InvalidEdge");
        }
        else if(type == JCLogicChecker.LOOP_IN_CONNECTIONS)
        {
            desc = LangStringResources.getString("lct.errors.Loop");
        }
        else if(type == JCLogicChecker.OUTPUT_NOT_CONNECTED)
        {
            desc = LangStringResources.getString("lct.errors.OutputNotConnected");
        }
        else if(type == JCLogicChecker.DUPLICATE_NAME)
        {
            desc = LangStringResources.getString("lct.errors.DuplicateName");
        }
        else
        {
            desc = LangStringResources.getString("lct.errors.UnknownType") + node.getID();
        }
        
        return "JCLogicCheckerNode: node:" + node.getID() + ":" + desc;
    }

    // ------------------------------------------------------------------------
    // Name : getBounds
    // Description : Returns the bounding rectangle of the error mark.
    // ------------------------------------------------------------------------
    public TSConstRect getBounds()
    {
        // Stays null when no anchor point is found: an edge error whose first edge has no path
        // segments, or an error with no node.
        TSConstRect rect = null;
        TSConstPoint centerPoint = null;
        if( (type == JCLogicChecker.LOOP_IN_CONNECTIONS || type == JCLogicChecker.INVALID_CONNECTION) && 
            edgeList != null && edgeList.size() > 0 )
        {
            TSPEdge pathEdge;
            boolean first = true;
            double length = 0;
            // Place the mark on the longest path segment of the first edge
            for( Iterator itPath = ((JCEdge)edgeList.get(0)).pathEdges().iterator();
                 itPath.hasNext(); )
            {
                pathEdge = (TSPEdge)itPath.next();
                // The first segment is always taken and then replaced only by a strictly longer
                // one, so ties keep the earlier segment.
                if( first || pathEdge.length() > length )
                {
                    first = false;
                    length = pathEdge.length();
                    centerPoint = pathEdge.getBounds().getCenter();
                    // Edge is vertically oriented, so bring the error back over
                    if( pathEdge.getHeight() > pathEdge.getWidth() )
                    {
                        // Shifting left by 25, the mark's width, puts the mark's right edge on the
                        // segment's center instead of covering the line.
                        centerPoint = new TSConstPoint( centerPoint.getX() - 
                                        25.0,
                                        centerPoint.getY());
                    }
                }
            }
        }
        else
        {
            // A node error without a connector is anchored 25 left of the node center; an error
            // that has a connector but no node gets no mark.
            if( node == null || connector == null )
            {
                if( node != null )
                {
                    centerPoint = new TSConstPoint( node.getLocalCenter().getX() -
                        25.0, node.getLocalCenter().getY() );
                }
            }
            else
            {
                centerPoint = connector.getCenter();
        
                // A connector at proportional x offset 0.5 gets the same 25 shift, so the mark
                // ends at the connector center rather than starting there.
                if( connector.getProportionalXOffset() == 0.5 )
                {
                    centerPoint = new TSConstPoint( centerPoint.getX() - 
                                    25.0,
                                    centerPoint.getY());
                }
            }
        }
        if( centerPoint != null )
        {
            // The anchor is one corner of the square: for example an anchor of (100, 200) gives a
            // rectangle spanning (100, 200) to (125, 225).
            rect = new TSConstRect( centerPoint.getX(), centerPoint.getY(),
                centerPoint.getX() + 25.0,
                centerPoint.getY() + 25.0 );
        }
        return rect;
    }

    /**
     * Returns true if <code>point</code> lies on the error mark, using the
     * transform of the node's graph window.
     *
     * @param point in world coordinates - the point to test.
     * @return true if the point hits the error mark.
     */
    public boolean contains(TSConstPoint point)
    {
        // Requires a node, since the transform comes from that node's graph window.
        TSTransform tomahawkTransform = node.getTomahawk().getGraphWindow().getTransform();
        return contains(point, tomahawkTransform);
    }

    /**
     * Returns true if <code>point</code> lies on the error mark or its shadow.
     *
     * @param point in world coordinates - the point to test.
     * @param tstransform the transform used to convert to device coordinates.
     * @return true if the point hits the error mark.
     */
    public boolean contains(TSConstPoint point, TSTransform tstransform)
    {
        boolean returnValue = false;
        // A cheap world-space test comes first; only points inside the square are converted to
        // device coordinates and tested against the bubble shapes.
        if( getBounds() != null && getBounds().contains(point))
        {
            Rectangle rect = tstransform.boundsToDevice( getBounds() );
            Point deviceP = tstransform.pointToDevice( point );
            if( rect != null )
            {
                float rectX = (float)rect.getX();
                float rectY = (float)rect.getY();
                float rectW = (float)rect.getWidth();
                float rectH = (float)rect.getHeight();

                // Same two outlines that drawLogicError fills: the shadow offset by 10% of the
                // size and the bubble at the corner, each 90% of the rectangle; a hit on either
                // counts.
                GeneralPath path = 
                  getGeneralPath( rectX + rectW * 0.10f, rectY + rectH * 0.1f,
                                  rectW * 0.9f, rectH * 0.9f);
                if( path.contains( deviceP.getX(), deviceP.getY() ) )
                {
                    returnValue = true;
                }
                else
                {
                    path = 
                      getGeneralPath( rectX, rectY, rectW * 0.9f, rectH * 0.9f);
                    returnValue = path.contains( deviceP.getX(), deviceP.getY() ); 
                }
            }
        }
        return returnValue;
    }

    /**
     * Converts the world rectangle from getBounds to device pixels with the graphics' own
     * transform; a null rectangle draws nothing.
     */
    public void drawLogicError( TSEGraphics deviceGraphics, TSConstRect constRect )
    {
        if( constRect != null )
        {
            TSTransform tSTransform = deviceGraphics.getTSTransform();
            Rectangle rect = tSTransform.boundsToDevice( constRect );
            drawLogicError( deviceGraphics, rect );
        }
    }

    // ------------------------------------------------------------------------
    // Name : drawLogicError
    // Description : Draws a bubble shaped icon with a shadow to denote the
    //               fact there is an error at this place.
    // ------------------------------------------------------------------------
    public void drawLogicError( TSEGraphics deviceGraphics, Rectangle rect )
    {
	if( rect == null )
        {
            return;
        }
        float x = (float)rect.getX();
        float y = (float)rect.getY();
        float w = (float)rect.getWidth();
        float h = (float)rect.getHeight();
        GeneralPath path;
        // Draw order matters: gray shadow first, then the white bubble over it with a black
        // outline, so the shadow shows only below and to the right of the bubble.
        path = getGeneralPath( x + w * 0.10f, y + h * 0.1f,
                               w * 0.9f, h * 0.9f);
        deviceGraphics.setColor( Color.gray );
        deviceGraphics.fill( path );

        path = getGeneralPath( x, y, w * 0.9f, h * 0.9f);

        deviceGraphics.setColor( Color.white );
        deviceGraphics.fill( path );

        deviceGraphics.setColor( Color.black );
        deviceGraphics.draw( path );

        deviceGraphics.setColor( Color.blue );
        // The blue marks inside the bubble are drawn only when the vertical scale magnitude
        // exceeds 0.5, so at smaller zoom the bubble stays empty.
        if(Math.abs(deviceGraphics.getTSTransform().getScaleY()) > 0.5)
        {
            deviceGraphics.fillOval( (int)( x + w * 0.35 ), (int)( y + h * 0.1 ),
                (int)( w * 0.20 ), (int)( h * 0.10 ) );
            deviceGraphics.fillRect( (int)( x + w * 0.35 ), (int)( y + h * 0.25 ),
                (int)( w * 0.10 ), (int)( h * 0.05 ) );
            deviceGraphics.fillRect( (int)( x + w * 0.4 ), (int)( y + h * 0.25 ),
                (int)( w * 0.10 ), (int)( h * 0.30 ) + 1);
            deviceGraphics.fillRect( (int)( x + w * 0.35 ), (int)( y + h * 0.55 ),
                (int)( w * 0.22 ), (int)( h * 0.05 ) );
        }
    }

    /**
     * Builds a closed speech-bubble outline in the box (x, y, w, h): a rounded body from y to y +
     * 0.8h and a tail that reaches the bottom edge at x + 0.85w, with y growing downward as in
     * device space.
     */
    public GeneralPath getGeneralPath(float x, float y, float w, float h )
    {
        GeneralPath path = new GeneralPath();
        path.moveTo(x, y + h * 0.4f);
        path.quadTo(x, y, x + w * 0.5f, y);
        path.quadTo(x + w, y, x + w, y + h * 0.4f);
        path.quadTo(x + w, y + h * 0.7f, x + w * 0.75f, y + h * 0.76f);
        path.quadTo(x + w * 0.75f, y + h * 0.873f, x + w * 0.85f, y + h);
        path.quadTo(x + w * 0.625f, y + h * 0.9f, x + w * 0.625f, y + h * 0.787f);
        path.quadTo(x + w * 0.594f, y + h * 0.8f, x + w/2f, y + h * 0.8f);
        path.quadTo(x, y + h * 0.8f, x, y + h * 0.4f);
        path.closePath();
        return path;
    }

    /**
     * Localized message for the type; a code outside the six constants gives "????".
     */
    public String getText()
    {
        String errorText = "????";
        if( type == JCLogicChecker.OUTPUT_NOT_CONNECTED )
        {
            errorText = LangStringResources.getString("lct.errors.OutputNotConnected");
        }
        else if( type == JCLogicChecker.ATTRIBUTE_NOT_CONNECTED )
        {
            errorText = LangStringResources.getString("lct.errors.AttributeNotConnected");
        }
        else if( type == JCLogicChecker.LOOP_IN_CONNECTIONS )
        {
            errorText = LangStringResources.getString("lct.errors.Loop");
        }
        else if( type == JCLogicChecker.INVALID_CONNECTION )
        {
            errorText = LangStringResources.getString("lct.errors.InvalidEdge");
        }
        else if( type == JCLogicChecker.INPUT_NOT_CONNECTED )
        {
            errorText = LangStringResources.getString("lct.errors.InputNotConnected");
        }
        else if( type == JCLogicChecker.DUPLICATE_NAME )
        {
            errorText = LangStringResources.getString("lct.errors.DuplicateName");
        }
        return errorText;
    }
}
