// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor;

/**
 * Facts about the library.
 */
public final class TSVisualizationProduct {

    private TSVisualizationProduct() {
    }

    public static String getVersionString() {
        return "stand-in";
    }
}
