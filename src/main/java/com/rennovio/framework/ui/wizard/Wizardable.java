package com.rennovio.framework.ui.wizard;

import java.awt.Component;

/**
 * A wizard that can be shown in a wizard container.
 */
public interface Wizardable {

	/**
	 * Returns an AWT Component, so any AWT or Swing view can be placed in a container.
	 */
	public Component getUIComponent();
}
