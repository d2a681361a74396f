package com.rennovio.lct.state;

import com.rennovio.lct.JCConnector;
import com.rennovio.lct.JCCursorManager;
import com.rennovio.lct.JCEdge;
import com.rennovio.lct.JCGraphWindow;
import com.rennovio.lct.JCNode;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.editor.TSECursorManager;
import com.ralrotro.editor.TSEEdge;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSEObject;
import com.ralrotro.editor.TSEWindowInputTool;
import com.ralrotro.editor.graphics.TSEGraphics;
import com.ralrotro.editor.tool.TSEReconnectEdgeTool;

import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

/**
 * Reconnect tool for JC graphs: a press on a free connector of another node moves the edge's
 * target there, and every JCEdge running between the two nodes is moved with it.
 */
public class JCReconnectEdgeState extends TSEReconnectEdgeTool {

  private boolean invalidCursors = false;
  private TSConstRect oldBounds = null;

  public JCReconnectEdgeState(TSEWindowInputTool parent) {
    super(parent);

  }


  public void onMousePressed(MouseEvent e) {
    JCNode sourceNode;

    // If its not a mouse press from a left button mouse,
    // pass it on.

    int buttonFromEvent = e.getModifiers();
    // With no button bits in the modifiers, the press is treated as a left-button press.
    if( ( (buttonFromEvent
	   &MouseEvent.BUTTON3_MASK)==0)
	&&( (buttonFromEvent
	     &MouseEvent.BUTTON2_MASK)==0)
	&&( (buttonFromEvent
	     &MouseEvent.BUTTON1_MASK)==0)) {
      //The platform either does not support multiple mouse buttons
      //or is not set up for it. So set the modifiers to BUTTON1
      buttonFromEvent += MouseEvent.BUTTON1_MASK;
    }

    // Other buttons, or a tool with no source node yet, get the base tool's behaviour.
    if((buttonFromEvent&MouseEvent.BUTTON1_MASK)==0 ||
       getSourceNode()==null){
      super.onMousePressed(e);
      return;
    }

    TSConstPoint point = getNonalignedWorldPoint(e);
    sourceNode = (JCNode)getHitTesting().getNodeAt(point,getGraph(),false);

    // If there is no node here, cancel the reconnection operation
    // on a double click.
    if (sourceNode == null) {
      // A single click on empty space keeps the reconnection going, and only a double click
      // cancels it.
      if (e.getClickCount() > 1) {
	cancelAction();
      }
      return;
    }
    // If they're targeting the source node, ignore the press.
    if (getSourceNode() == sourceNode){
      return;
    }

    TSENode tn = getSourceNode();
    TSConstPoint tp = getSourcePoint();

    //determine if the edge was previously connected to the "in"
    //connector using its center coordinate

    boolean in;

    // The side of the old connector is judged from where the edge leaves the source node. A source
    // point right of the node's centre picks the "in" side.
    if (tn.getLocalCenterX() < tp.getX()){
      in = true;
    } else {
      in = false;
    }

    JCConnector con = sourceNode.getNodeConnector(in,point);

    //if no connector was found, exit the node press
    if (con==null)
    {
      return;
    }

    // If the edge was terminating on the target connector,
    // just cancel the reconnection operation.
    if( getEdge() != null &&
	getEdge().getTargetConnector() == con )
    {
      cancelAction();
      ((JCGraphWindow)getGraphWindow()).repaintNow();
      return;
    }

    //if this connector is currently being used by another,
    //exit the node press

    if(in)
    {
     //find all inEdges, see if they target this connector

     ListIterator li = sourceNode.inEdges().listIterator();
     while(li.hasNext())
     {
       TSEEdge e2 = (TSEEdge)li.next();

       // Once con is null no later edge can clear it again, so the loop only needs to find one
       // edge already on this connector.
       if(con != null)
        if (e2.getTargetConnector() == con)
         con = null;
     }
    }

    //if there is no connector available, exit the node press
    if (con==null)
    {
	return;
    }

    //if able to connect, call the super method
    super.onMouseReleased(e);

    //reconnect all edges between the two nodes to this connector

    List list = sourceNode.inEdges();
    // Only inEdges of the new target node are scanned, so edges between the two nodes that are not
    // in that list keep their old connector.
    for (int r = 0;r<list.size();r++)
    {
      TSEEdge targetEdge = (TSEEdge)list.get(r);


      if (targetEdge instanceof JCEdge &&
          (
          (targetEdge.getSourceNode() == tn &&
          targetEdge.getTargetNode() == sourceNode) ||
          (targetEdge.getTargetNode() == tn &&
          targetEdge.getSourceNode() == sourceNode)
          )
         )
      {
        ((JCEdge)targetEdge).setTargetConnector(con);
  	((JCEdge)targetEdge).setBendPoints();
        getGraphWindow().addInvalidRegion(targetEdge.getBounds());
        ((JCGraphWindow)getGraphWindow()).repaintNow();
      }
    }
  }


