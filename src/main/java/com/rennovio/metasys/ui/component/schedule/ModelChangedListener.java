/*
 * Listener interface with one callback, modelChanged, which takes a ModelChangedEvent.
 */
package com.rennovio.metasys.ui.component.schedule;

import java.util.EventListener;

public interface ModelChangedListener extends EventListener 
{
    void modelChanged(ModelChangedEvent evt); 
}
