package com.rennovio.framework.ui.wizard;

import java.util.HashMap;
import java.util.Map;

import javax.swing.event.EventListenerList;

/**
 * The jump limits the wizard parts have answered with. The limit of the wizard is the lowest
 * limit among the parts still listening to the controller; a part answering
 * DefaultMultiStepController.DONT_CARE_STEP sets no limit. With no limit set, every step up to the
 * last may be passed.
 */
public class Responses {

	private final EventListenerList listenerList;

	/**
	 * Entries are never removed. Answers from parts that stop listening stay here and are skipped
	 * in Limit().
	 */
	private final Map<Object, Integer> responses = new HashMap<Object, Integer>();

	private int lastStep;

	/**
	 * @param listenerList - the listeners of the controller; only their answers count
	 * @param lastStep - the last step of the wizard
	 */
	public Responses(EventListenerList listenerList, int lastStep) {
		this.listenerList = listenerList;
		this.lastStep = lastStep;
	}

	public void setLastStep(int lastStep) {
		this.lastStep = lastStep;
	}

	/**
	 * Notes the limit a part answered with, replacing its earlier answer.
	 */
	public void noteResponse(Object source, int limit) {
		responses.put(source, limit);
	}

	/**
	 * @return the last step the wizard may pass
	 */
	public int Limit() {
		// Example: lastStep 5 and listening answers 3, DONT_CARE_STEP and 4 give 3. An answer of 7
		// still gives 5, because no answer can raise the limit above the last step.
		int limit = lastStep;
		for (Map.Entry<Object, Integer> response : responses.entrySet()) {
			// The Integer is unboxed, so values are compared, not references.
			if (response.getValue() == DefaultMultiStepController.DONT_CARE_STEP || !isListening(response.getKey())) {
				continue;
			}
			limit = Math.min(limit, response.getValue());
		}
		return limit;
	}

	private boolean isListening(Object source) {
		// With no list, no answer counts and Limit() returns lastStep.
		if (listenerList == null) {
			return false;
		}
		for (MultiStepControllerListener l : listenerList.getListeners(MultiStepControllerListener.class)) {
			// Matched by identity, so an equal but different object does not count as listening.
			if (l == source) {
				return true;
			}
		}
		return false;
	}
}
