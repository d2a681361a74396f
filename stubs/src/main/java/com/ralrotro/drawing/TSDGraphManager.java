// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.drawing;

import com.ralrotro.editor.event.TSEEventManager;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the graphs of one drawing and the event manager their listeners use.
 */
public class TSDGraphManager {

    protected List graphList = new ArrayList();
    private TSEEventManager eventManager = new TSEEventManager();

    protected TSGraph newGraph() {
        return new TSGraph();
    }

    protected TSEdge newEdge() {
        return new TSEdge();
    }

    /**
     * Creates a graph with the manager's factory and keeps it.
     */
    public TSGraph addGraph() {
        TSGraph g = newGraph();
        graphList.add(g);
        return g;
    }

    public List graphs() {
        return new ArrayList(graphList);
    }

    public TSEEventManager getEventManager() {
        return eventManager;
    }

    public void emptyTopology() {
        graphList.clear();
    }
}
