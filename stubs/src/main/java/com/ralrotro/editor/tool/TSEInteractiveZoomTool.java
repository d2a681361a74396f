// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor.tool;

import com.ralrotro.editor.TSEWindowInputTool;

import java.awt.event.MouseEvent;

/**
 * Zooms while dragging: up zooms in, down zooms out.
 */
public class TSEInteractiveZoomTool extends TSEWindowInputTool {

    private int lastY;

    public void onMousePressed(MouseEvent e) {
        lastY = e.getY();
    }

    public void onMouseDragged(MouseEvent e) {
        getGraphWindow().zoom(Math.pow(1.01, lastY - e.getY()), true);
        lastY = e.getY();
    }
}
