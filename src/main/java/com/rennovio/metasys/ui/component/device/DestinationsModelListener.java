/*
 * Lets a destinations model notify its view of changes.
 */
package com.rennovio.metasys.ui.component.device;

import java.util.EventObject;

public interface DestinationsModelListener
{

	public void modelChanged(EventObject event);
}
