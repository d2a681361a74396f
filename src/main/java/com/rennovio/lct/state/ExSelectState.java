/*
 * Turns mouse input in a Tomahawk graph window into context-menu actions on top of the inherited
 * select-and-drag behaviour. A popup-trigger click hit-tests the world point, selects the object
 * found and records it in hitObject and hitPosition, then shows a named popup menu and stores that
 * name as the active menu. Menu commands come back through actionPerformed, which sends each one
 * to a handler; most handlers act only if the active menu matches, read the recorded hit object,
 * and send a graph-window command. The active menu name is cleared after each command, so handlers
 * must run between popupTriggered and the end of actionPerformed.
 */
package com.rennovio.lct.state;

import com.rennovio.graph.state.SelectState;
import com.rennovio.lct.Tomahawk;
import com.rennovio.lct.ui.JCConnectorUI;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.command.TSAddChildGraphCommand;
import com.ralrotro.drawing.command.TSDeleteConnectorCommand;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.editor.TSEEdge;
import com.ralrotro.editor.TSEEdgeLabel;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEHitTesting;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSENodeLabel;
import com.ralrotro.editor.TSEObject;
import com.ralrotro.editor.TSESolidObject;
import com.ralrotro.editor.command.TSEChangeUICommand;
import com.ralrotro.editor.command.TSEDeleteChildGraphCommand;
import com.ralrotro.editor.command.TSEViewChildGraphCommand;
import com.ralrotro.editor.command.TSEViewParentGraphCommand;
import com.ralrotro.editor.command.TSEViewRootGraphCommand;
import com.ralrotro.editor.tool.TSEEditTextTool;
import com.ralrotro.editor.ui.TSEChildGraphUI;
import com.ralrotro.editor.ui.TSELabelUI;
import com.ralrotro.editor.ui.TSENodeUI;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.util.command.TSGroupCommand;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Implements state for clicking and dragging in a Tomahawk window.
 * @see SelectState
 */
public class ExSelectState extends SelectState implements ActionListener
{
   /** The last object that was hit by the mouse. */
   TSEObject           hitObject;
   /** The last point that was hit by the mouse. */
   TSConstPoint        hitPosition;
   /** The name of the last active popup menu. */
   String               activeMenuName;
   /** The screen location of the last popup click. */
   Point               clickPoint;
   /** The Tomahawk pane to which this state is attached. */
   Tomahawk tomahawk;

   /**
    *  The constructor.
    *  @param tomahawk The Tomahawk pane to which this state is attached.
    */
   public ExSelectState(Tomahawk tomahawk)
   {
      // The parent receives the same pane; a typed copy is kept here so that Tomahawk-specific
      // calls such as the clicked connector and label UI caches need no cast.
      super(tomahawk);
      this.tomahawk = tomahawk;
   }

   /**
    * Popup triggers are handled here and do not reach the parent; all other presses keep the
    * inherited selection and drag behaviour.
    */
   public void onMousePressed(MouseEvent mouseEvent)
   {
      int modifiers = mouseEvent.getModifiers();
      if (((modifiers & InputEvent.BUTTON1_MASK) == 0)
         && ((modifiers & InputEvent.BUTTON2_MASK) == 0)
         && ((modifiers & InputEvent.BUTTON3_MASK) == 0))
         modifiers |= InputEvent.BUTTON1_MASK;
      // Platforms differ on whether press or release is the popup trigger, so both handlers check
      // for it.
      if (mouseEvent.isPopupTrigger())
         popupTriggered(mouseEvent);
      else
         super.onMousePressed(mouseEvent);
   }

   public void onMouseReleased(MouseEvent mouseEvent)
   {
      int modifiers = mouseEvent.getModifiers();
      if (((modifiers & InputEvent.BUTTON1_MASK) == 0)
         && ((modifiers & InputEvent.BUTTON2_MASK) == 0)
         && ((modifiers & InputEvent.BUTTON3_MASK) == 0))
         modifiers |= InputEvent.BUTTON1_MASK;
      // Mirrors onMousePressed so that a trigger delivered on release also opens a menu.
      if (mouseEvent.isPopupTrigger())
         popupTriggered(mouseEvent);
      else
         super.onMouseReleased(mouseEvent);

   }

