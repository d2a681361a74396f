/*
 * Implements the graph editor's select mode for JCNode graphs, adding group-aware dragging,
 * Ctrl-drag duplication, custom cursors, click-driven attribute editing and node popup menus on
 * top of ExSelectState. A mouse press records the node under the cursor and builds the list of
 * nodes to move: the selection plus every unselected node that shares a nonzero group number with
 * a selected node or with the pressed node. Each drag event then marks that list selected before
 * delegating to the superclass. The duplicateFlag field ties a press to its drag so that one
 * Ctrl-drag duplicates only once. Read-only mode swaps editing actions for viewing actions and the
 * command dialog.
 */
package com.rennovio.ugt.state;

import com.rennovio.ugt.JCCursorManager;
import com.rennovio.ugt.JCGraphWindow;
import com.rennovio.ugt.JCNode;
import com.rennovio.ugt.JCUGEditorApp;
import com.rennovio.ugt.ui.JCAnimatedNodeUI;
import com.rennovio.ugt.ui.JCJButtonNodeUI;
import com.rennovio.ugt.ui.TSESVGImageNodeUI;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.editor.TSECursorManager;
import com.ralrotro.editor.TSEObject;
import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.editor.TSESolidObject;
import com.ralrotro.editor.tool.TSEEditTextTool;
import com.ralrotro.editor.ui.TSEJComponentNodeUI;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * The select mode state for the graph edit window. In this mode, you can select and move
 * existing objects in the graph layout; grouped nodes are moved together.
 */
public class JCSelectState extends ExSelectState {

    /**
     * Node hit at the last mouse press, or null when the press was not on a JCNode; dragging tests
     * this rather than the object under the current cursor.
     */
    private TSEObject objectAtMousePressed;

    /**
     * Result of the last makeGroupList call; onMousePressed stores a copy of it in moveNodeList.
     */
    private List finalNodeList;

    private List allNodeList;

    /**
     * Nodes marked selected on each drag event; built only on presses over a JCNode while not
     * read-only.
     */
    private List moveNodeList;

    private List selectedNodeList;

    // Set on mouse press so that a Ctrl-drag duplicates the selection only once.
    private boolean duplicateFlag = false;

    public JCSelectState(JCUGEditorApp app) {
        super(app);
    }


    @Override
    public void onMousePressed(MouseEvent e) {

        // Set before the double-click return below, so the flag is armed on every press and
        // cleared again on release.
        duplicateFlag = true;
        // Presses after the first click in a sequence skip selection and group building, leaving
        // double clicks to onMouseClicked.
        if (e.getClickCount() > 1) {
            return;
        }

        // Old-style modifier bit 2 is CTRL_MASK, so the 0xfffd mask lets the superclass see a
        // plain press; the drag events still carry Ctrl for duplication.
        if (e.isControlDown()) {
            // clear the Ctrl modifier before passing the event on
            e = new MouseEvent((Component) e.getSource(),
                    e.getID(), e.getWhen(),
                    e.getModifiers() & 0xfffd,
                    e.getX(), e.getY(), e.getClickCount(), e.isPopupTrigger());
        }

        // The superclass runs first so the graph's selection already reflects this press when
        // makeGroupList reads it.
        super.onMousePressed(e);
        TSConstPoint constPoint = new TSConstPoint(getNonalignedWorldX(e), getNonalignedWorldY(e));
        TSEObject object1 = getHitTesting().getGraphObjectAt(constPoint, getGraph(), getGraphWindow().isNestedGraphEditingEnabled());

        if (object1 instanceof JCNode) {
            JCNode node = (JCNode) object1;
            TSEObjectUI objectUI = node.getUI();

            objectAtMousePressed = object1;
            if (!getEditorApp().isReadOnly()) {
                // Copied so that later calls to makeGroupList, which replace finalNodeList, leave
                // this list as it was at the press.
                moveNodeList = new ArrayList(makeGroupList(node, objectUI));
            }
        } else
            objectAtMousePressed = null;
    }

    @Override
    public void onMouseReleased(MouseEvent e) {

        TSConstPoint constPoint = new TSConstPoint(getNonalignedWorldX(e), getNonalignedWorldY(e));
        TSEObject object1 = getHitTesting().getGraphObjectAt(constPoint, getGraph(), getGraphWindow().isNestedGraphEditingEnabled());
        if (object1 instanceof JCNode) {
            JCNode node = (JCNode) object1;
            // Popup triggers and read-only windows skip text editing; editText itself then acts
            // only on button nodes.
            if (!getEditorApp().isReadOnly() && !e.isPopupTrigger()) {
                if (e.getClickCount() < 2) {
                    editText(node);
                }
            }
        }
        // Cleared before the superclass handles the release, so a later drag without a fresh press
        // cannot duplicate.
        duplicateFlag = false;
        super.onMouseReleased(e);
    }

