/*
 * Declares the callbacks a discovery worker uses to pass status snapshots and a completion flag to
 * its listener.
 */
package com.rennovio.metasys.ui.wizard.controllerdatasource;

import com.rennovio.metasys.ui.component.GetDiscoveryStatusDirectable;

import java.util.EventListener;

public interface AutoDetectListener extends EventListener
{
	public void newValuesReceived(GetDiscoveryStatusDirectable dirFolder);
	public void discoveryComplete(boolean complete);
}
