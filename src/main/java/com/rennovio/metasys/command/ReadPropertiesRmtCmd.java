package com.rennovio.metasys.command;

import com.rennovio.domain.readpropertiesmultiple.ReadProperties;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertyMultipleResult;
import com.rennovio.framework.FrameworkProperties;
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

/**
 * This command retrieves Remote Property values with ReadPropertyMultiple
 */
public class ReadPropertiesRmtCmd extends AbstractRemoteCommand {
    /**
     * Logging variable
     */
    private static final Logger logger = LogManager.getLogger(ReadPropertiesRmtCmd.class
            .getName());
    /**
     * type: ReadProperties
     */
    private ReadProperties requestList = null;
    /**
     * type: ReadPropertyMultipleResult
     */
    private ReadPropertyMultipleResult returnValue = null;
    /**
     * Pool label and pool name are used only when connectionPoolName is non-null; otherwise the
     * default dispatcher is used.
     */
    private String poolRequestorLabel;
    private String connectionPoolName;

    /**
     * Default Class Constructor
     */
    public ReadPropertiesRmtCmd() {
        super();
    }

    /**
     * Class Constructor that tells the parent what properties to use
     *
     * @param props properties
     */
    public ReadPropertiesRmtCmd(Properties props) {
        super(props);
    }

    /**
     * @param setReadProperties of type ReadProperties
     */
    public void setReadProperties(ReadProperties setReadProperties) {
        this.requestList = setReadProperties;
    }

    /**
     * Sets the reference of the item whose properties are read
     *
     * @param ref String contains a reference
     */
    public void setReference(String ref) {
        put("reference", ref);
    }

    /**
     * @throws com.rennovio.framework.command.CommandExecutionException
     *          If there is a problem
     */
    public void execute() throws CommandExecutionException {

        // When services are offline, execute returns at once without dispatching, and returnValue
        // keeps whatever it held before.
        if (FrameworkProperties.servicesOffline) {
            return;
        }

        // Get the dispatcher and dispatch this command (using SOAP)
        Element returnMessage = null;
        Dispatcher dispatcher = null;
        // A null pool name selects the shared default dispatcher; any other value draws one from
        // that named pool, tagged with the requestor label.
        if(null == connectionPoolName) {
        	dispatcher = DispatcherHome.getInstance().getDispatcher();
        } else {
        	dispatcher = DispatcherHome.getInstance().getDispatcherFromPool(getConnectionPoolName(), getPoolRequestorLabel());
        }
        try {
            // FORMAT THE REQUEST -----------------------
            if (requestList == null) {
                // An unset request list returns early, but the finally block still closes the
                // dispatcher that was already obtained.
                return;
            }
            // The request goes in under the "readRequest" key, which the dispatch step serialises
            // along with the reference.
            this.put("readRequest", requestList);

            // DISPATCH A SOAP MESSAGE ------------------
            returnMessage = dispatcher.dispatch(this);

            // A null response or a failed parse only logs. returnValue is left unchanged, so
            // callers must check it for null.
            if (returnMessage == null) {
                logger.warn("ReadPropertiesRmtCmd failed? Response is null");
            } else {
                // Parse the Return Values from SOAP message -----------------
                ReadPropertyMultipleResult result = (ReadPropertyMultipleResult) BusinessObjectFactory
                        .createBusinessObject(ReadPropertyMultipleResult.class,
                                returnMessage);

                ApacheSOAPDispatcher.LogToFile("Post Serialize CPM Read", false);

                if (result == null) {
                    logger.error("ReadPropertiesRmtCmd failed to parse return value");
                } else {
                    this.returnValue = result;
                }
            }
        } finally {
            // The dispatcher is closed on every path, including the early return and any exception
            // from dispatch.
            dispatcher.close();
        }
    }

    /**
     * @return ReadPropertyMultipleResult
     */
    public ReadPropertyMultipleResult getReturnValue() {
        return returnValue;
    }


    private String getConnectionPoolName() {
		return connectionPoolName;
	}

	public void setConnectionPoolName(String connectionPoolName) {
		this.connectionPoolName = connectionPoolName;
	}

	public void setPoolRequestorLabel(String poolRequestorLabel) {
		this.poolRequestorLabel = poolRequestorLabel;
	}

	public String getPoolRequestorLabel() {
		return poolRequestorLabel;
	}
}
