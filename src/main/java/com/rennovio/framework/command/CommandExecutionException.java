package com.rennovio.framework.command;

/**
 * This exception is used to signal that there was an error when trying to execute a command.
 *
 */
public class  CommandExecutionException extends Exception {
	
	private final static String DEFAULT_MESSAGE = "Unknown command execution exception";

/**
 * Gives callers a fixed message when none is supplied.
 */
public CommandExecutionException(){
	super(DEFAULT_MESSAGE);
}
public CommandExecutionException(String message){
	super(message);
}
}
