package com.rennovio.metasys.ui.wizard;

/**
 * Callback for listeners that must react when an error status changes.
 */
public interface ErrorStatusChangedListener {
	/**
	 * This method will be invoked when a change to the error status has occurred
	 */
	public void errorStatusChanged();
}
