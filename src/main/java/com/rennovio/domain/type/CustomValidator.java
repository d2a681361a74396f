package com.rennovio.domain.type;

/**
 * Custom validation routine.
 */
public interface CustomValidator {


	/**
	 * @return true if valid.
	 */
	public boolean isValid();

}
