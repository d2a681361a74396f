/*
 * Callback contract for receiving an event result and refreshing an alarm icon.
 */
package com.rennovio.framework.ui.component.event;

import com.rennovio.domain.event.EventResult;

public interface TopEventListener
{
	public void getTopEvent(EventResult eventResult);
	public void updateAlarmIcon();
}
