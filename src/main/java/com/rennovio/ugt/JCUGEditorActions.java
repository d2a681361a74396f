package com.rennovio.ugt;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.graph.editor.EditorAppActions;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.ugt.command.ExSetImageCommand;
import com.rennovio.ugt.state.ExMoveSelectedKeyAdapter;
import com.rennovio.ugt.ui.JCAnimatedNodeUI;
import com.rennovio.ugt.ui.JCGraphUI;
import com.ralrotro.diagramming.command.TSMoveGroupCommand;
import com.ralrotro.diagramming.command.TSResizeGraphObjectCommand;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.editor.TSEColor;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.editor.dialog.TSFileChooser;
import com.ralrotro.editor.dialog.TSFileFilter;
import com.ralrotro.editor.service.TSEAllOptionsServiceInputData;
import com.ralrotro.editor.tool.TSEInteractiveZoomTool;
import com.ralrotro.editor.tool.TSEPanTool;
import com.ralrotro.editor.tool.TSEPasteTool;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.soap.encoding.soapenc.Base64;

/**
 * The EditorActions class is the controller defining actions for the application.
 * It is mapped to the menu items and toolbar buttons in the main frame window.
 *
 */
public class JCUGEditorActions extends EditorAppActions {

    private static final Logger                 logger                       = LogManager
                                                                                     .getLogger(JCUGEditorActions.class);

    ExMoveSelectedKeyAdapter moveAdapter;

    JFileChooser             fileChooser;

    /**
     * The main application.
     */
    private JCUGEditorApp    editorApp;

    /**
     * Stores the binding name (or hyperlink text) of a node
     * used in the copy/paste binding operation.
     */
    private String           bindingNodeObjectText;

    /**
     * Stores the font, status, units, size of a node to be used for the paste format
     * feature.
     */
    private Font             font;
    private boolean          status, units;
    private TSConstSize      size;
    private boolean          pasteFormatFlag              = false;
	private String copyFormatSourceNodeTypeStr = null;
	private String selectedFileName;
	private int imageType;

    /**
     * Constructs a default menu controller.
     *
     * @param editorApp                     the main application.
     */
    public JCUGEditorActions(JCUGEditorApp editorApp) {
        super(editorApp);
        this.editorApp = editorApp;
        // Setup the adapter to move items with key strokes.
        moveAdapter = new ExMoveSelectedKeyAdapter(this.editorApp.getGraphWindow());
    }

    /**
     * Registers the listeners to the application components.
     */
    @Override
    public void registerListeners() {
        super.registerListeners();
    }

    /**
     * Serves the <code>interactivezoom</code> action.
     */
    public void onSwitchToInteractiveZoom() {
        editorApp.getGraphWindow().switchTool(new TSEInteractiveZoomTool());
        editorApp.correlateButtons("interactivezoom");
        editorApp.correlateButtons("zoomCustom");
    }

    /**
     * Serves the <code>pan</code> action.
     */
    public void onSwitchToPan() {
        editorApp.getGraphWindow().switchTool(new TSEPanTool());
        editorApp.correlateButtons("pan");
    }

    /**
     * Serves the <code>abort action</code> action.
     */
    public void onAbortAction() {
        editorApp.getGraphWindow().cancelAction();
    }

    /**
     * Refreshes the graph display.
     */
    public void onRefresh() {
        editorApp.getGraphWindow().drawGraph();
        editorApp.getGraphWindow().repaint();
    }

    /**
     * Serves the <code>cut graph</code> action.
     */
    public void onCutGraph() {
        // The paste button is enabled even in read-only mode, where nothing is cut.
        if (!editorApp.isReadOnly()) {
            TSEAllOptionsServiceInputData inputData = editorApp
                                                               .getServiceInputData(editorApp.getGraphWindow()
                                                                                    .getGraphManager());
            editorApp.getGraphWindow().cut(inputData);
        }
        editorApp.correlateButtonAbility("paste", true);
    }

    /**
     * Serves the <code>copy graph</code> action.
     */
    // Copies selected graph items into the copy/paste buffer.
    public void onCopyGraph() {
        if (!editorApp.isReadOnly()) {
            TSEAllOptionsServiceInputData inputData = editorApp
                                                               .getServiceInputData(editorApp.getGraphWindow()
                                                                                    .getGraphManager());
            editorApp.getGraphWindow().copy(inputData);
            editorApp.checkAllButtons();
            // The paste buttons are enabled.
            editorApp.correlateButtonAbility("paste", true);
        }
    }

    /**
     * Serves the <code>paste graph</code> action.
     */
    // Pastes the graph items in a copy/paste buffer into the current graph.
    public void onPasteGraph() {
        if ( !editorApp.isReadOnly()) {
            // Change to the proper tool.
            if ( !(this.editorApp.getGraphWindow().getCurrentTool() instanceof TSEPasteTool)) {
                this.editorApp.getGraphWindow().switchTool(new TSEPasteTool());
                editorApp.correlateButtonSelection("paste", true);
            }
        }
    }

    /**
     * Serves the <code>duplicate graph</code> action.
     */
    // Pastes a duplicate of the copyed graph items into the current graph.
    public void onDuplicateGraph() {
        if (!editorApp.isReadOnly()) {
            editorApp.getGraphWindow().duplicate();
        }
    }

    /**
     * Serves the <code>clear</code> action.
     */
    public void onClearAll() {
        onSwitchToSelect();
    }

    /**
     * Serves the <code>delete selected</code> action.
     */
    public void onDeleteSelected() {
        if ( !editorApp.isReadOnly()) {
            // Deletes the selected items.
            editorApp.getGraphWindow().deleteSelected();
        }
    }

    /**
     * Intentionally empty.
     */
    public void alignGroup(JCNode node) {

    }

