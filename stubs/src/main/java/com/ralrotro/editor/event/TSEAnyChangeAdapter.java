// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor.event;

import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.event.TSEvent;
import com.ralrotro.graph.event.TSGraphChangeEvent;
import com.ralrotro.graph.event.TSGraphChangeListener;

/**
 * Hears of every kind of change; each kind goes to anyChange unless overridden.
 */
public class TSEAnyChangeAdapter implements TSGraphChangeListener {

    public void anyChange(TSEvent event) {
    }

    public void graphChanged(TSGraphChangeEvent event) {
        anyChange(event);
    }

    public void drawingChanged(TSDrawingChangeEvent event) {
        anyChange(event);
    }

    public void selectionChanged(TSESelectionChangeEvent event) {
        anyChange(event);
    }

    public void viewportChanged(TSEViewportChangeEvent event) {
        anyChange(event);
    }

    /**
     * Complexity, property and preference changes come as plain events.
     */
    public void otherChange(TSEvent event) {
        anyChange(event);
    }
}
