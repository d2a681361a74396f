/*
 * Runs a remote request for unmapped controllers. The caller sets an optional "reference"
 * parameter, then calls processCommand. execute sends this command through the shared dispatcher
 * and turns the first child of the reply into a GetUnmappedControllers object, which
 * getReturnValue hands back. Any failure is only logged, so a null return value is the one sign of
 * a failed call. main is a standalone driver that loads properties from the classpath and runs the
 * command with a fixed reference.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.getUnmappedControllers.GetUnmappedControllers;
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

public class GetUnmappedControllersRmtCmd extends AbstractRemoteCommand
{

   private static final Logger logger = LogManager.getLogger(
	      GetUnmappedControllersRmtCmd.class.getName());

   public GetUnmappedControllersRmtCmd(Properties r_properties)
   {
      super(r_properties);
   }

   /**
    * Stays null until execute parses a reply. It also stays null when the reply is null or when
    * any exception is caught.
    */
   private GetUnmappedControllers returnValue = null;

   public GetUnmappedControllersRmtCmd()
   {
   }

   public static final void main(String[] args)
   {
      Configurator.initialize(new DefaultConfiguration());

      GetUnmappedControllersRmtCmd command = null;

      try
      {
         Properties properties = new Properties();
         // The resource name is resolved relative to this class's package, so the properties file
         // must sit beside the class.
         properties.load(new GetUnmappedControllersRmtCmd().getClass().getResourceAsStream(
	           "GetUnmappedControllersrmtcmd.properties"));

         command = new GetUnmappedControllersRmtCmd(properties);
         command.setReference("N50");
         command.processCommand();

      
      } catch (Exception e)
      {
      	
      }
   }

   public void setReference(String r_reference)
   {
      // A null reference is skipped, so no "reference" key is put and any value set earlier
      // remains.
      if (r_reference != null)
         put("reference", r_reference);
   }

   public void execute() throws CommandExecutionException
   {
      Dispatcher m_dipatcher = DispatcherHome.getInstance().getDispatcher();
      try
      {
         Element elementResponse = m_dipatcher.dispatch(this);

         // A null reply returns early and leaves returnValue unchanged; the finally block still
         // closes the dispatcher.
         if (elementResponse == null)
         {
            logger.warn("Command failed? Response is null");
            return;
         }

         // walk the elements
         Element element = (Element) elementResponse.getFirstChild();

         // The first child of the reply is cast to Element. If it is another node type, such as a
         // text node, the ClassCastException is caught below and returnValue stays null.
         this.returnValue = (GetUnmappedControllers) BusinessObjectFactory
		           .createBusinessObject(GetUnmappedControllers.class, element);
         return;

      } catch (Exception t)
      {
         // The exception is logged and not rethrown, so processCommand callers see no failure and
         // must test getReturnValue for null.
         logger.error(t.getMessage(), t);
         return;
      } finally
      {
         // Runs on every exit, including the early returns, so the dispatcher is released whether
         // or not parsing worked.
         m_dipatcher.close();
      }
   }

   public GetUnmappedControllers getReturnValue()
   {
      return this.returnValue;
   }

   public String toString()
   {
      // Holds only the class description, such as "class
      // com.rennovio.metasys.command.GetUnmappedControllersRmtCmd".
      StringBuffer stringBuffer = new StringBuffer(100);
      stringBuffer.append(this.getClass().toString());

      return stringBuffer.toString();
   }
}
