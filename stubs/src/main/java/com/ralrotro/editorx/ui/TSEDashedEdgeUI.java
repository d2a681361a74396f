// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editorx.ui;

import com.ralrotro.editor.ui.TSEDefaultEdgeUI;

import java.awt.BasicStroke;
import java.awt.Stroke;

/**
 * Draws an edge with a dashed line.
 */
public class TSEDashedEdgeUI extends TSEDefaultEdgeUI {

    protected Stroke getLineStroke() {
        return new BasicStroke((float) getLineWidth(), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] {5, 5}, 0);
    }
}
