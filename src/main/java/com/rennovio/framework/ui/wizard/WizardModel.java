package com.rennovio.framework.ui.wizard;

/**
 * The parts of a wizard: its controller and its items.
 */
public interface WizardModel {

	public void setMultiStepController(MultiStepController msc);

	public MultiStepController getMultiStepController();

	public MultiStepItem[] getMultiStepItems();

	public void addMultiStepItem(MultiStepItem msi);

	/**
	 * The controller is passed in and not read from the model, so it need not be the one set on
	 * it.
	 */
	public void addStepTransitionChangeListeners(MultiStepController msc, MultiStepItem[] listeners);
}
