/*
 * Command whose execute does nothing, so running it has no effect; its logger and package-private
 * constructor are its only other members.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ApplyArchiveChangesCmd extends AbstractCommand  {
   private final static Logger cat = LogManager.getLogger(ApplyArchiveChangesCmd.class);
	ApplyArchiveChangesCmd()
	{
	}
   public void execute() throws CommandExecutionException {
		//Not for this one
   }
}