   /**
    * Called when the popup trigger event is caught.
    * @param mouseEvent Object containing all the AWT event data.
    */
   public void popupTriggered(MouseEvent mouseEvent)
   {
      // Ends any tool action in progress so that a half-finished drag does not carry on under the
      // menu.
      getGraphWindow().getCurrentTool().cancelAction();

      // clickPoint is stored in screen coordinates, while the menu itself is placed from the
      // component-relative mouseEvent point.
      clickPoint = mouseEvent.getPoint();
      SwingUtilities.convertPointToScreen(clickPoint, mouseEvent.getComponent());

      // find a graph object at the location of the right click
      TSConstPoint point = getNonalignedWorldPoint(mouseEvent);
      TSEHitTesting hitTesting = getHitTesting();
      // Nested-graph editing decides whether objects inside expanded child graphs can be hit.
      TSEObject graphObject = hitTesting.getGraphObjectAt(point, 
         getGraph(), getGraphWindow().isNestedGraphEditingEnabled());
      // if there was no object at the right click, display the graph menu
      if (graphObject == null)
      {
         // Clearing the hit object marks the graph menu as acting on the graph itself rather than
         // on an object.
         hitObject = null;
         showPopup("graphPopup", mouseEvent.getPoint());
      }
      else
      {
         // select the object if not already selected
         if (!graphObject.isSelected())
         {
            // Ctrl adds the object to the current selection; without it the selection is replaced.
            if (!mouseEvent.isControlDown())
               getGraphWindow().deselectAll(false);
            getGraphWindow().selectObject(graphObject, true);
         }

         // The world position is kept for handlers that place new items where the user clicked.
         hitPosition = point;
         if (graphObject instanceof TSENode)
         {
            hitObject = graphObject;
            TSENode node = (TSENode)hitObject;
            // The connector under the click, or none, is saved on the pane so that a later
            // delete-connector command knows its target.
            getTomahawk().setClickedConnector(hitTesting.getConnectorAt(point, 
               getGraph(), false));
            // Refreshes the menu buttons' enabled state for the newly hit node before the menu is
            // shown.
            getTomahawk().checkAllButtons();
            showPopup("nodePopup", mouseEvent.getPoint());
         }
         else if (graphObject instanceof TSEEdge)
         {
            hitObject = graphObject;
            showPopup("edgePopup", mouseEvent.getPoint());
         }
         else if (graphObject instanceof TSEEdgeLabel)
         {
            hitObject = graphObject;
            showPopup("edgeLabelPopup", mouseEvent.getPoint());
         }
         else if (graphObject instanceof TSENodeLabel)
         {
            hitObject = graphObject;
            showPopup("nodeLabelPopup", mouseEvent.getPoint());
         }
      }
   }

   /**
    * Hides any open popup and forgets its name before the inherited reset, so stale menu-driven
    * handlers stay inert.
    */
   public void resetTool()
   {
      // reset the popup menu
      if (getActiveMenu() != null)
      {
         JPopupMenu menu;

         menu = (JPopupMenu)menus.get(getActiveMenu());
         if (menu != null)
            menu.setVisible(false);
         setActiveMenu(null);
      }

      super.resetTool();
   }

