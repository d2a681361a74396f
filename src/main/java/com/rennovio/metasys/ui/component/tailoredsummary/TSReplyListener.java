package com.rennovio.metasys.ui.component.tailoredsummary;

import com.rennovio.domain.tailoredsummary.TSInfo;

import java.util.EventListener;

/**
 * <br>Description: Listener for tailored summary data updates.
 */
public interface TSReplyListener extends EventListener
{
	/** 
	 * Event was fired with updated data.
	 * 
	 * @param info the updated information
	 */
	public void updateData(TSInfo info);

}