    /**
     * This method assigns numeric group identifiers to grouped nodes within the currently active graph.
     */
    public void onGroupSelected() {

        // With an empty graph, group number 1 is used directly.
        List graphNodes = editorApp.getGraphWindow().getGraph().nodes();
        int groupNumber = 1;
        boolean groupNumbersInUse = true;
        if (graphNodes.size() > 0) {
            // Identify the next unused group number
            while (groupNumbersInUse == true) {
                for (Iterator iter = graphNodes.iterator(); iter.hasNext();) {
                    // The flag is cleared per node; only a node that matches sets it again and
                    // breaks the pass.
                    groupNumbersInUse = false;
                    // Every node in the graph is assumed to be a JCNode; any other node type
                    // throws ClassCastException here.
                    JCNode node = (JCNode) iter.next();
                    if (groupNumber == node.getGroupNumber()) {
                        groupNumbersInUse = true;
                        groupNumber++;
                        break;
                    }
                }
            }
        }

        List selectedNodes = editorApp.getGraphWindow().getGraph().selectedNodes();
        if (selectedNodes.size() > 0) {
            for (Iterator iter = selectedNodes.iterator(); iter.hasNext();) {
                JCNode node = (JCNode) iter.next();
                // Assign group number
                node.setGroupNumber(groupNumber);
                // Redraw nodes
                node.redraw(false);
            }
        }

    }

    /**
    * This method removes the assigned group numbers from grouped nodes within
    * the currently active graph.
    */
    public void onUngroupSelected() {

        List selectedNodes = editorApp.getGraphWindow().getGraph().selectedNodes();
        if (selectedNodes.size() > 0) {
            for (Iterator iter = selectedNodes.iterator(); iter.hasNext();) {
                JCNode node = (JCNode) iter.next();
                // Set group number to 0.
                node.setGroupNumber(0);
                // Redraw nodes
                node.redraw(false);
            }
        }

    }

    /**
     * This method retrieves the value of a formatting attribute from a selected
     * node.  It establishes the current "copy format source node type string" value was
     * from a button, node, or text node.
     */
    public void onCopyFormat() {

        List selectedNodes = editorApp.getGraphWindow().getGraph().selectedNodes();
        if (selectedNodes.size() > 0) {
            // Only the first selected node is the format source.
            JCNode node = (JCNode) selectedNodes.get(0);

            if (node.isButtonNode() || node.isTextNode() || node.isDialGaugeNode() || node.isSliderBarNode()) {

                font = node.getCurrentValueFont();
                if (node.isTextNode() || node.isDialGaugeNode() || node.isSliderBarNode()) {
                    // Buttons supply only the font, so after copying from a button, status, units
                    // and size keep whatever was copied earlier.
                    status = node.getCheckBoxStatus();
                    units = node.getCheckBoxUnits();
                    if (node.isTextNode()) {
                        size = node.getSize();
                    }
                }

                // The source type string decides, at paste time, which attributes are applied to
                // each target.
                copyFormatSourceNodeTypeStr = node.getTypeStr();
                pasteFormatFlag = true;
            }
        }
    }

    /**
     * This method enables a set of nodes to inherit format from a button, text, or dial gauge node.
     */
    public void onPasteFormat() {
        // Save the current context
        int currentContext = editorApp.getGraphWindow().getGraphManager().getEventManager().getContext();

        List selectedNodes = editorApp.getGraphWindow().getGraph().selectedNodes();
        if (selectedNodes.size() > 0) {
            for (Iterator iter = selectedNodes.iterator(); iter.hasNext();) {
                JCNode node = (JCNode) iter.next();

                if (node.isButtonNode()) {
                    // If no format was copied yet, font is null and is passed through as is.
                    node.setCurrentValueFont(font);
                } else if (node.isTextNode() || node.isDialGaugeNode() || node.isSliderBarNode()) {

                    node.setCurrentValueFont(font);
                    // Status and units are applied only when the source was a text, dial gauge or
                    // slider bar node. A button source never supplies them.
                    if ("textnode".equals(copyFormatSourceNodeTypeStr) || "dialgaugenode".equals(copyFormatSourceNodeTypeStr)
                        || "sliderbarnode".equals(copyFormatSourceNodeTypeStr)) {
                        node.setCheckBoxStatus(status);
                        node.setCheckBoxUnits(units);
                    }
                    // Size is copied only from text node to text node. The resize command carries
                    // the same rectangle twice so that the new size passes through the command
                    // pipeline.
                    if (node.isTextNode() && "textnode".equals(copyFormatSourceNodeTypeStr)) {
                        node.setSize(size);
                        editorApp.getGraphWindow().transmit(
                                new TSResizeGraphObjectCommand(node, node.getLocalBounds(), node.getLocalBounds()));
                    }
                }
            }

            // Return to the previous context
            editorApp.getGraphWindow().getGraphManager().getEventManager().setContext(currentContext);

            // Refresh the graph to show the new state
            onRefresh();
        }
    }

    /**
     * This method reads the current binding name (or hyperlink text, in the case of a button
     * node) assigned to a selected node into memory.  Only one node may be selected in the case
     * of a copy/paste binding operation.
     */
    public void onCopyBinding() {

        List selectedNodes = editorApp.getGraphWindow().getGraph().selectedNodes();
        // Exactly one node must be selected; otherwise only a message is shown and the stored text
        // is kept.
        if (selectedNodes.size() == 1) {
            Iterator iter = selectedNodes.iterator();
            JCNode node = (JCNode) iter.next();
            if (node.isButtonNode()) {
                // Button nodes carry a hyperlink instead of a binding, so the same buffer holds
                // either value.
                bindingNodeObjectText = node.getHyperlinkText();
            } else {
                bindingNodeObjectText = node.getBindingObjectNameText();
            }
        }

        else {
            JOptionPane.showMessageDialog(
                    editorApp,
                    LangStringResources.getString("archivecopypaste.SelectOneItem"),
                    LangStringResources.getString("graphics.copybinding"),
                    JOptionPane.INFORMATION_MESSAGE);
        }

    }

    /**
    * This method alters the binding of selected nodes to replicate the binding
    * of another node.
    */
    public void onPasteBinding() {

        List selectedNodes = editorApp.getGraphWindow().getGraph().selectedNodes();
        if (selectedNodes.size() > 0) {
            for (Iterator iter = selectedNodes.iterator(); iter.hasNext();) {
                JCNode node = (JCNode) iter.next();

                // Nothing is pasted until a copy has stored text. The changed flag is set once per
                // node that was updated.
                if (bindingNodeObjectText != null) {
                    // A button target receives the text as a hyperlink even if it was copied from
                    // a binding, and the reverse also holds.
                    if ( (node.isButtonNode())) {
                        node.setHyperlinkText(bindingNodeObjectText);
                    } else {
                        node.setBindingObjectNameText(bindingNodeObjectText);
                    }
                    editorApp.setChanged(true);
                }
            }
        }

    }

