// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor.event;

import com.ralrotro.event.TSEvent;

/**
 * Tells of a change of what is selected.
 */
public class TSESelectionChangeEvent extends TSEvent {

    public TSESelectionChangeEvent(long type, Object source) {
        super(type, source);
    }
}
