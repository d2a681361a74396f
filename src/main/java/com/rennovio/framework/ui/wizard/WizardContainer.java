package com.rennovio.framework.ui.wizard;

/**
 * The window holding a wizard; it follows the controller and ends with a result.
 */
public interface WizardContainer extends MultiStepControllerListener {

	public void setWizardable(Wizardable wt);

	/**
	 * Both checks receive the requested move, so the answer can depend on the source and the
	 * target step.
	 */
	public boolean isFinishAllowed(StepTransitionEvent e);

	public boolean isNextStepAllowed(StepTransitionEvent e);

	public int getWizardResult();

	public void addWizardContainerListener(WizardContainerListener l);

	public void removeWizardContainerListener(WizardContainerListener l);
}
