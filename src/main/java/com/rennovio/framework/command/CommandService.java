package com.rennovio.framework.command;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This is a base class that is used as a singleton with which clients
 * can use to send their commands to a single location to route to the
 * correct handler.
 *
 */

public abstract class CommandService implements Chain
{
	/**
	 * One cache is shared by every link and every command class for the life of the program.
	 */
	private static CommandCache commandCache = new CommandCache();
	private static  Logger logger = LogManager.getLogger(CommandService.class.getName());
	private Chain nextChain = null;
	private static CommandService instance = null;

	static {
		
		 // The chain order is Local, Cache, Remote, Offline; each link passes on what it does not
		 // handle, so reordering changes which link answers first.
		 instance = (CommandService)new CommandServiceLocal();
		 Chain cacheChain = (Chain)new CommandServiceCache();
		 instance.addChain(cacheChain);
		 Chain remoteChain = (Chain)new CommandServiceRemote();
		 cacheChain.addChain(remoteChain);
 	     remoteChain.addChain((Chain)new CommandServiceOffLine());
     }
	 protected CommandService()
	 {}
		 
	
	/**
	 * The instance is built in the static block, so this never returns null once the class is
	 * loaded.
	 */
	public static CommandService getInstance() 
    { 
  		 return instance;
    }

	public static CommandCache getCommandCache()
	{
		return commandCache;
	}
	public Chain getChain()
	{
		 return this.nextChain;
	}
	 
	public void addChain(Chain next)
	{
		 this.nextChain = next;
	}
	abstract public void processCommand(Command command) throws CommandExecutionException;

	public void sendToChain(Command command) throws CommandExecutionException
	{
		// When no next link exists the command is only logged and dropped; no exception reaches
		// the caller.
		if(null != this.getChain())
			this.getChain().processCommand(command);
		else if(null == this.getChain())
			{
			logger.error("Command reached end of chain without being handled.");
			}
	}

}
