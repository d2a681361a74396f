package com.rennovio.graph.editor;

import com.ralrotro.editor.TSEGrid;

/**
 * The "no grid" choice: it keeps a spacing like the other grids but draws nothing and does not
 * snap points.
 */
public class NullGrid extends TSEGrid {

    /**
     * Points pass through unchanged, and the inherited spacing is never applied here.
     */
    public double getNearestGridX(double x) {
        return x;
    }

    public double getNearestGridY(double y) {
        return y;
    }
}
