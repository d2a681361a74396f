/*
 * Fetches engineering view data by dispatching the command and building an EngViewData from the
 * first engViewData element of the reply, which getViewData then returns. The dispatcher is closed
 * on every path.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.getengview.EngViewData;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

public class GetEngineeringViewRmtCmd extends AbstractEngineeringRemoteCommand {
    private static final Logger logger = LogManager.getLogger(GetEngineeringViewRmtCmd.class.getName());
    private EngViewData viewData;

    public GetEngineeringViewRmtCmd(Properties props) {
        super(props);
    }

    public EngViewData getViewData() {
        return viewData;
    }

    @Override
	public void execute() throws CommandExecutionException {

    	Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();		
        try {
            Element response = dispatcher.dispatch(this);

            // If no engViewData element exists, item(0) gives null and that null is what reaches
            // the factory.
            Element obj = (Element) response.getElementsByTagName("engViewData").item(0);

            viewData = (EngViewData) BusinessObjectFactory.createBusinessObject(EngViewData.class, obj);

            // Debug lines count object elements across the whole reply and print the built data.
            if (logger.isDebugEnabled()) {
                logger.debug("OBJECT TAGS: " + response.getElementsByTagName("object").getLength());
                logger.debug("Response element: " + response);
                logger.debug("DATA = " + viewData);
            }
        } catch (CommandExecutionException ce) {
            logger.error(ce.getMessage(), ce);
            throw ce;
        } finally {
            dispatcher.close();
        }
    }
}
