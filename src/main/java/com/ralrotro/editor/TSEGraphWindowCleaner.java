/*
 * Releases what a TSEGraphWindow holds by nulling its fields directly in one pass, covering
 * current UI selections, undo data, the double buffer, tools, listeners, scroll bars, grid and
 * drag-and-drop objects, so they can be collected.
 */
package com.ralrotro.editor;

public class TSEGraphWindowCleaner {

    private TSEGraphWindow graphWindow;

    public TSEGraphWindowCleaner(TSEGraphWindow window) {
        this.graphWindow = window;
    }

    /**
     * Call this once per cleaner: its last step nulls graphWindow, so a second call throws
     * NullPointerException at the first field access.
     */
    public void clearReferences() {
        graphWindow.currentNodeUI = null;
        graphWindow.currentPathNodeUI = null;
        graphWindow.currentEdgeUI = null;
        graphWindow.currentLabelUI = null;
        graphWindow.undoStack = null;
        graphWindow.invalidGraphRegion = null;
        // The off-screen buffer is flushed and its graphics context disposed before the field is
        // nulled, which releases image resources without waiting for collection.
        if (graphWindow.doubleBuffer != null) {
            graphWindow.doubleBuffer.flush();
            if (graphWindow.doubleBuffer.getGraphics() != null) {
                graphWindow.doubleBuffer.getGraphics().dispose();
            }
            graphWindow.doubleBuffer = null;
        }
        graphWindow.cutCopyPasteControl = null;
        graphWindow.undoStack = null;
        graphWindow.transform = null;
        graphWindow.clipboard = null;
        graphWindow.currentTool = null;
        graphWindow.defaultTool = null;
        // The listener collection is emptied before it is dropped, so any other holder of that
        // same collection no longer reaches the listeners.
        if (graphWindow.listeners != null) {
            graphWindow.listeners.clear();
        }
        graphWindow.listeners = null;
        if (graphWindow.listeners != null) {
            graphWindow.listeners.clear();
        }
        graphWindow.listeners = null;
        graphWindow.canvas = null;
        if (graphWindow.horizontalScrollBar != null) {
            graphWindow.horizontalScrollBar.removeAll();
            graphWindow.horizontalScrollBar = null;
        }
        if (graphWindow.verticalScrollBar != null) {
            graphWindow.verticalScrollBar.removeAll();
            graphWindow.verticalScrollBar = null;
        }
        graphWindow.workBounds = null;
        graphWindow.grid = null;
        graphWindow.currentConnectorUI = null;
        graphWindow.graphManager = null;
        graphWindow.hitTesting = null;
        graphWindow.dragSource = null;
        graphWindow.dropTarget = null;
        graphWindow.dragGestureRecognizer = null;
        graphWindow.preferences = null;
        graphWindow = null;
    }
}
