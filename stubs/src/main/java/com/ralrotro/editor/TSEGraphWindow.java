// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.editor.event.TSESelectionChangeEvent;
import com.ralrotro.editor.event.TSEViewportChangeEvent;
import com.ralrotro.editor.event.TSEViewportChangeEventData;
import com.ralrotro.editor.graphics.TSEGraphics;
import com.ralrotro.editor.service.TSEAllOptionsServiceInputData;
import com.ralrotro.editor.ui.TSEConnectorUI;
import com.ralrotro.editor.ui.TSEEdgeUI;
import com.ralrotro.editor.ui.TSELabelUI;
import com.ralrotro.editor.ui.TSENodeUI;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.graph.event.TSGraphChangeEvent;
import com.ralrotro.util.command.TSCommand;
import com.ralrotro.util.command.TSCommandListener;
import com.ralrotro.util.command.TSCommandTransmitter;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.datatransfer.Clipboard;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import javax.swing.JPanel;
import javax.swing.JScrollBar;

/**
 * A Swing panel showing one graph of a graph manager: a canvas that draws the graph through the
 * objects' UIs, scroll bars, zoom, selection, a grid, the current tool that gets the mouse, and
 * an undo stack of the commands transmitted to it.
 */
public class TSEGraphWindow extends JPanel implements TSCommandTransmitter {

    private static final int SCROLL_RANGE = 10000;

    TSENodeUI currentNodeUI;
    TSENodeUI currentPathNodeUI;
    TSEEdgeUI currentEdgeUI;
    TSELabelUI currentLabelUI;
    TSEConnectorUI currentConnectorUI;
    LinkedList undoStack = new LinkedList();
    LinkedList redoStack = new LinkedList();
    TSRect invalidGraphRegion;
    Image doubleBuffer;
    List cutCopyPasteControl = new ArrayList();
    TSTransform transform = new TSTransform(0, 0, 1, 1);
    Clipboard clipboard;
    TSEWindowTool currentTool;
    TSEWindowTool defaultTool;
    List listeners = new ArrayList();
    TSEInnerCanvas canvas;
    JScrollBar horizontalScrollBar;
    JScrollBar verticalScrollBar;
    TSRect workBounds;
    TSEGrid grid;
    TSEGraphManager graphManager;
    /** The main display graph of the manager the window last took to show. */
    TSEGraph shownMain;
    TSEHitTesting hitTesting = new TSEHitTesting();
    DragSource dragSource;
    DropTarget dropTarget;
    DragGestureRecognizer dragGestureRecognizer;
    Map preferences;

    protected boolean hasFileName;

    private TSEGraph graph;
    private int undoLimit = 100;
    private double maxZoomLevel = 10;
    private double minZoomLevel = 0.05;
    private boolean userActionEnabled = true;
    private boolean inRunMode;
    private boolean autoHidingScrollBars;
    private boolean drawFullUIOnDragging = true;
    private boolean drawInvisibleOnDragging;
    private boolean nodeCreatedWithLabel;
    private boolean updatingScrollBars;

