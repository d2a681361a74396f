// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor.event;

import com.ralrotro.editor.TSEGraphWindow;

/**
 * The window whose view changed, with its zoom before and after.
 */
public class TSEViewportChangeEventData {

    private final TSEGraphWindow graphWindow;
    private final double oldZoomLevel;
    private final double newZoomLevel;

    public TSEViewportChangeEventData(TSEGraphWindow graphWindow, double oldZoomLevel, double newZoomLevel) {
        this.graphWindow = graphWindow;
        this.oldZoomLevel = oldZoomLevel;
        this.newZoomLevel = newZoomLevel;
    }

    public TSEGraphWindow getGraphWindow() {
        return graphWindow;
    }

    public double getOldZoomLevel() {
        return oldZoomLevel;
    }

    public double getNewZoomLevel() {
        return newZoomLevel;
    }
}