   /**
    * Displays a popup menu and normalizes its position to stay within the 
    * visible area of the Tomahawk's client area.
    * @param menuName The name of the popup to display.
    * @param p The point at which the menu should be displayed.
    */
   public void showPopup(String menuName, Point p)
   {
      // menus is filled by createPopups; a name with no menu shows nothing, but the name is still
      // recorded below.
      JPopupMenu menu = (JPopupMenu)menus.get(menuName);
      if (menu != null)
      {
         setPopupState(menu);
         menu.show(getGraphWindow(), p.x, p.y);
         boolean modified = false;
         // Screen coordinates of the click are needed because a repositioned popup is placed with
         // setLocation.
         int x = (int)(p.x + getGraphWindow().getLocationOnScreen().getX());
         int y = (int)(p.y + getGraphWindow().getLocationOnScreen().getY());

         // Example: window width 400, p.x 350, menu width 120 gives 470 > 400, so the menu is
         // moved left by 120 so that its right edge meets the click point.
         if (p.x + menu.getBounds().getWidth() > getGraphWindow().getWidth())
         {
            x -= (int)menu.getBounds().getWidth();
            modified = true;
         }

         if (p.y + menu.getBounds().getHeight() > getGraphWindow().getHeight())
         {
            // The same flip upward applies when the menu would run past the bottom edge.
            y -= (int)menu.getBounds().getHeight();
            modified = true;
         }
         // Coordinates are clamped at 0 so that a flipped menu never starts off the top or left of
         // the screen.
         if (modified)
            menu.setLocation(Math.max(0, x), Math.max(0, y));
      }
      setActiveMenu(menuName);
   }

   /**
    * Creates the popup menu for interactive object manipulation.
    */
   public void createPopups()
   {
      JPopupMenu menu;

      // Five entries are expected; the keys must match the names popupTriggered passes to
      // showPopup.
      menus = new Hashtable(10, .8f);

      // A popup whose resource cannot be built is left out, so right-clicking that kind of object
      // shows no menu.
      menu = Tomahawk.getResources()
                        .createPopup("popup.node", this, tomahawk.getAppButtons());
      if (menu != null)
         menus.put("nodePopup", menu);

      menu = Tomahawk.getResources()
                        .createPopup("popup.edge", this, tomahawk.getAppButtons());
      if (menu != null)
         menus.put("edgePopup", menu);

      menu = Tomahawk.getResources()
                        .createPopup("popup.edgeLabel", this, tomahawk.getAppButtons());
      if (menu != null)
         menus.put("edgeLabelPopup", menu);

      menu = Tomahawk.getResources()
                        .createPopup("popup.nodeLabel", this, tomahawk.getAppButtons());
      if (menu != null)
         menus.put("nodeLabelPopup", menu);

      menu = Tomahawk.getResources().createPopup("popup.graph", this, 
         tomahawk.getAppButtons());
      if (menu != null)
         menus.put("graphPopup", menu);
   }

   /**
    * Called when popup menu is clicked.
    * @param event Object containing all the AWT event data.
    */
   public void actionPerformed(ActionEvent event)
   {
      String command = event.getActionCommand();

      // Label commands are matched by prefix because they may carry a ".uiName" suffix that
      // chooses the label style.
      if (command.startsWith("addEdgeLabel"))
         onAddEdgeLabel(command);
      else if (command.startsWith("addNodeLabel"))
         onAddNodeLabel(command);
      else if ("addNodeConnector".equals(command))
         onAddConnector();
      else if ("deleteNodeConnector".equals(command))
         onDeleteConnector();
      else if ("deleteAllConnectors".equals(command))
         onDeleteAllConnectors();
      else if ("createChildGraph".equals(command))
         onCreateChildGraph();
      else if ("deleteChild".equals(command))
         onDeleteChildGraph();
      else if ("editText".equals(command))
         onEditText();
      else if ("gotoChild".equals(command))
         onGoToChildGraph();
      else if ("gotoParent".equals(command))
         onGoToParentGraph();
      else if ("gotoRoot".equals(command))
         onGoToRootGraph();
      else if ("expand".equals(command))
         onShowSubgraph();
      else if ("collapse".equals(command))
         onShowSubgraph();
      else
         getTomahawk().getActions().actionPerformed(event);

      // Cleared after dispatch, so any later command without a new popup fails the handlers'
      // active-menu checks.
      setActiveMenu(null);
   }

   /**
    * Sets the menu state before displaying the menu.
    * @param menu the popup menu to be updated.
    */
   public void setPopupState(JPopupMenu menu)
   {
   }

   /**
    * Sets the menu state before displaying the menu.
    * @param menu The menu to be updated.
    */
   public void setMenuState(JMenu menu)
   {
   }

