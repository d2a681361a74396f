/*
 * Asks the server whether audit annotations are supported for a network reference and keeps the
 * answer for later reading. Callers set the reference, run the command, then read
 * isAnnotationsSupported. That value stays null when the reply holds no success element or when
 * any step fails.
 */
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
import org.w3c.dom.NodeList;

public class AuditAnnotationsSupportedRmtCmd extends AbstractRemoteCommand {    
    private static final Logger logger = LogManager.getLogger(AuditAnnotationsSupportedRmtCmd.class);
    /**
     * Null until execute parses a success element.
     */
    private Boolean isSuported;
    
            /**
     * Constructor
     * @param commandProperties Properties for command
     */
    AuditAnnotationsSupportedRmtCmd(Properties commandProperties) {
        super(commandProperties);        
    }
        
    public void setReference(String netRef) {
        // A null reference leaves the "reference" key unset instead of storing null.
        if(netRef == null) {
            return;
        }
        put("reference", netRef);
    }

    public Boolean isAnnotationsSupported() {
        return this.isSuported;
    }
    
    @Override
    public void execute()
            throws CommandExecutionException {
        Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
        try {
                Element responseElement = dispatcher.dispatch(this);
                NodeList node = responseElement.getElementsByTagName("success");
                Element elem = (Element)node.item(0);
                if(elem != null){
                    Node data = elem.getFirstChild();
                    String nv = data.getNodeValue();
                    // Boolean's string constructor yields true only for "true" in any letter case,
                    // and any other text becomes false.
                    isSuported = new Boolean(nv);
                }
            }
        catch (Exception e) {
            // Failures are logged but not rethrown, so the caller sees a null result rather than
            // an exception.
            logger.error(e.getMessage(), e);
        }
        finally {
            dispatcher.close();
        }
    }
}
