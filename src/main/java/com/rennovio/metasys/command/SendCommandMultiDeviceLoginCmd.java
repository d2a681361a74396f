/*
 * Dispatches a Command to the server under a reference, optionally with a signature and an
 * annotation header, and keeps the reply element for callers. The reference and the command are
 * stored as named request parameters. The two headers are plain fields read only by execute. All
 * setters must therefore run before the command is dispatched.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.command.Command;
import com.rennovio.domain.command.Parameter;
import com.rennovio.domain.mve.Signature;
import com.rennovio.domain.sharedrep.Annotation;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.DefaultConfiguration;
import org.w3c.dom.Element;

/**
 * Sends a String command request to the device-layer server where this is
 * attempting to login to multiple devices according to the MULTI-DEVICE-LOGIN 
 * CardKey Usage.
 */
public class SendCommandMultiDeviceLoginCmd extends AbstractRemoteCommand {

  private static final Logger logger =
    LogManager.getLogger(SendCommandRmtCmd.class.getName());

  /**
   * Parameter names under which the reference and the command are put into the request.
   */
  public final String referenceKey = "reference";
  public final String commandRequestKey = "commandRequest";
  private Element result = null;
  /**
   * Null headers are passed to dispatch unchanged; nothing here requires either one to be set.
   */
  private Signature sigHeader = null;
  private Annotation annHeader = null;

  
  public SendCommandMultiDeviceLoginCmd() {
    super();
  }
  public SendCommandMultiDeviceLoginCmd(Properties defaultProps) {
    super(defaultProps);
  }

  public String getReference() {
    return (String) get(referenceKey);
  }

  public void setSigHeader(Signature sigHeader) {
    this.sigHeader = sigHeader;
  }

  public void setAnnHeader(Annotation annHeader) {
    this.annHeader = annHeader;
  }

  public void setReference(String reference) {
    put(referenceKey, reference);
  }

  public Command getCommandRequest() {
    return (Command) get(commandRequestKey);
  }

  public void setCommandRequest(Command command) {
    put(commandRequestKey, command);
  }

  public void execute() throws CommandExecutionException {
    Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();

    try {
      Element element = dispatcher.dispatch(this, sigHeader, annHeader);
      // result is replaced only when a reply element arrives; a null reply keeps whatever result
      // held before, including a value stored through setResult.
      if (element != null && element.getElementsByTagName("MultiDeviceLogin") != null) {
        result = element;
      }
    } finally {
      // The dispatcher is released even when dispatch throws; exceptions are not caught here and
      // reach the caller.
      dispatcher.close();
    }
  }

  /**
   * Stand-alone sample run that initializes default logging and loads request defaults from the
   * sendcommandrmtcmd.properties resource. It then builds a command with fixed sample fields and
   * one empty parameter and processes it. Any throwable is logged, never rethrown.
   */
  public static void main(String[] args) {
    DefaultConfiguration dc = new DefaultConfiguration();
    Configurator.initialize(dc);
    try {
      Properties p = new Properties();
      p.load(SendCommandMultiDeviceLoginCmd.class.getResourceAsStream("sendcommandrmtcmd.properties"));
      SendCommandMultiDeviceLoginCmd webCmd =
        new SendCommandMultiDeviceLoginCmd(p);

      String reference = "N50";

      webCmd.setReference(reference);

      Command request = new Command();
      request.setAccess(3);
      request.setPriority(9);
      request.setUserId(String.valueOf(15));
      request.setUserCmdName("Set Time");

      Parameter param = new Parameter();

      request.getParameters().getParameter().add(param);

      webCmd.setCommandRequest(request);
      webCmd.processCommand();
    } catch (Throwable t) {
      logger.error("Error:", t);
    }

  }

  public Element getResult() {
    return result;
  }

  public void setResult(Element result) {
    this.result = result;
  }
}
