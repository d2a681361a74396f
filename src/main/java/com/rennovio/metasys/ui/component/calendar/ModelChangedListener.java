/*
 * Callback that DefaultCalendarModel invokes after reloading its view following a property change.
 */
package com.rennovio.metasys.ui.component.calendar;

import java.util.EventListener;

public interface ModelChangedListener extends EventListener
{
	public void modelChanged(ModelChangedEvent evt);
}
