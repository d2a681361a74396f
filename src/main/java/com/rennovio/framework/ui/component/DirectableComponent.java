package com.rennovio.framework.ui.component;

import java.util.EventObject;

/**
 * A director component manages a set of events that are fired off for a given
 * observer.  This component also resembles a publisher object.  This component
 * indeed resembles a typical Observable object.
 */
public interface DirectableComponent {


    /**
     * Set a new listener for this component.
     * @param listener a listener object.
     */
    public void addComponentChangedListener(ComponentChangedListener listener);

    /**
     * Fire an event to all registered listener objects.
     * @param object contains the necessary information for basic listeners.
     */
    public void fireComponentChangedEvent(EventObject object);

    /**
     * Remove a listener from this component.
     * @param listener a listener object.
     */
    public void removeComponentChangedListener(ComponentChangedListener listener);

}
