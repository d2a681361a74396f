/*
 * Remote command that asks which child types are valid under a reference. The setters store
 * "reference" and "useDictionary" as string parameters. execute dispatches through the shared
 * dispatcher and turns the first child of the reply into a ValidChildTypesList for getReturnValue.
 * Failures are logged and not thrown, so a null return value is the only sign of failure. main is
 * a standalone driver with a fixed reference.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.getValidChildTypes.ValidChildTypesList;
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

public class GetValidChildTypesRmtCmd extends AbstractRemoteCommand
{

   private static final Logger logger = LogManager.getLogger(
	      GetValidChildTypesRmtCmd.class.getName());

   public GetValidChildTypesRmtCmd(Properties r_properties)
   {
      super(r_properties);
   }

   /**
    * Null until a reply parses; stays null after a null reply or a caught exception.
    */
   private ValidChildTypesList returnValue = null;

   public GetValidChildTypesRmtCmd()
   {
   }

   public static final void main(String[] args)
   {
      Configurator.initialize(new DefaultConfiguration());

      GetValidChildTypesRmtCmd command = null;

      try
      {
         Properties properties = new Properties();
         // Resolved relative to this class's package.
         properties.load(new GetValidChildTypesRmtCmd().getClass().getResourceAsStream(
	           "GetValidChildTypesrmtcmd.properties"));

         command = new GetValidChildTypesRmtCmd(properties);
         command.setReference("N50");
         command.processCommand();

      } catch (Exception e)
      {
      	
      }
   }

   public void setReference(String r_reference)
   {
         // Unlike the sibling commands, this one puts the value with no null check.
         put("reference", r_reference);
   }
   
   

  public void setUseDictionary(Boolean useDictionary)
   {
      // Auto-unboxes the flag: true is sent as "1" and false as "0". A null Boolean throws
      // NullPointerException here.
      if (useDictionary)
         put("useDictionary", "1");
      else
         put("useDictionary", "0");
   }

   public void execute() throws CommandExecutionException
   {
      Dispatcher m_dipatcher = DispatcherHome.getInstance().getDispatcher();
      try
      {
         Element elementResponse = m_dipatcher.dispatch(this);

         // A null reply returns early and leaves returnValue unchanged.
         if (elementResponse == null)
         {
            logger.warn("Command failed? Response is null");
            return;
         }

         // walk the elements
         Element element = (Element) elementResponse.getFirstChild();

         // A first child that is not an Element throws, and the exception is caught and logged
         // below.
         this.returnValue = (ValidChildTypesList) BusinessObjectFactory
		           .createBusinessObject(ValidChildTypesList.class, element);
      } catch (Exception t)
      {	
         // Logged only; the method ends normally, so callers see no exception.
         logger.error(t.getMessage(), t);
      } finally
      {
         // Releases the dispatcher on every path, including the early return.
         m_dipatcher.close();
      }
   }

   public ValidChildTypesList getReturnValue()
   {
      return this.returnValue;
   }

   public String toString()
   {
      // Returns just the class description string.
      StringBuffer stringBuffer = new StringBuffer(100);
      stringBuffer.append(this.getClass().toString());
      return stringBuffer.toString();
   }
}
