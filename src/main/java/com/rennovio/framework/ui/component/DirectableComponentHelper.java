/*
 * Keeps the component-changed listeners of a directable component and, when asked, wraps an event
 * in a ComponentChangedEvent and passes it to each listener in turn. Listeners are added, removed,
 * counted and cleared through one list, which firing reads without changing.
 */
package com.rennovio.framework.ui.component;

import com.rennovio.framework.Profiler;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.util.ListenerList;
import com.rennovio.framework.ui.util.WeakListenerList;

import java.util.EventObject;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class facilitates support of a Directable Component.  Here, we are
 * keeping track of the listeners in a given list.  Objects are allowed to
 * register themselves.  Upon registration, these same objects are sent off
 * an event whenever requested.
 */
public class DirectableComponentHelper implements DirectableComponent, IDisposable {

    private Logger logger = LogManager.getLogger(DirectableComponentHelper.class);
     private ListenerList<ComponentChangedListener> listenerList = new WeakListenerList<ComponentChangedListener>();


    public void addComponentChangedListener(final ComponentChangedListener obj) {
        listenerList.add(obj);
    }

    public void removeComponentChangedListener(final ComponentChangedListener obj) {
        listenerList.remove(obj);
    }

    public void fireComponentChangedEvent(final EventObject eventObj) {
        Object obj = null;
        try {
            if (Profiler.isEnabled(logger)) { Profiler.enter(logger, "fireComponentChangedEvent", eventObj.toString()); }
            // Events whose source is the "nothing" literal (the default event of the menu items)
            // or null are logged and dropped, so an unconfigured item notifies no one.
            if(eventObj.getSource() == "nothing" || eventObj.getSource() == null) {
                logger.warn("Error. Cannot fire an event without a source!");
                return;
            }
            final ComponentChangedEvent vcEvent = new ComponentChangedEvent(eventObj, eventObj.getSource());
            // A listener that throws ends the loop; the catch below logs it and later listeners
            // get no call for this event.
            for (ComponentChangedListener l : listenerList.getListeners()) {
                l.componentChanged(vcEvent);
            }
        }
        catch (Exception ex) {
            logger.error("fireComponentChangeEvent:", ex);
        }
        // Runs after a caught exception, but not after the early return above.
        if (Profiler.isEnabled(logger)) { Profiler.exit(logger, "fireComponentChangedEvent", eventObj.toString()); }
    }


    public int getListenerCount() {
        return listenerList.size();
    }
    public void cleanUp() {
    	listenerList.clear();
    }

}
