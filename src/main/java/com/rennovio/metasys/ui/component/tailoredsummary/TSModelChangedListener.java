package com.rennovio.metasys.ui.component.tailoredsummary;

import com.rennovio.domain.tailoredsummary.TSInfo;

import java.util.EventListener;

/**
 * <br>Description: Listener notified when the tailored summary model changes.
 */
public interface TSModelChangedListener extends EventListener
{
	/**
	 * Event was fired with new data.
	 * 
	 * @param info the new model data.
	 */
	public void modelChanged(TSInfo info);
}
