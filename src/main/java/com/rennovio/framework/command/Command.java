/*
 * Contract for commands: properties, source, target and trigger event carry context,
 * processCommand routes the command through the service chain, and execute does the work itself.
 */
package com.rennovio.framework.command;

import java.util.EventObject;

public interface Command 
{
	public String getProperty( String name );
	public Object setProperty( String name, String value);
	public void setSource( Object source );
	public void setTarget( Object target );
	public void setTriggerEvent( EventObject event );
	public Object getSource();
	public Object getTarget();
	public EventObject  getTriggerEvent( );
	public void dispose();
	public void processCommand() throws CommandExecutionException;
	public void execute() throws CommandExecutionException;
}
