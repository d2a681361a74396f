package com.rennovio.graph.editor;

/**
 * Constants used in the application.
 */
public interface EditorAppConstants {

    // Tool states
    String SELECT_STATE = "select";
    String ZOOM_STATE = "zoom";
    String ZOOM_CUSTOM = "zoomCustom";

    // Zoom
    String ZOOM = "zoom";

    // Grid
    String GRID_TYPE = "gridType";
    String GRID_SIZE = "gridSize";

    /**
     * Marker in text that is replaced with a file name.
     */
    String FILENAME_PLACEHOLDER = "%FILENAME%";

    // Node
    String CREATE_NODE_STATE = "addNode";
    
    /**
     * Key for the node UI used when no specific one is chosen.
     */
    String DEFAULT_NODE_UI = "nodeUI.default";

}
