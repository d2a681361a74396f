/*
 * Handles selection-mode mouse input for the graph editor. In read-only mode, pressing a node
 * computes a trace set for it. In editable mode, hovering over a node connector switches to the
 * edge tool. Double clicks open node or edge attribute dialogs, and right clicks choose a popup by
 * the kind of object hit. When the hit tester finds nothing, getEdgeAtPoint scans the graph's
 * edges by bounds instead. Popups built in createPopups are stored under names that popupTriggered
 * later passes to showPopup.
 */
package com.rennovio.lct.state;

import com.rennovio.lct.JCConnector;
import com.rennovio.lct.JCEdge;
import com.rennovio.lct.JCLogicChecker;
import com.rennovio.lct.JCNode;
import com.rennovio.lct.Tomahawk;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.editor.TSEHitTesting;
import com.ralrotro.editor.TSEObject;
import com.ralrotro.editor.TSESolidObject;
import com.ralrotro.editor.tool.TSEEditTextTool;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class JCSelectState extends ExSelectState {

  /**
   * Node whose trace was last computed; it is null when the last read-only press hit no node, and
   * after clearReferences.
   */
  private JCNode lastPressedNode = null;

  public JCSelectState(Tomahawk tool) {
    super(tool);
    // Installs the custom reconnect tool, passing this state as the parent input tool that it
    // reports back to.
    setReconnectEdgeTool(new JCReconnectEdgeState(this));
  }


  public void onMousePressed(MouseEvent evt) {

    // Multi-click presses stop here; double clicks are handled in onMouseClicked instead.
    if (evt.getClickCount()>1)
    {
      return;
    }

    super.onMousePressed(evt);

    if (getTomahawk().isReadOnly())
    {
      // In read-only mode the press is completed at once with a release, so no drag starts from
      // it.
      super.onMouseReleased(evt);

      TSConstPoint point =
        new TSConstPoint(getNonalignedWorldX(evt),getNonalignedWorldY(evt));
      TSEHitTesting ht = getHitTesting();
      TSEObject objectHit =
        ht.getGraphObjectAt(
          point,
          getGraph(),
          getGraphWindow().isNestedGraphEditingEnabled());

      if (objectHit instanceof JCNode)
      {
        // Pressing the same node again keeps the existing trace set instead of running the checker
        // again. Pressing anything other than a node clears both the trace set and
        // lastPressedNode.
        if (objectHit != lastPressedNode)
        {
          JCLogicChecker checker =
                new JCLogicChecker(getTomahawk());
          getTomahawk().setTraceTreeSet(checker.traceNode((JCNode)objectHit));
          lastPressedNode = (JCNode)objectHit;
        }
      } else
      {
        getTomahawk().setTraceTreeSet(null);
        lastPressedNode = null;
      }
    }
  }

  public void onMouseReleased(MouseEvent evt)
  {
    super.onMouseReleased(evt);
    // After the normal release, a JCEdge under the pointer is selected or toggled through
    // selectTSEObject, but only when editing is allowed.
    TSEObject object = getEdgeAtPoint(getWorldPoint(evt));
    if (object != null)
    {
      if((object instanceof JCEdge)&&(!getTomahawk().isReadOnly()))
      {
        selectTSEObject(object,evt);
      }
    }
  }

  public void onMouseMoved(MouseEvent e) {
    if(!getTomahawk().isReadOnly())
    {
      // look for a connector to continue an edge
      TSConstPoint point =
        new TSConstPoint(getNonalignedWorldX(e),getNonalignedWorldY(e));
      TSEObject tseobject = getHitTesting().getGraphObjectAt(point,getGraph(),getGraphWindow().isNestedGraphEditingEnabled());
      if (tseobject instanceof JCNode) {
          JCNode pnode = (JCNode)tseobject;
          JCConnector connectorfound =null;
          // The lookup uses the in flag set to false, so only a non-input connector starts a new
          // edge. When one is found, the return skips the inherited move handling for this event.
          connectorfound = pnode.getNodeConnector(false,point);
          if (connectorfound != null) {
              // found a connector to continue an edge
              // switch to edge tool at this point
              getTomahawk().getGraphWindow().switchTool(new JCEdgeState());
              return;
          }

      }

    }
    super.onMouseMoved(e);
  }

  /**
   * The <code>onMouseClicked()</code> method defines the response to the user
   * clicking the mouse button.
   *
   * @param evt  the mouse event
   */
  public void onMouseClicked(MouseEvent evt) {
    // If this is a double click, show the appropriate editor.
    if (evt.getClickCount() > 1) {
      TSConstPoint np =
        new TSConstPoint(getNonalignedWorldX(evt),getNonalignedWorldY(evt));
      TSEObject o = getHitTesting().getGraphObjectAt(np,getGraph(),getGraphWindow().isNestedGraphEditingEnabled());


      // Attribute dialogs are placed at screen coordinates, and the point is converted only when
      // the event source is a Swing component.
      Point p = evt.getPoint();
      if (evt.getSource() instanceof JComponent)
        SwingUtilities.convertPointToScreen(p,(JComponent)evt.getSource());

      // When the hit is empty or an edge, the object is replaced by the first JCEdge whose bounds
      // contain the point.
      if(o == null || o instanceof JCEdge)
        o = getEdgeAtPoint(np);

      if (o instanceof JCNode)
      {
        JCNode node = (JCNode)o;

        if(getTomahawk().isReadOnly())
        {
          node.viewAttributes(p);
        }
        else
        {
          node.editAttributes(p);
        }


        // If a text editing tool became current, it is finalized so text editing does not stay
        // open behind the dialog.
        if (getGraphWindow().getCurrentTool() instanceof TSEEditTextTool)
            getGraphWindow().getCurrentTool().finalizeTool();

      }
      else if (o instanceof JCEdge && !getTomahawk().isReadOnly())
      {
        selectTSEObject(o,evt);
        ((JCEdge)o).editAttributes(p);
      }


    }

  }

  /**
   * The <code>popupTriggered()</code> method brings up the popup menu at the
   * location specified.
   *
   * @param evt  the mouse event
   */
  public void popupTriggered(MouseEvent evt) {

    boolean hit = false;

    // Make sure we cancel out of any tools.
    getGraphWindow().getCurrentTool().cancelAction();

    // Get the mouse point.
    clickPoint = evt.getPoint();

    TSConstPoint np = getNonalignedWorldPoint(evt);

    // Hit test the location pointed to by the mouse.
    TSEHitTesting ht = getHitTesting();

    TSEObject o = ht.getGraphObjectAt(
        np,
        getGraph(),
        getGraphWindow().isNestedGraphEditingEnabled());

    // A hidden edge from the hit tester is treated like no hit and replaced by the bounds scan.
    if(o == null || (o instanceof JCEdge &&
      ((JCEdge)o).isHidden()))
      o = getEdgeAtPoint(np);

    if (o!=null)
    {
      // Right-clicking an unselected object selects it and clears other selections unless Ctrl is
      // held; right-clicking an already selected object keeps the current selection.
      if (!o.isSelected())
      {
        if (!evt.isControlDown())
        {
          getGraphWindow().deselectAll(false);
        }
        
	getGraphWindow().selectObject(o,true);
      }
      hitPosition = np;
      getTomahawk().checkAllButtons();


      if (o instanceof JCNode)
      {
        hitObject = o;
        JCNode n = (JCNode)o;

		getTomahawk().setClickedConnector(ht.getConnectorAt(np, getGraph(),
			getGraphWindow().isNestedGraphEditingEnabled()));

        // Constant nodes whose type is not enum, float or const (ignoring case) get the constant
        // menu. Otherwise a null type picks "jcConstantPopup" and any other type picks the node
        // menu; for example, a constant node of type "Float" gets "jcNodePopup".
        if(n.isConstantNode() && !n.getNodeType().equalsIgnoreCase("enum") && !n.getNodeType().equalsIgnoreCase("float") && !n.getNodeType().equalsIgnoreCase("const"))
        {
          showPopup("jcnodeConstant",evt.getPoint());
        } 
        else 
        { 
         if(n.getNodeType()==null)
         	showPopup("jcConstantPopup",evt.getPoint());
         else		 
         	showPopup("jcNodePopup",evt.getPoint());
        }
         
        hit = true;
      }


      else if (o instanceof JCEdge)
      {
        hitObject = o;

        showPopup("jcEdgePopup",evt.getPoint());
        hit = true;
      }
    }

    // A miss, or a hit on an object that is neither a node nor an edge, falls through to the
    // inherited popup handling.
    if (!hit)
    {
      super.popupTriggered(evt);
    }

  }

  /**
   * Without Ctrl, an unselected object becomes the only selection; with Ctrl it is added to the
   * selection. Ctrl on a selected object deselects it, and a selected object clicked without Ctrl
   * is left as it is.
   */
  private void selectTSEObject(TSEObject o, MouseEvent evt)
  {
    if (!o.isSelected())
    {
      if (!evt.isControlDown())
      {
        getGraphWindow().deselectAll(false);
      }
      getGraphWindow().selectObject(o,true);
    }
    else
    {
      if (evt.isControlDown())
      {
        getGraphWindow().deselectObject(o,true);
      }
    }
  }



  public void resetTool() {

    // Hides whichever popup is still active and clears the active name before the inherited reset
    // runs.
    if (getActiveMenu() != null) {
      JPopupMenu menu = (JPopupMenu) menus.get(getActiveMenu());
      if (menu != null) {
        menu.setVisible(false);
      }
      setActiveMenu(null);
    }

    super.resetTool();


  }

  /**
   * The <code>editText()</code> method is disabled; objects are not placed
   * into text editing mode.
   *
   * @param associate  the object being edited
   */
  public void editText(TSESolidObject associate) {
  }

  public void clearReferences() {
    super.clearReferences();
    lastPressedNode = null;
  }


  public void createPopups() {
    // Each menu is stored only when its resource produces one, so a key is absent whenever
    // creation returned null.
    menus = new Hashtable<>(10, 0.8f);
    JPopupMenu menu;

    menu = getTomahawk().getResources().createPopup(
      "popup.jcnode",this,getTomahawk().getAppButtons());

    if(menu != null)
      menus.put("jcNodePopup",menu);

    
    menu = getTomahawk().getResources().createPopup(
      "popup.jcnodeText",this,getTomahawk().getAppButtons());

    // The "jcConstantPopup" key is filled from the "popup.jcnodeText" resource.
    if(menu != null)
      menus.put("jcConstantPopup",menu);


    menu = getTomahawk().getResources().createPopup(
      "popup.jcEdge",this,getTomahawk().getAppButtons());

    if(menu != null)
      menus.put("jcEdgePopup",menu);

    menu = getTomahawk().getResources().createPopup(

      "popup.graph",this,getTomahawk().getAppButtons());

    if(menu != null)
      menus.put("graphPopup",menu);


  }


  public void createPNode(TSConstPoint np)
  {
  }

  /**
   * The <code>moveSelected()</code> method initiates the
   * <code>JCMoveSelectedState</code> with the specified point set as the
   * location to be translated.
   *
   * @param point  the mouse point
   */
  public void moveSelected(TSConstPoint point) {

    // Hands control to a move state built with this tool as its parent and the given point as the
    // translation origin.
    setTool(new JCMoveSelectedState(this, point, true));

  }
  /**
   * Tests each JCEdge in graph order against a zero-size rectangle at p and returns the first one
   * that intersects it. It returns null when the edge list is null or when no edge matches.
   */
  private TSEObject getEdgeAtPoint(TSConstPoint p)
  {
    TSEObject result = null;
    TSConstRect cr = new TSConstRect(p,p);
    List edgelist = getGraph().edges();
    if (edgelist!=null)
    {
      for (Object o:edgelist)
      {
        if (o instanceof JCEdge)
        {
          JCEdge e = (JCEdge)o;
          if (e.intersects(cr))
          {
            result = e;
            break;
          }
        }
      }
    }
    return result;
  }

}
