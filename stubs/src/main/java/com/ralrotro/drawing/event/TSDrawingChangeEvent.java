// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.drawing.event;

import com.ralrotro.event.TSEvent;

/**
 * Tells of a change of the drawing of a graph.
 */
public class TSDrawingChangeEvent extends TSEvent {

    public TSDrawingChangeEvent(long type, Object source) {
        super(type, source);
    }
}
