package com.rennovio.metasys.command;

import com.rennovio.domain.filelists.DirectoryList;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.ApacheSOAPDispatcher;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 
 * This class is a dispatcher for retrieving the file contents described by a directory list.
 */
public class GetFileContentsRmtCmd extends AbstractRemoteCommand
{
    private static final Logger logger = LogManager.getLogger(GetFileContentsRmtCmd.class.getName());

    private DirectoryList result;

    /**
     * Remote command constructor for dispatching messages to the remote server
     * 
     * @param dispatcherProperties
     */
    public GetFileContentsRmtCmd(Properties dispatcherProperties)
    {
        super(dispatcherProperties);
    }

    public DirectoryList getResult()
    {
        return this.result;
    }

    public void setDirList(DirectoryList dirList)
    {
        put("dirList", dirList);
    }

    /**
     * The main execute() method for this remote command is invoked, and deals with marshalling the
     * request and response to the back end
     */
    public void execute() throws CommandExecutionException
    {
        Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
        try
        {
            // The dispatcher's reply root is expected to hold the serialized DirectoryList as its
            // first child.
            Element elmt = dispatcher.dispatch(this);
            // getFirstChild returns any node type; whitespace or a text node here would make the
            // Element cast below throw ClassCastException, which the catch does not handle.
            Node object = elmt.getFirstChild();
            this.result = (DirectoryList) BusinessObjectFactory.createBusinessObject(DirectoryList.class, (Element) object); // The DirectoryList
            ApacheSOAPDispatcher.LogToFile("Post Serialization GetFileContentsRmtCmd", false);
        }
        catch (CommandExecutionException e)
        {
            // The exception is logged with its stack trace and rethrown, so callers still see the
            // failure.
            logger.error(e.getMessage(), e);
            throw e;
        }
        finally
        {
            // The dispatcher is closed on every path, including failed dispatches and parse
            // errors.
            dispatcher.close();
        }
    }
}
