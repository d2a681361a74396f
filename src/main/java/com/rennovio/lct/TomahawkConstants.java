/*
 * Holds only constant strings for the Tomahawk editor and adds them to those inherited from
 * EditorAppConstants. There are no methods and no state, only values that other code compares or
 * looks up by name. The groups are action commands, editor state names, UI and popup keys, layout
 * server kinds and runtime text placeholders. Every field is an implicit public static final
 * String compile-time constant, so its value is inlined into each class that reads it. Changing a
 * value therefore needs those classes to be recompiled as well.
 */
package com.rennovio.lct;

import com.rennovio.graph.editor.EditorAppConstants;

/**
 * Action, command and UI constants used by the Tomahawk editor.
 *
 */
public interface TomahawkConstants
   extends  EditorAppConstants
{
   /**
    * These five values are grouped apart from the action commands. Callers match on the exact
    * lower-case strings, so any change in spelling or case stops those matches.
    */
   public static final String METAL = "metal";
   public static final String WINDOWS = "windows";
   public static final String MOTIF = "motif";
   public static final String MAC = "mac";
   public static final String SYSTEM = "system";

   /**
    * Action command strings begin here. A button or menu item is told apart by comparing its
    * command string with one of these, so every value in this group must stay distinct from the
    * others.
    */
   public static final String ACTION_ABORT = "abort";
   public static final String ADD_EDGE_LABEL = "addEdgeLabel";
   public static final String ADD_NODE_LABEL = "addNodeLabel";
   public static final String ADD_NODE_CONNECTOR = "addNodeConnector";
   public static final String APP_ABOUT = "about";
   public static final String APP_EXIT = "exit";
   public static final String APPLY_LAYOUT = "layout";
   public static final String APP_ONLINE = "online";
   /**
    * The value "offline" is the same literal that LCTEditor.enableEditButton compares with each
    * button's action command. If only one of the two is changed, that method no longer finds the
    * button and silently enables or disables nothing.
    */
   public static final String APP_OFFLINE = "offline";
   /**
    * APP_REFRESH, APP_CANCEL and APP_TRACEMODE carry an "lct_" prefix. This keeps APP_REFRESH
    * ("lct_refresh") a different string from REFRESH_GRAPH ("refresh").
    */
   public static final String APP_REFRESH = "lct_refresh";
   public static final String APP_CANCEL = "lct_cancel";
   public static final String APP_LOGIC = "logic";
   public static final String APP_SEQUENCE = "sequence";
   public static final String APP_TRACEMODE = "lct_tracemode";
   
   public static final String AUTO_HIDE_SCROLLBARS = "autoHideScrollbars";
   public static final String CLEAR_ALL = "clear";
   public static final String COLLAPSE = "collapse";
   public static final String COLLAPSE_ALL = "collapseAll";
   public static final String COLLAPSE_SELECTED = "collapseSelected";
   public static final String COPY_GRAPH = "copy";
   public static final String CREATE_CHILD_GRAPH = "createChildGraph";
   public static final String CUT_GRAPH = "cut";
   public static final String DELETE_CHILD_GRAPH = "deleteChild";
   public static final String DELETE_SELECTED = "delete";
   public static final String DELETE_NODE_CONNECTOR = "deleteNodeConnector";
   public static final String DELETE_ALL_CONNECTORS = "deleteAllConnectors";
   public static final String DOCKABLE_WINDOWS = "dockableWindows";
   /**
    * These three values repeat their constant names in upper case with underscores, unlike the
    * camel-case values around them, so match them exactly as written.
    */
   public static final String LAYOUT_PROPERTIES = "LAYOUT_PROPERTIES";
   public static final String DRAWING_PREFERENCES = "DRAWING_PREFERENCES";
   public static final String TABBED_WINDOWS =  "TABBED_WINDOWS";
   
   public static final String DUPLICATE_GRAPH = "duplicate";
   public static final String EDIT_TEXT = "editText";
   public static final String EXPAND = "expand";
   public static final String EXPAND_ALL = "expandAll";
   public static final String EXPAND_SELECTED = "expandSelected";
   public static final String GOTO_CHILD = "gotoChild";
   public static final String GOTO_PARENT = "gotoParent";
   public static final String GOTO_ROOT = "gotoRoot";
   public static final String GRID_SIZE_CUSTOM = "gridSizeCustom";
   public static final String HIDE_SELECTED_EDGE = "hideSelectedEdge";
   public static final String UNHIDE_SELECTED_EDGE = "unhideSelectedEdge";
   public static final String INCREMENTAL_LAYOUT = "incremental";
   public static final String INSPECTOR_WINDOW = "inspector";
   public static final String LOAD_GRAPH = "load";

   public static final String MOVE_LEFT  = "moveLeft";
   public static final String MOVE_RIGHT = "moveRight";
   public static final String MOVE_UP = "moveUp";
   public static final String MOVE_DOWN = "moveDown";
   public static final String MOVE_DONE = "moveDone";
   
   public static final String NEW_GRAPH = "new";
   public static final String OVERVIEW_WINDOW = "overview";
   public static final String PALETTE_WINDOW = "palette";
   public static final String PARTIAL_SELECTION = "partialSelection";
   public static final String PASTE_GRAPH = "paste";
   public static final String COPY_FORMAT = "copyFormat";
   public static final String PASTE_FORMAT = "pasteFormat";
   public static final String PRINT_GRAPH = "print";
   /**
    * Some command values contain spaces, for example "print preview", "print setup" and "select
    * edges". They are whole values and must be compared as complete strings.
    */
   public static final String PRINT_PREVIEW = "print preview";
   public static final String PRINT_SETUP = "print setup";
   public static final String REDO = "redo";
   public static final String REFRESH_GRAPH = "refresh";
   public static final String REVERT_GRAPH = "revert";
   public static final String RUN_MODE = "runMode";
   public static final String SAVE_GRAPH = "save";
   public static final String SAVE_GRAPH_AS = "saveAs";
   public static final String SAVE_GRAPH_AS_IMAGE = "saveAsImage";

   public static final String SCROLL_LEFT = "scrollLeft";
   public static final String SCROLL_RIGHT = "scrollRight";
   public static final String SCROLL_UP = "scrollUp";
   public static final String SCROLL_DOWN = "scrollDown";

   public static final String SELECT_ALL = "selectAll";
   public static final String SELECT_EDGES = "select edges";
   public static final String SELECT_LABELS =  "select labels";
   public static final String SELECT_NODES = "select nodes";

   public static final String SET_BACKGROUND_IMAGE = "setBgImage";
   public static final String SHOW_TOOLTIPS = "showTooltips";
   public static final String SNAP_TO_GRID = "snapToGrid";
   public static final String UNDO = "undo";
   // Zoom actions
   public static final String ZOOM_CHANGE = "zoomChange";
   /**
    * The zoom commands use the short values "fit", "in" and "out". Short values like these clash
    * easily, so check any new command against them.
    */
   public static final String ZOOM_FIT = "fit";
   public static final String ZOOM_IN = "in";
   public static final String ZOOM_OUT = "out";

   public static final String COMBOBOX_EDITED  = "comboBoxEdited";

   /**
    * The editor state names are kept separate from the action commands above. NEXT_STATE's value
    * is simply "next".
    */
   public static final String CREATE_EDGE_STATE = "addEdge";
   public static final String INTERACTIVE_ZOOM_STATE = "interactivezoom";
   public static final String PAN_STATE = "pan";
   public static final String NEXT_STATE = "next";
   
   public static final String DRAWFULLUI_ONDRAGGING = "drawFullUI";
   public static final String LINK_NAVIGATION_STATE = "linkNavigationState";
   
   /**
    * The default UI keys all share the ".default" suffix after a type prefix.
    */
   public static final String DEFAULT_EDGE_UI  = "edgeUI.default";
   public static final String DEFAULT_NODE_LABEL_UI  = "nodeLabelUI.default";
   public static final String DEFAULT_EDGE_LABEL_UI  = "edgeLabelUI.default";
    
   public static final String NODE_POPUP = "nodePopup";
   public static final String EDGE_POPUP = "edgePopup";
   public static final String EDGE_LABEL_POPUP = "edgeLabelPopup";
   public static final String NODE_LABEL_POPUP = "nodeLabelPopup";
   public static final String GRAPH_POPUP = "graphPopup";

   /**
    * The values in this group do not follow the constant names. JCCONSTANT_POPUP is
    * "jcnodeConstant", while JCTEXT_POPUP is "jcConstantPopup". Refer to these keys through the
    * constants, not by typing the literals.
    */
   public static final String JCNODE_POPUP = "jcNodePopup";
   public static final String JCCONSTANT_POPUP = "jcnodeConstant";
   public static final String JCTEXT_POPUP = "jcConstantPopup";
   public static final String JCEDGE_POPUP = "jcEdgePopup";
   public static final String JCHIDDEN_POPUP = "jcEdgeHiddenPopup";
   
   public static final String TAILOR_HNODE_STRETCHABLE =  "hierarchical.stretchable";
   public static final String LAYOUT_OPTIONS = "lOptions";

   /**
    * There are three layout server kinds, "local", "rmi" and "servlet", and each is selected by
    * its exact string.
    */
   public static final String LOCAL_LAYOUT_SERVER = "local";
   public static final String RMI_LAYOUT_SERVER = "rmi";
   public static final String SERVLET_LAYOUT_SERVER = "servlet";

   // Place holders for building Runtime text(s), i.e. tooltips.
   public static final String TOOLTIP_PLACEHOLDER = "%TOOLTIP%";
   /**
    * Each placeholder token starts and ends with a percent sign. Any substitution must match the
    * whole token, delimiters included, and not just the inner name.
    */
   public static final String X_PLACEHOLDER = "%X%";
   public static final String Y_PLACEHOLDER = "%Y%";
   public static final String GETJ_VERSION_PLACEHOLDER = "%GETJ_VERSION%";
   public static final String GLTJ_VERSION_PLACEHOLDER = "%GLTJ_VERSION%";
   public static final String GLTJ_STYLES_PLACEHOLDER = "%GLTJ_STYLES%";
   public static final String GLTJ_SERVER_TYPE_PLACEHOLDER = "%GLTJ_SERVER_TYPE%";
   public static final String JAVA_VERSION_PLACEHOLDER = "%JAVA_VERSION%";
   /**
    * GLT10 and GLT40 are plain numeric strings, "1.0" and "4.0". Unlike the placeholders above,
    * they have no percent delimiters.
    */
   public static final String GLT10 = "1.0";
   public static final String GLT40 = "4.0";
   
}
