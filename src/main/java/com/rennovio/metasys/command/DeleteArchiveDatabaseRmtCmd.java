/*
 * Remote command that deletes an archive database. It stores the archive name in the static
 * MetasysProperties holder, dispatches itself, and reads the text of the response's first child
 * node as an Integer. Callers set the name, call processCommand, and then read getReturnValue.
 * Because the name is kept in static shared state, it remains set after the command finishes. The
 * main method loads a properties resource beside the class and runs the command once without
 * setting a name.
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
import org.w3c.dom.Node;

/**
 * Delete Archive Database Remote Command
 */
public class DeleteArchiveDatabaseRmtCmd extends AbstractRemoteCommand
{
    private static final Logger logger = LogManager.getLogger(DeleteArchiveDatabaseRmtCmd.class.getName());

    /**
     * Stays null until a response with a first child arrives; child text "1" gives Integer 1. A
     * null response or an exception leaves the earlier value in place.
     */
    private Integer returnValue = null;
    
    public static final void main(String[] args)
    {
        // Installs a default log4j configuration for the standalone run.
        Configurator.initialize(new DefaultConfiguration());

        try
        {
            Properties props = new Properties();
            // The properties file is resolved relative to this class's package.
            props.load( ( (new DeleteArchiveDatabaseRmtCmd() ).getClass()).
                getResourceAsStream("DeleteArchiveDatabaseRmtCmd.properties") );
            DeleteArchiveDatabaseRmtCmd cmd = new DeleteArchiveDatabaseRmtCmd(props);   
            cmd.processCommand();
        }catch(Exception e){}
    }
    
    public DeleteArchiveDatabaseRmtCmd()
    {
        super();
    }
    
    public DeleteArchiveDatabaseRmtCmd(Properties props)
    {
        super(props);
    }
    
    public void setArchiveName(String archiveName)
    {
    	// A null name is ignored and the previously stored archive name stays in effect.
    	if (archiveName != null)
    	{
            MetasysProperties.getArchiveName();
        	MetasysProperties.setArchiveName(archiveName);
    	}
    }
    
    
    public void execute() throws CommandExecutionException {
        Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
        Node response = null;
        try
        {
            // The response root node is read below; a null return is only logged as a warning.
            response = dispatcher.dispatch(this);
            if (response == null)
            {
                logger.warn("Command failed? Response is null");
            }
            else
            {
                Node child = response.getFirstChild();
                String value = null;
                if (child != null) {
                    value = child.getNodeValue();
                }
                // convert the node value to an integer                
                if (value != null)
                {
                	// Non-numeric text throws NumberFormatException before the assignment. The
                	// catch below logs it with the "Error deleting archive." prefix, without the
                	// stack trace.
                	returnValue = new Integer(value);
                } else {
                    returnValue = null;
                }
            }    
        } 
        catch (Exception ex)
        {
        	logger.error("Error deleting archive. " + ex.getMessage());
        } 
        finally
        {
            // Runs on every path, so each execute closes the dispatcher it obtained.
            dispatcher.close();
        }
    }
    
    /**
     * Get the return value from the execute method.
     */
    public Integer getReturnValue ()
    {
        return returnValue;
    }

    
    public String toString()
    {
        StringBuffer sb = new StringBuffer(100);
        sb.append(getClass().toString());
        return sb.toString();
    }

}
