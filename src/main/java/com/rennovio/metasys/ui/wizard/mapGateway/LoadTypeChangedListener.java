package com.rennovio.metasys.ui.wizard.mapGateway;

import java.util.EventListener;

/**
 * Listeners receive the new load type as a bit mask built from ActionQOperation values.
 */
public interface LoadTypeChangedListener extends EventListener
{
	/**
	 * This method is called when the loadType is changed in the middle Panel.
	 */
	public void loadTypeChanged(long typeValue);
}
