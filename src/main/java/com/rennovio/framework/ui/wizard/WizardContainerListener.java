package com.rennovio.framework.ui.wizard;

import java.util.EventListener;

/**
 * Told when the window holding a wizard is being closed.
 */
public interface WizardContainerListener extends EventListener {

	/**
	 * Takes no arguments, so a listener learns nothing about which container is closing.
	 */
	public void containerClosing();
}