    /**
     * Serves the <code>align [type]</code> action.
     * @param position      the alignment position type.
     */
    public void onAlign(int position) {
        // Save the current context
        int currentContext = editorApp.getGraphWindow().getGraphManager().getEventManager().getContext();

        List graphNodes = editorApp.getGraphWindow().getGraph().selectedNodes();
        if (graphNodes.size() > 0) {

            // Compute the alignment point.
            Iterator iter = graphNodes.iterator();

            // The first selected node is the reference; every other node is moved against its
            // edges or center.
            TSENode primaryNode = (TSENode) iter.next();

            double primXc = primaryNode.getCenterX();
            double primXl = primaryNode.getLeft();
            double primXr = primaryNode.getRight();
            double primYc = primaryNode.getCenterY();
            double primYt = primaryNode.getTop();
            double primYb = primaryNode.getBottom();

            // Target position, kept from the previous node for unknown alignment types.
            double newX = primXc;
            double newY = primYc;

            // Now compute the new positions for the other nodes.
            while (iter.hasNext()) {
                TSENode node = (TSENode) iter.next();

                switch (position) {
                    case 1:
                        // Compute the horizontal center.
                        newX = node.getCenterX();
                        newY = primYc;
                        break;
                    case 2:
                        // Compute the vertical center
                        newX = primXc;
                        newY = node.getCenterY();
                        break;
                    case 3:
                        newX = node.getCenterX();
                        // The node's top is placed on the primary node's top by offsetting the
                        // center by the half height. For example, with primary top 100, node
                        // center 50 and node top 40, the new center Y is 110.
                        newY = primYt + (node.getCenterY() - node.getTop());
                        break;

                    case 4:
                        newX = node.getCenterX();
                        // This mirrors top alignment using the bottom edge: new center Y equals
                        // primary bottom minus the distance from the node's center to its bottom.
                        newY = primYb - (node.getBottom() - node.getCenterY());
                        break;
                    case 5:
                        // The left edges line up: new center X equals primary left plus the node's
                        // half width.
                        newX = primXl + (node.getCenterX() - node.getLeft());
                        newY = node.getCenterY();
                        break;
                    case 6:
                        // The right edges line up: new center X equals primary right minus the
                        // node's half width.
                        newX = primXr - (node.getRight() - node.getCenterX());
                        newY = node.getCenterY();
                        break;
                    default:
                        break;
                }

                // One move command is sent per node, so each node's move is a separate command.
                // depthList is built but never passed to the command.
                List graphNodeList = new ArrayList();
                graphNodeList.add(node);
                List depthList = new LinkedList();
                depthList.add(editorApp.getGraphWindow().getGraph());
                editorApp.getGraphWindow()
                        .transmit(
                                new TSMoveGroupCommand(editorApp.getGraphWindow().getGraphManager().graphs(),
                                        graphNodeList, // object list
                                        editorApp.getGraph().selectedPathNodes(), null,
                                        null,
                                        null,
                                        new TSConstPoint(node.getCenterX(), node.getCenterY()), // previous
                                                                                               // location
                                        new TSConstPoint(newX, newY) // transformed location
                                ));

                graphNodeList.clear();
                depthList.clear();

            }
        }

        // Return to the previous context
        editorApp.getGraphWindow().getGraphManager().getEventManager().setContext(currentContext);

        // Refresh the graph to show the new state
        onRefresh();
    }

    /**
    * This method turns on the animation of the selected dynamic nodes.
    */
    public void onAnimateSelected() {
        List selectedNodes = editorApp.getGraphWindow().getGraph().selectedNodes();
        if (selectedNodes.size() > 0) {
            for (Iterator iter = selectedNodes.iterator(); iter.hasNext();) {
                JCNode node = (JCNode) iter.next();

                if (node.isDynamic2DNode()) {
                    TSEObjectUI objectUI = node.getUI();
                    if (objectUI instanceof JCAnimatedNodeUI) {
                        ( (JCAnimatedNodeUI) objectUI).setAnimated(true);
                    }
                }
            }
        }

    }

    /**
     * This method turns off the animation of the selected dynamic nodes.
     */
    public void onStopAnimateSelected() {
        List selectedNodes = editorApp.getGraphWindow().getGraph().selectedNodes();
        if (selectedNodes.size() > 0) {
            for (Iterator iter = selectedNodes.iterator(); iter.hasNext();) {
                JCNode node = (JCNode) iter.next();

                if (node.isDynamic2DNode()) {
                    TSEObjectUI objectUI = node.getUI();
                    if (objectUI instanceof JCAnimatedNodeUI) {
                        ( (JCAnimatedNodeUI) objectUI).setAnimated(false);
                    }
                }
            }
        }

    }

    /**
     * Serves the <code>collapse</code> action.
     */
    // Collapses the selected nodes with compound children.
    public void onCollapseSelected() {
        editorApp.getGraph().collapseSelected();
    }

    /**
     * Serves the <code>expand</code> action.
     */
    // Expands the selected collapsed graph nodes.
    public void onExpandSelected() {
        editorApp.getGraph().expandSelected();
    }

    /**
     * Serves the <code>scroll graph</code> action.
     * @param key           one of the arrow keys.
     */
    // Scrolls the graph in the appropriate direction.
    public void onScrollGraph(int key) {
        int d = 20;
        switch (key) {
            case KeyEvent.VK_UP:
                editorApp.getGraphWindow().scrollBy(0, -d, true);
                break;
            case KeyEvent.VK_DOWN:
                editorApp.getGraphWindow().scrollBy(0, d, true);
                break;
            case KeyEvent.VK_LEFT:
                editorApp.getGraphWindow().scrollBy(-d, 0, true);
                break;
            case KeyEvent.VK_RIGHT:
                editorApp.getGraphWindow().scrollBy(d, 0, true);
                break;
            default:
                break;
        }
    }

    /**
     * Serves the <code>select all</code> action.
     */
    // Selects all the graph items in the current active graph.
    public void onSelectAll() {
        if ( !editorApp.isReadOnly()) {
            editorApp.getGraphWindow().selectAll(true);
        }
    }

