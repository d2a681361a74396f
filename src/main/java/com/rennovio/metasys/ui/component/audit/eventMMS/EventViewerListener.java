package com.rennovio.metasys.ui.component.audit.eventMMS;

import java.util.EventListener;

public interface EventViewerListener extends EventListener
{
         /**
          * Receives each event list payload, which may be null.
          */
         public void eventPayload(EventListItemPayload payload);
}//end EventViewerListener