    @Override
    public void onMouseClicked(MouseEvent e) {
        // Only left-button clicks are handled; other buttons reach popupTriggered instead.
        if (e.getButton() != MouseEvent.BUTTON1) {
            return;
        }

        TSConstPoint constPoint = new TSConstPoint(getNonalignedWorldX(e), getNonalignedWorldY(e));
        TSEObject object1 = getHitTesting().getGraphObjectAt(constPoint, getGraph(), getGraphWindow().isNestedGraphEditingEnabled());

        // screen location of the click
        Point pointAttr;
        // Screen coordinates are kept so the attribute editor opens at the click point regardless
        // of zoom or scroll.
        pointAttr = e.getLocationOnScreen();

        if (object1 instanceof JCNode) {
            JCNode node = (JCNode) object1;
            if (getEditorApp().isReadOnly()) {
                if (e.getClickCount() >= 2) {
                    node.viewAttributesOnDoubleClick();
                } else if (e.getClickCount() == 1) {
                    node.viewAttributesOnSingleClick();
                }
            } else {

                // edit attributes
                if (e.getClickCount() > 1) {
                    // Focus returns to the graph window before the attribute editor opens.
                    getEditorApp().getGraphWindow().requestFocus();
                    node.editAttributes(pointAttr, e.getClickCount());
                } else if (getGraphWindow().getCurrentTool() instanceof TSEEditTextTool) {
                    // A single click on a plain node ends an active text edit; clicks on button or
                    // text nodes leave the tool running.
                    if ((!node.isButtonNode()) && (!node.isTextNode())) {
                        getGraphWindow().getCurrentTool().finalizeTool();
                    }
                }
            }
        }

    }

    @Override
    public void onMouseMoved(MouseEvent e) {
        TSEObjectUI objectUI;
        TSConstPoint constPoint = new TSConstPoint(getNonalignedWorldX(e), getNonalignedWorldY(e));
        TSEObject object1 = getHitTesting().getGraphObjectAt(constPoint, getGraph(), getGraphWindow().isNestedGraphEditingEnabled());
        if (object1 instanceof JCNode) {
            JCNode node = (JCNode) object1;

            // Any node hovered in a button UI takes the window out of run mode for that node, and
            // any other node puts it back.
            objectUI = node.getUI();
            // checking whether it is a button node or not
            if ((Object) objectUI instanceof JCJButtonNodeUI) {
                ((JCGraphWindow)getGraphWindow()).setInRunMode(false, node);
            } else ((JCGraphWindow)getGraphWindow()).setInRunMode(true);

            // Read-only windows and grouped nodes skip the superclass hover handling, so only this
            // class sets their cursor.
            if (getEditorApp().isReadOnly() || node.getGroupNumber() != 0) {
                if (getEditorApp().isReadOnly()) {
                    if ((Object) objectUI instanceof JCJButtonNodeUI) {
                        setCursor(TSECursorManager.getCursor("PanOpenHand32x32", Cursor.HAND_CURSOR));
                    } else {
                        // Each call in this class passes anchor 0, which falls through to the move
                        // or binding cursor.
                        setCursorOfNode(node, 0);
                    }
                } else {
                    setCursorOfNode(node, 0);
                }
            } else {
                super.onMouseMoved(e);
                setCursorOfNode(node, 0);
            }
        } else {
            super.onMouseMoved(e);
        }
    }

    /**
     * Set the appropriate cursor for a node, based on its anchor point.
     *
     * @param node   The node to get the cursor for.
     * @param anchor Its anchor point.
     */
    public void setCursorOfNode(JCNode node, int anchor) {
        // Anchors 1 to 49 get a south-resize cursor and 50 to 99 an east-resize cursor; for
        // example anchor 0 or 120 reaches the else branch.
        if (anchor >= 1 && anchor <= 49) {
            setCursor(TSECursorManager.getCursor("SResize.32x32", Cursor.S_RESIZE_CURSOR));
        } else if (anchor >= 50 && anchor <= 99) {
            setCursor(TSECursorManager.getCursor("EResize.32x32", Cursor.E_RESIZE_CURSOR));
        }
        else {
            // Nodes bound to an object show the binding cursor, and unbound nodes show the move
            // cursor.
            if (node.getBindingObjectNameText() == null) {
                setCursor(TSECursorManager.getCursor("SelectAction.32x32", Cursor.MOVE_CURSOR));
            } else if (node.getBindingObjectNameText() != null) {
                setCursor(JCCursorManager.getCursor("BindingObjectCursor.32x32", Cursor.HAND_CURSOR));
            }
        }
    }

