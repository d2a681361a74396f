/*
 * Wraps GetClassInfoRmtCmd for a UI source. It reads the reference, class ID, class version and
 * filter from the source and runs the remote command, configured from a properties file on the
 * classpath. It then hands the returned class information back to the source. Errors are logged
 * and never rethrown.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.metasys.ui.component.GetClassInfoDirectable;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GetClassInfoMcrCmd extends AbstractCommand{

    private final static Logger cat = LogManager.getLogger(GetClassInfoMcrCmd.class);


    GetClassInfoMcrCmd()
    {
    }

    public void  execute () throws CommandExecutionException
    {
        try
        {
            // The source must implement GetClassInfoDirectable. Otherwise the cast throws and the
            // outer catch logs the error.
            GetClassInfoDirectable source = (GetClassInfoDirectable) getSource();

            String reference = source.getReference();

            Integer classId  = source.getClassId();
            String classVersion  = source.getClassVersion();
            Integer filter = source.getFilter();


            // Create the properties object
            Properties properties = new Properties ();

            String propFileName = "GetClassInfoRmtCmd.properties";

            // The file is resolved relative to this class's package. If the file is missing,
            // getResourceAsStream returns null, load throws, and the source is never given a
            // return value.
            properties.load ( this.getClass ().getResourceAsStream ( propFileName ) );


            GetClassInfoRmtCmd remoteCommand = null;
            remoteCommand = new GetClassInfoRmtCmd(properties);
            remoteCommand.setClassId(classId);
            remoteCommand.setClassVersion(classVersion);
            remoteCommand.setReference(reference);
            remoteCommand.setFilter(filter);

            // Remote failures are caught separately here so that the next step still runs and
            // passes the possibly null return value to the source.
            try
            {
                remoteCommand.processCommand();
            }
            catch(Exception e)
            {
                cat.error("remoteExecute Error:  " + e.getMessage());
            }

            source.setReturnValue(remoteCommand.getReturnValue());
        }

        catch(Exception e)
        {
            cat.error("Command Execution Error:  " + e.getMessage());
        }

    }


   /**
     * Returns the String representation of this object.
     *
     * @return java.lang.String the String representation of this object.
     */

    public java.lang.String toString()
    {
        StringBuffer stringBuffer = new StringBuffer(100);
        stringBuffer.append(this.getClass().toString());
        return stringBuffer.toString();
    }

}
