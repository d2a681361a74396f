/*
 * An unchecked exception with no fields or message of its own.
 */
package com.rennovio.aga;

public class MissingValueException extends RuntimeException {
	
}
