package com.rennovio.framework.ui.component.event;

import java.util.EventObject;

/**
 * Event for populating the wizard tree.
 */
public class PopulateWizardTreeEvent extends EventObject {

	/**
	 * Only the source is carried; no other data is stored.
	 */
	public PopulateWizardTreeEvent(Object source) {
		super(source);
	}
}
