/*
 * Asks the remote side for the unmapped controllers of the directable's reference. execute loads
 * GetUnmappedControllersRmtCmd.properties, builds and runs the remote command, then passes its
 * return value back to the directable. Errors are logged and never thrown.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.metasys.ui.component.GetUnmappedControllersDirectable;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GetUnmappedControllersMcrCmd extends AbstractCommand
{
   private static final Logger cat;

	 static{cat = LogManager.getLogger(GetUnmappedControllersMcrCmd.class);}

   /**
    * Package-private, so only code in this package can create the command.
    */
   GetUnmappedControllersMcrCmd()
   {
   }

   public void execute()
      throws CommandExecutionException
   {
      try
      {
         GetUnmappedControllersDirectable directable =
            (GetUnmappedControllersDirectable) getSource();

         String reference = directable.getReference();
         Properties props = new Properties();
         // getClass() is the runtime class, so the resource name resolves relative to that class's
         // package.
         props.load(getClass().getResourceAsStream("GetUnmappedControllersRmtCmd.properties"));

         GetUnmappedControllersRmtCmd cmd = new GetUnmappedControllersRmtCmd(props);
         cmd.setReference(reference);
         try
         {
            // A failure here is only logged. setReturnValue still runs with whatever the remote
            // command holds.
            cmd.processCommand();
         }
         catch(Exception e)
         {
            cat.error("remoteExecute Error:  "+e.getMessage());
         }
         
         directable.setReturnValue(cmd.getReturnValue());
      }
      catch(Exception e)
      {
         // Reached on a failed cast of the source, a missing properties resource or a load error.
         // In those cases the directable is never given a return value.
         cat.error("Command Execution Error:  "+e.getMessage());
      }
   }

   public String toString()
   {
      StringBuffer sb = new StringBuffer(100);

      sb.append(getClass().toString());
 
      return sb.toString();
   }
}
