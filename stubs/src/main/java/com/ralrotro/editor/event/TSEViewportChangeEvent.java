// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor.event;

import com.ralrotro.event.TSEvent;

/**
 * Tells that the visible area or the zoom of a graph window changed.
 */
public class TSEViewportChangeEvent extends TSEvent {

    public TSEViewportChangeEvent(long type, TSEViewportChangeEventData data) {
        super(type, data);
    }

    public TSEViewportChangeEventData getData() {
        return (TSEViewportChangeEventData) getSource();
    }
}
