package com.rennovio.metasys.command;

import com.rennovio.domain.readpropertiesmultiple.ReadProperties;
import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.metasys.ui.component.ReadPropertiesDirectable;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * ReadPropertiesMcrCmd extends AbstractCommand MacroCommands have no priviledge to access the resources from the
 * server, do remoteCommand. This is an "incubator" class used to encapsulate the workings of it's corresponding
 * RemoteCommand. The ReadPropertiesRmtCmd class.
 */
public class ReadPropertiesMcrCmd extends AbstractCommand {

    /* Debugging object */
    private static final Logger cat = LogManager.getLogger(ReadPropertiesMcrCmd.class);

    /**
     * No args constructor. ReadPropertiesMcrCmd is package protected since it should be instantiated on the front-end
     * (client) through the CommandFacade.
     */
    ReadPropertiesMcrCmd() {
    }

    /**
     * Reads the properties requested by the ReadPropertiesDirectable and passes the result back to it.
     */
    public void execute() throws CommandExecutionException {
        try {
            // The source must be a ReadPropertiesDirectable; any other source fails the cast and
            // is only logged.
            ReadPropertiesDirectable resultDirectable = (ReadPropertiesDirectable) getSource();

            ReadProperties properties = resultDirectable.getObjects();
            String reference = resultDirectable.getReference();

            Properties props = new Properties();
            // The remote command settings come from ReadPropertiesRmtCmd.properties next to this
            // class.
            props.load(this.getClass().getResourceAsStream("ReadPropertiesRmtCmd.properties"));

            ReadPropertiesRmtCmd command = new ReadPropertiesRmtCmd(props);
            command.setReadProperties(properties);
            command.setReference(reference);

            // A remote failure is logged and execution continues, so the directable still gets a
            // return value that may be null.
            try {
                command.processCommand(); // Synchronous process.
            } // end-try
            catch (Exception exp) {
                cat.error("remoteExecute Error:  " + exp.getMessage());
            }

            // Set return value from remote command
            resultDirectable.setReturnValue(command.getReturnValue());
        } // end-try
        catch (Exception exp) {
            // Every failure is only logged; nothing is thrown to the caller.
            cat.error("Command Execution Error:  " + exp.getMessage());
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
