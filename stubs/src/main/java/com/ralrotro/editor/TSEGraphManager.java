// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor;

import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.graph.TSGraph;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the graphs a window shows, one of which is the main display graph.
 */
public class TSEGraphManager extends TSDGraphManager {

    private TSEGraph mainDisplayGraph;

    protected TSGraph newGraph() {
        return new TSEGraph();
    }

    public TSEGraph getMainDisplayGraph() {
        return mainDisplayGraph;
    }

    public void setMainDisplayGraph(TSEGraph graph) {
        mainDisplayGraph = graph;
    }

    public void insert(TSEGraph graph) {
        graph.setOwner(this);
        if (!graphList.contains(graph)) {
            graphList.add(graph);
        }
    }

    public void emptyTopology() {
        super.emptyTopology();
        mainDisplayGraph = null;
    }

    public List selectedNodes() {
        List result = new ArrayList();
        for (Object g : graphList) {
            result.addAll(((TSGraph) g).selectedNodes());
        }
        return result;
    }

    public List selectedPathNodes(boolean includeAll) {
        List result = new ArrayList();
        for (Object g : graphList) {
            if (g instanceof TSEGraph) {
                result.addAll(((TSEGraph) g).selectedPathNodes());
            }
        }
        return result;
    }

    public List selectedEdgeLabels(boolean includeAll) {
        List result = new ArrayList();
        for (Object g : graphList) {
            if (g instanceof TSEGraph) {
                result.addAll(((TSEGraph) g).selectedEdgeLabels());
            }
        }
        return result;
    }

    public List selectedNodeLabels() {
        List result = new ArrayList();
        for (Object g : graphList) {
            if (g instanceof TSEGraph) {
                result.addAll(((TSEGraph) g).selectedNodeLabels());
            }
        }
        return result;
    }

    /**
     * Connectors carry no labels in the stand-in.
     */
    public List selectedConnectorLabels() {
        return new ArrayList();
    }
}
