/*
 * Runs an archive-data import for a UI component: execute reads the reference, import name and
 * full flag from the source, builds an ImportArchiveDataRmtCmd from the properties resource loaded
 * beside this class, runs it and hands its integer result back to the source. Exceptions are
 * logged instead of propagated to the caller.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.ImportArchiveDataDirectable;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ImportArchiveDataMcrCmd extends AbstractCommand {

	
	private static final Logger cat = LogManager.getLogger(ImportArchiveDataMcrCmd.class);

	ImportArchiveDataMcrCmd() {}

	public void execute()
		throws CommandExecutionException {


		
		try {
			
			ImportArchiveDataDirectable data = (ImportArchiveDataDirectable) getSource();
			String reference = data.getReference();
			String importName = data.getImportName();
			Boolean full = data.getFull();
			
			Properties props = new Properties();
			props.load(this.getClass()
				.getResourceAsStream("ImportArchiveDataRmtCmd.properties")
			);
	
			ImportArchiveDataRmtCmd tmpCmd=new ImportArchiveDataRmtCmd(props);
	
			tmpCmd.setReference(reference);
			tmpCmd.setImportName(importName);
			tmpCmd.setFull(full);

			// Do the import.
			try {
				// A failure here is only logged; the result copied back below is whatever the
				// remote command holds, which stays null if its execute never set it.
				tmpCmd.processCommand();
				
			} catch (Exception e) {
				cat.error("remoteExecute Error:  "+e.getMessage() );
			}
			
			//now pass results back
			data.setReturnValue(tmpCmd.getReturnValue());
			
		}catch (Exception ce) {
			cat.error("Command Execution Error:  "+ce.getMessage() );
		}

	}
	
	public String toString() {
		StringBuffer buf = new StringBuffer(100);
		
		buf.append(this.getClass().toString());
		return buf.toString();
	}
	
}
