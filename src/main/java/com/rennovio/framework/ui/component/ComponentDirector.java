package com.rennovio.framework.ui.component;

import javax.swing.JRootPane;

/**
 * ComponentDirector is an interface used to define a behavior for a class that 
 * will provide the following functions:
 * 
 * 1)	Create all of the components (must occur before initializeComponents())
 * <p>
 * 2)	Initialize the internal maps of components within a created director so that
 * 		similar behaviors may be executed upon the set of components
 * <p>
 * 3)	Initialize the components
 * <p>
 * As a ComponentChangedListener, a director also receives "componentChanged" notifications.
 */
public interface ComponentDirector extends ComponentChangedListener {
	
	/**
	 * <p>
	 * Creates the components used within an application and orchestrates 
	 * them as per the availability to rely on other created components.
	 */
	public void createComponents(JRootPane rootPane);
	
	/**
	 * <p>
	 * Orchestrates the run time execution behaviors of the created components mapped
	 * by the specific implementation of this class.
	 */
	public void initializeComponents();
	
	/**
	 * Initializes internal maps of the objects collected by the directors.
	 */
	public void initializeMap();
}