    @Override
    public void onMouseDragged(MouseEvent mouseEvent) {

        // The press target decides the branch, so a drag that starts on a node keeps group
        // handling even after the cursor leaves it.
        TSEObject objectAtCursor = objectAtMousePressed;

        if (!getEditorApp().isReadOnly() && (objectAtCursor instanceof JCNode)) {
            // Drag feedback is drawn without the full node UI.
            getGraphWindow().setDrawFullUIOnDragging(false);
            // select all nodes of the same group so that they are dragged together

            moveSelectedNodeList(moveNodeList);

            // If the user holds the control key and has not
            // duplicated yet during this drag, do so now.
            if (mouseEvent.isControlDown() && duplicateFlag) {
                // The selection, now including the whole group, is duplicated once; the flag keeps
                // later drag events of the same press from duplicating again.
                getGraphWindow().duplicate();
                duplicateFlag = false;
            }

            // The superclass moves the nodes, after the group was marked selected above.
            super.onMouseDragged(mouseEvent);
        } else if (!getEditorApp().isReadOnly()) {
            super.onMouseDragged(mouseEvent);
        }
    }

    /**
     * This method returns a list of all nodes that are moved when a particular node is moved
     *
     * @param mouseOn      the node under the mouse
     * @param userObjectUI the UI of that node
     * @return List
     */

    public List makeGroupList(JCNode mouseOn, TSEObjectUI userObjectUI) {
        // Holds the graph's node list for the scan of group members below.
        allNodeList = editorApp.getGraphWindow().getGraph().nodes();
        JCNode tempNode;
        int groupNumber, oldGroupNumber;

        selectedNodeList = editorApp.getGraphWindow().getGraph().selectedNodes();
        // Starts with the current selection; for example, with A selected in group 3, B unselected
        // in group 3 and C in group 0, the result is [A, B].
        finalNodeList = new ArrayList(selectedNodeList);
        if (selectedNodeList.size() > 0) {
            for (JCNode node : (List<JCNode>) selectedNodeList) {
                Iterator it = allNodeList.iterator();
                oldGroupNumber = node.getGroupNumber();
                // Group 0 means ungrouped, so such nodes skip the scan; otherwise the iterator
                // walks every graph node once and the break ends the loop.
                while (oldGroupNumber != 0) {
                    if (it.hasNext()) {
                        tempNode = (JCNode) it.next();
                        groupNumber = tempNode.getGroupNumber();
                        // Selected nodes are already in the list, and the contains checks keep
                        // duplicates out.
                        if (!tempNode.isSelected() && (finalNodeList.contains(tempNode) == false)) {
                            if (groupNumber != 0 && groupNumber == oldGroupNumber) {
                                if (!finalNodeList.contains(tempNode)) {
                                    finalNodeList.add(tempNode);
                                }
                            }
                        }
                    } else break;
                }
            }
        }
        // Covers a pressed node that is not in the list yet, adding its unselected group mates;
        // for example, pressed D in group 5 adds each other group-5 node.
        if ((finalNodeList.contains(mouseOn) == false) && (mouseOn.getGroupNumber()) > 0) {
            groupNumber = mouseOn.getGroupNumber();
            Iterator it = allNodeList.iterator();
            while (groupNumber != 0) {
                if (it.hasNext()) {
                    tempNode = (JCNode) it.next();
                    oldGroupNumber = tempNode.getGroupNumber();
                    if (!tempNode.isSelected() && (finalNodeList.contains(tempNode) == false)) {
                        if (oldGroupNumber != 0 && oldGroupNumber == groupNumber) {
                            finalNodeList.add(tempNode);
                        }
                    }
                } else break;
            }
        }
        // Returns the field itself, so callers that keep it should copy it, as onMousePressed
        // does.
        return finalNodeList;
    }

    /**
     * Only marks each node selected; an empty list does nothing.
     */
    public void moveSelectedNodeList(List lis) {
        if (lis.size() > 0) {
            for (Iterator it = lis.iterator(); it.hasNext();) {
                JCNode node = (JCNode) it.next();
                node.setSelected(true);
            }
        }
    }

