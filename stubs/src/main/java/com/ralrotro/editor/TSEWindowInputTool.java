// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor;

/**
 * A tool that does one action and then hands the mouse back to the tool it came from.
 */
public class TSEWindowInputTool extends TSEWindowTool {

    private TSEWindowTool initialTool;

    public TSEWindowInputTool() {
    }

    public TSEWindowInputTool(TSEWindowTool initialTool) {
        this.initialTool = initialTool;
        if (initialTool != null) {
            setGraphWindow(initialTool.getGraphWindow());
        }
    }

    public TSEWindowTool getInitialTool() {
        return initialTool;
    }

    /**
     * Goes back to the tool this one came from, or to the window's default tool.
     */
    public void finishAction() {
        if (getGraphWindow() != null) {
            getGraphWindow().switchTool(initialTool);
        }
    }

    public void cancelAction() {
        super.cancelAction();
        finishAction();
    }
}
