package com.rennovio.metasys.command;

import com.rennovio.domain.readpropertiesmultiple.ReadProperties;
import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.metasys.ui.component.interlock.DefinitionsView;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * ReadPropertiesMultipleMcrCmd extends AbstractCommand MacroCommands have no priviledge to access the resources from
 * the server, do remoteCommand. This is an "incubator" class used to encapsulate the workings of it's corresponding
 * RemoteCommand. The ReadPropertiesRmtCmd class.
 */
public class ReadPropertiesMultipleMcrCmd extends AbstractCommand {

    /* Debugging object */
    private static final Logger logger = LogManager.getLogger(ReadPropertiesMultipleMcrCmd.class);

    /**
     * No args constructor. ReadPropertiesMultipleMcrCmd is package protected since it should be instantiated on the
     * front-end (client) through the CommandFacade.
     */
    ReadPropertiesMultipleMcrCmd() {
    }

    /**
     * Runs a ReadPropertiesRmtCmd for the DefinitionsView source; the result is not used.
     */
    public void execute() throws CommandExecutionException {
        try {
            // The cast still requires a DefinitionsView source even though the view is not used
            // afterwards.
            DefinitionsView resultDirectable = (DefinitionsView) getSource();

            ReadProperties readProperties = null;

            Properties props = new Properties();
            props.load(this.getClass().getResourceAsStream("ReadPropertiesRmtCmd.properties"));

            ReadPropertiesRmtCmd command = new ReadPropertiesRmtCmd(props);
            // The read properties passed here are always null, and no reference is set.
            command.setReadProperties(readProperties);
            command.processCommand(); // Synchronous process.
        } // end-try
        catch (Exception exp) {
            // Every failure, including a missing properties file, is only logged.
            logger.error("abunch", exp);
        }
    }

    /**
     * Returns a string representation of this object.
     * 
     * @return A string representation of this object.
     */
    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer(100);
        buf.append(this.getClass().toString());
        return buf.toString();
    }

}
