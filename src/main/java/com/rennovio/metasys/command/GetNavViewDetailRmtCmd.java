package com.rennovio.metasys.command;

import com.rennovio.domain.security.MetasysNavView;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.w3c.dom.Element;

/**
 * 
 * This class is a dispatcher for retrieving the details of a navigation view.
 */
public class GetNavViewDetailRmtCmd extends AbstractRemoteCommand
{
    /**
     * Remote command constructor for dispatching messages to the remote server
     * 
     * @param dispatcherProperties
     */
    public GetNavViewDetailRmtCmd(Properties dispatcherProperties)
    {
        super(dispatcherProperties);
    }

    private MetasysNavView view;

    public void setUniqueId(String ref)
    {
        put("uniqueId", ref);
    }

    public void setClassId(int classId)
    {
        // The id is sent as its decimal string, for example 2001 becomes "2001".
        put("classId", "" + classId);
    }

    public void setClassVersion(String classVersion)
    {
        put("classVersion", classVersion);
    }

    public MetasysNavView getView()
    {
        return this.view;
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

            // item(0) is null when no MetasysObjectView element is in the reply; only the first
            // match is used.
            this.view = (MetasysNavView) BusinessObjectFactory.createBusinessObject(
                    com.rennovio.domain.security.MetasysNavView.class,
                    elmt.getElementsByTagName("MetasysObjectView").item(0));
        }
        finally
        {
            // There is no catch, so failures propagate after the dispatcher is closed.
            dispatcher.close();
        }
    }

}
