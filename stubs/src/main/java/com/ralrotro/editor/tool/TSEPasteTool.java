// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor.tool;

import com.ralrotro.editor.TSEWindowInputTool;

import java.awt.event.MouseEvent;

/**
 * Pastes the copied objects where the mouse is clicked, then hands back.
 */
public class TSEPasteTool extends TSEWindowInputTool {

    public void onMousePressed(MouseEvent e) {
        getGraphWindow().paste();
        finishAction();
    }
}
