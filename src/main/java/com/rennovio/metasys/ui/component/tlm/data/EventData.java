/*
 * Carries one model change notification: an event name plus untyped old value, new value and
 * source, any of which may be null. Which values are filled depends on the name. VIEW_TYPE carries
 * the previous and new ViewType, REPLY_RECIEVED carries the TLMData in all three slots, and
 * GOVEDIT or GOVCANCEL carry the edit flag before and after along with the button that fired it.
 */
package com.rennovio.metasys.ui.component.tlm.data;

public class EventData
{
    public static enum EventName
    {
        CHART_BACKGROUND_COLOR,
        CHART_ZOOM,
        CHART_ZOOM_RESTORE,
        GRAPH_TYPE,
        GRID_LINE,
        MARKER_COLOR,
        MMS_ERROR,
        NONE,
        REPLY_RECIEVED,
        SELECT_TLMITEM,
        STACKED_YAXIS,
        VIEW_TYPE,
        X_SCALE,
        Y_SCALE,
        SEND_MESSAGE,
        GOVEDIT,
        GOVCANCEL
    }

    private final EventName eventName;
    private final Object eventSource;
    private final Object newValue;
    private final Object oldValue;

    public EventData(EventName eventName, Object oldValue, Object newValue, Object eventSource)
    {
        this.eventName = eventName;
        this.oldValue = oldValue;
        this.newValue = newValue;
        this.eventSource = eventSource;
    }

    public EventName getEventName()
    {
        return eventName;
    }

    public Object getEventSource()
    {
        return eventSource;
    }

    public Object getNewValue()
    {
        return newValue;
    }

    public Object getOldValue()
    {
        return oldValue;
    }
}
