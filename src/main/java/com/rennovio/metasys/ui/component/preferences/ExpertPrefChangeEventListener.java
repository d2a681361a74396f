package com.rennovio.metasys.ui.component.preferences;

import java.util.EventListener;

/**
 * A client listener interface for receiving notifications on expert preferences
 * changes
 *
 */
public interface ExpertPrefChangeEventListener extends EventListener
{
    /**
     * Notifies the client when one or more cached expert preferences have
     * changed
     *
     * @param e
     *            the information regarding the change event
     */
    public void preferencesChanged( ExpertPreferencesChangedEvent e );

}