   public void clearReferences()
   {
      // Releases held graph objects and the pane so that this state keeps nothing alive once
      // detached.
      super.clearReferences();
      hitObject = null;
      hitPosition = null;
      activeMenuName = null;
      clickPoint = null;
      tomahawk = null;
   }

   /**
    * Sets each popup button's enabled state from the hit object; buttons not listed here are left
    * unchanged.
    */
   public void chooseState(AbstractButton button)
   {
      String value = button.getActionCommand();
      // These casts rely on hitObject being set, which popupTriggered does for node and edge
      // menus.
      if ("createChildGraph".equals(value))
      {
         // Only an object without a child graph may get a new child graph.
         button.setEnabled(((TSGraphMember)hitObject).getChildGraph() == null);
      }
      else if ("deleteChild".equals(value))
         button.setEnabled(((TSGraphObject)hitObject).getOwnerGraph() != null);
      else if ("gotoChild".equals(value))
         button.setEnabled(((TSGraphObject)hitObject).getOwnerGraph() != null);
      else if ("gotoParent".equals(value))
         button.setEnabled(getGraph().isOwned());
      else if ("gotoRoot".equals(value))
         button.setEnabled(getGraph().isOwned());
      else if ("expand".equals(value))
      {
         TSGraphObject obj = (TSGraphObject)hitObject;
         if (obj instanceof TSENode)
         {
            TSENode node = (TSENode)obj;
            // Expand is offered only for a node that has a child graph and is not yet drawn with
            // the child-graph UI; collapse below is the exact opposite.
            button.setEnabled(node.getChildGraph() != null && !(node.getUI() instanceof TSEChildGraphUI));
         }
      }
      else if ("collapse".equals(value))
      {
         TSGraphObject obj = (TSGraphObject)hitObject;
         if (obj instanceof TSENode)
         {
            TSENode node = (TSENode)obj;
            button.setEnabled(node.getChildGraph() != null && node.getUI() instanceof TSEChildGraphUI);
         }
      }
      else if ("deleteAllConnectors".equals(value))
      {
         TSGraphObject obj = (TSGraphObject)hitObject;
         if (obj instanceof TSENode)
         {
            TSENode node = (TSENode)obj;
            // Enabled only with at least two connectors; a node with exactly one gets no
            // delete-all option.
            button.setEnabled(node.numberOfConnectors() > 1);
         }
      }
   }

   /**
    * Initiates text editing of the clicked object.
    */
   public void onEditText()
   {
      // Label text editing is offered from the node, edge-label and node-label menus only.
      if (getActiveMenu() == "nodePopup" || getActiveMenu() == "edgeLabelPopup" || getActiveMenu() == "nodeLabelPopup")
         editText((TSESolidObject)hitObject);
   }

   public void editText(TSESolidObject solidObject)
   {
      super.editText(solidObject);
   }

   /**
    * Handles the delete vertexs menu item selection.
    */
   public void onDeleteSelected()
   {
      getGraphWindow().deleteSelected();
   }

   /**
    * Adds a new edge label at the clicked position.
    * @param command The action command, optionally followed by a dot and a label UI name.
    */
   public void onAddEdgeLabel(String command)
   {
      // For "addEdgeLabel.fancy" the UI name is "fancy"; a plain "addEdgeLabel" keeps the window's
      // current label UI.
      if (command.indexOf('.') > 0)
      {
         String host = command.substring(command.indexOf('.') + 1);
         TSELabelUI labelUI = getTomahawk().getEdgeLabelUI(host);
         if (labelUI == null)
         {
            try
            {
               // An uncached UI is created from the class named by the resource "fancy.class", set
               // up from resources and cached for reuse.
               labelUI = (TSELabelUI)Class.forName(
                  Tomahawk.getResources().getStringResource(host + ".class"))
                                               .newInstance();
               getTomahawk().setUIAttributes(host, labelUI);
               getTomahawk().addEdgeLabelUI(host, labelUI);
            }
            catch (Exception e)
            {
               // Any failure to find, load or create the class falls back to the default edge
               // label UI.
               labelUI = getTomahawk().getEdgeLabelUI("edgeLabelUI.default");
            }
         }
         if (labelUI != null)
            getTomahawk().getGraphWindow().setCurrentLabelUI(labelUI);
      }
      if (getActiveMenu() == "edgePopup")
      {
         // The label is placed at the world point of the right click, then handed to a text tool
         // so the user can type at once.
         TSEEdgeLabel edgeLabel = getGraphWindow().addEdgeLabel(
            (TSEEdge)hitObject, hitPosition.getX(), hitPosition.getY(), null, 
            null);
         // make the newly added label the edit text tool default
         TSEEditTextTool editTool = new TSEEditTextTool(
            getGraphWindow().getCurrentTool(), edgeLabel);
         getGraphWindow().getCurrentTool().setTool(editTool);
      }
   }

