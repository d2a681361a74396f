// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.graph.event;

import java.util.EventListener;

/**
 * Hears of changes of a graph.
 */
public interface TSGraphChangeListener extends EventListener {

    void graphChanged(TSGraphChangeEvent event);
}
