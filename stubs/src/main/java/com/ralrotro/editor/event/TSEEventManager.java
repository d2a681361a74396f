// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor.event;

import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.event.TSEvent;
import com.ralrotro.graph.event.TSGraphChangeEvent;
import com.ralrotro.graph.event.TSGraphChangeListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Hands events to the listeners registered for their kind. A listener may give a mask; it then
 * hears only events whose type shares a bit with the mask.
 */
public class TSEEventManager {

    private static final int GRAPH = 0;
    private static final int DRAWING = 1;
    private static final int SELECTION = 2;
    private static final int VIEWPORT = 3;
    private static final int OTHER = 4;

    private static class Registration {
        final int kind;
        final Object source;
        final Object listener;
        final long mask;

        Registration(int kind, Object source, Object listener, long mask) {
            this.kind = kind;
            this.source = source;
            this.listener = listener;
            this.mask = mask;
        }
    }

    private final List registrations = new ArrayList();
    private int context;

    private void add(int kind, Object source, Object listener, long mask) {
        registrations.add(new Registration(kind, source, listener, mask));
    }

    public void addGraphChangeListener(Object source, TSGraphChangeListener listener) {
        add(GRAPH, source, listener, -1L);
    }

    public void addGraphChangeListener(Object source, TSGraphChangeListener listener, long mask) {
        add(GRAPH, source, listener, mask);
    }

    /**
     * Removes the listener's graph registrations for the source, or, with a mask, only stops it
     * hearing the event types in the mask.
     */
    public void removeGraphChangeListener(Object source, TSGraphChangeListener listener, long mask) {
        List added = new ArrayList();
        for (Iterator i = registrations.iterator(); i.hasNext();) {
            Registration r = (Registration) i.next();
            if (r.kind == GRAPH && r.source == source && r.listener == listener) {
                i.remove();
                if ((r.mask & ~mask) != 0) {
                    added.add(new Registration(GRAPH, source, listener, r.mask & ~mask));
                }
            }
        }
        registrations.addAll(added);
    }

    public void removeGraphChangeListener(Object source, TSGraphChangeListener listener) {
        removeGraphChangeListener(source, listener, -1L);
    }

    public void addDrawingChangeListener(Object source, TSEAnyChangeAdapter listener) {
        add(DRAWING, source, listener, -1L);
    }

    public void addSelectionChangeListener(Object source, TSEAnyChangeAdapter listener) {
        add(SELECTION, source, listener, -1L);
    }

    public void addViewportChangeListener(Object source, TSEAnyChangeAdapter listener, long mask) {
        add(VIEWPORT, source, listener, mask);
    }

    public void addComplexityChangeListener(Object source, TSEAnyChangeAdapter listener) {
        add(OTHER, source, listener, -1L);
    }

    public void addPropertyChangeListener(Object source, TSEAnyChangeAdapter listener) {
        add(OTHER, source, listener, -1L);
    }

    public void addPreferenceChangeListener(Object source, TSEAnyChangeAdapter listener) {
        add(OTHER, source, listener, -1L);
    }

    public void removeAllListeners(Object listener) {
        for (Iterator i = registrations.iterator(); i.hasNext();) {
            if (((Registration) i.next()).listener == listener) {
                i.remove();
            }
        }
    }

    private static int kindOf(TSEvent e) {
        if (e instanceof TSGraphChangeEvent) {
            return GRAPH;
        }
        if (e instanceof TSDrawingChangeEvent) {
            return DRAWING;
        }
        if (e instanceof TSESelectionChangeEvent) {
            return SELECTION;
        }
        if (e instanceof TSEViewportChangeEvent) {
            return VIEWPORT;
        }
        return OTHER;
    }

    /**
     * Hands the event to every listener registered for its kind and type.
     */
    public void fireEvent(TSEvent e) {
        int kind = kindOf(e);
        List copy = new ArrayList(registrations);
        for (Iterator i = copy.iterator(); i.hasNext();) {
            Registration r = (Registration) i.next();
            if (r.kind != kind || (r.mask & e.getType()) == 0) {
                continue;
            }
            if (kind == GRAPH) {
                ((TSGraphChangeListener) r.listener).graphChanged((TSGraphChangeEvent) e);
            } else if (kind == DRAWING) {
                ((TSEAnyChangeAdapter) r.listener).drawingChanged((TSDrawingChangeEvent) e);
            } else if (kind == SELECTION) {
                ((TSEAnyChangeAdapter) r.listener).selectionChanged((TSESelectionChangeEvent) e);
            } else if (kind == VIEWPORT) {
                ((TSEAnyChangeAdapter) r.listener).viewportChanged((TSEViewportChangeEvent) e);
            } else {
                ((TSEAnyChangeAdapter) r.listener).otherChange(e);
            }
        }
    }

    public int getContext() {
        return context;
    }

    public void setContext(int context) {
        this.context = context;
    }
}
