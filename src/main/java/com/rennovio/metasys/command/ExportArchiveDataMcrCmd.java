/*
 * Reads the reference, file name, date-time text and full flag from the source component. It sends
 * them through an export remote command configured from a properties resource and writes that
 * command's return value back to the source. No exception leaves execute, and each one is logged
 * by its message only.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.ExportArchiveDataDirectable;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This command is executed when the Export Archive Data Finish button is pressed to export data.
 * 
 */
public class ExportArchiveDataMcrCmd extends AbstractCommand {

    /**
     * The logger for this class.
     */
    private static final Logger cat = LogManager.getLogger(ExportArchiveDataMcrCmd.class);

    /**
     * Create ExportArchiveDataMcrCmd.
     */
    ExportArchiveDataMcrCmd() {
    }

    @Override
    public void execute() throws CommandExecutionException {
        try {
            ExportArchiveDataDirectable exportArchiveDataDirectable = (ExportArchiveDataDirectable) getSource();
            String reference = exportArchiveDataDirectable.getReference();
            String fileName = exportArchiveDataDirectable.getFileName();
            String exportDateTime = exportArchiveDataDirectable.getDateTime();
            // A null full flag makes setFull throw, so the outer catch logs it and no return value
            // is written.
            Boolean full = exportArchiveDataDirectable.getFull();

            // Setup the command
            Properties commandProperties = new Properties();
            commandProperties.load(this.getClass().getResourceAsStream("ExportArchiveDataRmtCmd.properties"));
            ExportArchiveDataRmtCmd exportArchiveDataCmd = new ExportArchiveDataRmtCmd(commandProperties);
            exportArchiveDataCmd.setReference(reference);
            exportArchiveDataCmd.setFileName(fileName);
            exportArchiveDataCmd.setDatetime(exportDateTime);
            exportArchiveDataCmd.setFull(full);

            // Run the command.
            try {
                // Remote failures are caught here so that setReturnValue below still runs.
                exportArchiveDataCmd.processCommand();
            } catch (Exception e) {
                cat.error("remoteExecute Error:  " + e.getMessage());
            }
            
            // The value is an Integer parsed from the first child of the server reply, or null
            // when the call failed or the reply held no value.
            exportArchiveDataDirectable.setReturnValue(exportArchiveDataCmd.getReturnValue());
        } catch (Exception ex) {
            cat.error("Command Execution Error:  " + ex.getMessage());
        }
    }

    @Override
    public String toString() {
        // The result is just the class description, for example "class
        // com.rennovio.metasys.command.ExportArchiveDataMcrCmd".
        StringBuffer buf = new StringBuffer(100);

        
        buf.append(this.getClass().toString());

        return (buf.toString());
    }

}
