package com.rennovio.aga;

import java.awt.Component;

import org.apache.batik.swing.svg.SVGUserAgentGUIAdapter;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The class overrides specific functions for the user agent, specifically
 * error functions, so that SVG errors are written to the Log4J log
 * instead of being handled by the default user agent.
 */
public class AGAUserAgent extends SVGUserAgentGUIAdapter {
    private static final Logger logger = LogManager.getLogger(AGAUserAgent.class);

	public AGAUserAgent(Component parent) {
		super(parent);
	}
	
	/**
	 * Errors reported by the SVG toolkit go only to the log, so the user never sees a dialog for a
	 * broken graphic.
	 */
	public void displayError(String message) {
		logger.error(message);
	}
	
	public void displayError(Exception e) {
		logger.error(e);
	}
}
