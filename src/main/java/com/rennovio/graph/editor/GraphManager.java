package com.rennovio.graph.editor;

import com.ralrotro.editor.TSEGraphManager;
import com.ralrotro.editor.TSEGraphWindow;

/**
 * Graph manager of the editors; it knows the window that shows its main graph.
 */
public class GraphManager extends TSEGraphManager {

    /**
     * The window showing the main display graph, or null.
     */
    public TSEGraphWindow getGraphWindow() {
        // Null when there is no main display graph; the null check guards the second call.
        return getMainDisplayGraph() == null ? null : getMainDisplayGraph().getGraphWindow();
    }

    /**
     * Drops the graphs and the listeners so that they can be collected.
     */
    public void clearReferences() {
        emptyTopology();
    }
}