    /**
     * Serves the <code>select nodes</code> action.
     */
    // Selects all the nodes in the current active graph.
    public void onSelectNodes() {
        editorApp.getGraphWindow().deselectAll(false);
        editorApp.getGraphWindow().selectAllNodes(true);
    }

    /**
     * Serves the <code>select only labels</code> action.
     */
    // Selects only the node labels in the current active graph.
    public void onSelectLabels() {
        editorApp.getGraphWindow().deselectAll(false);
        editorApp.getGraphWindow().selectAllNodeLabels(true);
    }

    /**
     * Serves the <code>zoom combobox</code> action.
     */
    public void onZoomChange() {
        // A null zoomLevel control is not guarded here; the next read of it throws.
        if (editorApp.zoomLevel != null) {
            if (editorApp.zoomLevel.getSelectedItem() == null) {
                return;
            }
        }

        String str = editorApp.zoomLevel.getSelectedItem().toString();

        // An empty entry or the fit-in-window entry fits the graph. Execution still continues, and
        // the parse below then fails silently.
        if (str.equals("") || str.equals(LangStringResources.getString("graphics.fitinwindow"))) {
            editorApp.onFitInWindow();
        }

        if (str.endsWith("%")) {
            str = str.substring(0, str.length() - 1);
        }

        try {
            // Values like "150%" are parsed as 150. Text that is not a number is ignored by the
            // empty catch.
            double zoomLevel = Double.valueOf(str).doubleValue();
            double activeZoom = editorApp.getGraphWindow().getZoomLevel() * 100;
            // Negative entries are taken as their magnitude; for example, -50 zooms to 50.
            if (zoomLevel < 0) {
                zoomLevel = Math.abs(zoomLevel);
            }
            // The window's zoom is a factor, so it is scaled by 100 to compare it with the
            // percentage typed.
            if (activeZoom != zoomLevel) {
                onZoom("zoom." + zoomLevel);
            }
        } catch (Exception e) {

        }
    }

    /**
     *  Serves the <code>adds a type of grid on the graph</code> action.
     *
     *  @param  gridType  grid type.
     */
    @Override
    public void onGridType(String gridType) {
        super.onGridType(gridType);
    }

    /**
     * Serves the <code>adds size of the grid</code> action.
     *
     * @param  size  size that is wanted to use.
     */
    @Override
    public void onGridSize(String size) {
        super.onGridSize(size);
    }

    /**
     * Serves the <code>snap to grid</code> action. Does nothing.
     */
    public void onSnapToGrid() {
    }

    /**
     * Serves the <code>expand or collapse all</code> action.
     * @param  expand       a boolean flag to indicate that all graphs
     *                      need to be expanded, otherwise, a collapse action
     *                      is carried over all the graphs.
     */
    public void onExpandCollapseAll(boolean expand) {
        TSEGraph graph = editorApp.getGraphWindow().getGraph();
        if (expand) {
            if (graph != null) {
                graph.expandAll();
            }
        } else {
            if (graph != null) {
                graph.collapseAll();
            }
        }
    }

    /**
     * Serves the <code>zoom in</code> action.
     */
    public void onZoomIn() {
        // Below 45 the zoom steps by 0.1. At or above 45 it jumps to 5000.
        if (editorApp.getGraphWindow().getZoomLevel() < 45.0) {
            editorApp.getGraphWindow().zoom(0.1, true);
        } else {
            editorApp.getGraphWindow().setZoomLevel(5000.0, true);
        }

        editorApp.correlateButtons("zoomCustom");
    }

    /**
     * Serves the <code>zoom out</code> action.
     */
    public void onZoomOut() {
        // Above 0.01 the zoom steps down by 0.1; otherwise it is clamped to 0.01.
        if (editorApp.getGraphWindow().getZoomLevel() > 0.01) {
            editorApp.getGraphWindow().zoom(-0.1, true);
        } else {
            editorApp.getGraphWindow().setZoomLevel(0.01, true);
        }

        editorApp.correlateButtons("zoomCustom");
    }

    /**
     * Serves the <code>run mode</code> action.
     */
    public void onRunMode() {
        editorApp.getGraphWindow().setInRunMode(!editorApp.getGraphWindow().isInRunMode());
        editorApp.correlateButtons("runMode", editorApp.getGraphWindow().isInRunMode());
    }

    /**
     * Serves the <code>auto hiding scrollbars</code> action.
     */
    public void onAutoHideScrollbars() {
        editorApp.getGraphWindow().setAutoHidingScrollBars(!editorApp.getGraphWindow().isAutoHidingScrollBars());
        editorApp.correlateButtons("autoHideScrollbars", editorApp.getGraphWindow().isAutoHidingScrollBars());
    }

    /**
     * Serves the <code>redo action</code> action.
     */
    public void onRedoAction() {
        try {
            editorApp.getGraphWindow().redo();
        }

        catch (Throwable e) {
            JOptionPane.showMessageDialog(editorApp, JCUGEditorApp.getResources().getStringResource(
                    "dialog.redoError.message"), JCUGEditorApp.getResources().getStringResource("dialog.redoError.title"),
                    JOptionPane.INFORMATION_MESSAGE);
        }

        editorApp.checkAllButtons();
    }

    /**
     * Serves the <code>undo action</code> action.
     */
    public void onUndoAction() {
        try {

            editorApp.getGraphWindow().undo();

        }

        catch (RuntimeException e) {
            JOptionPane.showMessageDialog(editorApp, JCUGEditorApp.getResources().getStringResource("dialog.undoError.message"),
                    JCUGEditorApp.getResources().getStringResource("dialog.undoError.title"), JOptionPane.INFORMATION_MESSAGE);
        }

        editorApp.checkAllButtons();

    }

    /**
     * Serves the <code>Set Attribute Binding Dialog</code> action.
     */

    public void onSetBindingDialog() {
        List selectedNodes = editorApp.getGraphWindow().getGraph().selectedNodes();
        if (selectedNodes.size() > 0) {
            Iterator iter = selectedNodes.iterator();
            // The last node of the selection is the one whose dialog opens; the loop only advances
            // to it.
            TSENode node = (TSENode) iter.next();
            while (iter.hasNext()) {
                node = (TSENode) iter.next();
            }
            // Fixed screen point for the dialog. The 2 selects the dialog mode in editAttributes.
            Point point = new Point(50, 50);
            ((JCNode) node).editAttributes(point, 2);
        }
    }

