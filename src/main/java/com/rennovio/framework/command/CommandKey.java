package com.rennovio.framework.command;

/**
 * This class encapsulates the name of the Command class.
 *
 */
public class CommandKey 
{
  /**
   * Stays null if the constructor is given null; create then fails on it.
   */
  private String commandClass = null;

  /**
   * Command constructor
   * @param commandClass String
   */
  public CommandKey(String commandClass) 
  { setCommandClass(commandClass); }


  /**
   * Answer with the command.
   * @return String
   */
  public String getCommandClass() 
  { return commandClass; }

  /**
   *  Set the command class name to generate.
   * @param commandClass String
   */
  private void setCommandClass(String commandClass) 
  { this.commandClass = commandClass; }
}
