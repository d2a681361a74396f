/*
 * Collects references of devices whose poll failed and, 120000 ms after the timer starts, shows a
 * failed-to-poll message in the error frame if login has succeeded. Emptying the set stops a
 * pending timer before it fires.
 */
package com.rennovio.metasys.cpm;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.ui.application.MetasysFrame;
import com.rennovio.metasys.ui.component.error.ErrorFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;

import javax.swing.Timer;

public class CPMErrorMessagingPool
{
	private static final int ERROR_DISPLAY_INTERVAL = 120000;
	
	private static Timer showErrorTimer = new Timer(ERROR_DISPLAY_INTERVAL, new DisplayErrorAction());
	
	/**
	 * A set, so adding the same reference twice needs only one removal to clear it.
	 */
	private static HashSet<String> devices = new HashSet<String>();
	
	private CPMErrorMessagingPool() {
		showErrorTimer.setRepeats(false);
	}
	
	public static void addErrorDevice(String h)
	{
		devices.add(h);
		
		// Starting only when idle means later additions don't push the message back; the delay
		// counts from the addition that started the timer.
		if (!showErrorTimer.isRunning())
		{
			showErrorTimer.start();
		}
	}
	
	public static void removeErrorDevice(String h)
	{
		devices.remove(h);
		
		if (devices.isEmpty() && showErrorTimer.isRunning())
		{
			showErrorTimer.stop();
		}
	}
	
	
	private static class DisplayErrorAction implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent e)
		{
			if (MetasysFrame.isLoginSuccessful())
			{
				ErrorFrame.getInstance().addError(LangStringResources.getString("cpm.failedtopoll.message"));
			}
		}
	}
	
}
