package com.rennovio.metasys.command;

import com.rennovio.domain.getpropertylist.PropertyList;
import com.rennovio.domain.getpropertylist.PropertyListInputs;
import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.metasys.ui.component.PropertyListDirectable;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * PropertyListMcrCmd extends AbstractCommand MacroCommands have no priviledge to access the resources from the
 * server, do remoteCommand. This is an "incubator" class used to encapsulate the workings of it's corresponding
 * RemoteCommand. The PropertyListRmtCmd class.
 */
public class PropertyListMcrCmd extends AbstractCommand {

    /* Debugging object */
    private static final Logger cat = LogManager.getLogger(PropertyListMcrCmd.class);

    /**
     * No args constructor. PropertyListMcrCmd is package protected since it should be instantiated on the front-end
     * (client) through the CommandFacade.
     */
    PropertyListMcrCmd() {
    }

    /**
     * Performs the retrieval of PropertyListResult ojbects from PropertyListDirectable.
     */
    public void execute() throws CommandExecutionException {
        try {

            // The source must be a PropertyListDirectable; any other source fails the cast and is
            // only logged by the outer catch.
            PropertyListDirectable resultDirectable = (PropertyListDirectable) getSource();

            String reference = resultDirectable.getReference();
            String classID = resultDirectable.getClassId();
            String classversion = resultDirectable.getClassVersion();
            String filter = resultDirectable.getFilter();

            Properties properties = new Properties();

            // The remote command settings are loaded from PropertyListRmtCmd.properties next to
            // this class; a missing file ends the command in the outer catch.
            properties.load(this.getClass().getResourceAsStream("PropertyListRmtCmd.properties"));
            PropertyListInputs propertyInfo = new PropertyListInputs();
            propertyInfo.setClassId(classID);
            propertyInfo.setClassVersion(classversion);
            propertyInfo.setFilter(filter);
            PropertyListRmtCmd remoteCommand = new PropertyListRmtCmd(properties);
            remoteCommand.setPropertyList(propertyInfo);
            remoteCommand.setReference(reference);

            // A remote failure is logged and execution continues, so the directable still receives
            // the return value, which may be null.
            try {
                remoteCommand.processCommand(); // Synchronous process.
            } // end-try
            catch (Exception exp) {
                cat.error("remoteExecute Error:  " + exp.getMessage());
            }

            // Set return value from remote command
            PropertyList returnValue = remoteCommand.getReturnValue();
            resultDirectable.setReturnValue(returnValue);
        } // end-try
        catch (Exception exp) {
            // Every failure is only logged; nothing is thrown to the caller despite the declared
            // exception.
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
        buf.append(getClass().toString());
        return buf.toString();
    }
}
