/*
 * Macro command that reads reference, class id and class version from its source and runs
 * GetPotentialParentsRmtCmd with them. It hands the remote result back through the source's
 * setReturnValue, and the source must be a GetPotentialParentsDirectable. Errors are logged and
 * not rethrown, so callers learn of a failure only from the value handed back, or from
 * setReturnValue not being called.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.metasys.ui.component.GetPotentialParentsDirectable;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 *	Macro command to get the potential parents from server for NavTreeView
 */
public class GetPotentialParentsMcrCmd extends AbstractCommand {

	private static final Logger cat = LogManager.getLogger ( GetPotentialParentsMcrCmd.class );


    GetPotentialParentsMcrCmd () { }


	public void execute() throws CommandExecutionException {

		try  {
			
			GetPotentialParentsDirectable source = ((GetPotentialParentsDirectable)getSource());

			// get the arguments for this command
			String reference = source.getReference();
			Integer classId = source.getClassId();
			String classVersion = source.getClassVersion();
			
			// create and set the params on the command
			Properties props = new Properties();
			// Dispatch settings for the remote command come from a properties resource next to
			// this class; a missing resource makes load throw, which lands in the outer catch.
			props.load( getClass().getResourceAsStream("GetPotentialParentsRmtCmd.properties"));
			GetPotentialParentsRmtCmd cmd = new GetPotentialParentsRmtCmd(props);
			cmd.setClassId(classId);
			cmd.setClassVersion(classVersion);
			cmd.setReference(reference);

			// connect using the command
			try {
				// A remote failure is logged but the flow goes on. The source still receives
				// getReturnValue, which is null unless the remote command stored a tree.
				cmd.processCommand();
			} catch(Exception e) {
				cat.error("remoteExecute Error:  "+e.getMessage());
			}
			
			source.setReturnValue(cmd.getReturnValue());
			
		}
		catch(Exception e ) {
			// This also covers a source of the wrong type and a failed properties load; in those
			// cases setReturnValue is never called.
			cat.error("Command Execution Error:  " + e.getMessage());
		}
	}

	public String toString() {
		StringBuffer sb = new StringBuffer(100);
		sb.append(this.getClass().toString());
		return sb.toString();
	}
	
}