    public TSEGraphWindow(TSEGraphManager graphManager, boolean useOverview) {
        super(new BorderLayout());
        this.graphManager = graphManager;
        horizontalScrollBar = new JScrollBar(JScrollBar.HORIZONTAL, 0, SCROLL_RANGE / 10, 0, SCROLL_RANGE);
        verticalScrollBar = new JScrollBar(JScrollBar.VERTICAL, 0, SCROLL_RANGE / 10, 0, SCROLL_RANGE);
        AdjustmentListener scroll = new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                scrollBarMoved();
            }
        };
        horizontalScrollBar.addAdjustmentListener(scroll);
        verticalScrollBar.addAdjustmentListener(scroll);
        add(horizontalScrollBar, BorderLayout.SOUTH);
        add(verticalScrollBar, BorderLayout.EAST);
        setCanvas(new TSEInnerCanvas(this));
        if (graphManager != null) {
            TSEGraph main = graphManager.getMainDisplayGraph();
            if (main == null) {
                main = (TSEGraph) graphManager.addGraph();
                graphManager.setMainDisplayGraph(main);
            }
            shownMain = main;
            setGraph(main, false);
        }
    }

    public TSEInnerCanvas getCanvas() {
        return canvas;
    }

    public void setCanvas(TSEInnerCanvas newCanvas) {
        if (canvas != null) {
            remove(canvas);
        }
        canvas = newCanvas;
        add(canvas, BorderLayout.CENTER);
        revalidate();
    }

    public TSEGraphManager getGraphManager() {
        return graphManager;
    }

    public void setGraphManager(TSEGraphManager graphManager) {
        this.graphManager = graphManager;
    }

    /**
     * The graph shown: a main display graph the manager was given since the window last looked (a
     * graph loaded into a new manager) replaces it.
     */
    public TSEGraph getGraph() {
        if (graphManager != null && graphManager.getMainDisplayGraph() != null && graphManager.getMainDisplayGraph() != shownMain) {
            shownMain = graphManager.getMainDisplayGraph();
            setGraph(shownMain, false);
        }
        return graph;
    }

    public void setGraph(TSEGraph graph, boolean update) {
        this.graph = graph;
        if (graph != null) {
            graph.setGraphWindow(this);
        }
        if (update) {
            drawGraph();
            repaint();
        }
    }

    public TSTransform getTransform() {
        return transform;
    }

    public TSEHitTesting getHitTesting() {
        return hitTesting;
    }

    public TSEGrid getGrid() {
        return grid;
    }

    public void setGrid(TSEGrid grid) {
        this.grid = grid;
        repaint();
    }

    public void setHasFileName(boolean hasFileName) {
        this.hasFileName = hasFileName;
    }

    public void setClipboard(Clipboard clipboard) {
        this.clipboard = clipboard;
    }

    public Clipboard getClipboard() {
        return clipboard;
    }

    public TSENodeUI getCurrentNodeUI() {
        return currentNodeUI;
    }

    public void setCurrentNodeUI(TSENodeUI ui) {
        currentNodeUI = ui;
    }

    public TSEEdgeUI getCurrentEdgeUI() {
        return currentEdgeUI;
    }

    public void setCurrentEdgeUI(TSEEdgeUI ui) {
        currentEdgeUI = ui;
    }

    public TSELabelUI getCurrentLabelUI() {
        return currentLabelUI;
    }

    public void setCurrentLabelUI(TSELabelUI ui) {
        currentLabelUI = ui;
    }

    public void setCurrentConnectorUI(TSEConnectorUI ui) {
        currentConnectorUI = ui;
    }

    public boolean isUserActionEnabled() {
        return userActionEnabled;
    }

    public void setUserActionEnabled(boolean enabled) {
        userActionEnabled = enabled;
    }

    public boolean isInRunMode() {
        return inRunMode;
    }

    public void setInRunMode(boolean inRunMode) {
        this.inRunMode = inRunMode;
    }

    public boolean isAutoHidingScrollBars() {
        return autoHidingScrollBars;
    }

    public void setAutoHidingScrollBars(boolean b) {
        autoHidingScrollBars = b;
    }

    public boolean isDrawFullUIOnDragging() {
        return drawFullUIOnDragging;
    }

    public void setDrawFullUIOnDragging(boolean b) {
        drawFullUIOnDragging = b;
    }

    public boolean isDrawInvisibleOnDragging() {
        return drawInvisibleOnDragging;
    }

    public boolean isNodeCreatedWithLabel() {
        return nodeCreatedWithLabel;
    }

    public void setNodeCreatedWithLabel(boolean b) {
        nodeCreatedWithLabel = b;
    }

    public void setDrawInvisibleOnDragging(boolean b) {
        drawInvisibleOnDragging = b;
    }

    private boolean edgeCreatedWithLabel;

    public boolean isEdgeCreatedWithLabel() {
        return edgeCreatedWithLabel;
    }

    public void setEdgeCreatedWithLabel(boolean b) {
        edgeCreatedWithLabel = b;
    }

    public boolean hasGrid() {
        return grid != null;
    }

    /**
     * Whether this window is the overview of another.
     */
    public boolean isOverview() {
        return false;
    }

    public boolean isNestedGraphEditingEnabled() {
        return false;
    }

    // ---- tools

    public TSEWindowTool getCurrentTool() {
        return currentTool;
    }

    public TSEWindowTool getDefaultTool() {
        return defaultTool;
    }

    public void setDefaultTool(TSEWindowTool tool) {
        defaultTool = tool;
        if (tool != null) {
            tool.setGraphWindow(this);
        }
        if (currentTool == null) {
            switchTool(tool);
        }
    }

    /**
     * Makes the tool the one that gets the mouse; null goes back to the default tool.
     */
    public void switchTool(TSEWindowTool tool) {
        if (currentTool != null && currentTool != tool) {
            currentTool.finalizeTool();
        }
        currentTool = tool == null ? defaultTool : tool;
        if (currentTool != null) {
            currentTool.setGraphWindow(this);
            currentTool.resetTool();
        }
    }

    public void cancelAction() {
        if (currentTool != null) {
            currentTool.cancelAction();
        }
    }

    // ---- commands and undo

    public void addCommandListener(TSCommandListener listener) {
        listeners.add(listener);
    }

    public void removeCommandListener(TSCommandListener listener) {
        listeners.remove(listener);
    }

    public List getCommandListeners() {
        return listeners;
    }

    /**
     * Runs the command and keeps it for undo, unless it asks not to be kept. Returns 1 when the
     * command ran.
     */
    public int transmit(TSCommand command) {
        command.execute();
        if (command.isAddToUndoStack()) {
            undoStack.addLast(command);
            while (undoStack.size() > undoLimit) {
                ((TSCommand) undoStack.removeFirst()).cleanupUndo();
            }
            for (Iterator i = redoStack.iterator(); i.hasNext();) {
                ((TSCommand) i.next()).cleanupDo();
            }
            redoStack.clear();
        }
        fireGraphChanged();
        updateInvalidRegion();
        return 1;
    }

    public boolean canUndo() {
        return undoStack != null && !undoStack.isEmpty();
    }

    public boolean canRedo() {
        return redoStack != null && !redoStack.isEmpty();
    }

    public void undo() {
        if (canUndo()) {
            TSCommand c = (TSCommand) undoStack.removeLast();
            c.undo();
            redoStack.addLast(c);
            fireGraphChanged();
            drawGraph();
            repaint();
        }
    }

    public void redo() {
        if (canRedo()) {
            TSCommand c = (TSCommand) redoStack.removeLast();
            c.redo();
            undoStack.addLast(c);
            fireGraphChanged();
            drawGraph();
            repaint();
        }
    }

    /**
     * Takes the last command off the undo stack without undoing it.
     */
    public TSCommand popUndoStack() {
        return canUndo() ? (TSCommand) undoStack.removeLast() : null;
    }

    public void clearUndoStack() {
        undoStack.clear();
        redoStack.clear();
    }

    public void setUndoLimit(int limit) {
        undoLimit = limit;
    }

    public int getUndoLimit() {
        return undoLimit;
    }

    private void fireGraphChanged() {
        if (graphManager != null) {
            graphManager.getEventManager().fireEvent(new TSGraphChangeEvent(1L, graph));
        }
    }

    private void fireSelectionChanged() {
        if (graphManager != null) {
            graphManager.getEventManager().fireEvent(new TSESelectionChangeEvent(1L, graph));
        }
    }

    // ---- building

    /**
     * Adds a node with the given UI at a world position.
     */
    public TSENode addNode(double x, double y, TSENodeUI ui, TSEGraph graph) {
        TSENode node = (TSENode) graph.addNode();
        if (ui != null) {
            node.setUI((TSEObjectUI) ui.clone());
        }
        node.setCenter(x, y);
        addInvalidRegion(node);
        return node;
    }

    /**
     * Adds a node of the given type at a world point of the graph.
     */
    public TSENode addNode(int type, double x, double y, TSENodeUI ui, TSEGraph graph) {
        TSENode node = addNode(x, y, ui, graph);
        node.setType(type);
        return node;
    }

    /**
     * Adds a node of the given type to the window's graph.
     */
    public TSENode addNode(int type, double x, double y, TSENodeUI ui) {
        return addNode(type, x, y, ui, getGraph());
    }

    /**
     * Adds an edge of the given type between the nodes.
     */
    public TSEEdge addEdge(int type, TSENode source, TSENode target, List bendPoints, TSEEdgeUI ui, TSEGraph graph) {
        TSEEdge edge = addEdge(source, target, bendPoints, ui, graph);
        edge.setType(type);
        return edge;
    }

    /**
     * Adds a connector to the node, placed by its offsets, drawn by the given UI.
     */
    public TSConnector addConnector(TSENode node, double width, double height, double constantX,
                                    double constantY, double proportionalX, double proportionalY,
                                    TSEConnectorUI ui) {
        TSConnector c = node.addConnector();
        c.setSize(width, height);
        c.setConstantXOffset(constantX);
        c.setConstantYOffset(constantY);
        c.setProportionalXOffset(proportionalX);
        c.setProportionalYOffset(proportionalY);
        if (ui != null && c instanceof TSEConnector) {
            ((TSEConnector) c).setUI((TSEObjectUI) ui.clone());
        }
        addInvalidRegion(node);
        return c;
    }

    /**
     * Adds an edge between the nodes through the bend points, drawn by a copy of the UI.
     */
    public TSEEdge addEdge(TSENode source, TSENode target, List bendPoints, TSEEdgeUI ui, TSEGraph graph) {
        TSEEdge edge = (TSEEdge) graph.addEdge(source, target);
        if (bendPoints != null) {
            for (Object o : bendPoints) {
                List pieces = edge.pathEdges();
                edge.addPathNode((com.ralrotro.drawing.TSPEdge) pieces.get(pieces.size() - 1), (TSConstPoint) o);
            }
        }
        if (ui != null) {
            edge.setUI((TSEObjectUI) ui.clone());
        }
        addInvalidRegion(edge);
        return edge;
    }

    /**
     * Adds a label to the edge at a world point, with the text and a copy of the UI (or the
     * current label UI).
     */
    public TSEEdgeLabel addEdgeLabel(TSEEdge edge, double x, double y, String text, TSELabelUI ui) {
        TSEEdgeLabel label = (TSEEdgeLabel) edge.addLabel();
        label.setCenter(x, y);
        if (text != null) {
            label.setTag(text);
        }
        TSELabelUI u = ui != null ? ui : currentLabelUI;
        if (u != null) {
            label.setUI((TSEObjectUI) u.clone());
        }
        addInvalidRegion(label);
        return label;
    }

    /**
     * Adds a label to the node on the given side at a distance, with the text and a copy of the
     * UI (or the current label UI).
     */
    public TSENodeLabel addNodeLabel(TSENode node, String side, double distance, String text, TSELabelUI ui) {
        TSENodeLabel label = (TSENodeLabel) node.addLabel();
        if (text != null) {
            label.setTag(text);
        }
        TSELabelUI u = ui != null ? ui : currentLabelUI;
        if (u != null) {
            label.setUI((TSEObjectUI) u.clone());
        }
        label.setOffset(side, distance);
        addInvalidRegion(label);
        return label;
    }

    // ---- selection

    public void deselectObject(TSEObject object, boolean update) {
        object.setSelected(false);
        addInvalidRegion(object);
        fireSelectionChanged();
        if (update) {
            updateInvalidRegion();
        }
    }

    public void selectObject(TSEObject object, boolean selected) {
        object.setSelected(selected);
        addInvalidRegion(object);
        fireSelectionChanged();
    }

    public void selectAll(boolean update) {
        selectAllNodes(false);
        selectAllEdges(false);
        selectAllNodeLabels(false);
        selectAllEdgeLabels(update);
    }

    public void selectAllNodes(boolean update) {
        if (graph != null) {
            for (Object n : graph.nodes()) {
                ((TSNode) n).setSelected(true);
            }
        }
        selectionDone(update);
    }

    public void selectAllEdges(boolean update) {
        if (graph != null) {
            for (Object e : graph.edges()) {
                ((TSEdge) e).setSelected(true);
            }
        }
        selectionDone(update);
    }

    public void selectAllNodeLabels(boolean update) {
        if (graph != null) {
            for (Object n : graph.nodes()) {
                for (Object l : ((TSNode) n).labels()) {
                    ((TSENodeLabel) l).setSelected(true);
                }
            }
        }
        selectionDone(update);
    }

    public void selectAllEdgeLabels(boolean update) {
        if (graph != null) {
            for (Object e : graph.edges()) {
                for (Object l : ((TSEdge) e).labels()) {
                    ((TSEEdgeLabel) l).setSelected(true);
                }
            }
        }
        selectionDone(update);
    }

    public void deselectAll(boolean update) {
        if (graph != null) {
            graph.selectAll(false);
            for (Object o : graph.selectedNodeLabels()) {
                ((TSENodeLabel) o).setSelected(false);
            }
            for (Object o : graph.selectedEdgeLabels()) {
                ((TSEEdgeLabel) o).setSelected(false);
            }
        }
        selectionDone(update);
    }

    private void selectionDone(boolean update) {
        fireSelectionChanged();
        if (update) {
            drawGraph();
            repaint();
        }
    }

    /**
     * Removes the selected nodes, with their edges, and the selected edges.
     */
    public void deleteSelected() {
        if (graph == null) {
            return;
        }
        for (Object e : graph.selectedEdges()) {
            addInvalidRegion((TSEObject) e);
            graph.discard((TSEdge) e);
        }
        for (Object n : graph.selectedNodes()) {
            addInvalidRegion((TSEObject) n);
            graph.discard((TSNode) n);
        }
        fireGraphChanged();
        drawGraph();
        repaint();
    }

    // ---- cut, copy and paste: the selected nodes are kept in the window

    public boolean canCopy() {
        return graph != null && graph.hasSelectedNodes();
    }

    public boolean canDuplicate() {
        return canCopy();
    }

    public boolean canPaste() {
        return cutCopyPasteControl != null && !cutCopyPasteControl.isEmpty();
    }

    public void copy(TSEAllOptionsServiceInputData inputData) {
        cutCopyPasteControl.clear();
        if (graph != null) {
            cutCopyPasteControl.addAll(graph.selectedNodes());
        }
    }

    public void cut(TSEAllOptionsServiceInputData inputData) {
        copy(inputData);
        deleteSelected();
    }

    public void copy() {
        copy(null);
    }

    public void cut() {
        cut(null);
    }

    /**
     * Adds a new node for every copied node, a little offset, that copies the node through its copy method.
     */
    public void paste() {
        if (graph == null) {
            return;
        }
        graph.selectAll(false);
        for (Object o : new ArrayList(cutCopyPasteControl)) {
            TSENode source = (TSENode) o;
            TSENode node = addNode(source.getCenterX() + 20, source.getCenterY() - 20,
                source.getUI() instanceof TSENodeUI ? (TSENodeUI) source.getUI() : null, graph);
            node.copy(source);
            node.setSelected(true);
        }
        fireGraphChanged();
        drawGraph();
        repaint();
    }

    public void duplicate() {
        copy(null);
        paste();
    }

    // ---- zoom and view

    public double getZoomLevel() {
        return transform.getScaleX();
    }

    public double getMaxZoomLevel() {
        return maxZoomLevel;
    }

    public void setMaxZoomLevel(double level) {
        maxZoomLevel = level;
    }

    public double getMinZoomLevel() {
        return minZoomLevel;
    }

    public void setMinZoomLevel(double level) {
        minZoomLevel = level;
    }

    /**
     * Sets the zoom, kept between the minimum and maximum, around the center of the view.
     */
    public void setZoomLevel(double level, boolean update) {
        double old = getZoomLevel();
        transform.setScale(Math.max(minZoomLevel, Math.min(maxZoomLevel, level)));
        viewChanged(old, update);
    }

    public void zoom(double factor, boolean update) {
        setZoomLevel(getZoomLevel() * factor, update);
    }

    public void fitInWindow(boolean update) {
        if (graph != null) {
            TSConstRect b = graph.getBounds();
            fitRectInWindow(new TSConstRect(b.getLeft() - 10, b.getBottom() - 10, b.getRight() + 10, b.getTop() + 10), update);
        }
    }

    public void fitRectInWindow(TSConstRect rect, boolean update) {
        double old = getZoomLevel();
        transform.fitToDevice(rect);
        if (getZoomLevel() > maxZoomLevel || getZoomLevel() < minZoomLevel) {
            transform.setScale(Math.max(minZoomLevel, Math.min(maxZoomLevel, getZoomLevel())));
        }
        viewChanged(old, update);
    }

    public void scrollBy(int dx, int dy, boolean update) {
        transform.translate(transform.widthToWorld(dx), -transform.heightToWorld(dy));
        viewChanged(getZoomLevel(), update);
    }

    private void viewChanged(double oldZoom, boolean update) {
        resetWorkBounds();
        updateScrollBarValues();
        if (update) {
            drawGraph();
            fastRepaint();
        }
        if (graphManager != null) {
            graphManager.getEventManager().fireEvent(new TSEViewportChangeEvent(1L,
                new TSEViewportChangeEventData(this, oldZoom, getZoomLevel())));
        }
    }

    /**
     * The work bounds are the graph bounds joined with the visible area; the scroll bars range
     * over them.
     */
    public void resetWorkBounds() {
        TSRect r = new TSRect(transform.getWorldBounds());
        if (graph != null && graph.numberOfNodes() + graph.numberOfEdges() > 0) {
            r.merge(graph.getBounds());
        }
        workBounds = r;
    }

    public void updateScrollBarValues() {
        if (workBounds == null) {
            resetWorkBounds();
        }
        TSConstRect view = transform.getWorldBounds();
        double w = Math.max(workBounds.getWidth(), 1);
        double h = Math.max(workBounds.getHeight(), 1);
        updatingScrollBars = true;
        try {
            horizontalScrollBar.setValues((int) ((view.getLeft() - workBounds.getLeft()) / w * SCROLL_RANGE),
                (int) (view.getWidth() / w * SCROLL_RANGE), 0, SCROLL_RANGE);
            verticalScrollBar.setValues((int) ((workBounds.getTop() - view.getTop()) / h * SCROLL_RANGE),
                (int) (view.getHeight() / h * SCROLL_RANGE), 0, SCROLL_RANGE);
        } finally {
            updatingScrollBars = false;
        }
    }

    private void scrollBarMoved() {
        if (updatingScrollBars || workBounds == null) {
            return;
        }
        TSConstRect view = transform.getWorldBounds();
        double left = workBounds.getLeft() + horizontalScrollBar.getValue() * workBounds.getWidth() / SCROLL_RANGE;
        double top = workBounds.getTop() - verticalScrollBar.getValue() * workBounds.getHeight() / SCROLL_RANGE;
        transform.translate(left - view.getLeft(), top - view.getTop());
        drawGraph();
        fastRepaint();
    }

    /**
     * Called by the canvas when its size changes.
     */
    void canvasResized(Rectangle bounds) {
        TSConstRect world = transform.getWorldBounds();
        double scale = transform.getScaleX();
        transform.setDeviceBounds(new Rectangle(0, 0, Math.max(bounds.width, 1), Math.max(bounds.height, 1)));
        transform.setScale(scale);
        transform.centerOn(world.getCenterX(), world.getCenterY());
        resetWorkBounds();
        updateScrollBarValues();
        doubleBuffer = null;
    }

    public Cursor showWaitCursorOnCanvas() {
        Cursor old = canvas.getCursor();
        canvas.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        return old;
    }

    public void setCursorOnCanvas(Cursor cursor) {
        canvas.setCursor(cursor);
    }

    // ---- drawing

    public void addInvalidRegion(TSConstRect rect) {
        if (rect == null) {
            return;
        }
        if (invalidGraphRegion == null) {
            invalidGraphRegion = new TSRect(rect);
        } else {
            invalidGraphRegion.merge(rect);
        }
    }

    public void addInvalidRegion(TSEObject object) {
        if (object != null) {
            addInvalidRegion(object.getBounds());
        }
    }

    public void addInvalidRegion(List objects) {
        for (Object o : objects) {
            if (o instanceof TSEObject) {
                addInvalidRegion((TSEObject) o);
            } else if (o instanceof TSConstRect) {
                addInvalidRegion((TSConstRect) o);
            }
        }
    }

    /**
     * Redraws what was marked invalid, and shows it.
     */
    public void updateInvalidRegion() {
        if (invalidGraphRegion != null) {
            invalidGraphRegion = null;
            drawGraph();
            fastRepaint();
        }
    }

    /**
     * Redraws what was marked invalid; with repaintNow the window is shown at once.
     */
    public void updateInvalidRegion(boolean repaintNow) {
        if (repaintNow) {
            invalidGraphRegion = null;
            repaintNow();
        } else {
            updateInvalidRegion();
        }
    }

    /**
     * Draws the whole graph into the window's buffer.
     */
    public void drawGraph() {
        if (canvas == null || canvas.getWidth() <= 0 || canvas.getHeight() <= 0) {
            return;
        }
        if (doubleBuffer == null || doubleBuffer.getWidth(null) != canvas.getWidth()
            || doubleBuffer.getHeight(null) != canvas.getHeight()) {
            doubleBuffer = canvas.createImage(canvas.getWidth(), canvas.getHeight());
            if (doubleBuffer == null) {
                return;
            }
        }
        Graphics2D g2 = (Graphics2D) doubleBuffer.getGraphics();
        try {
            drawGraph(new TSEGraphics(g2, transform, this));
        } finally {
            g2.dispose();
        }
    }

    /**
     * Draws the background, grid, edges, nodes and labels, in that order.
     */
    public void drawGraph(TSEGraphics g) {
        if (graph == null) {
            return;
        }
        if (graph.getUI() != null) {
            graph.getUI().draw(g);
        }
        if (grid != null) {
            grid.draw(g);
        }
        for (Object e : graph.edges()) {
            TSEEdge edge = (TSEEdge) e;
            if (edge.isVisible() && edge.getUI() != null) {
                edge.getUI().draw(g);
            }
        }
        for (Object n : graph.nodes()) {
            TSENode node = (TSENode) n;
            if (node.isVisible() && node.getUI() != null) {
                node.getUI().draw(g);
            }
            for (Object l : node.labels()) {
                TSENodeLabel label = (TSENodeLabel) l;
                if (label.isVisible() && label.getUI() != null) {
                    label.getUI().draw(g);
                }
            }
        }
        for (Object e : graph.edges()) {
            for (Object l : ((TSEdge) e).labels()) {
                TSEEdgeLabel label = (TSEEdgeLabel) l;
                if (label.isVisible() && label.getUI() != null) {
                    label.getUI().draw(g);
                }
            }
        }
        if (currentTool != null) {
            currentTool.draw(g);
        }
    }

    Image getDoubleBuffer() {
        return doubleBuffer;
    }

    public void fastRepaint() {
        if (canvas != null) {
            canvas.repaint();
        }
    }

    public void repaintNow() {
        drawGraph();
        if (canvas != null) {
            canvas.paintImmediately(0, 0, canvas.getWidth(), canvas.getHeight());
        }
    }

    /**
     * Forgets the undo stack, the selection and the tool state, and shows the graph afresh.
     */
    public void resetGraphWindow() {
        clearUndoStack();
        invalidGraphRegion = null;
        if (currentTool != null) {
            currentTool.resetTool();
        }
        resetWorkBounds();
        drawGraph();
        repaint();
    }
}
