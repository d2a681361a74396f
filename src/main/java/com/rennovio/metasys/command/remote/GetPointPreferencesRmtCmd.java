/*
 * Requests the point preferences the device holds for one language and country and keeps them as a
 * GetPointPreferencesResult. setLocale fills both locale parameters of the request before execute
 * runs. execute dispatches the command and maps the reply's first child through the business
 * object factory. A missing result is logged as a warning and then thrown, and the dispatcher is
 * closed on every path.
 */
package com.rennovio.metasys.command.remote;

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
 * Reads the point preferences of the device for a language and country.
 */
public class GetPointPreferencesRmtCmd extends AbstractRemoteCommand {

    private static final Logger logger = LogManager.getLogger(GetPointPreferencesRmtCmd.class);

    /**
     * Null until execute maps a reply; getResult returns it unchanged.
     */
    private GetPointPreferencesResult result = null;

    public GetPointPreferencesRmtCmd(Properties properties) {
        super(properties);
    }

    /**
     * Both values become request parameters under the keys language and country, which the
     * dispatched request carries.
     */
    public void setLocale(String language, String country) {
        put("language", language);
        put("country", country);
    }

    /**
     * An empty or unreadable response is thrown, so callers fall back to no preferences.
     */
    @Override
    public void execute() throws CommandExecutionException {
        Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
        try {
            Element response = dispatcher.dispatch(this);
            if (response != null && response.getFirstChild() != null) {
                // Only the first child node is passed to the factory; later siblings are not read.
                result = (GetPointPreferencesResult) BusinessObjectFactory.createBusinessObject(
                        GetPointPreferencesResult.class, response.getFirstChild());
            }
            if (result == null) {
                // Logged before the throw so the missing reply is recorded even where a caller
                // handles the exception quietly.
                logger.warn("No point preferences returned");
                throw new CommandExecutionException("No point preferences returned");
            }
        } finally {
            // Closed in finally, so it is released after the throw too.
            dispatcher.close();
        }
    }

    public GetPointPreferencesResult getResult() {
        return result;
    }
}
