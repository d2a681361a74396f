/*
 * Callback that ProgressPanel runs for each registered listener when cancel is pressed.
 */
package com.rennovio.metasys.ui.wizard.progressthread;

public interface CancelListener
{
	public void cancelPressed();
}