    /**
     * Serves the <code>resize nodes up</code> action.
     */
    // Resizes selected nodes by a small amount larger.
    public void onResizeUp() {
        List graphNodes = editorApp.getGraphWindow().getGraph().selectedNodes();
        if (graphNodes.size() > 0) {
            for (Iterator iter = graphNodes.iterator(); iter.hasNext();) {
                TSENode node = (TSENode) iter.next();
                double left = node.getLeft();
                double right = node.getRight();
                double top = node.getTop();
                double bottom = node.getBottom();
                TSConstRect newRect;
                // Each edge grows by 3, so width and height grow by 6. The rectangle is given as
                // left, bottom, right, top.
                newRect = new TSConstRect(left - 3, bottom - 3, right + 3, top + 3);
                editorApp.getGraphWindow().transmit(new TSResizeGraphObjectCommand(node, newRect, newRect));
            }
        }
    }

    /**
     * Serves the <code>resize nodes down</code> action.
     */
    public void onResizeDown() {
        List graphNodes = editorApp.getGraphWindow().getGraph().selectedNodes();
        if (graphNodes.size() > 0) {
            for (Iterator iter = graphNodes.iterator(); iter.hasNext();) {
                TSENode node = (TSENode) iter.next();
                double left = node.getLeft();
                double right = node.getRight();
                double top = node.getTop();
                double bottom = node.getBottom();
                // Each edge shrinks by 3. A node narrower than 6 ends up with left greater than
                // right.
                TSConstRect newRect = new TSConstRect(left + 3, bottom + 3, right - 3, top - 3);
                editorApp.getGraphWindow().transmit(new TSResizeGraphObjectCommand(node, newRect, newRect));
            }
        }
    }

    /**
     * Loads a graph from the file name supplied by the application, after
     * confirming that pending changes may be discarded.
     *
     * @return true if the graph was loaded.
     */

    public boolean onLoadGraph() {
        if ( !editorApp.saveConfirm()) {
            return false;
        }
        boolean loadSuccessful = false;
        // The true argument asks the app for a file name; null aborts the load without changing
        // the graph file name.
        String selectedFileName = editorApp.getFileName(true);

        if (selectedFileName != null) {
            editorApp.setGraphFileName(selectedFileName);
            try {
                // Only a successful load fits the window and clears the changed flag.
                if (editorApp.loadGraph() == true) {
                    editorApp.onFitInWindow();
                    editorApp.setChanged(false);
                    loadSuccessful = true;
                } else {
                    editorApp.getGraphWindow().repaint();
                }
            } catch (Exception ex) {
                // Unable to load graph file
                logger.error(ex);
            }
        }
        editorApp.checkAllButtons();
        return loadSuccessful;
    }

    /**
     * Discards the changes to the current graph: leaves edit mode, reloads
     * the graph and returns to read-only mode.
     */
    public boolean onRevertGraph() {

        ( (UGTEditor) editorApp).exitEditMode(false);

        try {
            editorApp.setChanged(false);
            editorApp.loadGraph();
        } catch (Exception ex) {
            logger.error(ex);

        }
        // This runs even when reload fails, so the editor always returns to read-only mode with
        // polling restarted.
        editorApp.setReadOnly(true);
        editorApp.setNeedFitInWindow(true);
        // Return to the runtime CPM poller.
        editorApp.startCPMPolling();
        return true;

    }

    /**
     * Saves the current graph and leaves edit mode on success.
     *
     * @return true if the graph was saved.
     */

    public boolean onSaveGraph() {
        boolean successful = false;
        // Set flag to allow saving of Background Image.
        ( (JCGraph) editorApp.getGraph()).setSaveBackgroundImageButtonFlag(true);
        // getFileName(true) is only checked for null; the name actually stored is the one from
        // getFileName(false).
        if (editorApp.getFileName(true) != null) {
            editorApp.setGraphFileName(editorApp.getFileName(false));
        }
        if (editorApp.saveGraph()) {
            successful = true;
            editorApp.setChanged(false);
            ( (UGTEditor) editorApp).exitEditMode(true);
        } else {
            editorApp.getGraphWindow().repaint();
            successful = false;
        }
        return successful;
    }

