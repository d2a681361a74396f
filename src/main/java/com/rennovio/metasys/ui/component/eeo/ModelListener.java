package com.rennovio.metasys.ui.component.eeo;

import java.util.EventListener;

/**
 * Any class that wishes to know of changes in the validity of this panel must,
 * implement this listener interface.
 *
 */
public interface ModelListener extends EventListener
{
   /**
     * This requests the newest values from the UI
     */
    public void retrieveNewValues();

    /**
     * This passes the newest values from the UI
     */
    public void receivedNewValues();
}
