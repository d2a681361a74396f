/*
 * Wraps the EventData of a model change together with the model that fired it, for delivery to
 * TLMModelListener implementations. EventData must be non-null; a null source is accepted.
 */
package com.rennovio.metasys.ui.component.tlm.data;

public class TLMModelEvent
{
    private final EventData eventData;
    private final TLMModel eventSource;

    public TLMModelEvent(TLMModel eventSource, EventData eventData)
    {
        super();
        if (eventData == null)
        {
            throw new IllegalArgumentException("Null EventData");
        }
        this.eventSource = eventSource;
        this.eventData = eventData;
    }

    public EventData getEventData()
    {
        return eventData;
    }

    public TLMModel getEventSource()
    {
        return eventSource;
    }
}
