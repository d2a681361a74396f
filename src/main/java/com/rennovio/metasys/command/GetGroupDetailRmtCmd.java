package com.rennovio.metasys.command;

import com.rennovio.domain.security.MetasysGroup;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.w3c.dom.Element;

/**
 * 
 * This class is a dispatcher for retrieving security group information.
 * 
 * 
 */
public class GetGroupDetailRmtCmd extends AbstractRemoteCommand
{

    private MetasysGroup group;

    /**
     * Remote command constructor for dispatching messages to the remote server
     * 
     * @param dispatcherProperties
     */
    public GetGroupDetailRmtCmd(Properties dispatcherProperties)
    {
        super(dispatcherProperties);
    }

    public void setGroupId(String id)
    {
        put("groupId", id);
    }

    public MetasysGroup getGroup()
    {
        return this.group;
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
            Element groupElmt = dispatcher.dispatch(this);
            this.group = (MetasysGroup) BusinessObjectFactory.createBusinessObject(
                    MetasysGroup.class,
                    groupElmt.getElementsByTagName("MetasysGroup").item(0));
        }
        finally
        {
            // There is no catch, so dispatch and parse failures reach the caller after the
            // dispatcher is closed.
            dispatcher.close();
        }
    }
}
