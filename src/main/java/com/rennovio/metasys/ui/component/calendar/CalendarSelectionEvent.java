/*
 * Event object sent to CalendarSelectionListener; CalendarMonth passes itself as the source.
 */
package com.rennovio.metasys.ui.component.calendar;

import java.util.EventObject;

public class CalendarSelectionEvent extends EventObject
{
    public CalendarSelectionEvent(Object source)
    {
        super(source);
    }
}
