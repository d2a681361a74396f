/*
 * Marks types as Cloneable and exposes clone() as a public method.
 */
package com.rennovio.domain.core;

public interface CanClone extends Cloneable {
	
	public Object clone()throws CloneNotSupportedException;
}
