package com.rennovio.metasys.ui.component.calendar;

import java.util.EventListener;

/**
 * Receives month magnification requests from calendar components.
 */
public interface MagnifyListener extends EventListener
{
	/**
	 * Called when magnification of a month is requested.
	 *
	 */
	public void monthMagnifyRequested(MagnifyEvent evt);
}
