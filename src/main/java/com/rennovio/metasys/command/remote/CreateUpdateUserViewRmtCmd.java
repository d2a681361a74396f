package com.rennovio.metasys.command.remote;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Sends a user view's reference, property and file content to the server and keeps the integer
 * status it returns.
 */
public class CreateUpdateUserViewRmtCmd extends AbstractRemoteCommand {
    
    private static final Logger logger = LogManager.getLogger(CreateUpdateUserViewRmtCmd.class);
    
    /**
     * Stays -1 when there is no response or the reply could not be read.
     */
    private int response = -1;
    
    /**
     * Constructor
     */
    public CreateUpdateUserViewRmtCmd(Properties props) {
        super(props);
    }
    
    /**
     * Execute the remote command
     */
    public void execute() throws CommandExecutionException {
        
        Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
        
        try {
            Element responseElement = dispatcher.dispatch(this);
            
            // A null reply leaves the response at -1 and raises no error.
            if (responseElement == null) {
                return;
            }
            
            Node statusNode;
            statusNode = responseElement.getFirstChild();
            // Assumes the first child is a text node holding a decimal integer, for example "0";
            // any other content falls into the catch below.
            response = Integer.parseInt(statusNode.getNodeValue());
        } catch (Exception e) {
            logger.error("An exception occurred while writing the file: " + e.getMessage());
            // Failures are logged and swallowed, so callers see them only as a response of -1.
            return;
        } finally {
            // Runs on every path, including the early returns, so the dispatcher is always closed.
            dispatcher.close();
        }
    }
    
    /**
     * Set the view reference
     * 
     * @param reference String
     */
    public void setReference(String reference) {
        put("reference", reference);
    }
    
    /**
     * This method will set the consolidated property associated to user View
     * 
     * @param property
     */
    public void setProperty(int property) {
        put("property", String.valueOf(property));
    }
    
    /**
     * set the xml file data
     * 
     * @param element
     */
    public void setFileContent(Element element) {
        put("fileContent", element);
    }
    
    /**
     * This is used to get back response from server
     * 
     * @return the response value, or -1 if none was received
     */
    public int getResponse() {
        return response;
    }
}
