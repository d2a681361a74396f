/*
 * Declares a single callback hook that takes any number of arguments.
 */
package com.rennovio.components;

public interface Callback {
	public void execute(Object... args);
}
