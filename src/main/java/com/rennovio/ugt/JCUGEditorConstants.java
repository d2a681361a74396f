/*
 * Declares string constants, plus one int, that the editor shares as keys: look-and-feel names,
 * action command names, interaction state names, resource and popup keys, tailoring option keys,
 * percent-delimited placeholder tokens and two version-like strings. Interface fields are
 * implicitly public, static and final, so any class that implements the interface can use these
 * names unqualified. Some groups reuse the same text, so a value on its own does not always tell
 * which constant it came from.
 */
package com.rennovio.ugt;

public interface JCUGEditorConstants {
    /**
     * Look-and-feel names, each a single lowercase word.
     */
    String METAL = "metal";
    String WINDOWS = "windows";
    String MOTIF = "motif";
    String MAC = "mac";
    String SYSTEM = "system";

    /**
     * Action command keys. Most are single camel-case words, but PRINT_PREVIEW, PRINT_SETUP,
     * SELECT_LABELS and SELECT_NODES contain a space, and any comparison must include that space.
     */
    String ACTION_ABORT = "abort";
    String ADD_NODE_LABEL = "addNodeLabel";
    String APP_ABOUT = "about";
    String APP_EXIT = "exit";
    String APPLY_LAYOUT = "layout";
    String APP_ONLINE = "online";
    String APP_OFFLINE = "offline";
    /**
     * APP_REFRESH and APP_CANCEL carry a ugt_ prefix, so APP_REFRESH does not equal
     * REFRESH_GRAPH's plain refresh.
     */
    String APP_REFRESH = "ugt_refresh";
    String APP_CANCEL = "ugt_cancel";
    String AUTO_HIDE_SCROLLBARS = "autoHideScrollbars";
    String CLEAR_ALL = "clear";
    String COPY_GRAPH = "copy";
    String CUT_GRAPH = "cut";
    String DELETE_CHILD_GRAPH = "deleteChild";
    String DELETE_SELECTED = "delete";
    String GROUP_SELECTED = "group";
    String UNGROUP_SELECTED = "ungroup";
    String ANIMATE_SELECTED = "animate";
    String DO_NOT_ANIMATE_SELECTED = "donotanimate";
    String COPY_BINDING = "copyBinding";
    String PASTE_BINDING = "pasteBinding";
    String COPY_FORMAT = "copyFormat";
    String PASTE_FORMAT = "pasteFormat";
    String ALIGN_HORIZONTAL_CENTER = "alignHorizontalCenter";
    String ALIGN_VERTICAL_CENTER = "alignVerticalCenter";
    String ALIGN_TOP = "alignTop";
    String ALIGN_BOTTOM = "alignBottom";
    String ALIGN_LEFT = "alignLeft";
    String ALIGN_RIGHT = "alignRight";
    String PANEL_COLOR = "panelColor";
    String DOCKABLE_WINDOWS = "dockableWindows";
    String DUPLICATE_GRAPH = "duplicate";
    String EDIT_TEXT = "editText";
    String REMOVE_BACKGROUND_PICTURE = "removeBackgroundPicture";
    String INSPECTOR_WINDOW = "inspector";
    String LOAD_GRAPH = "load";
    String MOVE_LEFT = "moveLeft";
    String MOVE_RIGHT = "moveRight";
    String MOVE_UP = "moveUp";
    String MOVE_DOWN = "moveDown";
    String MOVE_DONE = "moveDone";
    String NEW_GRAPH = "new";
    String OVERVIEW_WINDOW = "overview";
    String PALETTE_WINDOW = "palette";
    String PARTIAL_SELECTION = "partialSelection";
    String PASTE_GRAPH = "paste";
    String PRINT_GRAPH = "print";
    String PRINT_PREVIEW = "print preview";
    String PRINT_SETUP = "print setup";
    String REDO = "redo";
    String REFRESH_GRAPH = "refresh";
    String REVERT_GRAPH = "revert";
    String RUN_MODE = "runMode";
    String SAVE_GRAPH = "save";
    String SAVE_GRAPH_AS = "saveAs";
    String SAVE_GRAPH_AS_IMAGE = "saveAsImage";
    String SCROLL_LEFT = "scrollLeft";
    String SCROLL_RIGHT = "scrollRight";
    String SCROLL_UP = "scrollUp";
    String SCROLL_DOWN = "scrollDown";
    String RESIZE_UP = "resizeUp";
    String RESIZE_DOWN = "resizeDown";
    String SELECT_ALL = "selectAll";
    String SELECT_LABELS = "select labels";
    String SELECT_NODES = "select nodes";
    String SET_BACKGROUND_IMAGE = "setBgImage";
    String SAVE_BACKGROUND_IMAGE = "saveBgImage";
    String SET_ADVANCED_BG_IMAGE = "setAdvancedBG";
    String SET_BINDING_DIALOG = "setBindingDialog";
    String SHOW_TOOLTIPS = "showTooltips";
    String UNDO = "undo";
    String ZOOM = "zoom";
    String ZOOM_CHANGE = "zoomChange";
    String ZOOM_CUSTOM = "zoomCustom";
    String ZOOM_FIT = "fit";
    String ZOOM_IN = "in";
    String ZOOM_OUT = "out";

