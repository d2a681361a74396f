package com.rennovio.metasys.command.remote;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

/**
 * Asks the server whether event annotations are supported for an object reference.
 */
public class EventAnnotationsSupportedRmtCmd extends AbstractRemoteCommand {
	private static final Logger logger = LogManager.getLogger(EventAnnotationsSupportedRmtCmd.class);
    /**
     * Contains whether annotations are supported; null if the server gave no answer. 
     */
	private Boolean isSuported;
	
	/**
     * Constructor.
     * 
     * @param props
     */
    EventAnnotationsSupportedRmtCmd(Properties props) {
        super(props);
    }
    
    /**
     * Sets the object reference.
     * 
     * @param reference
     */
    public void setReference(String reference) {
        if (reference == null) {
            return;
        }
        put("reference", reference);
    }
    
    /**
     * Gets whether annotations are supported.
     * 
     * @return true or false, or null if unknown
     */
    public Boolean isAnnotationsSupported() {
    	return isSuported;
    }
    
    /**
     * Execute the remote command
     */
    public void execute() throws CommandExecutionException {
        Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
        try {
            Element responseDoc = dispatcher.dispatch(this);
            Element responseElement = (Element) responseDoc.getElementsByTagName("success").item(0);
            // A missing success element leaves the value unchanged instead of setting false.
            if (responseElement != null) {//skip setting response if failed
            	// Any text other than "true", ignoring case, parses to false.
            	isSuported = new Boolean(responseElement.getFirstChild().getNodeValue());
            }
            return;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return;
        } finally {
            dispatcher.close();
        }
    }
}
