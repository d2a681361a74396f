package com.rennovio.metasys.ui.component.security;

/**
 * This exception is thrown when something goes seriously wrong within the
 * security UI system.
 *
 */
class SecurityRuntimeException extends RuntimeException {
	/**
	 * Construct the exception with a message
	 *
	 * @param msgString
	 */
	public SecurityRuntimeException(String msgString) {
		// The message is passed unchanged to RuntimeException.
		super(msgString);
	}
}
