package com.rennovio.framework.command;

import com.rennovio.framework.Profiler;
import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableComponent;

import java.util.EventObject;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 *  This is a base one of the factory method for the creation of commands.  
 */
public abstract class CommandFactory {
    
  protected Logger logger = LogManager.getLogger(CommandFactory.class);
  private ComponentChangedListener defaultListener = null;

  /**
   * CommandFactory constructor.
   */
  public CommandFactory(ComponentChangedListener defaultListener) 
  { this.defaultListener = defaultListener; }

  /**
   * Create a new command and assign it source and target.
   *
   * @param key CommandKey
   * @param triggerEvent java.util.EventObject
   * @param source java.lang.Object
   * @param target java.lang.Object
   *
   * @return Command
   */
  public Command create(CommandKey key, EventObject triggerEvent, Object source, Object target)  
  {
    com.rennovio.framework.Profiler.enter(logger, "create", this.toString());
    Command command = null;
    // A null key throws NullPointerException here, before the try block.
    String commandClass = key.getCommandClass();
    try 
    {
      // An unknown class name or a failing getInstance is caught and logged, and null is returned.
      Class klass = Class.forName(commandClass);
      // A class that is not a Command is skipped silently and the method returns null.
      if (Command.class.isAssignableFrom(klass)) 
      {
        command = getInstance(klass);
        // This early return skips the profiler exit call made at the end.
        if (command == null) {
          logger.error("No command was found.  getInstace returned null.");
          return null;
        }
        command.setSource(source);
        command.setTarget(target);
        command.setTriggerEvent(triggerEvent);
      }
    }
    catch (Exception e) {logger.error(e.getMessage(), e);}
	// attach the default listener to commands that implement DirectableComponent
    if(command instanceof DirectableComponent)
    	((DirectableComponent)command).addComponentChangedListener(defaultListener);
	    
    com.rennovio.framework.Profiler.exit(logger, "create", this.toString());
    return command;
  }

  /**
   * Return a command instance for the subclass corresponding to the given class.
   * 
   * @return Command
   *
   * @param c java.lang.Class
   */
  protected abstract Command getInstance(Class c);
}
