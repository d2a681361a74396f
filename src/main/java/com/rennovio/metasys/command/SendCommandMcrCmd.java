/*
 * Sends the command held by a SendCommandDirectable source to the item that source references,
 * through the monitoring-and-commanding web service, and hands the service's return value back to
 * that same source.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SendCommandMcrCmd extends AbstractCommand {

  private static final Logger cat = LogManager.getLogger(SendCommandMcrCmd.class);


  SendCommandMcrCmd() {
  }

  public void execute() throws CommandExecutionException {
  // Every failure, including a wrong source type, is logged and passed on to the caller.
  try {

    com.rennovio.metasys.ui.component.SendCommandDirectable source = (com.rennovio.metasys.ui.component.SendCommandDirectable) getSource();

    source.setReturnValue(com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS.sendCommand(source.getReference(), source.getCommand()));

  } catch (Exception e) {
    cat.error("abunch", e);
    // Only the message travels on; the cause survives in the log entry above.
    throw new CommandExecutionException(e.getMessage());
  }
  }


  /**
   * Yields only the class description, e.g. "class
   * com.rennovio.metasys.command.SendCommandMcrCmd".
   */
  public String toString() {
    StringBuffer sb = new StringBuffer(100);
    sb.append(this.getClass().toString());
    return sb.toString();
  }
}