   /**
    * Adds a new label to the clicked vertex.
    * @param command The action command, optionally followed by a dot and a label UI name.
    */
   public void onAddNodeLabel(String command)
   {
      // Same UI lookup, creation and fallback as onAddEdgeLabel, using the node-label cache and
      // default.
      if (command.indexOf('.') > 0)
      {
         String host = command.substring(command.indexOf('.') + 1);
         TSELabelUI labelUI = getTomahawk().getNodeLabelUI(host);
         if (labelUI == null)
         {
            try
            {
               labelUI = (TSELabelUI)Class.forName(
                  getTomahawk().getResources().getStringResource(host + ".class"))
                                               .newInstance();
               getTomahawk().setUIAttributes(host, labelUI);
               getTomahawk().addNodeLabelUI(host, labelUI);
            }
            catch (Exception e)
            {
               labelUI = getTomahawk().getNodeLabelUI("nodeLabelUI.default");
            }
         }
         if (labelUI != null)
            getTomahawk().getGraphWindow().setCurrentLabelUI(labelUI);
      }
      if (getActiveMenu() == "nodePopup")
      {
         // Node labels are anchored to the node with fixed placement values, not at the click
         // point.
         TSENodeLabel nodeLabel = getGraphWindow().addNodeLabel((TSENode)hitObject, "bottom", 10.0, null, null);
         
         // make the newly added label the edit text tool default
         TSEEditTextTool editTool = new TSEEditTextTool(
            getGraphWindow().getCurrentTool(), nodeLabel);
         getGraphWindow().getCurrentTool().setTool(editTool);
      }
   }

   public void onAddConnector()
   {
      if (getActiveMenu() == "nodePopup")
      {
         TSENode graphNode = (TSENode)hitObject;
         // Delta is center minus click, so the sign is flipped below to point from the center
         // toward the click.
         double deltaX = graphNode.getLocalCenterX() - hitPosition.getX();
         double deltaY = graphNode.getLocalCenterY() - hitPosition.getY();
         // Normalizes by half-size: example center (100,50), width 40, click at (110,50) gives
         // deltaX -10, nx -0.5, then 0.25 after scaling by -0.5; ny stays 0.
         double nx = deltaX / (graphNode.getWidth() / 2.0d);
         double ny = deltaY / (graphNode.getHeight() / 2.0d);
         double offset = 0.5d;
         nx *= -offset;
         ny *= -offset;
         getGraphWindow().addConnector(graphNode, 5, 5, 0, 0, nx, ny, 
            new JCConnectorUI());
      }
   }

   public void onDeleteConnector()
   {
      if (hitObject instanceof TSENode)
      {
         // Uses the connector hit-tested when the node menu opened, not the current mouse
         // position.
         TSConnector connector = getTomahawk().getClickedConnector();
         if (connector != null)
         {
            TSDeleteConnectorCommand cmd = 
               new TSDeleteConnectorCommand(connector);
            getTomahawk().getGraphWindow().transmit(cmd);
         }
      }
      // Cleared in every case so that a stale connector cannot be deleted by a later command.
      getTomahawk().setClickedConnector(null);
   }

