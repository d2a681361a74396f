package com.rennovio.metasys.command;

import com.rennovio.domain.objectview.ObjectViewList;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

/**
 * @attribute 'reference' is required.
 * @attribute If 'getAssigned' is true,
 *            this cmd will return the list of Assigned Views for the reference.
 *            Otherwise the list of available Views will be returned.
 * 
 */
public class GetAdminNavViewsRmtCmd extends AbstractRemoteCommand {
    private static final Logger logger = LogManager.getLogger(GetAdminNavViewsRmtCmd.class.getName());
    private ObjectViewList result;

    public GetAdminNavViewsRmtCmd(Properties context) {
        super(context);
    }

    public ObjectViewList getObjectViewList() {
        return result;
    }

    public void setReference(String reference) {
        put("reference", reference);
    }

    public void setGetAssigned(boolean getAssigned) {
        // Booleans travel as the strings "true" or "false".
        put("getAssigned", "" + getAssigned);
    }

    /**
     * Sends this command over the network and stores the first ObjectViews element as the result.
     * Any failure is logged and rethrown as CommandExecutionException with only the message.
     */
    public void execute() throws CommandExecutionException {
        // go to network to populate the object view list.
        Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();

        try {
            Element response = dispatcher.dispatch(this);

            // If the response has no ObjectViews element, item(0) is null and the factory gets
            // null.
            result = (ObjectViewList) BusinessObjectFactory.createBusinessObject(ObjectViewList.class,
                    response.getElementsByTagName("ObjectViews").item(0));

        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            throw new CommandExecutionException(e.getMessage());
        } finally {
            // Closing in finally releases the dispatcher whether dispatch succeeds or throws.
            dispatcher.close();
        }
    }
}