  /**
   * Bend points are rebuilt from the last point each time paint runs, and only while a source node
   * exists.
   */
  public void calcBendPoints()
  {
    if (getSourceNode() == null)
    {
      return;
    }

      // Reset the bend points.


    resetBendPoints(getLastPoint());
  }

  public void onMouseDragged(MouseEvent e)
  {
      // A drag is handled the same way as a move, so the cursor feedback and the edge preview stay
      // current during the drag.
      onMouseMoved(e);
  }

  public void onMouseMoved(MouseEvent evt)
  {
    TSConstPoint wp = getWorldPoint(evt);

    boolean valid = false;
    TSEObject test = getHitTesting().getGraphObjectAt(wp,getGraph(),false);

    if (test instanceof JCNode)
    {
      JCNode target = (JCNode)test;
      // The connector is looked up on the "in" side. A hover over a connector that already has an
      // in-edge shows the invalid cursor.
      JCConnector con = target.getNodeConnector(true,wp);

      if(con!=null)
      {
	//assume edge will connect
        valid = true;

        //connection should be refused if a connection exists

        //find all in edges, see if they target this connector

        Iterator it = target.inEdges().iterator();
        while(valid && it.hasNext())
        {
          TSEEdge e2 = (TSEEdge)it.next();

          if (e2.getTargetConnector()==con)
          {
            valid = false;
          }
        }
      }
    }

    // The cursor is changed only when its state differs from the validity found here, which avoids
    // calling setCursor on every move.
    if ((invalidCursors == valid) && (getSourceNode() != null))
    {
      //cursor is wrong based on validity
      if (valid)
        setValidCursors();
      else
        setInvalidCursors();
    }

    if (getEdge() != null)
    {
      // The edge bounds are kept before the base tool moves it, so the next release can repaint
      // the area the old preview covered.
      oldBounds = getEdge().getBounds();
    }

    super.onMouseMoved(evt);
  }

  public void onMouseReleased(MouseEvent evt)
  {
    // A release is processed as a press at that point, so both a click and a drag-and-drop
    // complete the reconnection.
    onMousePressed(evt);
    getGraphWindow().
      addInvalidRegion(oldBounds);
    ((JCGraphWindow)getGraphWindow()).repaintNow();
  }

  /**
   * The <code>paint()</code> method paints the portion of the graph specified
   * by the graphics context.
   *
   * @param graphics  the graphics object for this graph
   */
  public void paint(TSEGraphics graphics) {
    calcBendPoints();
    super.paint(graphics);
  }


  /**
   * The <code>connectEdge()</code> method connects the dangling edge to the
   * target node.
   */
  public void connectEdge() {
    super.connectEdge();
  }

  private void resetBendPoints(TSConstPoint p)
  {
    List pl =
      JCEdge.calcBendPoints(getSourcePoint(),getSourceNode(),p,null);

      // When the tool has a bend-position list, its contents are replaced and copied into the
      // point list. Otherwise the bend points are added one at a time.
      List bp = getBendPositions();

      if (bp != null)
      {
        bp.clear();
        if (pl != null)
          bp.addAll(pl);
        setPointList(new Vector<TSConstPoint>(bp));
      } else
      {
        if (pl != null)
        {
          for (int i=0;i<pl.size();i++)
          {
	    addBendPoint((TSConstPoint)pl.get(i));
          }
        }
      }
  }

  public TSConstPoint getWorldPoint(MouseEvent e)
  {
    return getNonalignedWorldPoint(e);
  }


  public double distanceFromEndPoint(
    TSEEdge edge,
    TSConstPoint point)
  {
    // The base result is ignored. The distance used here is always straight-line from the edge's
    // target point, for example 5 for a target at (0,0) and a point at (3,4).
    super.distanceFromEndPoint(edge,point);

    double x,y;
    x = edge.getTargetX();
    y = edge.getTargetY();

    return
    Math.sqrt((x-point.getX())*(x-point.getX())+
      (y-point.getY())*(y-point.getY()));

  }

  private void setValidCursors()
  {
    setCursor(TSECursorManager.getCursor("ReconnectEdge.32x32",1));
    invalidCursors = false;
  }

  private void setInvalidCursors()
  {
    setCursor(JCCursorManager.getCursor("InvalidEdge.32x32",1));
    invalidCursors = true;
  }

  private TSConstPoint getSourcePoint() {
    TSEEdge edge = getEdge();
    TSConstPoint point = null;

    if (edge != null) {
      point = edge.getSourcePoint();
    }
    return point;
  }

  public void cancelAction() {
    ((JCGraphWindow)getGraphWindow()).clearAddMode();
    super.cancelAction();
  }


}