   public void onDeleteAllConnectors()
   {
      if (getActiveMenu() == "nodePopup")
      {
         TSENode graphNode = (TSENode)hitObject;
         TSConnector connector;
         // All deletions are collected into one group command and sent once, after iteration, so
         // the connector collection is not changed while it is being walked.
         TSGroupCommand cmd = new TSGroupCommand();
         Iterator iter = graphNode.connectors().iterator();
         while (iter.hasNext())
         {
            connector = (TSConnector)iter.next();
            cmd.add(new TSDeleteConnectorCommand(connector));
         }
         getTomahawk().getGraphWindow().transmit(cmd);
      }
   }

   public void onGoToChildGraph()
   {
      if (getActiveMenu() == "nodePopup" || getActiveMenu() == "edgePopup")
      {
         TSGraphMember curVert = (TSGraphMember)hitObject;
         // Viewing a child requires the clicked member to sit in an owner graph.
         if (curVert.getOwnerGraph() != null)
         {
            TSEViewChildGraphCommand cmd = new TSEViewChildGraphCommand(
               getGraphWindow(), curVert);
            getGraphWindow().transmit(cmd);
         }
      }
   }

   public void onGoToParentGraph()
   {
      if (getActiveMenu() == "graphPopup")
      {
         TSEGraph parentGraph = getGraph();
         // Only an owned graph has a parent to move to; the root graph leaves the view unchanged.
         if (parentGraph.isOwned())
         {
            TSEViewParentGraphCommand cmd = new TSEViewParentGraphCommand(
               getGraphWindow(), parentGraph);
            getGraphWindow().transmit(cmd);
         }
      }
   }

   public void onGoToRootGraph()
   {
      if (getActiveMenu() == "graphPopup")
      {
         getGraphWindow().transmit(
            new TSEViewRootGraphCommand(getGraphWindow(), getGraph()));
      }
   }

   public void onCreateChildGraph()
   {
      if (getActiveMenu() == "nodePopup" || getActiveMenu() == "edgePopup")
      {
         // Works for nodes and edges alike, as both are treated as graph members that can own a
         // child graph.
         final TSGraphMember clickedObject = (TSGraphMember)hitObject;
         TSAddChildGraphCommand cmd = new TSAddChildGraphCommand(clickedObject);
         getGraphWindow().transmit(cmd);
      }
   }

   public void onDeleteChildGraph()
   {
      if (getActiveMenu() == "nodePopup" || getActiveMenu() == "edgePopup")
      {
         final TSGraphMember clickedObject = (TSGraphMember)hitObject;
         TSEDeleteChildGraphCommand cmd = new TSEDeleteChildGraphCommand(
            clickedObject);
         getGraphWindow().transmit(cmd);
      }
   }

   public void onShowSubgraph()
   {
      if (getActiveMenu() == "nodePopup")
      {
         TSENode selectedNode = (TSENode)hitObject;
         // The node's current and stored UIs are swapped, so repeated calls toggle between
         // expanded and collapsed views.
         TSENodeUI currentUI = (TSENodeUI)selectedNode.getUI();
         TSENodeUI selectedUI = (TSENodeUI)selectedNode.getOriginalUI();
         // The first expand has no stored UI, so a new child-graph UI is created.
         if (selectedUI == null)
            selectedUI = new TSEChildGraphUI();
         TSEChangeUICommand cmd = new TSEChangeUICommand(selectedNode,
            selectedUI);
         // The UI being replaced is saved before the change is sent, so the next call can restore
         // it.
         selectedNode.setOriginalUI(currentUI);
         getGraphWindow().transmit(cmd);
      }
   }

   /**
    * Returns the name of the currently popped up menu.
    * @return The name of the currently popped up menu.
    */
   public String getActiveMenu()
   {
      return activeMenuName;
   }

   /**
    * Sets the name of the currently popped up menu.
    * @param menuName The name of the currently popped up menu.
    */
   public void setActiveMenu(String menuName)
   {
      activeMenuName = menuName;
   }

   public Tomahawk getTomahawk()
   {
      return tomahawk;
   }

   /**
    * Unlike clearReferences, keeps the pane, menu name and positions and also drops the inherited
    * selected graph.
    */
   public void nullifyReferences()
   {
      hitObject = null;
      selectedGraph = null;
   }
}
