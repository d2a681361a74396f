/*
 * Applies archive changes for an ApplyArchiveChangesDirectable source. Its archive name and
 * reference are copied into an ApplyArchiveChangesRmtCmd configured from
 * ApplyArchiveChangesRmtCmd.properties in this class's package, the remote command is processed,
 * and its return value is handed back to the directable. Failures are logged, never thrown.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.metasys.ui.component.ApplyArchiveChangesDirectable;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ApplyArchiveChangesMcrCmd extends AbstractCommand  {
  private final static Logger cat = LogManager.getLogger(ApplyArchiveChangesMcrCmd.class);

  ApplyArchiveChangesMcrCmd()
  {
  }
   public void execute() throws CommandExecutionException {
   	
   		try
   		{
         ApplyArchiveChangesDirectable directable = 
         (ApplyArchiveChangesDirectable)getSource();

         String applyName = directable.getArchiveName();
         String applyReference = directable.getReference();

	      Properties props = new Properties();
	      props.load(this.getClass().getResourceAsStream("ApplyArchiveChangesRmtCmd.properties"));
   		ApplyArchiveChangesRmtCmd cmd = new ApplyArchiveChangesRmtCmd(props);
         cmd.setArchiveName(applyName);
         cmd.setReference(applyReference);
         try {
            // A failure here is only logged, so setReturnValue below still runs.
            cmd.processCommand();
         }
         catch(Exception remoteExecutionException) {
            cat.error("remoteExecute Error:  " +
               remoteExecutionException.getMessage());
         }
         directable.setReturnValue(cmd.getReturnValue());
   		}
  	  	catch (Exception anyException) {
         // Catches a source that is not a directable, a missing properties resource
         // (Properties.load throws on a null stream) and errors from setReturnValue, so execute
         // never throws.
         cat.error("Command Execution Error:  " +
            anyException.getMessage());
    		}
  	}

  /**
   * Yields only the class's toString text, such as "class
   * com.rennovio.metasys.command.ApplyArchiveChangesMcrCmd".
   */
  public String toString() {
    StringBuffer b = new StringBuffer(100);
    b.append(getClass().toString());
    return b.toString();
  }
}