    /**
     * Performs the operations associated with the assigned action.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        String actionID = e.getActionCommand();
        editorApp.getGraphWindow().requestFocus();

        // A zoom combo change returns before onAbortAction, so an ongoing tool action is not
        // cancelled by it.
        if ("zoomChange".equals(actionID)) {
            onZoomChange();
            return;
        }

        // Make sure any ongoing actions are canceled.
        if ( !actionID.equals("moveDone")) {
            onAbortAction();
        }

        // Handle the move (key stroke) actions

        if ("moveLeft".equals(actionID)) {
            // The direction codes for move are 1 up, 2 down, 3 left and 4 right.
            moveAdapter.move(3);
        } else if ("moveRight".equals(actionID)) {
            moveAdapter.move(4);
        } else if ("moveUp".equals(actionID)) {
            moveAdapter.move(1);
        } else if ("resizeUp".equals(actionID)) {
            onResizeUp();
        } else if ("resizeDown".equals(actionID)) {
            onResizeDown();
        } else if ("moveDown".equals(actionID)) {
            moveAdapter.move(2);
        } else {
            // Any command that is not a key move or resize ends the keyboard move tool.
            moveAdapter.finalizeTool();
        }

        // A no-op branch that consumes this action ID before the dispatch below.
        if (actionID.equals("alias String")) {
            // Do nothing.
        }

        else if ("clear".equals(actionID)) {
            onClearAll();
        }

        else if ("copy".equals(actionID)) {
            onCopyGraph();
        }

        else if ("cut".equals(actionID)) {
            onCutGraph();
        }

        else if ("delete".equals(actionID)) {
            onDeleteSelected();
        }

        else if ("group".equals(actionID)) {
            onGroupSelected();
        }

        else if ("ungroup".equals(actionID)) {
            onUngroupSelected();
        }

        else if ("animate".equals(actionID)) {
            onAnimateSelected();
        }

        else if ("donotanimate".equals(actionID)) {
            onStopAnimateSelected();
        }

        else if ("copyBinding".equals(actionID)) {
            onCopyBinding();
        }

        else if ("pasteBinding".equals(actionID)) {
            onPasteBinding();
        } else if ("copyFormat".equals(actionID)) {
            onCopyFormat();
        } else if ("pasteFormat".equals(actionID)) {
            onPasteFormat();
        } else if ("alignHorizontalCenter".equals(actionID)) {
            onAlign(1);
        } else if ("alignVerticalCenter".equals(actionID)) {
            onAlign(2);
        } else if ("alignTop".equals(actionID)) {
            onAlign(3);
        } else if ("alignBottom".equals(actionID)) {
            onAlign(4);
        } else if ("alignLeft".equals(actionID)) {
            onAlign(5);
        } else if ("alignRight".equals(actionID)) {
            onAlign(6);
        }

        else if ("duplicate".equals(actionID)) {
            onDuplicateGraph();
        }

        else if ("load".equals(actionID)) {
            onLoadGraph();
        }

        else if ("setBgImage".equals(actionID)) {
            onSetBackgroundImage(true);
            // fitInWindow is called twice in a row after the image is set.
            editorApp.onFitInWindow();
            editorApp.onFitInWindow();
        }

        else if ("setAdvancedBG".equals(actionID)) {
            onSetAdvancedImage();
        }

        else if ("saveBgImage".equals(actionID)) {
            onSaveBackgroundImage();
        }

        else if ("setBindingDialog".equals(actionID)) {
            onSetBindingDialog();
        }

        else if ("revert".equals(actionID)) {
            onRevertGraph();
        }

        else if ("scrollLeft".equals(actionID)) {
            onScrollGraph(KeyEvent.VK_LEFT);
        }

        else if ("scrollRight".equals(actionID)) {
            onScrollGraph(KeyEvent.VK_RIGHT);
        }

        else if ("scrollUp".equals(actionID)) {
            onScrollGraph(KeyEvent.VK_UP);
        }

        else if ("scrollDown".equals(actionID)) {
            onScrollGraph(KeyEvent.VK_DOWN);
        }

        else if ("removeBackgroundPicture".equals(actionID)) {
            onSetBackgroundImage(false);
        }

        else if ("panelColor".equals(actionID)) {
            onSetBackgroundPanelColor();
        }

        else if ("partialSelection".equals(actionID)) {
            editorApp.onPartialSelection();
        }

        else if ("paste".equals(actionID)) {
            onPasteGraph();
        }

        else if ("print setup".equals(actionID)) {
            editorApp.onPrintSetup();
        }

        else if ("print preview".equals(actionID)) {
            editorApp.onPrintPreview();
        }

        else if ("print".equals(actionID)) {
            editorApp.onPrintGraph();
        }

        else if ("redo".equals(actionID)) {
            onRedoAction();
        }

        else if ("save".equals(actionID)) {
            if (onSaveGraph()) {
                // Start the runtime CPM poller.
                editorApp.startCPMPolling();
            }
        }

        else if ("saveAsImage".equals(actionID)) {
            editorApp.onSaveGraphAsImage();
        }

        else if ("selectAll".equals(actionID)) {
            onSelectAll();
        }

        else if ("select labels".equals(actionID)) {
            onSelectLabels();
        }

        else if ("select nodes".equals(actionID)) {
            onSelectNodes();
        }

        else if ("undo".equals(actionID)) {
            onUndoAction();
        }

        else if ("fit".equals(actionID)) {
            editorApp.onFitInWindow();
        }

        else if ("in".equals(actionID)) {
            onZoomIn();
        }

        else if ("out".equals(actionID)) {
            onZoomOut();
        }

        else if (actionID.startsWith("gridType")) {
            onGridType(actionID);
        }

        else if (actionID.startsWith("gridSize")) {
            onGridSize(actionID);
        }

        else if (actionID.startsWith("snapToGrid")) {
            onSnapToGrid();
        }

        else if ("showTooltips".equals(actionID)) {
            editorApp.onShowToolTips();
        } else if ("autoHideScrollbars".equals(actionID)) {
            onAutoHideScrollbars();
        }

        else if ("select".equals(actionID)) {
            onSwitchToSelect();
        }

        else if ("zoom".equals(actionID)) {
            onSwitchToZoom();
        }

        else if ("interactivezoom".equals(actionID)) {
            onSwitchToInteractiveZoom();
        }

        else if ("pan".equals(actionID)) {
            onSwitchToPan();
        }

        else if ("overview".equals(actionID)) {
            editorApp.onShowOverviewWindow();
        }

        else if (actionID.startsWith("addNode")) {
            editorApp.onUseNewNodeUI(actionID);
        } else if (actionID.startsWith("zoom")) {
            onZoom(actionID);
        } else if ("drawFullUI".equals(actionID)) {
            onDrawFullUIOnDragging();
        } else if (editorApp.isMenuButton(actionID)) {
            editorApp.onMenuSet(actionID);
        } else if ("offline".equals(actionID)) {

            // When the version is not compatible, the method returns before the final focus
            // request and the editor stays read-only.
            if ( !isVersionCompatible()) {
                // Display warning message
                JOptionPane.showMessageDialog(editorApp, LangStringResources
                        .getString("graphics.invalidversion.text"), LangStringResources.getString("graphics.warn.title"),
                        JOptionPane.WARNING_MESSAGE);
                return;
            }
            // Switch graphics viewer to edit mode.
            ( (UGTEditor) editorApp).enterEditMode();
            editorApp.setReadOnly(false);
            editorApp.setChanged(false);
        } else if ("moveLeft".equals(actionID) // For these case do nothing.
                || "moveRight".equals(actionID) || "moveUp".equals(actionID) || "moveDown".equals(actionID)
                || "moveDone".equals(actionID) || "resizeUp".equals(actionID) || "resizeDown".equals(actionID)) {
        }

        else if (actionID.length() > 0 && !"abort".equals(actionID)) {
            logger.debug("Unhandled command: \"" + actionID + "\"");
        }
        // Focus ends on the root pane, after being given to the graph window at the start.
        editorApp.getRootPane().requestFocus();
    }

    /**
     * Enables/disables the <code>drawing invisible objects while dragging</code> property.
     */
    public void onDrawInvisibleOnDragging() {
        editorApp.getGraphWindow().setDrawInvisibleOnDragging( !editorApp.getGraphWindow().isDrawInvisibleOnDragging());
    }

