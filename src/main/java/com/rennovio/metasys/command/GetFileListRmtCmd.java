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
 * This class is a dispatcher for retrieving a file list described by a directory list.
 */
public class GetFileListRmtCmd extends AbstractRemoteCommand
{

    private static final Logger logger = LogManager.getLogger(GetFileListRmtCmd.class.getName());

    private DirectoryList result;

    /**
     * Remote command constructor for dispatching messages to the remote server
     * 
     * @param dispatcherProperties
     */
    public GetFileListRmtCmd(Properties dispatcherProperties)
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
            Element elmt = dispatcher.dispatch(this);
            // The DirectoryList is taken from the first child of the reply root; a non-element
            // first child fails the cast below.
            Node object = elmt.getFirstChild();
            this.result = (DirectoryList) BusinessObjectFactory.createBusinessObject(DirectoryList.class, (Element) object); // The DirectoryList

            ApacheSOAPDispatcher.LogToFile("Post Serialization getFileList", false);
        }
        catch (CommandExecutionException e)
        {
            // Only the message is logged here, without the stack trace, before the exception is
            // rethrown to the caller.
            logger.error(e.getMessage());
            throw e;
        }
        finally
        {
            // Closed on every path so each execution releases its dispatcher.
            dispatcher.close();
        }
    }
}
