package com.rennovio.framework.ui.component.messaging;

/**
 * An interface abstracting the ability to send messages to a JavaScript context and the ability to run JavaScript.
 */
public interface IJavaScriptEngine {
	/**
	 * Invoked by JSTransport with an encoded Message.<br>
	 * Implementers should end up calling JSTransport.receive(String).
	 * @param msg Never null. A Message encoded.
	 */
	void sendMessage(byte[] msg);
	
	/**
	 * Implementing classes should run js at some point.
	 * @param js The js to be executed.
	 */
	void eval(String js);
}
