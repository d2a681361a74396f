/*
 * Fetches the engineering navigation view. execute dispatches the command, builds an EngNavView
 * from the first engNavView element of the reply, and records in error whether an exception
 * occurred. Callers read getEngNavView and getError afterwards; the dispatcher is closed on every
 * path, including the early returns.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.getengview.EngNavView;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetEngNavViewRmtCmd extends AbstractEngineeringRemoteCommand {
    private static Logger logger = LogManager.getLogger(GetEngNavViewRmtCmd.class.getName());
    private EngNavView engNavView;
    private boolean error;

    public GetEngNavViewRmtCmd(Properties props) {
        super(props);
    }

    @Override
	public void execute() throws CommandExecutionException {
    	Dispatcher rce = DispatcherHome.getInstance().getDispatcher();
        try {
            Element response = rce.dispatch(this);
            // A null reply returns quietly with engNavView null and error still false.
            if (response == null) {
                return;
            }
            NodeList nodeList = response.getElementsByTagName("engNavView");
            if (nodeList == null) {
                return;
            }
            Element nodeView = (Element) nodeList.item(0);
            engNavView = (EngNavView) BusinessObjectFactory.createBusinessObject(EngNavView.class, nodeView);


            // Debug output re-reads the reply to count the view element's children.
            if (logger.isDebugEnabled()) {
                logger.debug("EngNavView children: "
                        + response.getElementsByTagName("engNavView").item(0).getChildNodes().getLength());
                logger.debug("Response element: " + response);
            }
        } catch (Exception e) {
            error = true;
            logger.error(e.getMessage(), e);
            throw new CommandExecutionException(e.getMessage());
        } finally {
            rce.close();
        }
    }

    public EngNavView getEngNavView() {
        return engNavView;
    }

    public boolean getError() {
        return error;
    }
}
