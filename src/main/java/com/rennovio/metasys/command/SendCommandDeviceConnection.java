/*
 * Dispatches a single Command business object to the server with no signature or annotation
 * headers and keeps the raw reply element. Callers set the command with setCommandRequest, run
 * execute, then read getResult.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.command.Command;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;
import com.rennovio.framework.command.remote.SOAPFaultException;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

public class SendCommandDeviceConnection extends AbstractRemoteCommand {

  private static final Logger logger =
    LogManager.getLogger(SendCommandDeviceConnection.class.getName());

  public final String commandKey = "command";
  private Element result = null;

  public SendCommandDeviceConnection(Properties defaultProps) {
    super(defaultProps);
  }

  public Command getCommandRequest() {
    return (Command) get(commandKey);
  }

  public void setCommandRequest(Command command) {
    put(commandKey, command);
  }

  public void execute() throws CommandExecutionException {
    Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
    try {
      // A SOAP fault is only logged, not rethrown, so result keeps its earlier value (null at
      // first) and the caller sees no error; the dispatcher is closed in every case.
      result = dispatcher.dispatch(this, null, null);
    } catch (SOAPFaultException e) {
      logger.error("Caught Web Exception after dispatching DeviceConnectionCommand.\nMessage :\n" + e.getServerFaultMessage());
    } finally {
      dispatcher.close();
    }
  }

  public Element getResult() {
    return result;
  }
}
