/*
 * A remote command that carries a single reference parameter, sends itself through the dispatcher
 * taken from DispatcherHome, and keeps the returned DOM element for getElement. The reference has
 * to be set before the command runs. getElement returns null until a run gets a non-null response.
 * Each execute closes its dispatcher in finally, whatever the outcome. main loads the command's
 * properties from a resource beside the class, sets a sample reference and starts the command.
 */
package com.rennovio.ugt;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.ApacheSOAPDispatcher;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.DefaultConfiguration;
import org.w3c.dom.Element;

public class SOAPReadTSFile extends AbstractRemoteCommand {
  private static final Logger logger = LogManager.getLogger(SOAPReadTSFile.class.getName());
  /**
   * Null until an execute receives a non-null element. A later null response does not clear it.
   */
  private Element lastElement;
  
  public SOAPReadTSFile(Properties p) {
    super(p);
  }
  
  private SOAPReadTSFile() {}
  
  public static void main(String[] args) throws Exception {
	// Sets up log4j in code, so the logger calls in main have a console appender even when no
	// configuration file is present.
	Configurator.initialize(new DefaultConfiguration());
    Object doc = null;
    try {
      Properties p = new Properties();
      // The private constructor is used only to reach the class. The resource name resolves
      // relative to the com/rennovio/ugt package.
      p.load((new SOAPReadTSFile()).getClass().getResourceAsStream(
          "soapreadtsfile.properties"));
      SOAPReadTSFile cmd = new SOAPReadTSFile(p);
      // The single request parameter is set before processCommand.
      cmd.setReference("A1");
      cmd.processCommand();
    } catch (Exception e) {
      logger.error(e.getMessage(), e);
    }
    // Runs after the catch as well, so the process exits with status 0 even when the command
    // failed.
    System.exit(0);
  }
  
  public void setReference(String reference) {
    put("reference", reference);
  }
  
  public Element getElement() {
    return this.lastElement;
  }
  
  /**
   * Exceptions are logged and passed on to the caller. A null response returns early and leaves
   * lastElement holding any earlier result.
   */
  public void execute() throws CommandExecutionException {
    // Obtained outside the try, so if getDispatcher throws, that exception leaves execute
    // unwrapped and close is not called.
    Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
    try {
      // The two LogToFile calls bracket the dispatch. The second one runs only when dispatch
      // returns without throwing.
      ApacheSOAPDispatcher.LogToFile("Enter SOAPReadTSFile",
                                      false, true);
      Element element = dispatcher.dispatch(this);

      ApacheSOAPDispatcher.LogToFile("Complete WS SOAPReadTSFile",
                                     false, true);

      if (element == null) {
        if (logger.isDebugEnabled())
          logger.debug("No alarm/event returned");
        return;
      }
      this.lastElement = element;
    } catch (CommandExecutionException e) {
      logger.debug("Exception 1: " + e);
      throw e;
    } catch (Exception e) {
      logger.debug("Exception 2: " + e);
      logger.error(e.getMessage(), e);
      throw new CommandExecutionException(e.getMessage());
    } finally {
      // Runs on success, on the null-response return and on both exception paths.
      dispatcher.close();
      dispatcher = null;
    }
  }
  
  /**
   * Gives only the class description, for example class com.rennovio.ugt.SOAPReadTSFile, and no
   * parameter values.
   */
  public String toString() {
    StringBuffer buf = new StringBuffer(100);
    buf.append(getClass().toString());
    return buf.toString();
  }
}
