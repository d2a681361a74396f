package com.rennovio.metasys.command;

import com.rennovio.domain.security.MetasysGroup;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;
import com.rennovio.metasys.ui.component.security.DefaultSecurityGroupModel;
import com.rennovio.metasys.ui.component.security.SecurityGroupModel;

import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 
 * This class is a dispatcher for retrieving the list of security groups.
 */
public class GetGroupsRmtCmd extends AbstractRemoteCommand
{

    private Vector<SecurityGroupModel> groups;

    /**
     * Remote command constructor for dispatching messages to the remote server
     * 
     * @param dispatcherProperties
     */
    public GetGroupsRmtCmd(Properties dispatcherProperties)
    {
        super(dispatcherProperties);
    }

    public Vector<SecurityGroupModel> getGroups()
    {
        return this.groups;
    }

    /**
     * The main execute() method for this remote command is invoked, and deals with marshalling the
     * request and response to the back end
     */
    public void execute() throws CommandExecutionException
    {
        Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
        // A fresh Vector on each run, so a failed dispatch leaves getGroups empty or partly
        // filled, never holding a previous result.
        this.groups = new Vector<SecurityGroupModel>();

        try
        {
            Element parent = dispatcher.dispatch(this);
            // getElementsByTagName searches all descendants, not only direct children, in document
            // order.
            NodeList children = parent.getElementsByTagName("Group");
            for (int i = 0; i < children.getLength(); i++)
            {
                Element child = (Element) children.item(i);
                MetasysGroup group = new MetasysGroup();
                group.setName(child.getAttribute("Name"));
                group.setId(child.getAttribute("Id"));
                // A missing userDefined attribute yields "", so the group counts as not user
                // defined; matching is case-insensitive.
                group.setUserDefined(true == "true".equalsIgnoreCase(child
                        .getAttribute("userDefined")));
                group.setDescription(child.getAttribute("Description"));
                SecurityGroupModel model = new DefaultSecurityGroupModel(group);
                this.groups.add(model);
            }
        }
        finally
        {
            // Closed on every path; exceptions still propagate to the caller.
            dispatcher.close();
        }
    }
}
