// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.drawing;

import com.ralrotro.graph.TSNode;

/**
 * A bend point of an edge.
 */
public class TSPNode extends TSNode {

    public TSPNode() {
        width = 4;
        height = 4;
    }
}
