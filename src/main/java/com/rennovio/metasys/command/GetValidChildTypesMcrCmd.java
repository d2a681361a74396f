/*
 * Local command that fetches the valid child types for a reference. execute reads the reference
 * and a dictionary flag from its source, passes them to a GetValidChildTypesRmtCmd built from a
 * classpath properties file, runs it, and hands the resulting list back through setReturnValue. A
 * failed remote call is logged and the source still receives a value, which may be null.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.metasys.ui.component.GetValidChildTypesDirectable;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GetValidChildTypesMcrCmd extends AbstractCommand
{

   private static final Logger cat
	           = LogManager.getLogger(GetValidChildTypesMcrCmd.class);

   /**
    * Package-private, so only code in this package can create the command.
    */
   GetValidChildTypesMcrCmd()
   {
   }

   public void execute() throws CommandExecutionException
   {
      try
      {
         GetValidChildTypesDirectable source
		           = (GetValidChildTypesDirectable) this.getSource();

         String reference = source.getReference();
		  Boolean useDictionary=  source.getUseDictionary();
		 
         // Set up the remote properties
         Properties m_properties = new Properties();
         m_properties.load(this.getClass().getResourceAsStream(
		           "GetValidChildTypesRmtCmd.properties"));

         GetValidChildTypesRmtCmd command = new GetValidChildTypesRmtCmd(
		           m_properties);
         // A null flag from the source fails on unboxing inside setUseDictionary. The outer catch
         // then logs it, and the source gets no return value.
         command.setUseDictionary(useDictionary);

         command.setReference(reference);

		 
         try
         {	//get the data	

            // Has its own catch so a failed remote call still reaches setReturnValue below.
            command.processCommand();
         } catch (Exception e)
         {
            cat.error("remoteExecute Error:  " + e.getMessage());
         }

         source.setReturnValue(command.getReturnValue());

      } catch (Exception e)
      {
         // Catches a failed source cast, a missing properties resource and the unboxing failure;
         // the source is not updated in these cases.
         cat.error("Command Execution Error:  " + e.getMessage());
      }
   }

   public String toString()
   {
      StringBuffer stringBuffer = new StringBuffer(100);
      stringBuffer.append(this.getClass().toString());

      return stringBuffer.toString();
   }
}
