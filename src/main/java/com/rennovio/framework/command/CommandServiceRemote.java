package com.rennovio.framework.command;

import com.rennovio.framework.Profiler;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Processes commands that execute on a server.  After the executes finishes, the result is placed in the
 * cache.
 */
public class CommandServiceRemote extends CommandService
{
  static Logger logger = LogManager.getLogger(CommandServiceRemote.class.getName());
  
  CommandServiceRemote()
  {	  
  }

  public String getName()
  {
    return "Remote";
  }

  public void processCommand(Command command) throws CommandExecutionException 
  {
    if(command instanceof AbstractRemoteCommand) 
    {
       if(Profiler.isEnabled(logger))
       { Profiler.enter(logger, "start execute:"+command); }

       // If execute throws, the result is not cached and the exception goes to the caller.
       command.execute();

       // store the results so a later run can be answered from the cache
       if(command instanceof Cachable)
       {	
          this.getCommandCache().setCacheResults((Cachable) command);
       }
      
       // This logs the end through enter, not exit.
       if(Profiler.isEnabled(logger))
       { Profiler.enter(logger, "end execute:"+command); }
	   }
       else {
         this.sendToChain(command);
        }	 		  

  }
}
