/*
 * Local command that fetches unmapped points for the directable that started it. execute reads the
 * trunk reference, controller reference and class id from that source, copies them into a
 * GetUnmappedPointsRmtCmd built from a classpath properties file, and runs it. The resulting
 * ClassInfo is then handed back through the source's setReturnValue. A failed remote call is
 * logged and still hands the source a value, which may be null.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.metasys.ui.component.GetUnmappedPointsDirectable;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GetUnmappedPointsMcrCmd extends AbstractCommand
{

   private static final Logger cat
	           = LogManager.getLogger(GetUnmappedPointsMcrCmd.class);

   /**
    * Package-private, so only code in this package can create the command.
    */
   GetUnmappedPointsMcrCmd()
   {
   }

   public void execute() throws CommandExecutionException
   {
      try
      {
         GetUnmappedPointsDirectable source
		           = (GetUnmappedPointsDirectable) this.getSource();

         String referenceTrunk = source.getReferenceTrunk();
         String referenceController = source.getReferenceController();
         Integer classId = source.getClassId();
		 
         // Set up the remote properties
         Properties m_properties = new Properties();
         m_properties.load(this.getClass().getResourceAsStream(
		           "GetUnmappedPointsRmtCmd.properties"));

         GetUnmappedPointsRmtCmd command = new GetUnmappedPointsRmtCmd(
		           m_properties);
         command.setClassId(classId);
         // The trunk reference fills both the "reference" and the "referenceTrunk" parameters.
         command.setReference(referenceTrunk);
         command.setReferenceTrunk(referenceTrunk);
         command.setReferenceController(referenceController);

		 
         try
         {	//get the data	

            // Has its own catch so that a failed remote call still reaches setReturnValue below.
            command.processCommand();
         } catch (Exception e)
         {
            cat.error("remoteExecute Error:  " + e.getMessage());
         }

         source.setReturnValue(command.getReturnValue());

      } catch (Exception e)
      {
         // Catches a failed cast of the source and a missing properties resource; in these cases
         // the source gets no return value at all.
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
