package com.rennovio.metasys.ui.component.scheduleenhanced;

import java.util.EventObject;

/**
 * The <code>ModelChangedEvent</code> class represents the event fired when the model has changed.
 */

public class ModelChangedEvent extends EventObject  {

    /**
     * This constructor initializes the event with the specified source object.
     *
     * @param source The generating object.
     */
 
	public ModelChangedEvent(Object source) {
		// The source is the object whose model changed, as passed in by the caller.
		super(source);
	}

}
