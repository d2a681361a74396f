// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor.tool;

import com.ralrotro.editor.TSEWindowInputTool;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

/**
 * Moves the view with the mouse.
 */
public class TSEPanTool extends TSEWindowInputTool {

    private int lastX;
    private int lastY;

    public void resetTool() {
        setDefaultCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
    }

    public void onMousePressed(MouseEvent e) {
        lastX = e.getX();
        lastY = e.getY();
    }

    public void onMouseDragged(MouseEvent e) {
        getGraphWindow().scrollBy(lastX - e.getX(), lastY - e.getY(), true);
        lastX = e.getX();
        lastY = e.getY();
    }
}