    /**
     * Shows the node popup menu, or opens the command dialog in read-only mode.
     *
     * @param mouseEvent the popup trigger event
     */
    @Override
    public void popupTriggered(MouseEvent mouseEvent) {
        boolean appropriatePopup = false;

        // The current tool is reset before the popup so an unfinished tool action does not carry
        // over into the menu.
        getGraphWindow().getCurrentTool().resetTool();
        clickPoint = mouseEvent.getPoint();
        // clickPoint is converted to screen coordinates, while the menus below are shown at the
        // component-relative point.
        SwingUtilities.convertPointToScreen(clickPoint, mouseEvent.getComponent());

        TSConstPoint hitPt = getNonalignedWorldPoint(mouseEvent);
        TSEObject object = getHitTesting().getGraphObjectAt(hitPt,
                getGraph(),
                getGraphWindow().isNestedGraphEditingEnabled());
        if (object != null) {
            // A right click on an unselected object selects it, clearing the rest unless Ctrl is
            // held; a click on an already selected object keeps the selection.
            if (!object.isSelected()) {
                if (!mouseEvent.isControlDown()) {
                    getGraphWindow().deselectAll(false);
                }
                getGraphWindow().selectObject(object, true);
            }

            hitPosition = hitPt;
            if (object instanceof JCNode) {
                JCNode node = (JCNode) object;
                // hitObject is read later by onEditText when the constant popup's edit action
                // runs.
                hitObject = object;

                // Button states are refreshed for the new selection before a menu appears.
                getEditorApp().checkAllButtons();

                if (!getEditorApp().isReadOnly()) {
                    // Nodes without a type get the constant popup.
                    if (node.getTypeStr() == null) {
                        showPopup("jcConstantPopup", mouseEvent.getPoint());
                    } else {
                        showPopup("jcNodePopup", mouseEvent.getPoint());
                    }
                    appropriatePopup = true;
                } else { // read-only: the right click opens the command dialog
                    // No popup is shown here, so appropriatePopup stays false and the superclass
                    // popup handling also runs.
                    node.onCommandDialog();
                }
            }
        }

        // Empty space, non-JCNode objects and read-only nodes fall back to the superclass
        // behaviour.
        if (!appropriatePopup) {
            super.popupTriggered(mouseEvent);
        }
    }

    /**
     * Reset this state and hide the active popup menu.
     */
    @Override
    public void resetState() {
        hitObject = null;
        if (getActiveMenu() != null) {
            // Menus are looked up by the same key given to showPopup, so the visible menu is
            // hidden before the active key is cleared.
            JPopupMenu menu = (JPopupMenu) menus.get(getActiveMenu());
            if (menu != null) {
                menu.setVisible(false);
            }
            setActiveMenu(null);
        }

        super.resetState();
    }

    /**
     * Edit text(editing name).
     *
     * @param object The object to edit text for.
     */

    @Override
    public void editText(TSESolidObject object) {
        // Only button nodes get in-place text editing, and only while the window is editable.
        if (((JCNode) object).isButtonNode()) {
            if (!getEditorApp().isReadOnly()) {
                super.editText(object);
            }
        }
    }

    /**
     * Hook for turning off grapples; currently has no effect.
     * @param hitObject the object under the mouse
     */

    public void onSetGrapplesOff(TSEObject hitObject) {
        if (hitObject instanceof JCNode) {
            JCNode node = (JCNode) hitObject;
            TSEObjectUI objectUI = node.getUI();
            if (getEditorApp().isReadOnly()) {
                if (objectUI instanceof TSESVGImageNodeUI) {
                } else if (objectUI instanceof JCAnimatedNodeUI) {
                } else if ((Object) objectUI instanceof TSEJComponentNodeUI) {
                }
            } else {
                if (objectUI instanceof TSESVGImageNodeUI) {
                } else if (objectUI instanceof JCAnimatedNodeUI) {
                } else if ((Object) objectUI instanceof TSEJComponentNodeUI) {
                }
            }
        }
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        super.actionPerformed(event);

    }

    /**
     * Adds the node and constant popup menus.
     */
    @Override
    public void createPopups() {
        super.createPopups();
        JPopupMenu popup;

        // Registered under the keys that popupTriggered shows; a null popup is left out of the
        // map.
        popup = editorApp.getMenusAndToolBars().createPopup("popup.jcnode", this);
        if (popup != null) {
            menus.put("jcNodePopup", popup);
        }
        popup = editorApp.getMenusAndToolBars().createPopup("popup.jcnodeText", this);
        if (popup != null) {
            menus.put("jcConstantPopup", popup);
        }
    }

    /**
     * Overridden method for editing text of a node/edge.
     */
    @Override
    public void onEditText() {
        // Text edits from the constant popup use a new edit text tool built on hitObject, and
        // every other menu keeps the superclass behaviour.
        if (getActiveMenu() == "jcConstantPopup") {
            // Create an edit text tool to edit the node text.
            setTool(new TSEEditTextTool(getGraphWindow().getCurrentTool(), (TSESolidObject) hitObject));
        } else {
            super.onEditText();

        }
    }

    @Override
    public void clearReferences() {
        // Each list is emptied and then set to null, so this state holds no node references
        // afterwards.
        super.clearReferences();
        objectAtMousePressed = null;
        if (finalNodeList != null){
            finalNodeList.clear();
            finalNodeList = null;
        }
        if(allNodeList != null){
            allNodeList.clear();
            allNodeList = null;
        }
        if(moveNodeList != null) {
            moveNodeList.clear();
            moveNodeList = null;
        }
        if(selectedNodeList != null) {
            selectedNodeList.clear();
            selectedNodeList = null;
        }
    }
}
