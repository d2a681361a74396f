// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor.complexity;

import com.ralrotro.editor.TSEGraphManager;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Hidden objects of one graph manager. The stand-in shows no nesting, hiding or folding, so a manager only
 * exists per graph manager and holds nothing.
 */
public final class TSEHidingManager {

    private static final Map managers = new WeakHashMap();

    private final TSEGraphManager graphManager;

    private TSEHidingManager(TSEGraphManager graphManager) {
        this.graphManager = graphManager;
    }

    public TSEGraphManager getGraphManager() {
        return graphManager;
    }

    /**
     * The manager of the graph manager, made on first use.
     */
    public static synchronized TSEHidingManager getManager(TSEGraphManager graphManager) {
        TSEHidingManager m = (TSEHidingManager) managers.get(graphManager);
        if (m == null) {
            m = new TSEHidingManager(graphManager);
            managers.put(graphManager, m);
        }
        return m;
    }

    public static synchronized void discardManager(TSEGraphManager graphManager) {
        managers.remove(graphManager);
    }
}
