/*
 * Checked exception for messaging failures; JSTransport.send wraps any error from the JavaScript
 * engine in it, keeping that error as the cause.
 */
package com.rennovio.framework.ui.component.messaging;

public class MetasysMessagingException extends Exception {

	private static final long serialVersionUID = -2980284051842294619L;

	public MetasysMessagingException (){
		super();
	}
	
	public MetasysMessagingException (String message, Throwable cause){
		super (message, cause);
	}
	
	public MetasysMessagingException ( String message ){
		super(message);
	}
}
