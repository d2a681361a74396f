package com.rennovio.framework.command.remote;

/**
 * Thrown when the properties file of a command can't be loaded.
 */
public class CommandPropertiesLoadException extends RuntimeException {

	/**
	 * @param message - what went wrong
	 * @param className - the class whose properties were loaded
	 * @param resourcePath - the path of the properties file
	 */
	public CommandPropertiesLoadException(String message, String className, String resourcePath) {
		// Gives messages such as "not found (class: a.B, resource: /b.properties)".
		super(message + " (class: " + className + ", resource: " + resourcePath + ")");
	}
}
