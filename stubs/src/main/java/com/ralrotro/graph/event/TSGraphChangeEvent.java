// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.graph.event;

import com.ralrotro.event.TSEvent;

/**
 * Tells of a change of the nodes or edges of a graph.
 */
public class TSGraphChangeEvent extends TSEvent {

    public TSGraphChangeEvent(long type, Object source) {
        super(type, source);
    }
}
