// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.event;

import java.util.EventObject;

/**
 * An event of a graph, drawing or window; the type tells what happened.
 */
public class TSEvent extends EventObject {

    private final long type;

    public TSEvent(long type, Object source) {
        super(source);
        this.type = type;
    }

    public long getType() {
        return type;
    }
}
