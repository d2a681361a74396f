package com.rennovio.framework.mve;

/**
 *  This is an exception that is thrown when the MVE validation is canceled.
 */
public class MVEValidationCanceledException extends MVEException {

	/**
	 * Fixed version id for serialization compatibility across builds.
	 */
	static final long serialVersionUID = 31L;

	/**
	 * Thrown when the user cancels the MVE dialog, so the guarded action is not carried out.
	 */
	public MVEValidationCanceledException() {
		super();
	}

	public MVEValidationCanceledException(String message) {
		super(message);
	}

	public MVEValidationCanceledException(String message, Throwable cause) {
		super(message, cause);
	}

	public MVEValidationCanceledException(Throwable cause) {
		super(cause);
	}

}
