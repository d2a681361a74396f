package com.rennovio.framework.ui.wizard;

import java.util.EventListener;

/**
 * Listens to the jump requests and jump limit changes of the wizard parts.
 */
public interface StepTransitionChangeListener extends EventListener {

	/**
	 * A part asks to jump to the given step.
	 */
	public void jumpTransitionChange(int step);

	/**
	 * A part changed the limit of the steps it lets pass.
	 */
	public void jumpLimitChange(JumpLimitChangeEvent jlce);
}
