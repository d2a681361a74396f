/*
 * Asks the server for the list of domain names and keeps them as a string array, one entry per
 * child node of the reply element. Any failure while dispatching or reading is logged and rethrown
 * as a CommandExecutionException with a fixed message. The dispatcher is closed in every case.
 */
package com.rennovio.metasys.command.ldap.activedirectory;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class GetDomainsRmtCmd extends AbstractRemoteCommand {

    private String[] domains;
    
    private static Logger logger = LogManager.getLogger(GetDomainsRmtCmd.class);
    
    public GetDomainsRmtCmd() {
        super();
    }
    
    public GetDomainsRmtCmd(Properties properties) {
        super(properties);
    }

    @Override
    public void execute() throws CommandExecutionException {
        Dispatcher dispacher = DispatcherHome.getInstance().getDispatcher();
        try{
            Element response = dispacher.dispatch(this);
            if(response != null){
                // The array has one slot per child node, and each slot takes the value of that
                // child's first child. For children A, an empty element and B, the result is {"A",
                // null, "B"}. Childless nodes such as text nodes leave null at their index, and a
                // null reply leaves domains unchanged.
                domains = new String[response.getChildNodes().getLength()];
                for(int ii = 0; ii< response.getChildNodes().getLength(); ii++){
                    Node node = response.getChildNodes().item(ii);
                    if(node.getChildNodes().getLength() > 0){
                        domains[ii] = node.getChildNodes().item(0).getNodeValue();
                    }
                }
            }
        }catch (Exception e) {
            // The cause is logged here because the rethrown exception carries only the message.
            logger.error("Unable to fetch domains", e);
            throw new CommandExecutionException("Unable to fetch domains");
        }finally{
            dispacher.close();
        }
    }
    
    public String[] getDomains() {
        return domains;
    }
}
