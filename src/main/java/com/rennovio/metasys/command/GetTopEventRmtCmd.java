/*
 * Remote command that fetches the top alarm or event. execute dispatches itself, takes the first
 * "result" element of the response and converts it into an EventResult, which getEvent returns.
 * main loads properties from a file, runs the command and logs the event message at debug level.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.event.EventResult;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.io.FileInputStream;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.DefaultConfiguration;
import org.w3c.dom.Element;

public class GetTopEventRmtCmd extends AbstractRemoteCommand {
   private static final Logger logger;
   /**
    * Cleared at the start of every execute, so a run that fails or returns nothing leaves it null.
    */
   private EventResult topEvent;

   public GetTopEventRmtCmd(Properties properties) {
      super(properties);
   }

   /**
    * Exceptions from loading the properties file or from processCommand propagate out of main.
    */
   public static void main(String[] args) throws Exception {
      Properties props = new Properties();
    Configurator.initialize(new DefaultConfiguration());

      props
            .load(new FileInputStream(
                  "C:/devuser/JCI/modules/source/metasys/com/rennovio/metasys/command/gettopeventcommand.properties"));

      GetTopEventRmtCmd cmd = new GetTopEventRmtCmd(props);

      cmd.processCommand();

      if (GetTopEventRmtCmd.logger.isDebugEnabled())
         GetTopEventRmtCmd.logger.debug("Message: " + cmd.getEvent().getFmsEvent().getMessage());

   }

   public EventResult getEvent() {
      return topEvent;
   }

   public void execute() throws CommandExecutionException {
      Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();

      try {
         topEvent = null;
         Element response = dispatcher.dispatch(this);
         // A null response means no event, which is only debug-logged.
         if (response == null) {
            if (logger.isDebugEnabled())
               logger.debug("No alarm/event returned");
         } else {
            Element e = (Element)response.getElementsByTagName("result").item(0);
            // A response without a result element leaves topEvent null without logging.
            if (e != null) {
               topEvent = (EventResult)BusinessObjectFactory.createBusinessObject(EventResult.class, e, true);
               if (topEvent == null)
                  logger.error("Could not convert xml to com.rennovio.domain.event.Event");
            }
         }
      } catch (CommandExecutionException cee) {
         throw cee;
      } catch (Exception exc) {
         logger.error(exc.getMessage(), exc);
         return;
      } finally {
         dispatcher.close();
      }

   }

   public String toString() {
      StringBuffer sb = new StringBuffer(100);
      sb.append(getClass().toString());
      return sb.toString();
   }

   static {
      logger = LogManager.getLogger(GetTopEventRmtCmd.class.getName());
   }
}
