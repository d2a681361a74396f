package com.rennovio.metasys.dataaccess.properties;

/**
 *
 * Enum type for the responses from the request (Properties Data Access)
 */
public enum ResponseCompletionType {
	/**
	 * Each item read request ends in exactly one of these.
	 */
	SUCCESS,
	ERROR,
	TIMEOUT;
}