    /**
     * Enables/disables the <code>drawing the full user interface while dragging
     * </code> property.
     */
    public void onDrawFullUIOnDragging() {
        editorApp.getGraphWindow().setDrawFullUIOnDragging( !editorApp.getGraphWindow().isDrawFullUIOnDragging());
    }

    /**
     * Launches the ColorChooser dialog box and changes the background panel color accordingly.
     *
     */
    public void onSetBackgroundPanelColor() {

        TSEColor tseColor = ( (JCGraphUI) (Object) editorApp.getGraph().getUI()).getBackgroundColor();
        Color color = tseColor.getColor();
        String title = "Choose Panel Color";
        // Show J.Swing chooseColor dialog.
        color = JColorChooser.showDialog(editorApp.getGraphWindow(), title, color);
        if (color == null) {
            return;
        }

        ( (JCGraphUI) (Object) editorApp.getGraph().getUI()).setBackgroundColor(new TSEColor(color));
        // Refresh the graph to show the new state.
        onRefresh();

    }

    /**
     * Sets or removes the background image.
     * <p>
     * @param addIt  if set, then add the image chosen by the user. Remove image if <code>addIt.equals( false )</code>.
     */
    public void onSetBackgroundImage(boolean addIt) {

        if (addIt) {

            int state = getFileChooser().showOpenDialog(editorApp.getGraphWindow());

            if (state == JFileChooser.APPROVE_OPTION) {
                ( (JCGraph) editorApp.getGraph()).setSaveBackgroundImageButtonFlag(false);

                File file = getFileChooser().getSelectedFile();
                if (file != null) {

                    // The path is kept in the field and also stored as the start location for
                    // later choosers.
                    selectedFileName = file.getAbsolutePath();
                    // 1 = Java supported image, 2 = SVG image
                    int fileType = 1;

                    MetasysProperties.setGraphicPath(selectedFileName);

                    int nameLen = selectedFileName.length();
                    // The last four characters are compared first, so a path shorter than four
                    // characters makes substring throw. The ".svgz" test needs at least five, and
                    // a four-character name like "a.sv" passes the first test and then throws on
                    // the second. Either extension selects image type 2; every other name stays
                    // type 1.
                    if (".svg".equalsIgnoreCase(selectedFileName.substring(nameLen - 4, nameLen))
                            || ".svgz".equalsIgnoreCase(selectedFileName.substring(nameLen - 5, nameLen))) {
                        fileType = 2;
                    }

                    editorApp.getGraphWindow().transmit(
                            new ExSetImageCommand( (JCGraphUI) (Object) editorApp.getGraph().getUI(), new TSEImageReference(
                                    fileType, selectedFileName)));

                    ( (JCGraph) editorApp.getGraph()).setHasBackgroundImage(true);
                    editorApp.setChanged(true);
                }
            }
        }

        else {
            // Remove the image.
            editorApp.getGraphWindow().transmit(
                    new ExSetImageCommand( (JCGraphUI) (Object) editorApp.getGraph().getUI(), false));
        }
    }

    /**
     * Reads the file chosen by the user and stores it Base64 encoded as the
     * advanced background image of the graph.
     */
    public void onSetAdvancedImage() {
        int state = getFileChooser().showOpenDialog(editorApp.getGraphWindow());

        if (state == JFileChooser.APPROVE_OPTION) {
            File file = getFileChooser().getSelectedFile();
            if (file != null) {
                try {
                    MetasysProperties.setGraphicPath(file.getPath());

                    // Get the file's data
                    RandomAccessFile in = new RandomAccessFile(file.getAbsolutePath(), "r");
                    // The whole file is read into memory. The length is cast to int, so files over
                    // 2 GB overflow that cast. in is not closed if readFully throws.
                    byte[] marrByte = new byte[ (int) in.length()];
                    in.readFully(marrByte, 0, marrByte.length);
                    in.close();

                    // Store the encoded data in the graph
                    Base64 b64EncoderBg = new Base64();
                    ( (JCGraph) editorApp.getGraph()).setAdvancedImageData(b64EncoderBg.encode(marrByte));

                    ( (JCGraph) editorApp.getGraph()).setHasBackgroundImage(true);
                    editorApp.setChanged(true);
                } catch (IOException ex) {
                    logger.error(ex);
                }
            }
        }
    }

