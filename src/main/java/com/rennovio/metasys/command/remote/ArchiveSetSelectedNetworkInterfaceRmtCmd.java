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
 * Sets the selected network interface
 * 
 *
 */
public class ArchiveSetSelectedNetworkInterfaceRmtCmd extends AbstractRemoteCommand{

    private static final Logger logger = LogManager.getLogger(ArchiveSetSelectedNetworkInterfaceRmtCmd.class);

    /**
     * Constructor
     * @param properties
     */
    ArchiveSetSelectedNetworkInterfaceRmtCmd(Properties properties) {
        super(properties);
    }
    
    /**
     * Executes this remote command.
     * @throws CommandExecutionException
     */
    @Override
    public void execute() throws CommandExecutionException {
        Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
        try {
                // A null response is logged and ignored rather than thrown, so callers cannot tell
                // a null reply from success.
                Element responseElement = dispatcher.dispatch(this);
                if (responseElement == null) {
                    logger.warn("Command failed? Response is null"); 
                    return;
                } 
                // nothing to do - void command
        } catch (Exception e) {
            // Every failure, including dispatch errors, is logged and rethrown as a
            // CommandExecutionException.
            logger.error(e.getMessage(), e);
            throw new CommandExecutionException(e.getMessage());
        }
        finally {
            // The dispatcher is closed on every path, including the early return for a null
            // response.
            dispatcher.close();
        }
    }
    
    /**
     * Sets the interface id to activate as the selected interface
     * @param interfaceId
     */
    public void setInterfaceId(String interfaceId) {
        // Stored under key "id"; a null interfaceId is passed through unchecked.
        this.put("id", interfaceId);
    }
}
