package com.rennovio.framework.ui.wizard;

import java.awt.Component;

/**
 * Moves a wizard between its steps (the Back, Next, Finish and Cancel buttons).
 */
public interface MultiStepController extends StepTransitionChangeListener {

	/**
	 * DefaultWizardable calls this only after all controller and step transition listeners are
	 * added.
	 */
	public void initialize();

	public Component getUIComponent();

	public LayoutInfo getLayoutInfo();

	public void addMultiStepControllerListener(MultiStepControllerListener l);

	public void removeMultiStepControllerListener(MultiStepControllerListener l);

	public void setLastStep(int lastStep);

	public int getLastStep();

	public void setButtonStates();

	public void setButtonsDisabled();
}
