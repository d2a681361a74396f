/*
 * Event object holding only its source, the argument type of ModelChangedListener.modelChanged.
 */
package com.rennovio.metasys.ui.component.schedule;

import java.util.EventObject;

public class ModelChangedEvent extends EventObject 
{
  
    public ModelChangedEvent(Object source) 
    {
        super(source);
    }

}
