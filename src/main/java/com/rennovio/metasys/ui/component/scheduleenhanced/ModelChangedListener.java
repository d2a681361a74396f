package com.rennovio.metasys.ui.component.scheduleenhanced;

import java.util.EventListener;

/**
 * The <code>ModelChangedListener</code> interface defines an event
 * handler for model change events.
 */

public interface ModelChangedListener extends EventListener 
{
	
    /**
     * <code>modelChanged</code> is called when the model has changed.
     *
     * @param event A reference to the generated event.
     */
	public void modelChanged(ModelChangedEvent event);
}
