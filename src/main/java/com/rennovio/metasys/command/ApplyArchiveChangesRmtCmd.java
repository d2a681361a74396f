/*
 * Remote command that applies archive changes. setArchiveName writes a non-null name into the
 * process-wide MetasysProperties rather than into the command, setReference stores the reference
 * under "reference", and execute hands the command to a dispatcher from DispatcherHome, closing it
 * afterward. Errors and a null response are logged, not thrown. main builds one from the bundled
 * properties and runs processCommand.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;
import com.rennovio.metasys.MetasysProperties;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.DefaultConfiguration;

public class ApplyArchiveChangesRmtCmd extends AbstractRemoteCommand {
    private static final Logger logger = LogManager.getLogger(
        ApplyArchiveChangesRmtCmd.class.getName());
    private Integer returnValue = null;

    public ApplyArchiveChangesRmtCmd() {
        super();
    }

    public ApplyArchiveChangesRmtCmd(Properties props){
        super(props);
    }
    public static final void main(String[] args) {
        // Gives log4j a default configuration before anything logs when the class is run on its
        // own.
        Configurator.initialize(new DefaultConfiguration());
        ApplyArchiveChangesRmtCmd cmd = null;

        try {
            Properties props = new Properties();
            props.load(new ApplyArchiveChangesRmtCmd().getClass().getResourceAsStream(
                    "ApplyArchiveChangesRmtCmd.properties"));
            cmd = new ApplyArchiveChangesRmtCmd(props);
            cmd.processCommand();
        } catch (Exception any) {
        }
    }
    public void setArchiveName(String archiveName) {
        // A null name leaves the shared archive name unchanged; any other value changes what every
        // later MetasysProperties.getArchiveName() caller sees, including
        // ArchiveCopyObjectMenuItemCmd.
        if(archiveName != null) {
        String oldArchiveName= MetasysProperties.getArchiveName();
        MetasysProperties.setArchiveName(archiveName);
    }
    }
    public void setReference(String refStr) {
           put("reference", refStr);
    }
    public void execute() throws CommandExecutionException {
		// Obtained outside the try so finally can close it; an exception from getInstance or
		// getDispatcher escapes execute.
		Dispatcher disp = DispatcherHome.getInstance().getDispatcher();
		try
		{
			if (disp.dispatch(this) == null)
			{
				logger.warn("Command failed? Response is null");
			}
      }	
      
      catch (Exception ircpe)
      {
         logger.error(ircpe.getMessage(), ircpe);
      }
      finally
      {
         // Runs after a normal response, a null response and a caught exception alike.
         disp.close();
      }
    }

    public Integer getReturnValue() {
        return returnValue;
    }

    public String toString() {
        StringBuffer b = new StringBuffer(100);
        b.append(getClass().toString());

        return b.toString();
    }
}
