package com.rennovio.framework.ui.wizard;

import java.awt.Component;

/**
 * A wizard part with a user interface that follows the moves of the controller.
 */
public interface MultiStepUI extends MultiStepControllerListener {

	/**
	 * DefaultWizardable calls this at most once per item.
	 */
	public void initialize();

	public Component getUIComponent();
}
