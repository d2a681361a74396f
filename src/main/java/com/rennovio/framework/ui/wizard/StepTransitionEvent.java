package com.rennovio.framework.ui.wizard;

/**
 * A move of a wizard from its current step to another step. The controller that moves may be
 * null.
 */
public class StepTransitionEvent {

	private final Object controller;

	private final int currentStep;

	private final int transitionStep;

	/**
	 * @param controller - the controller moving the wizard, may be null
	 * @param currentStep - the step shown now
	 * @param transitionStep - the step to show
	 */
	public StepTransitionEvent(Object controller, int currentStep, int transitionStep) {
		this.controller = controller;
		this.currentStep = currentStep;
		this.transitionStep = transitionStep;
	}

	/**
	 * May return null, since the constructor stores the controller without checking it.
	 */
	public Object getController() {
		return controller;
	}

	public int getCurrentStep() {
		return currentStep;
	}

	public int getTransitionStep() {
		return transitionStep;
	}

	/**
	 * Prints only the two steps, e.g. "StepTransitionEvent[2 -> 3]", and leaves out the
	 * controller.
	 */
	public String toString() {
		return "StepTransitionEvent[" + currentStep + " -> " + transitionStep + "]";
	}
}
