/*
 * Sends a delete-file request over the remote dispatcher and turns the reply into a DirectoryList.
 * A caller fills the request with setDirList, calls execute, then reads getResult. execute obtains
 * a dispatcher, dispatches this command and deserializes the first child of the response element.
 * The finally block closes the dispatcher whether or not dispatch fails.
 */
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

public class DeleteFileRmtCmd extends AbstractRemoteCommand
{  
    private static final Logger logger = LogManager.getLogger( DeleteFileRmtCmd.class.getName());

    /**
     * Stays null until execute deserializes a reply, so getResult returns null before execute runs
     * or after execute throws.
     */
    private DirectoryList result = null;

    public DeleteFileRmtCmd(Properties properties)
    {
        super(properties);
    }

    public DirectoryList getResult()
    {
         return result;
    }

    public void setDirList( DirectoryList directoryList )
    {
         // Stored under the "dirList" key of this command's parameters, which travel with the
         // request when execute dispatches this command.
         put("dirList", directoryList);
    }


    public void execute() throws CommandExecutionException {

        // dispatch the request
        Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
        try {
            // get the result
            Element response = dispatcher.dispatch(this);

            // get the result element
            Element dirListElement = (Element)response.getFirstChild();

            // deserialize the result
            result = (DirectoryList)BusinessObjectFactory.createBusinessObject(DirectoryList.class, dirListElement);
            ApacheSOAPDispatcher.LogToFile("Post Serialization getFileList", false);
        } catch (CommandExecutionException cee) {
            // The exception is logged and then rethrown unchanged, so callers still see the
            // failure; the finally block closes the dispatcher either way.
            logger.error(cee.getMessage(), cee);
            throw cee;    
        } finally {
            dispatcher.close();
        }
    }
}
