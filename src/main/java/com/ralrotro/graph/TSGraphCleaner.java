/*
 * Empties and drops a graph's edge, node and free sets, then forgets the graph.
 */
package com.ralrotro.graph;

/**
 * TSGraphCleaner is used for freeing references held by TSGraph instances.
 */
public class TSGraphCleaner {

    private TSGraph graph;

    public TSGraphCleaner(TSGraph graph){
        this.graph = graph;
    }

    public void clean() {
        // Because graph is nulled at the end, a repeated clean does nothing.
        if (graph != null) {
            graph.edgeSet.clear();
            graph.edgeSet = null;
            if (graph.nodeSet != null) {
                graph.nodeSet.clear();
                graph.nodeSet = null;
            }
            if (graph.freeSet != null) {
                graph.freeSet.clear();
                graph.freeSet = null;
            }
            graph = null;
        }
    }
}