    /**
     * Saves the background image of the graph to a file chosen by the user.
     */
    public void onSaveBackgroundImage() {
        // get the Graph from the canvas
        JCGraph theGraph = (JCGraph) editorApp.getGraphWindow().getGraph();

        // get the Base64 image data
        String imageData = theGraph.getBackgroundImageData();
        // No stored image means nothing to save and no dialog is shown.
        if (imageData == null) {
            return;
        }

        // decode the image data into the graph's byte array
        theGraph.makeByteFromImage(imageData);

        // byteArray now contains the Images Bytes
        byte[] imagebytes = theGraph.getImageBytes();
        if (imagebytes == null) {
            return;
        }
        imageType = theGraph.getBackgroundImageType();

        JFileChooser chooser = getFileChooser();
        String extension;
        File outFile = null;

        // reset all the file filters to only those you want
        chooser.resetChoosableFileFilters();

        // remove the 'all files' filter
        chooser.setAcceptAllFileFilterUsed(false);

        // Only image types 1 and 2 get a filter. Any other type leaves no filter at all, and
        // nothing is written for it below.
        if (imageType == 1) {
            chooser.addChoosableFileFilter(new TSFileFilter(LangStringResources.getString("graphics.fc.jpg.extension"),
                    LangStringResources.getString("graphics.fc.jpg.desc")));
        } else if (imageType == 2) {
            chooser.addChoosableFileFilter(new TSFileFilter(LangStringResources.getString("graphics.fc.svgz.extension"),
                    LangStringResources.getString("graphics.fc.svgz.desc")));
        }

        // Locate the file
        boolean done = false;

        while ( !done) {
            // outFile is reset on every pass, so cancelling leaves it null and nothing is written.
            outFile = null;
            int state = chooser.showSaveDialog(editorApp.getGraphWindow());
            if (state != JFileChooser.APPROVE_OPTION) {
                done = true;
                continue;
            }
            File selectedFile = chooser.getSelectedFile();
            // Need to get the extension from the list and append it if file
            // selected does not contain an extension.
            String description = chooser.getFileFilter().getDescription();
            // The extension is cut from the filter description, between its last "." and its last
            // ")". With a description such as "JPEG (*.jpg)" this gives ".jpg". A description
            // without both characters makes substring throw.
            extension = description.substring(description.lastIndexOf("."), description.lastIndexOf(")"));

            if ( (selectedFile != null) && !selectedFile.getName().trim().isEmpty()) {
                String outputFile = null;
                if (selectedFile.getName().indexOf(".") >= 0) {
                    // Everything from the first dot to the end counts as the extension. So
                    // "a.b.jpg" yields ".b.jpg", does not match, and the user is asked again.
                    if ( !selectedFile.getName().substring(selectedFile.getName().indexOf("."), selectedFile.getName().length())
                      .equalsIgnoreCase(extension)) {
                        JOptionPane.showMessageDialog(this.editorApp, LangStringResources
                              .getString("graphics.invalidExtension"), LangStringResources.getString("graphics.savebg"),
                              JOptionPane.WARNING_MESSAGE);
                        continue;
                    }
                    outputFile = selectedFile.getAbsolutePath();
                } else {
                    // A name with no dot gets the filter's extension appended. For example, "logo"
                    // becomes "logo.jpg" under the JPEG filter.
                    outputFile = selectedFile.getAbsolutePath() + extension;
                }
                outFile = new File(outputFile);
                // Answering NO to the overwrite prompt reopens the dialog. Any other answer falls
                // through and keeps outFile.
                if ( (outFile.exists()
                 && (JOptionPane.showConfirmDialog(this.editorApp, LangStringResources.getString("graphics.overwriteFile"),
                        LangStringResources.getString("graphics.savebg"), JOptionPane.YES_NO_OPTION,
                        JOptionPane.WARNING_MESSAGE) == JOptionPane.NO_OPTION))) {

                    continue;
                }
            }
            // A null or blank name also ends the loop, but outFile stays null, so nothing is
            // saved.
            done = true;
        }

        if (outFile != null) {
            try {
                if (imageType == 1) {
                    FileOutputStream fos = new FileOutputStream(outFile);
                    fos.write(imagebytes);
                    fos.close();
                }
                // Type 2 data is written gzip-compressed, matching the svgz filter offered for it.
                // finish() writes the gzip trailer before close().
                if (imageType == 2) {
                    GZIPOutputStream jar = new GZIPOutputStream(new FileOutputStream(outFile));
                    jar.write(imagebytes);
                    jar.finish();
                    jar.close();
                }
            } catch (java.io.IOException ioe) {
                logger.error(ioe);
            }

        }
        // The chooser is shared with the open dialogs. These filters are re-added because
        // resetChoosableFileFilters above removed them. The accept-all filter stays off, as it
        // does after getFileChooser.
        chooser.addChoosableFileFilter(new TSFileFilter(LangStringResources.getString("graphics.fc.svg.extension"),
                LangStringResources.getString("graphics.fc.svg.desc")));
        chooser.addChoosableFileFilter(new TSFileFilter(LangStringResources.getString("graphics.fc.svgz.extension"),
                LangStringResources.getString("graphics.fc.svgz.desc")));
        chooser.addChoosableFileFilter(new TSFileFilter(LangStringResources.getString("graphics.fc.jpg.extension"),
                LangStringResources.getString("graphics.fc.jpg.desc")));
        extension = null;
        outFile = null;
    }

    /**
     * Returns the file chooser for background images, creating it on first use
     * with the SVG, SVGZ and JPG filters.
     */
    public JFileChooser getFileChooser() {
        if (fileChooser == null) {
            // The chooser is created once and reused. Its start folder and selected file come from
            // the first call only.
            fileChooser = new TSFileChooser(System.getProperty("user.dir"));
            if (MetasysProperties.getGraphicPath() != null) {
                fileChooser.setSelectedFile(new File(MetasysProperties.getGraphicPath()));
            } else {
                fileChooser.setSelectedFile(null);
            }
            TSFileFilter filter1 = new TSFileFilter(LangStringResources.getString("graphics.fc.svg.extension"),
                    LangStringResources.getString("graphics.fc.svg.desc"));
            fileChooser.addChoosableFileFilter(filter1);

            fileChooser.addChoosableFileFilter(new TSFileFilter(LangStringResources.getString("graphics.fc.svgz.extension"),
                    LangStringResources.getString("graphics.fc.svgz.desc")));

            fileChooser.addChoosableFileFilter(new TSFileFilter(LangStringResources.getString("graphics.fc.jpg.extension"),
                    LangStringResources.getString("graphics.fc.jpg.desc")));

            // Only SVG, SVGZ and JPG filters are offered, with SVG selected first.
            fileChooser.removeChoosableFileFilter(fileChooser.getAcceptAllFileFilter());
            fileChooser.setFileFilter(filter1);

        }
        return fileChooser;
    }

    /**
     * Returns the binding name (or hyperlink text) stored by the copy binding action.
     */
    public String getBindingObjectName() {
        return bindingNodeObjectText;
    }

    /**
     * Returns the pasteFormatFlag.
     *
     * @return boolean
     */
    public boolean getPasteFormatFlag() {
        return pasteFormatFlag;
    }

    /**
     * Clears the references of the objects.
     */
    @Override
    public void clearReferences() {
        super.clearReferences();
        if (fileChooser != null) {
            // Everything is dropped, including editorApp. Any action called after this throws
            // NullPointerException.
            fileChooser.removeAll();
            fileChooser = null;
        }

        bindingNodeObjectText = null;
        font = null;
        size = null;
        selectedFileName = null;
        editorApp = null;
        if (moveAdapter != null) {
            moveAdapter.clearReferences();
            moveAdapter = null;
        }
        copyFormatSourceNodeTypeStr = null;
    }
}
