package com.rennovio.framework.ui.component;

/**
 * An exception specific to errors that commonly occur in all components used 
 * within the java workstation.
 */
public class ComponentException extends Exception
{
   /**
	 * Constructs an exception.
	 * 
	 * @param message the error message
	 */
	public ComponentException(String message)
	{
		// A message is always required; this class has no cause-chaining constructor.
		super(message);
	}
}
