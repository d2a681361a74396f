// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor.complexity;

import com.ralrotro.editor.TSEGraphManager;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Nested graphs of one graph manager. The stand-in shows no nesting, hiding or folding, so a manager only
 * exists per graph manager and holds nothing.
 */
public final class TSENestingManager {

    private static final Map managers = new WeakHashMap();

    private final TSEGraphManager graphManager;

    private TSENestingManager(TSEGraphManager graphManager) {
        this.graphManager = graphManager;
    }

    public TSEGraphManager getGraphManager() {
        return graphManager;
    }

    /**
     * The manager of the graph manager, made on first use.
     */
    public static synchronized TSENestingManager getManager(TSEGraphManager graphManager) {
        TSENestingManager m = (TSENestingManager) managers.get(graphManager);
        if (m == null) {
            m = new TSENestingManager(graphManager);
            managers.put(graphManager, m);
        }
        return m;
    }

    public static synchronized void discardManager(TSEGraphManager graphManager) {
        managers.remove(graphManager);
    }
}
