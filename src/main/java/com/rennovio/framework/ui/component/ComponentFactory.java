package com.rennovio.framework.ui.component;

/**
 * Defines methods for ComponentFactories in general.
 */
public interface ComponentFactory
{
	/**
	 * Sets the ComponentChangedListener for the created components.
	 */
	public void setComponentChangedListener(ComponentChangedListener aListener);
}
