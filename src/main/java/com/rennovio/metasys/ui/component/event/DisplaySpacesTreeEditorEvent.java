package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

public class DisplaySpacesTreeEditorEvent extends EventObject{
    
    /**
     * Default constructor.
     * 
     * Constructs an event associated with the source object.
     * @param source The source object.
     */
    public DisplaySpacesTreeEditorEvent(Object source)
    {
      // Marker event; handlers open the editor on type alone.
      super(source);
    }
}
