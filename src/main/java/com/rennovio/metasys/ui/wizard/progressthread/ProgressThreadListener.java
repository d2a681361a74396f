package com.rennovio.metasys.ui.wizard.progressthread;

/** Listener notified when a ProgressThread has completed.
 */
public interface ProgressThreadListener
{
	/**
	 * This will get called when the thread has completed
	 * either from a cancel, or from stopnow or by 
	 * some other code to make the thread stop.
	 */
	public void progressThreadComplete();
}
