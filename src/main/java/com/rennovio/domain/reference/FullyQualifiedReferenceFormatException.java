package com.rennovio.domain.reference;

/**
 * Checked exception thrown by parse when reference text is null or badly formed.
 */
public class FullyQualifiedReferenceFormatException extends Exception {

	/**
	 * Creates a new instance of the exception and passes the msg to the Throwable
	 * constructor
	 * 
	 * @param msg
	 *            String error message
	 */
	public FullyQualifiedReferenceFormatException(String msg) {

	    super(msg);
	}

}
