/*
 * First link of the service chain. It runs each command that is not an AbstractRemoteCommand in
 * place, with profiler notes around the run, and passes remote ones down the chain.
 */
package com.rennovio.framework.command;

import com.rennovio.framework.Profiler;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 *  Processes the handling of local, ie, non-remote type commands.
 *
 */
public class CommandServiceLocal extends CommandService
{
  static Logger logger = LogManager.getLogger(CommandServiceLocal.class.getName());
  
  CommandServiceLocal()
  {}

  public void processCommand(Command command) throws CommandExecutionException 
  {
    if(!(command instanceof AbstractRemoteCommand)) 
    {
      if(Profiler.isEnabled(logger))
       { Profiler.enter(logger, "processCommand", command.toString()); }
       
      // Runs on the caller's thread; an exception skips the exit note and propagates to whoever
      // called processCommand.
      command.execute();
       
      if(Profiler.isEnabled(logger))
      { Profiler.exit(logger, "processCommand", command.toString());}
    }
    else {
      this.sendToChain(command);
    }	
  }
    
  public String getName()
  {
    return "Local";
  }
}
