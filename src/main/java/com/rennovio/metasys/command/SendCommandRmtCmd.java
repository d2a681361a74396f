/*
 * Sends a Command to the server for the item named by a reference and turns the reply's first
 * command element back into a Command business object. The reference and the command go into the
 * request as named parameters. The optional signature and annotation headers are fields passed
 * straight to dispatch. Set all of them, run execute, then read getResult; main shows that
 * sequence.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.command.Command;
import com.rennovio.domain.command.Parameter;
import com.rennovio.domain.mve.Signature;
import com.rennovio.domain.sharedrep.Annotation;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.DefaultConfiguration;
import org.w3c.dom.Element;

public class SendCommandRmtCmd extends AbstractRemoteCommand {

  private static final Logger logger =
    LogManager.getLogger(SendCommandRmtCmd.class.getName());

  public final String referenceKey = "reference";
  public final String commandRequestKey = "commandRequest";
  /**
   * Null until execute parses a reply or setResult stores a value.
   */
  private Command result = null;
  private Signature sigHeader = null;
  private Annotation annHeader = null;

  
  public SendCommandRmtCmd() {
    super();
  }
  public SendCommandRmtCmd(Properties defaultProps) {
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
      // getElementsByTagName searches all descendants in document order, and only the first match
      // is converted; a reply wrapping two command elements yields the first one.
      if (element != null && element.getElementsByTagName("command") != null) {
        Element el = (Element) element.getElementsByTagName("command").item(0);
        result = (Command) BusinessObjectFactory.createBusinessObject(Command.class, el);
      }
    } finally {
      // Closed in every case, while dispatch exceptions propagate to the caller unchanged.
      dispatcher.close();
    }
  }

  /**
   * Stand-alone sample that sets up default logging and loads request defaults from
   * sendcommandrmtcmd.properties beside this class. It sends a command with fixed sample fields
   * and one empty parameter to a fixed reference. Any throwable is logged instead of rethrown.
   */
  public static void main(String[] args) {
    DefaultConfiguration dc = new DefaultConfiguration();
    Configurator.initialize(dc);
    try {
      Properties p = new Properties();
      p.load(SendCommandRmtCmd.class.getResourceAsStream("sendcommandrmtcmd.properties"));
      SendCommandRmtCmd webCmd =
        new SendCommandRmtCmd(p);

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
  public Command getResult() {
    return result;
  }

  public void setResult(Command result) {
    this.result = result;
  }
}
