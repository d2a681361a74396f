package com.rennovio.framework.ui.component.viewer;

import com.rennovio.framework.ui.component.View;

import javax.swing.event.ChangeListener;

/**
 * Controls for storing views for the viewer.
 */
public interface ViewerDataModel {

    /**
     * Gets all the Views associated with this model.
     * @return View[]  The views associated with this model.
     */
    public View[] getViews();

    /**
     * Gets the view at the specified index. If the index is out
     * of range, the method returns null.
     * @param index  Represents the index of the view to get.
     * @return View  The view to get.
     */
    public View getViewAt(int index);

    /**
     * Adds the specified view to the model.
     * @param view  Represents the view to add.
     */
    public void addView(View view);

    /**
     * Removes the specified view from the model.
     * @param view  Represents the view to remove from the model.
     */
    public void removeView(View view);

    /**
     * Gets the number of views associated with this model.
     * @return int  The number of views.
     */
    public int getViewCount();

    /**
     * Adds the specified ChangeListener listener to receive
     * ChangeEvents from this model.
     * @param listener the ChangeListener to add
     */
    public void addChangeListener(ChangeListener listener);

    /**
     * Removes the specified ChangeListener.
     * @param listener the ChangeListener to remove
     */
    public void removeChangeListener(ChangeListener listener);
}
