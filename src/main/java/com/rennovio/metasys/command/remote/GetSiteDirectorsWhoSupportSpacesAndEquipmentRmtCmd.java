package com.rennovio.metasys.command.remote;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.w3c.dom.Element;

/**
 * Asks which site directors of an archive support spaces and equipment; the reply element holds
 * one child per site director.
 */
public class GetSiteDirectorsWhoSupportSpacesAndEquipmentRmtCmd extends AbstractRemoteCommand {

    private Element request = null;

    public GetSiteDirectorsWhoSupportSpacesAndEquipmentRmtCmd(Properties properties) {
        super(properties);
    }

    public void setArchive(String archive) {
        put("archive", archive);
    }

    @Override
    public void execute() throws CommandExecutionException {
        Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
        try {
            // A null reply is stored as it is, with no error, so callers must check getRequest for
            // null.
            request = dispatcher.dispatch(this);
        } finally {
            dispatcher.close();
        }
    }

    /**
     * @return the reply element, null when there was none
     */
    public Element getRequest() {
        return request;
    }
}
