package com.rennovio.framework.command.remote;

/**
 * Unchecked exception signalling that no dispatcher could be obtained.
 */
public class NoAvailableDispatchersRuntimeException extends java.lang.RuntimeException {

	/**
	 * Constructor for NoAvailableDispatchersRuntimeException.
	 * @param s the detail message
	 */
	public NoAvailableDispatchersRuntimeException(String s) {
		super(s);
	}

	/**
	 * Constructor for NoAvailableDispatchersRuntimeException.
	 */
	public NoAvailableDispatchersRuntimeException() {
		super();
	}

}
