package com.rennovio.framework.ui.wizard;

import java.util.EventListener;

/**
 * Told by the wizard controller of the moves between steps and of the wizard's end.
 */
public interface MultiStepControllerListener extends EventListener {

	public void move(StepTransitionEvent e);

	/**
	 * Asks the listener for its jump limit; a listener may answer later with a
	 * JumpLimitChangeEvent. DefaultMultiStepController.DONT_CARE_STEP means no limit.
	 */
	public int getJumpLimit();

	/**
	 * DefaultWizardContainer and DefaultWizardable ignore this call.
	 */
	public void setJumpLimit(int limit);

	/**
	 * DefaultWizardContainer hides and disposes itself here and records CANCEL_OPTION.
	 */
	public void cancel(StepTransitionEvent e);

	/**
	 * @return false to keep the wizard open
	 */
	public boolean finish(StepTransitionEvent e);

	public void close();

	public void help(int step);

	public void resetData();
}
