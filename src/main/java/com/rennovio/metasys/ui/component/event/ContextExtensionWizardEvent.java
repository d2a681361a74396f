package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

/**
 * Class to handler the launch of the new Context Extension Wizard.
 */
public class ContextExtensionWizardEvent extends EventObject {

	/**
	 * Marker event; the type alone launches the wizard.
	 */
	public ContextExtensionWizardEvent(Object source) {
		super(source);
	}
}
