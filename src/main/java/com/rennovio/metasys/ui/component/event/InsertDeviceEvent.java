/*
 * EventObject subclass with no extra fields, so only its type differs.
 */
package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

public class InsertDeviceEvent extends EventObject 
{
	/**
	 * Standard constructor
	 */
	public InsertDeviceEvent(Object source)
    {
        super(source);
    }
}
