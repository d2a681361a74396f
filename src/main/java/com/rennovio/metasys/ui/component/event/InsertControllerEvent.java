/*
 * Event holding only its source object, so its type is its whole meaning.
 */
package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

public class InsertControllerEvent extends EventObject 
{
	/**
	 * Standard constructor
	 */
	public InsertControllerEvent(Object source)
    {
        super(source);
    }
}