    // states
    String CREATE_NODE_STATE = "addNode";
    String SELECT_STATE = "select";
    /**
     * Same text as the ZOOM action key, so a string comparison cannot tell the zoom state from the
     * zoom action.
     */
    String ZOOM_STATE = "zoom";
    String INTERACTIVE_ZOOM_STATE = "interactivezoom";
    String PAN_STATE = "pan";
    String NEXT_STATE = "next";
    String DRAWFULLUI_ONDRAGGING = "drawFullUI";
    String LINK_NAVIGATION_STATE = "linkNavigationState";

    // resources
    String DEFAULT_NODE_UI = "nodeUI.default";
    String DEFAULT_NODE_LABEL_UI = "nodeLabelUI.default";

    String NODE_POPUP = "nodePopup";
    String NODE_LABEL_POPUP = "nodeLabelPopup";
    String GRAPH_POPUP = "graphPopup";
    String JCNODE_POPUP = "jcNodePopup";
    String JCCONSTANT_POPUP = "jcConstantPopup";
    /**
     * Same value as JCCONSTANT_POPUP, so both constants name one and the same key.
     */
    String JCTEXT_POPUP = "jcConstantPopup";

    // tailoring options
    String GRID_SIZE = "gridSize";
    String GRID_SIZE_CUSTOM = "gridSizeCustom";
    String GRID_TYPE = "gridType";
    String SNAP_TO_GRID = "snapToGrid";
    String TAILOR_HNODE_STRETCHABLE = "hierarchical.stretchable";
    /**
     * The value lOptions is shorter than the constant name, so searching for the spelled-out name
     * will not find it in stored text.
     */
    String LAYOUT_OPTIONS = "lOptions";

    /**
     * Placeholder tokens are wrapped in percent signs on both sides, and each must appear with
     * exactly this spelling wherever it is looked for.
     */
    String TOOLTIP_PLACEHOLDER = "%TOOLTIP%";

    String X_PLACEHOLDER = "%X%";
    String Y_PLACEHOLDER = "%Y%";

    String FILENAME_PLACEHOLDER = "%FILENAME%";

    String GETJ_VERSION_PLACEHOLDER = "%GETJ_VERSION%";
    String GLTJ_VERSION_PLACEHOLDER = "%GLTJ_VERSION%";
    String GLTJ_STYLES_PLACEHOLDER = "%GLTJ_STYLES%";
    String GLTJ_SERVER_TYPE_PLACEHOLDER = "%GLTJ_SERVER_TYPE%";

    String JAVA_VERSION_PLACEHOLDER = "%JAVA_VERSION%";

    String GLT10 = "1.0";
    String GLT40 = "4.0";

    /**
     * The only int constant here, so it is compared as a number and never against the string keys.
     */
    int SUPERVISOR_OFFLINE_STATUS = -1;
}
