package com.rennovio.framework.ui.wizard;

/**
 * A part of a wizard, placed by its layout info, that can ask the controller for jumps.
 */
public interface MultiStepItem {

	public LayoutInfo getLayoutInfo();

	/**
	 * DefaultWizardable registers the controller here, since the controller is itself a
	 * StepTransitionChangeListener.
	 */
	public void addStepTransitionChangeListener(StepTransitionChangeListener l);

	public void removeStepTransitionChangeListener(StepTransitionChangeListener l);

	public void setLastStep(int lastStep);

	public int getLastStep();
}
