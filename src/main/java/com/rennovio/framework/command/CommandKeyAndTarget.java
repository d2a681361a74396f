package com.rennovio.framework.command;

/**
 * This class pairs a command key with an associated target
 * to pass down a command handling chain.
 *
 */
public class CommandKeyAndTarget 
{
  private CommandKey commandKey = null;
  private Object target = null;

  /**
   * Command constructor - Usually the key and target
   * are passed as a pair through the handler chain.
   * @param key CommandKey
   * @param obj Object
   */
  public CommandKeyAndTarget(CommandKey key, Object obj) 
  {
    setCommandKey(key);
    setTarget(obj);
  }

  /**
   * Answer with the command key
   * @return CommandKey
   */
  public CommandKey getCommandKey() 
  { return commandKey; }

  /**
   * Answer with the target.
   * @return Object
   */
  public Object getTarget() 
  { return target; }

  /**
   * Set the command key value
   * @param commandKey CommandKey
   */
  private void setCommandKey(CommandKey commandKey) 
  { this.commandKey = commandKey; }

  /**
   * Set the target value
   * @param newTarget Object
   */
  private void setTarget(Object newTarget) 
  { target = newTarget; }
}
