package com.rennovio.framework.ui.component.viewer;

import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.util.DefaultListenerList;
import com.rennovio.framework.ui.util.ListenerList;

import java.util.ArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Default implementation of a ViewerDataModel interface.
 *
 */
public class DefaultViewerDataModel implements ViewerDataModel{

    /*
     * Contains the list of Views associated with this model.
     */
    protected ArrayList viewList = new ArrayList();
    /*
     * Listeners of the Data Model.
     */
    private ListenerList<ChangeListener> listenerList  = new DefaultListenerList<ChangeListener>();

    /**
     * Gets all the Views associated with this model.
     * @return View[]  The views associated with this model.
     */
    public View[] getViews() {
        // Copies into a new array sized to the current count, so callers can change the returned
        // array without changing the model.
        View[] viewArray = new View[viewList.size()];
        viewList.toArray(viewArray);
        return viewArray;
    }

    /**
     * Gets the view at the specified index. If the index is out
     * of range, the method returns null.
     * @param index  Represents the index of the view to get.
     * @return View  The view to get.
     */
    public View getViewAt(int index) {
        if(index >= viewList.size()) {
            return null;
        }
        return (View) viewList.get(index);
    }

    /**
     * Gets the number of views associated with this model.
     * @return int  The number of views.
     */
    public int getViewCount() {
        return viewList.size();
    }


    /**
     * Adds the specified view to the model.
     * @param view  Represents the view to add.
     */
    public void addView(View view) {
        // Duplicates are kept, so a view added twice counts twice in getViewCount.
        viewList.add(view);
        // Fired after the list has changed, so listeners that read the model see the added view.
        fireStateChanged(new ChangeEvent(this));
    }

    /**
     * Adds the specified ChangeListener listener to receive
     * ChangeEvents from this model.
     * @param listener the ChangeListener to add
     */
    public void addChangeListener(ChangeListener listener) {
        listenerList.add(listener);
    }

    /**
     * Removes the specified ChangeListener.
     * @param listener the ChangeListener to remove
     */
    public void removeChangeListener(ChangeListener listener) {
        listenerList.remove(listener);
    }

    /**
     * Removes the specified view from the model.
     * @param view  Represents the view to remove from the model.
     */
    public void removeView(View view) {
        // Removes only the first matching entry. The event is fired even when the view was not in
        // the list.
        viewList.remove(view);
        fireStateChanged(new ChangeEvent(this));
    }

    /**
     * Pass ChangeEvent to all ChangeListeners
     * @param evt the ChangeEvent to send
     */
    protected void fireStateChanged(ChangeEvent evt) {
        Object[] listeners = listenerList.getListeners().toArray();
        // Process the listeners first to last
        for (int ii = 0; ii < listeners.length; ii++) {
            ChangeListener l = (ChangeListener)listeners[ii];
            // An exception from one listener stops delivery to the listeners after it.
            l.stateChanged(evt);
        }
    }
}
