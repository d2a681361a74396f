// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.editor.event.TSEEventManager;
import com.ralrotro.editor.graphics.TSEGraphics;

import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * What the mouse does in a graph window. A tool may hand over to a sub-tool, which the window
 * then uses until it hands back.
 */
public class TSEWindowTool {

    private TSEGraphWindow graphWindow;
    private Cursor defaultCursor = Cursor.getDefaultCursor();
    private Cursor actionCursor = Cursor.getDefaultCursor();
    private TSConstRect dirtyRegion;

    public TSEGraphWindow getGraphWindow() {
        return graphWindow;
    }

    public void setGraphWindow(TSEGraphWindow graphWindow) {
        this.graphWindow = graphWindow;
    }

    public TSEGraph getGraph() {
        return graphWindow == null ? null : graphWindow.getGraph();
    }

    public TSEHitTesting getHitTesting() {
        return graphWindow.getHitTesting();
    }

    public TSEEventManager getEventManager() {
        return graphWindow.getGraphManager().getEventManager();
    }

    public TSEInnerCanvas getCanvas() {
        return graphWindow.getCanvas();
    }

    public double getNonalignedWorldX(MouseEvent e) {
        return graphWindow.getTransform().xToWorld(e.getX());
    }

    public double getNonalignedWorldY(MouseEvent e) {
        return graphWindow.getTransform().yToWorld(e.getY());
    }

    public TSConstPoint getNonalignedWorldPoint(MouseEvent e) {
        return new TSConstPoint(getNonalignedWorldX(e), getNonalignedWorldY(e));
    }

    /**
     * The world point under the mouse, moved onto the grid if the window has one.
     */
    public TSConstPoint getWorldPoint(MouseEvent e) {
        double x = getNonalignedWorldX(e);
        double y = getNonalignedWorldY(e);
        TSEGrid grid = graphWindow.getGrid();
        if (grid != null) {
            x = grid.getNearestGridX(x);
            y = grid.getNearestGridY(y);
        }
        return new TSConstPoint(x, y);
    }

    public void setCursor(Cursor cursor) {
        if (graphWindow != null && graphWindow.getCanvas() != null) {
            graphWindow.getCanvas().setCursor(cursor);
        }
    }

    public void setDefaultCursor(Cursor cursor) {
        defaultCursor = cursor;
        setCursor(cursor);
    }

    public Cursor getDefaultCursor() {
        return defaultCursor;
    }

    public void setActionCursor(Cursor cursor) {
        actionCursor = cursor;
    }

    public Cursor getActionCursor() {
        return actionCursor;
    }

    public void setDirtyRegion(TSConstRect region) {
        dirtyRegion = region;
        if (region != null && graphWindow != null) {
            graphWindow.addInvalidRegion(region);
        }
    }

    public TSConstRect getDirtyRegion() {
        return dirtyRegion;
    }

    /**
     * Hands the mouse to another tool.
     */
    public void setTool(TSEWindowTool tool) {
        graphWindow.switchTool(tool);
    }

    public void onMousePressed(MouseEvent e) {
    }

    public void onMouseReleased(MouseEvent e) {
    }

    public void onMouseClicked(MouseEvent e) {
    }

    public void onMouseDragged(MouseEvent e) {
    }

    public void onMouseMoved(MouseEvent e) {
    }

    public void onKeyPressed(KeyEvent e) {
    }

    public void onKeyReleased(KeyEvent e) {
    }

    public void popupTriggered(MouseEvent e) {
    }

    /**
     * Draws what the tool is doing, over the graph.
     */
    public void draw(TSEGraphics g) {
    }

    public void cancelAction() {
        resetTool();
    }

    public void resetTool() {
        setCursor(defaultCursor);
    }

    public void finalizeTool() {
    }

    /**
     * Prepares the tool when it starts; the base tool shows its default cursor.
     */
    protected void init() {
        setCursor(defaultCursor);
    }

    /**
     * Paints what the tool is doing over the graph.
     */
    public void paint(TSEGraphics g) {
        draw(g);
    }

    /**
     * Scrolls the window so that the world point is visible, and returns whether it scrolled.
     */
    public boolean updateVisibleArea(TSConstPoint point, boolean translate) {
        TSConstRect view = graphWindow.getTransform().getWorldBounds();
        if (view.contains(point)) {
            return false;
        }
        double dx = point.getX() < view.getLeft() ? point.getX() - view.getLeft()
            : point.getX() > view.getRight() ? point.getX() - view.getRight() : 0;
        double dy = point.getY() < view.getBottom() ? point.getY() - view.getBottom()
            : point.getY() > view.getTop() ? point.getY() - view.getTop() : 0;
        graphWindow.getTransform().translate(dx, dy);
        if (translate) {
            graphWindow.drawGraph();
            graphWindow.fastRepaint();
        }
        return true;
    }
}
