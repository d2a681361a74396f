/*
 * Unchecked exception that carries an int status code for callers to read.
 */
package com.rennovio.aga;

public class BadStatusException extends RuntimeException {

	private int status = 0;

	public BadStatusException(int status) {
		this.status = status;
	}

	public int getStatus() {
		return this.status;
	}

}
