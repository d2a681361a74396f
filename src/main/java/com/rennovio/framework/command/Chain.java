package com.rennovio.framework.command;

/**
 * Chains of responsibility allow multiple handlers to process the same request.
 * Through the use of chains you can give multiple objects a chance to handle a 
 * request without the requester knowing what specific handler is needed or where 
 * that handler is located in a chain.
 */

public interface Chain 
{
	/**
	 * Replaces any existing next link rather than appending behind it.
	 */
	public void addChain(Chain next);
	public void sendToChain(Command command) throws CommandExecutionException;
	public Chain getChain();

	/**
	 * A handler either handles the command or passes it on through sendToChain.
	 */
	public void processCommand(Command command) throws CommandExecutionException;
	public String getName();
		 
}
