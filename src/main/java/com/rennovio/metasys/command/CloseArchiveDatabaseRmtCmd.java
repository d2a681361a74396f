/*
 * Remote command that asks the server to close an archive database and keeps the integer it
 * replies with. setArchiveName writes the name through a static MetasysProperties setter, not into
 * this command's parameters. execute dispatches the command and parses the first child of the
 * reply into returnValue. Failures are logged rather than thrown, so getReturnValue is the
 * caller's only result. main runs the command on its own with a default logging configuration.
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

public class CloseArchiveDatabaseRmtCmd extends AbstractRemoteCommand
{
    private static final Logger logger = LogManager.getLogger(CloseArchiveDatabaseRmtCmd.class.getName());

    private Integer returnValue = null;

	public CloseArchiveDatabaseRmtCmd()
	{ 
		super(); 
	}

	public CloseArchiveDatabaseRmtCmd(Properties props)
	{
		super(props);
	}

    /**
     * Sets up a default log4j configuration, loads the properties next to this class and runs the
     * command once. Any exception ends the run without output.
     */
    public static final void main(String[] args)
    {
        Configurator.initialize(new DefaultConfiguration());
        Properties properties = null;
		try
		{
			properties = new Properties();
			properties.load((new CloseArchiveDatabaseRmtCmd()).getClass().getResourceAsStream("CloseArchiveDatabaseRmtCmd.properties"));
			
			CloseArchiveDatabaseRmtCmd command = new CloseArchiveDatabaseRmtCmd(properties);
			command.processCommand();
		}
		catch (Exception e)
		{
		}
    }

    public void setArchiveName(String archiveName)
    {
    	// A null name leaves the value already held in MetasysProperties in place.
    	if(archiveName != null)
        {
    		MetasysProperties.setArchiveName(archiveName);
        }
    }
    
	@Override
	public void execute() throws CommandExecutionException
	{
		Node node = null;
		// The dispatcher is closed in finally whether or not dispatch succeeds.
		Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
		String ret = null;

		try
		{
			node = dispatcher.dispatch(this);

			if (node==null)
			{
				logger.warn("Command failed? Response is null");
			}
			else
			{
				Node n = node.getFirstChild();

				if (n != null)
				{
				    ret = n.getNodeValue();
				}

				if (ret != null)
				{
					// A non-numeric reply throws NumberFormatException, which the catch below
					// logs, leaving returnValue as it was.
					returnValue = new Integer(ret);
				}
				else
				{
					returnValue = null;
				}
			}
		}
		catch (Exception e)
		{
			// Unlike ChangeAdminPasswordRmtCmd, no exception reaches the caller, so a failed close
			// shows up only through the return value.
			logger.error("Error closing archive. " + e.getMessage());
		}
		finally
		{
			dispatcher.close();
		}
	}

	public Integer getReturnValue()
    {
        return returnValue;
    }

    @Override
	public String toString()
	{
		// Same output as Class.toString, for example "class
		// com.rennovio.metasys.command.CloseArchiveDatabaseRmtCmd".
		StringBuffer buf = new StringBuffer(100);
		buf.append(this.getClass().toString());
		return buf.toString();
	}
}
