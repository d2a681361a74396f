package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

/**
 * Event to launch the certificate management dialog.
 */
public class DisplayCertificateManagementEvent extends EventObject
{
	/**
	 * Standard Constructor.
	 * 
	 * Creates an event associated with the source object.
	 * 
	 * @param source Object associated with this event.  
	 */
	public DisplayCertificateManagementEvent(Object source)
	{
		// Carries nothing beyond the source; handlers open the dialog on type alone.
		super(source);
	}
	
}
