/*
 * Remote discovery-status query. Setters put request parameters into the command's property map,
 * execute sends the command through a pooled Dispatcher and builds a GetDiscoveryStatus from the
 * reply's first child, and getReturnValue hands that result over. The dispatcher is closed in
 * every case, and failures are logged rather than thrown.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.getDiscoveryStatus.GetDiscoveryStatus;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.io.InputStream;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.DefaultConfiguration;
import org.w3c.dom.Element;

public class GetDiscoveryStatusRmtCmd extends AbstractEngineeringRemoteCommand {
    private static final Logger logger = LogManager.getLogger(GetDiscoveryStatusRmtCmd.class.getName());

    private GetDiscoveryStatus returnValue = null;

    public GetDiscoveryStatusRmtCmd() {
        super(null);
    }

    public GetDiscoveryStatusRmtCmd(Properties props) {
        super(props);
    }
    
    /**
     * Runs one query by hand with a default logging setup and the same properties file the macro
     * command uses; any exception is dropped silently.
     */
    public final static void main(String[] args) {
    		Configurator.initialize(new DefaultConfiguration());
    		try{
    		Properties props = new Properties();
    		InputStream resourceStream = (new GetDiscoveryStatusRmtCmd()).getClass().getResourceAsStream("GetDiscoveryStatusRmtCmd.properties");
    		props.load(resourceStream);
    		
    		GetDiscoveryStatusRmtCmd dsrc = new GetDiscoveryStatusRmtCmd(props);
    		dsrc.setReference("N50");
    		dsrc.processCommand();
    		}catch(Exception e) {
    			
    		}
    }

    /**
     * A null argument is skipped, so an earlier value for the key stays in place;
     * setDiscoveryOption and setEngView behave the same way.
     */
    public void setSubReference(String sub) {
        if (sub != null) {
            put("subReference", sub);
        }
    }

    public void setDiscoveryOption(Integer option) {
        if (option != null) {
            // The option travels as decimal text, e.g. 3 becomes "3".
            put("option", option.toString());
        }
    }

    /**
     * Sent as the text "true" or "false".
     */
    public void setEngView(Boolean view) {
        if (view != null) {
            if (view.booleanValue()) {
                put("engView", "true");
            } else {
                put("engView", "false");
            }
        }
    }

    @Override
	public void execute() throws CommandExecutionException {
        Element response;

        Dispatcher rce = DispatcherHome.getInstance().getDispatcher();
        try {
            response = rce.dispatch(this);

            if (response == null) {
                logger.warn("Command failed? Response is null");
            } else {
                // The first child node must be the status element; a text node there fails the
                // cast, is logged as an error, and leaves returnValue null.
                Element statusResults = (Element) response.getFirstChild();
                returnValue = (GetDiscoveryStatus) BusinessObjectFactory.createBusinessObject(
                        GetDiscoveryStatus.class, statusResults);
            }
        } catch (Exception ce) {
            logger.error(ce.getMessage());
        } finally {
            //making sure connection is closed
            rce.close();
        }
    }
    
    public GetDiscoveryStatus getReturnValue() {
        return returnValue;
    }
    public String toString(){
        StringBuffer b = new StringBuffer(100);
        b.append(getClass().toString());
        return b.toString();
	}

}
