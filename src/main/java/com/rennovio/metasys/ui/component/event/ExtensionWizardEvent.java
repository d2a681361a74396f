package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

/**
 * Class to handler the launch of Extension Wizard.
 */
public class ExtensionWizardEvent extends EventObject {

	/**
	 * Default constructor.
	 * 
	 * Constructs an event associated with the source object.
	 * 
	 * @param source The source object.
	 */
	public ExtensionWizardEvent(Object source) {
		super(source);
	}

}
