/*
 * Callback interface that CalendarMonth calls after edit-mode mouse presses and drags.
 */
package com.rennovio.metasys.ui.component.calendar;

import java.util.EventListener;

public interface CalendarSelectionListener extends EventListener
{
    public void selectionChanged(CalendarSelectionEvent e);
}
