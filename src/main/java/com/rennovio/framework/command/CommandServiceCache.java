/*
 * Second link of the service chain. A Cachable command that has a stored result for its class and
 * signature gets that result and stops here; anything else passes on.
 */
package com.rennovio.framework.command;

public class CommandServiceCache extends CommandService 
{

	public String getName()
	{
	    	return "Cache";
	}
	
    public void processCommand(Command command) throws CommandExecutionException 
    {
		boolean handled = false;
		
		if(command instanceof Cachable)
		{	
			Cachable cachableCommand = (Cachable)command;
			Object cacheResults = this.getCommandCache().getCacheResults(cachableCommand);
			if(cacheResults != null) {
				cachableCommand.setResults(cacheResults);
				handled = true;
			}
		}
		if(!handled)
		{
			this.sendToChain(command);
		}

    }
}
